/*
 * Yahoo!マーケット ライセンス認証ライブラリ(secretdeliver)の代役。本物は手に入らない。
 * 認証状態の定義だけを持つ。
 */
package jp.co.weltalin.android.ymarket.secretdeliver.common;

public interface IYSecretDeliverStatus {

	/** 認証状態 */
	public enum SecretDeliverStatus {
		NOT_ACTIVATED,			// 未アクティベーション
		ACTIVATED,				// アクティベーション完了
		SECRET_GETTED,			// secret取得完了
		SECRET_CANNOT_GETTED,	// secret取得失敗
		ACTIVATE_CANCELLED,		// アクティベーションのキャンセル
		ACTIVATE_FAILED,		// アクティベーション失敗
		CHECK_VERSION_UP		// バージョンアップ確認
	}
}
