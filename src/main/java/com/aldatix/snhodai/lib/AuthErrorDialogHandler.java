/*
 * Builds an AlertDialog from the texts an IAuthError supplies over a remote interface, adds it to
 * the shared SynErrDlgList and shows it. Each configured button runs the matching remote action
 * and then the IAuthErrDlgClick completion callback. If reading the texts fails, the callback runs
 * at once and no dialog appears. run must execute on a thread that can show dialogs;
 * LicenseManager arranges this by posting it to its Handler.
 */
package com.aldatix.snhodai.lib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.aldatix.snmobilehodai.internal.IAuthError;

/**
 * 通知ウィンドウハンドラークラス。<br>
 * 認証に関する通知をウィンドウに表示する。
 */
public class AuthErrorDialogHandler implements Runnable{
	
	private static final String TAG	= AuthErrorDialogHandler.class.getName();
	
	private IAuthError		authError			= null;
	private Context		context				= null;
	/**
	 * Shared with LicenseManager, which dismisses every listed dialog in unbind.
	 */
	private SynErrDlgList	mListErrDialog		= null;
	private IAuthErrDlgClick	mAuthErrDlgClick	= null;
	
	/**
	 * コンストラクタ。
	 * @param context		:コンテキスト変数
	 * @param authError		:エラーダイアログ表示データ
	 * @param listErrDialog	:同時に起動しているアラートダイアログ一覧
	 * @param authErrDlgClick	:エラーダイアログクリック時実行インタフェース
	 */
	public AuthErrorDialogHandler(Context context, IAuthError authError, SynErrDlgList listErrDialog, IAuthErrDlgClick authErrDlgClick){
		this.authError			= authError;
		this.context			= context;
		this.mListErrDialog		= listErrDialog;
		this.mAuthErrDlgClick	= authErrDlgClick;
	}
	
	/**
	 * 認証結果のエラーダイアログを表示し、表示中ダイアログ一覧に追加する。<br>
	 * 表示データの取得に失敗した場合は、即時に認証完了処理を実行する
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		Log.i(TAG, "Start AuthErrorDialogHandler run");
		// エラーダイアログを表示
		try{
		    // Each IAuthError getter below is a remote call and can throw RemoteException.
		    AlertDialog.Builder errorDialog = new AlertDialog.Builder(context);
			errorDialog.setTitle(authError.getTitle());
			errorDialog.setMessage(authError.getMessage());
			// A button is added only when its label is non-empty, so the dialog may have fewer
			// than three buttons; each one gets its own listener.
			if (!TextUtils.isEmpty(authError.getPositiveButton())) {
				errorDialog.setPositiveButton(authError.getPositiveButton(), new OnClickErrorDialogButton(authError));
			}
			if (!TextUtils.isEmpty(authError.getNeutralButton())) {
				errorDialog.setNeutralButton(authError.getNeutralButton(), new OnClickErrorDialogButton(authError));
			}
			if (!TextUtils.isEmpty(authError.getNegativeButton())) {
				errorDialog.setNegativeButton(authError.getNegativeButton(), new OnClickErrorDialogButton(authError));
			}
			AlertDialog errDialog = errorDialog.create();
			// Back key and outside touches cannot close the dialog, so the user can close it only
			// with a button, whose listener runs the completion callback.
			errDialog.setCanceledOnTouchOutside(false);
			errDialog.setCancelable(false);
			// Added to the shared list before show so that unbind can find and dismiss it.
			mListErrDialog.add(errDialog);
			errDialog.show();
		}catch(RemoteException e){
			// Without display data no dialog is shown, and completion is reported directly so the
			// caller still gets its result.
			Log.e(TAG, "Failed ErrorDialogHandler_run", e);
			// 認証完了処理
			mAuthErrDlgClick.onClick();
			return;
		}
		Log.i(TAG, "End AuthErrorDialogHandler run");
	}
	
	/**
	 * エラーウィンドウ内のボタンクリックイベント。<br>
	 * 押下されたボタンに対応するアクションを実行し、認証完了処理を呼び出す
	 */
	private class OnClickErrorDialogButton implements DialogInterface.OnClickListener{
		
		private IAuthError mAuthError = null;
		
		/**
		 * コンストラクタ
		 * @param authError	:エラーダイアログ表示データ
		 */
		public OnClickErrorDialogButton(IAuthError authError){
			mAuthError = authError;
		}
		
		public void onClick(DialogInterface dialog, int which) {
			Log.i(TAG, "Start onClick");
			Log.d(TAG, String.format("which: %d", which));
			try{
				// which is the DialogInterface button constant; any other value runs no action.
				switch(which){
				case AlertDialog.BUTTON_NEGATIVE:
					mAuthError.doNegativeButtonAction();
					break;
				case AlertDialog.BUTTON_NEUTRAL:
					mAuthError.doNeutralButtonAction();
					break;
				case AlertDialog.BUTTON_POSITIVE:
					mAuthError.doPositiveButtonAction();
					break;
				default:
					break;
				}
			}catch(RemoteException e){
				Log.e(TAG, "Failed OnClickErrorDialogButton_onClick", e);
			}
			Log.i(TAG, "End onClick");
			// Runs after the button action even when that action threw, because the
			// RemoteException is only logged.
			mAuthErrDlgClick.onClick();
		}
	}
	
	/**
	 * 認証完了後、エラーが発生した場合にエラー通知が終了した後に実行されるインタフェース
	 */
	public interface IAuthErrDlgClick{
		/**
		 * エラー通知が終了した後、認証結果通知を行う<br>
		 * LicenseManager#authorize(String, IAuthorizeCallback, boolean)の通知を行うために使用する
		 */
		public void onClick();
	}
}
