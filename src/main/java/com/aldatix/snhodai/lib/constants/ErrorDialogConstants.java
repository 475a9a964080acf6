package com.aldatix.snhodai.lib.constants;

/**
 * ホーダイライブラリのエラー定数。
 */
public class ErrorDialogConstants {

	/**
	 * サービスバインドの結果
	 */
	public enum BindErr {
		OK,					// バインド成功
		ErrNoHodaiStore,	// ストアアプリが無い
		ErrUnknown			// 予期しないエラー
	}

	/**
	 * 認証結果。サービスが返す結果名と同じ名前で持つ
	 */
	public enum AuthErr {
		/**
		 * Renaming a constant breaks matching of that result name sent by the service.
		 */
		OK,					// 認証成功
		ErrUnknown			// それ以外(不明な結果名を含む)
	}
}
