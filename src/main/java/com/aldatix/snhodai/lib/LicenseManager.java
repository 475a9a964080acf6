/*
 * Connects the app to a remote authentication service and runs license checks through it. bind
 * starts the binding; until onServiceConnected delivers the service, authorize requests wait in a
 * SafeServiceCaller queue. Each request calls the service, which answers through an IAuthCallback
 * with a result code name, a license and a signature. The code is mapped to AuthErr and passed to
 * the caller's IAuthorizeCallback, either at once or after an AuthErrorDialogHandler dialog shown
 * on the Handler's thread. bind is expected before unbind, which releases the connection and
 * dismisses all tracked dialogs.
 */
package com.aldatix.snhodai.lib;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.aldatix.snhodai.lib.constants.ErrorDialogConstants;
import com.aldatix.snmobilehodai.internal.IAuthCallback;
import com.aldatix.snmobilehodai.internal.IAuthError;
import com.aldatix.snmobilehodai.internal.IAuthService;

/**
 * ホーダイ対応APKのライセンス検証を実行するクラス。<br>
 * このクラスを使用する事により、Serviceの存在を意識せずにライセンス検証が実行される。
 */
public class LicenseManager {
	
	private static final String TAG = LicenseManager.class.getName();
	
	/**
	 * True until the service connects and again after unbind. authorize work is skipped while it
	 * is true, and unbind calls unbindService only while it is false.
	 */
	private boolean					bUnbind				= true;
	/**
	 * Bound to the looper of the thread that creates this object, so toasts and dialogs posted
	 * here need that to be the UI thread.
	 */
	private Handler					mHandler			= new Handler();
	private SafeServiceCaller		mSafeServiceCaller	= new SafeServiceCaller();
	private ServiceConnection		mServiceConnection	= new ServiceConnection(){
		public void onServiceConnected(ComponentName name, IBinder service) {
	    	// Cleared before the service is handed over, because setAuthService immediately runs
	    	// queued authorize requests and those check this flag.
	    	bUnbind = false;
	        IAuthService authService = IAuthService.Stub.asInterface(service);//bindが返されたので、それ自身を返せばインターフェースとし、使える
	    	mSafeServiceCaller.setAuthService(authService);
	    }
	
	    public void onServiceDisconnected(ComponentName name) {
	    	// From now on authorize calls queue again until the service reconnects.
	    	mSafeServiceCaller.setAuthService(null);
	    }
	};
	private Context					mContext			= null;
	private SynErrDlgList			mListErrDialog		= new SynErrDlgList();
	
	/**
	 * ライブラリのサービスバインド実行。<br>
	 * アプリ起動当初1回のみ実行する
	 * @param context	:ライブラリ利用のアクティビティクラス(コンテキスト変数)
	 * @param showError	:エラー発生時にエラーウィンドウ表示有無(trueはエラー表示)
	 * @return BindErr型の戻り値
	 */
	public ErrorDialogConstants.BindErr bind(Context context, boolean showError){
		Log.i(TAG, String.format("Start bind showError:%s", showError?"true":"false"));
		mContext = context;
		// Stays ErrUnknown only if bindService throws SecurityException; a false return from
		// bindService maps to ErrNoHodaiStore.
		ErrorDialogConstants.BindErr bindErr = ErrorDialogConstants.BindErr.ErrUnknown;
	    // Implicit intent whose action is the service interface's class name.
	    Intent intent = new Intent(IAuthService.class.getName());
	    try{
		    if (context.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE)){
		    	bindErr	= ErrorDialogConstants.BindErr.OK;
		    }else{
		    	bindErr	= ErrorDialogConstants.BindErr.ErrNoHodaiStore;
		    }
	    }catch(SecurityException e){
	    	Log.e(TAG, "Failed bind", e);
			bindErr	= ErrorDialogConstants.BindErr.ErrUnknown;
	    }
 
	    // エラー表示する場合は別スレッドで処理する
	    if(!bindErr.equals(ErrorDialogConstants.BindErr.OK) && showError){
	    	final ErrorDialogConstants.BindErr bindErr1 = bindErr;
	    	new Thread(new Runnable(){
	    		public void run(){
	    	    	// UIスレッドで処理実行する
	    	    	mHandler.post(new Runnable(){
	    	    		public void run(){
	    	        		String message = "";
	    	        		if(bindErr1.equals(ErrorDialogConstants.BindErr.ErrNoHodaiStore) ){
	    	        			message = "ストアアプリがインストールされていません。";
	    	        		}else if(bindErr1.equals(ErrorDialogConstants.BindErr.ErrUnknown) ){
	    	        			message = "ストアアプリへの接続時に予期しないエラーが発生しました。";
	    	        		}
	    	    			Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
	    	    		}
	    	    	});
	    		}
	    	}).start();
	    }
	    Log.i(TAG, String.format("End bind BindErr: %s", bindErr.toString()));
	    return bindErr;
	}
	
	/**
	 * ライブラリのサービスアンバインド実行。<br>
	 * アプリ終了前の破棄時に1回のみ実行する
	 */
	public void unbind(){
		Log.i(TAG, "Start unbind");
	    // unbindService is called only after a connection was reported and before it has been
	    // undone here.
	    if(!bUnbind){
		    mContext.unbindService(mServiceConnection);
	    }
	    // 表示しているエラーダイアログを全て閉じる
	    mListErrDialog.getAll(new SynErrDlgList.IgetAllProcCallback(){
	    	public void doCallback(AlertDialog alertDialog) {
	    		if(alertDialog != null && alertDialog.isShowing()){
	    	    	alertDialog.dismiss();
	    		}
	    	}
	    });
	    mListErrDialog.clear();
	    bUnbind = true;
	    Log.i(TAG, "End unbind");
	}
	
	/**
	 * ホーダイサービス認証処理。認証完了後に結果を通知する
	 * @param packageName	:本アプリのパッケージ名
	 * @param callback		:認証結果をCallbackするリスナー
	 * @param showError		:エラーダイアログ表示有無(trueはエラー表示)
	 */
	public void authorize(final String packageName, final IAuthorizeCallback callback, final boolean showError){
		Log.i(TAG, String.format("Start authorize packageName:%s showError:%s", packageName, showError?"true":"false"));
		final String	packageNameTemp	= packageName;
    	// The request runs now if the service is connected, otherwise once it connects. If unbind
    	// has run by then, it does nothing and no callback is made.
    	mSafeServiceCaller.call(new SafeServiceCaller.IAuthRun(){
			public void run(IAuthService authService) {
				if(!bUnbind){
					try{
						authService.authWithOpenLog(packageNameTemp, showError, new IAuthCallback.Stub(){
							public void result(String result, final String license, final String signature, final IAuthError authError) throws RemoteException{

								// 認証完了
								ErrorDialogConstants.AuthErr	errCode;
								try{
									// Maps the service's result string to the AuthErr constant
									// with the same name; any name that AuthErr lacks becomes
									// ErrUnknown.
									errCode = Enum.valueOf(ErrorDialogConstants.AuthErr.class, result);
								}catch(IllegalArgumentException e){
									errCode = ErrorDialogConstants.AuthErr.ErrUnknown;
								}
								final ErrorDialogConstants.AuthErr	errCodeTemp	= errCode;
								// エラーウィンドウを表示させない場合は即時終了させる
								if(authError == null || !showError){
									callback.onAuthorizeResult(errCodeTemp, license, signature);
									return;
								}
								// エラー表示する場合は別スレッドで処理する
								new Thread(new Runnable(){
									public void run(){
								    	// UIスレッドで処理実行する
								    	mHandler.post(new AuthErrorDialogHandler(mContext, authError, mListErrDialog, new AuthErrorDialogHandler.IAuthErrDlgClick(){
								    		public void onClick() {
								    			// エラーウィンドウ終了後、認証完了結果のコールバック
								    			callback.onAuthorizeResult(errCodeTemp, license, signature);
								    		}
								    	}));
									}
								}).start();
							}
						});
					}catch(RemoteException e){
						// A failed remote call reports ErrUnknown with an empty license and
						// signature.
						Log.e(TAG, "auth Error", e);
						ErrorDialogConstants.AuthErr	errCode	= ErrorDialogConstants.AuthErr.ErrUnknown;
						callback.onAuthorizeResult(errCode, "", "");
						return;
					}
				}
			}
    	});
		Log.i(TAG, "End authorize");
	}
	
	/**
	 * 認証完了後の結果処理
	 */
	public interface IAuthorizeCallback{
		
		/**
		 * 認証完了後の結果処理。<br>
		 * 認証サービス実行後の結果が返る、このメソッドに対して利用側は結果処理用のコールバックファンクションを定義する
		 * @param errCode		:ホーダイエラーコード
		 * @param license		:ライセンス情報
		 * @param signature		:証明情報
		 */
		public void onAuthorizeResult(ErrorDialogConstants.AuthErr errCode, final String license, final String signature);
	}
}
