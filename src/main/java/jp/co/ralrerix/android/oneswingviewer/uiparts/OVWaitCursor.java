package jp.co.ralrerix.android.oneswingviewer.uiparts;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;

public class OVWaitCursor {

	private ProgressDialog mProgressDialog = null;
	private String mTitle = null;					// ダイアログのタイトル文字列
	private Handler mHandler = new Handler();
	private Boolean mSet = new Boolean(false);		// true:処理が続いている false:処理は既に終わっている
	private Activity mActivity = null;
	OVWaitCursorEventListener mEventListener = null;

	public OVWaitCursor(Activity aActivity, String aText) {
		super();
		mActivity = aActivity;
		mTitle = aText;

		mProgressDialog = new ProgressDialog(mActivity);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage(mTitle);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (null != mEventListener) {
					mEventListener.onCalceled(OVWaitCursor.this);
				}
			}
			
		});
		mHandler = new Handler();
	}
	
	public void setEventListener(OVWaitCursorEventListener aListener) {
		mEventListener = aListener;
	}

	// 表示
	public void show() {
		show(0);
	}
	public void show(final long aDeplayTime) {
		synchronized (this) {
			mSet = true;
		}
		mHandler.postDelayed(new Runnable() {
			public void run() {
				try {
					synchronized (OVWaitCursor.this) {
						if (! mSet) {
							return;
						}
						mProgressDialog.show();						
					}
				}
				catch (Exception e) {
					
				}
			}
		}, aDeplayTime);
	}
	
	/**
	 * 非表示
	 * @param aImidiate true 即時実行
	 */
	public void hide(boolean aImidiate) {
		if (aImidiate) {
			hideSub();
		}
		else {
			mHandler.post(new Runnable() {
				public void run() {
					hideSub();
				}
			});
		}
	}
	private void hideSub() {
		synchronized (this) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			mSet = false;
		}
	}
	
}
