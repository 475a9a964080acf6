/*
 * Keeps an Activity and shows OK-only messages on it through UIUtility.messageBox, which takes the
 * message before the title.
 */
package jp.co.ralrerix.android.oneswingviewer;

import android.app.Activity;

/**
 * 画面共通のダイアログ
 */
public class CommonDialog {

	private Activity mActivity = null;

	public CommonDialog(Activity aActivity) {
		mActivity = aActivity;
	}

	/**
	 * OKボタンだけのメッセージ表示
	 */
	public void showOk(String aTitle, String aMessage) {
		UIUtility.messageBox(mActivity, aMessage, aTitle, null);
	}
}
