/*
 * Yahoo!マーケット ライセンス認証ライブラリ(secretdeliver)の代役。本物は手に入らない。
 * 認証は常に断る: 状態は ACTIVATE_FAILED、エラーコードは APP_NOT_PURCHASE(204)。
 * エラーの文言は既存の YActivateError から返す。secret は決して渡さない。
 */
package jp.co.weltalin.android.ymarket.secretdeliver;

import android.app.Activity;

import jp.co.weltalin.android.ymarket.activatecommon.YActivateError;
import jp.co.weltalin.android.ymarket.secretdeliver.common.IYSecretDeliverStatus;
import jp.co.weltalin.android.ymarket.secretdeliver.common.IYSecretReceiver;

public class YSecretDeliver {

	public YSecretDeliver(Activity aActivity) {
	}

	public IYSecretDeliverStatus.SecretDeliverStatus getStatus() {
		return IYSecretDeliverStatus.SecretDeliverStatus.ACTIVATE_FAILED;
	}

	public int getErrorCode() {
		return YActivateError.APP_NOT_PURCHASE;
	}

	/** Yahoo!マーケットアプリは無いので何もしない */
	public void startActivate(String aReturnActivityName) {
	}

	/** secret は渡さない */
	public void getSecret(IYSecretReceiver aReceiver) {
	}

	public String getErrorMsg(int aErrorCode) {
		return YActivateError.getActivateErrorMsg(aErrorCode);
	}

	public String getErrorTitle(int aErrorCode) {
		return YActivateError.getActivateErrorTitle(aErrorCode);
	}
}
