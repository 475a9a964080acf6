/*
 * 旧 Facebook SDK(com.facebook.android)の代役。本物は使えない。
 * 決してサインインしない: isSessionValid() は false、authorize() はキャンセルを通知する。
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class Facebook {

	public interface DialogListener {
		void onComplete(Bundle aValues);
		void onFacebookError(FacebookError aError);
		void onError(DialogError aError);
		void onCancel();
	}

	public Facebook(String aAppId) {
	}

	public boolean isSessionValid() {
		return false;
	}

	public void authorize(Activity aActivity, String[] aPermissions, int aActivityCode, DialogListener aListener) {
		aListener.onCancel();
	}

	/**
	 * Empty body, while the SDK's version completes sign-in from the activity result.
	 */
	public void authorizeCallback(int aRequestCode, int aResultCode, Intent aData) {
	}
}
