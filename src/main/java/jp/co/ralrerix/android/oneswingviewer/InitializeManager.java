/*
 * Runs the app's startup sequence as a state machine and reports the outcome through
 * InitializeManagerEventListener.onCompleted. next() moves mTransition one step through a fixed
 * order: alert, UI selection, contents version check, authentication, ID input, wait for auth,
 * package check, app version check, storage check, contents download, news. It then posts
 * cotrolTrasition() to run that step's handler. A handler either calls next() at once or shows a
 * dialog or starts an activity, and the flow resumes from that callback or from onActivityResult,
 * which the hosting activity must forward here. checkModel first derives model flags and an auth
 * type from the package name suffix into the AppData singleton, and the later steps read them from
 * there.
 */
package jp.co.ralrerix.android.oneswingviewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.aldatix.android.util.LicenseSupporter;

import java.io.File;
import java.io.IOException;

import jp.co.ralrerix.android.oneswingviewer.WKSJP002Gksj.R;
import jp.co.ralrerix.android.oneswingviewer.custom.giinyouran.Ui;
import jp.co.ralrerix.android.oneswingviewer.custom.giinyouran.UiEventListener;
import jp.co.ralrerix.android.oneswingviewer.custom.aldatix.hodai.Auth;
import jp.co.ralrerix.android.oneswingviewer.custom.aldatix.hodai.AuthEventListener;

public class InitializeManager implements Const{

	/****************************************************************************
	 * 定数定義
	 ****************************************************************************/
	private static final String AUTH_ANDROIDMARKET_ISLICENSEVALIDATIONOK="isLicenseValidationOk";
	private static final String AUTH_ALDATIX_ISLICENSEVALIDATIONOK="isLicenseValidationOk";
	/**
	 * Preference key for the serial number that setAuthResult stores after an approved license
	 * check; auth() reads it back and passes it to LicenseSupporter.startLicenseCheck.
	 */
	private static final String AUTH_ALDATIX_LICENSECODE="licenseCode";
	public static String INTENT_PARAM_ERROR="ERROR";
	public static String INTENT_PARAM_DOWNLOADED="DOWNLOADED";
	
	/**
	 * Authentication outcome shared by the auth callbacks and handlerWaitForAuth; INI means no
	 * callback or handler has set a result yet.
	 */
	private enum EStatusAuth{
		INI,
		ERROR,
		AUTHORIZED,
		NA,
	}

	/**
	 * Set by handlerAuth, the Auth listener, handlerInputID and setAuthResult, and read by
	 * handlerWaitForAuth to decide whether to block on a spinner.
	 */
	private EStatusAuth mEStatusAuth=EStatusAuth.INI;
	private InitializeManagerEventListener mInitializeManagerEventListener=null;
	private CommonDialog mCommonDialog=null;
	private LicenseSupporter.LicenseResult mLicenseResult=null;
	/**
	 * The order in which the steps actually run is fixed by the switch in next(), not by this
	 * declaration; INI is only the starting value and has no handler.
	 */
	private enum TRANSITION{
		INI,
		ALERT,
		UISelector,
		Auth,
		InputID,
		WaitForAuth,
		CheckInstalledPackage,
		CheckAppVersion,
		CheckMedia,
		CheckContentsVersion,
		DownloadContents,
		News,
		Terminate}
	private TRANSITION mTransition=TRANSITION.INI;
	private SharedPreferences mPrefs=null;
	private String mUI=null;
	/**
	 * Snapshot taken once in the constructor; checkContentsVersion relies on it to choose a NEW
	 * download when no contents exist.
	 */
	private boolean mfContentExist=false;
	private boolean mGooglePlayDownload=false;
	/**
	 * Created on the constructing thread, so every step handler runs on that thread's looper; this
	 * lets dialogs and activity starts happen inside the handlers.
	 */
	private Handler mHandler=new Handler();
	/**
	 * Set only when the downloader activity returns RESULT_OK, and passed to the listener in
	 * onCompleted.
	 */
	private boolean mfDownloaded=false;
	Auth mAuthHoudai=null;
    private Activity mActivity=null;
    /**
     * Computed in the CheckContentsVersion step and read later by WaitForAuth and
     * DownloadContents; NONE means nothing has to be downloaded.
     */
    private main.DOWNLOADTYPE mDownloadType=main.DOWNLOADTYPE.NONE;
    private ProgressDialog mProgressDialog=null;
	
	/**
	 * Starts the sequence immediately, but next() only posts the first step, so the caller can
	 * still register the listener right after construction, before any handler runs.
	 */
	public InitializeManager(Activity aActivity){
		this.mActivity=aActivity;
		mPrefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
		// Model flags must be in AppData before any step handler reads them; the contents-exist
		// snapshot is also taken here, before the first step runs.
		checkModel(mActivity);
		this.mCommonDialog=new CommonDialog(this.mActivity);
		this.mfContentExist=AppData.getInstance().isExistContents();
		next();
	}
	public void setOnInitializeManagerEventListener(InitializeManagerEventListener aInitializeManagerEventListener){
		this.mInitializeManagerEventListener=aInitializeManagerEventListener;
	}
	/**
	 * Runs the handler for the current mTransition, called only from the runnable posted by
	 * next(); INI has no case and does nothing.
	 */
	private void cotrolTrasition(){
		switch(this.mTransition){
			case ALERT:handlerAlert(); break;
			case UISelector:handelerSelectUI(); break;
			case CheckContentsVersion:handlerCheckContentsVersion();break;
			case Auth:handlerAuth();break;
			case InputID:handlerInputID();break;
			case WaitForAuth:handlerWaitForAuth();break;
			case CheckInstalledPackage:handlerCheckIntalledPackage();break;
			case CheckAppVersion:handlerCheckAppVersion();break;
			case CheckMedia:handlerCheckMedia();break;
			case DownloadContents:handlerDownloadContents();break;
			case News:handlerNews();break;
			case Terminate:setResultAndFinish(Activity.RESULT_OK,0);break;
		}

	}

	/**
	 * Advances mTransition first and then posts the handler instead of calling it directly. This
	 * lets callers inside dialog callbacks return first and keeps the call stack flat. Terminate
	 * has no successor and returns without posting, so once the Terminate step has run, further
	 * next() calls do nothing.
	 */
	private void next(){
		switch(mTransition){
			case INI:mTransition=TRANSITION.ALERT;break;
			case ALERT:mTransition=TRANSITION.UISelector;break;
			case UISelector:mTransition=TRANSITION.CheckContentsVersion;break;
			case CheckContentsVersion:mTransition=TRANSITION.Auth;break;
			case Auth:mTransition=TRANSITION.InputID;break;
			case InputID:mTransition=TRANSITION.WaitForAuth;break;
			case WaitForAuth:mTransition=TRANSITION.CheckInstalledPackage;break;
			case CheckInstalledPackage:mTransition=TRANSITION.CheckAppVersion;break;
			case CheckAppVersion:mTransition=TRANSITION.CheckMedia;break;
			case CheckMedia:mTransition=TRANSITION.DownloadContents;break;
			case DownloadContents:mTransition=TRANSITION.News;break;
			case News:mTransition=TRANSITION.Terminate;break;
			case Terminate:return;
		}	
		mHandler.post(new Runnable(){
			@Override
			public void run(){
				cotrolTrasition();
			}
		});			
	}
	/**
	 * Only notifies the listener and does not finish the activity itself; without a listener the
	 * result is dropped. The listener also receives mfDownloaded.
	 */
	private void setResultAndFinish(int aResult,int aError){
		if(mInitializeManagerEventListener!=null){
			mInitializeManagerEventListener.onCompleted(aResult,aError,mfDownloaded);
		}
	}
	/**
	 * Releases the Auth object that auth() creates only for the "aldatix_houdai" type.
	 */
	public void destroy(){
		if(mAuthHoudai!=null){
			mAuthHoudai.destroy();
		}
	}
	/**********************************************************************
	* [認証]
	* 
	* 
	***********************************************************************/
	private boolean auth(String aAuthtype){
		// Returns false only in two cases: Auth.auth rejects the "aldatix_houdai" start, or the
		// "aldatix" license check call reports ERROR. For "aldatix_houdai" the later chain falls
		// into the final else, so the method returns true once the listener is registered. Unknown
		// types are also accepted.
		boolean authorized=false;
		if(aAuthtype.equals("aldatix_houdai")){
			mAuthHoudai=new Auth();
			if(!mAuthHoudai.auth(mActivity)){
				return authorized;
			}
			mAuthHoudai.setOnAuthEventListener(new AuthEventListener(){
				@Override
				public void onResult(boolean fFinish){
					// A true fFinish means failure here: the status becomes ERROR and the app is
					// ended. Otherwise the status becomes AUTHORIZED and the sequence moves on;
					// the spinner from handlerWaitForAuth is closed in both cases.
					closeProgressDialog();
					mEStatusAuth=(fFinish)?EStatusAuth.ERROR:EStatusAuth.AUTHORIZED;
					if(fFinish){termApp();}else{next();}
				}
			});								
		}
		if(aAuthtype.equals("aldatix")){
			String serialNumber=mPrefs.getString(AUTH_ALDATIX_LICENSECODE, null);
			// A stored approval from an earlier setAuthResult skips the license check entirely;
			// otherwise the check is started with request code 100, and its answer arrives through
			// onActivityResult.
			boolean  willApplicationStart=mPrefs.getBoolean(AUTH_ALDATIX_ISLICENSEVALIDATIONOK, false);
	        if(willApplicationStart){
	            authorized=true;
	        }else{
	            LicenseSupporter.CallResult callResult = LicenseSupporter.startLicenseCheck(mActivity, 100, serialNumber);
	            if(callResult==LicenseSupporter.CallResult.ERROR){
	                showFinishDialog(callResult.getErrorMessage(),true);
	            }else{
		            authorized=true;	            	
	            }
	        }
		}else if(aAuthtype.equals("AndroidMarket")){
			// Status is set to AUTHORIZED without waiting, because the market license method
			// returns immediately.
			checkAndrodiMarketLicense();
			mEStatusAuth=EStatusAuth.AUTHORIZED;
			authorized=true;
		}else{
			authorized=true;
		}
		return authorized;
	}
	/**
	 * Shows a non-cancelable message whose only button ends the app through termApp when aFinish
	 * is true; when it is false the button just closes the dialog.
	 */
	private void showFinishDialog(String message,boolean aFinish) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle(mActivity.getTitle());
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.dialog_authError_exitApp_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if(aFinish){termApp();}
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	private void checkAndrodiMarketLicense(){
		return;
	}
    /*******************************************************************************
    * [method]  kickUISelector
    *  UI選択画面を起動する
    *       
    *******************************************************************************/
    public static void kickUISelector(Activity aActivity,int aRequestCode){
        // The selector receives the current UI name, or V3_MOBILE when AppData has none; the
        // chosen UI comes back in the "UI" extra read by onActivityResult.
        Intent intent=new Intent(aActivity.getApplication(), UISelector.class);
        AppData.UI ui=AppData.getInstance().getUI();
        if(ui==null){ui=AppData.UI.V3_MOBILE;}
        intent.putExtra("UI", ui.toString());
        aActivity.startActivityForResult(intent,aRequestCode);
        aActivity.overridePendingTransition(R.anim.act_open_enter_anim,R.anim.act_open_exit_anim);           
    }
    
    /**
     * Must be forwarded from the hosting activity, because the UI selector, downloader and license
     * check steps continue only from here. A downloader result always advances the sequence,
     * whether or not the download finished; only RESULT_OK marks it as downloaded.
     */
    public void onActivityResult(int requestCode,int resultCode,Intent data){
    	if(requestCode==ACTIVITY_UISELECTOR_INIT){
    		this.mUI=data.getStringExtra("UI");
    		AppData.UI ui=cnvUIStr2UIVal(this.mUI);
    		AppData.getInstance().setUI(ui);
    		AppData.getInstance().saveAppDataToFile(this.mActivity);
    		next();
    	}
    	if(requestCode==ACTIVITY_DOWNLOADER_INIT){
    		//RESULT_OK:ダウンロード完了
    		if(resultCode==Activity.RESULT_OK){
    			this.mfDownloaded=true;
    		}
    		next();
    	}else if(requestCode==100){
    		setAuthResult(requestCode,resultCode,data);
    	}
    }
	private void setAuthResult(int aRequestCode,int aResultCode,Intent aData) {
		// Request code 100 matches the one passed to LicenseSupporter.startLicenseCheck in auth().
		if (aRequestCode != 100){
			return;
		}
		if (aResultCode == Activity.RESULT_OK) {
			this.mLicenseResult = LicenseSupporter.LicenseResult.getInstance(aData);
			// An approval is persisted together with the serial number, so the next start skips
			// the check in auth(). An "outer" rejection marks ERROR but still continues the
			// sequence. Any other rejection, or a cancelled result, shows a dialog that ends the
			// app.
			if (this.mLicenseResult.isApproval()) {
				SharedPreferences.Editor prefEditor = mPrefs.edit();
				prefEditor.putBoolean(AUTH_ALDATIX_ISLICENSEVALIDATIONOK, true);
				prefEditor.putString(AUTH_ALDATIX_LICENSECODE, this.mLicenseResult.serialNumber);
				prefEditor.commit();
				mEStatusAuth = EStatusAuth.AUTHORIZED;
				next();
			} else {
				if (this.mLicenseResult.isOuter()) {
					mEStatusAuth = EStatusAuth.ERROR;
					next();
				} else {
					showFinishDialog(this.mLicenseResult.errorMessage, true);
				}
			}
		} else {
			showFinishDialog(mActivity.getString(R.string.dialog_authError_exitApp_msg1), true);
		}
	}    
	/**
	 * Runs the package check only for models that require it and only until a check has succeeded,
	 * because checkInstalledPackage records the outcome in AppData.
	 */
	private boolean checkInstalledPackageForStart(){
		if((AppData.getInstance().isModelCheckInstalledPackage()==true)&&(AppData.getInstance().isCheckedInstalledPackages()==false)) { 
			return checkInstalledPackage();
		}else{
			return true;
		}
	}
	/**
	 * Ends the sequence with RESULT_CANCELED and error code 0 through the listener.
	 */
	private void termApp(){
		setResultAndFinish(Activity.RESULT_CANCELED,0);
	}
    /**
     * Matches aUI against each constant's toString(); any string that matches none of them, for
     * example an empty one, yields V3_MOBILE, so the earlier assignments never reach the return.
     */
    public static AppData.UI cnvUIStr2UIVal(String aUI){
        AppData.UI ui=AppData.UI.V3_MOBILE;
        ui=AppData.getInstance().getUI();
       	if(aUI.equals(AppData.UI.V2.toString())){
       		ui=AppData.UI.V2;
        }else if( aUI.equals(AppData.UI.V3_MOBILE.toString())){
        	ui=AppData.UI.V3_MOBILE;
        }else if( aUI.equals(AppData.UI.V3_TABLET.toString())){
        	ui=AppData.UI.V3_TABLET;
        }else if(aUI.equals(AppData.UI.V3_MINITABLETHD.toString())){
        	ui=AppData.UI.V3_MINITABLETHD;
        }else if(aUI.equals(AppData.UI.V3_TABLETHD.toString())){
        	ui=AppData.UI.V3_TABLETHD;
        }else{
        	ui=AppData.UI.V3_MOBILE;
        }
        return ui;
    }
    
    /*******************************************************************************
    * [method]  checkModel
    * 
    *  アプリのモデルを確認して、その不同を判定して、フラグをセット
    *
    *******************************************************************************/
	public static void checkModel(Context aContext){
		// Resets most model flags to defaults so that only the branch chosen below sets any of
		// them; Wikipedia starts on and the auth type starts empty.
		AppData.getInstance().setModelRelease(false);
		AppData.getInstance().setModelDemo(false);
		AppData.getInstance().setModelNewcon(false);
		AppData.getInstance().setModelCheckInstalledPackage(false);
		AppData.getInstance().setAuthType("");
		AppData.getInstance().setWikipediaON(true);
		AppData.getInstance().setModelAsahi(false);
		AppData.getInstance().setModelApplimixDev(false);
		AppData.getInstance().setModelYahooMarket(false);
		AppData.getInstance().setFacebookAppID("YOUR_FACEBOOK_APP_ID");
		AppData.getInstance().setModelSubcribeMonthly(false);
		AppData.getInstance().setModelSubcribeYearly(false);
		AppData.getInstance().setModelTapme(false);
		AppData.getInstance().setModelKokuseijoho(false);
		AppData.getInstance().setModelAldaTixHoudai(false);
        String id=aContext.getPackageName();
		// Suffixes are tested in this order and the first match wins. For example, a package name
		// ending in "Gsh" selects the "aldatix_houdai" auth type. A name matching none of them is
		// treated as a plain release build.
		if(id.endsWith("G")){
			AppData.getInstance().setModelRelease(true);
			AppData.getInstance().setAuthType("AndroidMarket");
		}else if(id.endsWith("Gs")){
			AppData.getInstance().setModelRelease(true);
			AppData.getInstance().setAuthType("aldatix");
		}else if(id.endsWith("Gdemo")){
			AppData.getInstance().setModelRelease(true);
		 	AppData.getInstance().setModelDemo(true);
		}else if(id.endsWith("Gnc")){
			//RELEASE
			AppData.getInstance().setModelRelease(true);
			AppData.getInstance().setModelNewcon(true);
		}else if(id.endsWith("Gp")){
			//RELEASE
			AppData.getInstance().setModelRelease(true);
			AppData.getInstance().setModelCheckInstalledPackage(true);
		}else if(id.endsWith("Gv")){
			//RELEASE
			AppData.getInstance().setModelRelease(true);
			AppData.getInstance().setModelCheckInstalledPackage(true);
		}else if(id.endsWith("Gr")){
			//RELEASE
			AppData.getInstance().setModelRelease(true);
			AppData.getInstance().setModelCheckInstalledPackageForDownload(true);
		}else if(id.endsWith("G2")){
			//RELEASE
			AppData.getInstance().setModelRelease(true);
		}else if(id.endsWith("GL")){
			//RELEASE
			AppData.getInstance().setModelRelease(true);
		}else if(id.endsWith("Gas")){
			//RELEASE
			AppData.getInstance().setModelRelease(true);
			AppData.getInstance().setModelAsahi(true);
		}else if(id.endsWith(".dev")){
			//DEVELOP用
			AppData.getInstance().setModelRelease(false);
			AppData.getInstance().setModelApplimixDev(true);
			AppData.getInstance().setModelCheckInstalledPackage(false);
		}else if(id.endsWith("Gym")){
			AppData.getInstance().setModelRelease(true);
			AppData.getInstance().setModelYahooMarket(true);
			AppData.getInstance().setAuthType("AndroidMarket");
		}else if(id.endsWith("Gsm")){
			AppData.getInstance().setModelRelease(true);
			AppData.getInstance().setModelSubcribeMonthly(true);
		}else if(id.endsWith("Gsy")){
			AppData.getInstance().setModelRelease(true);
			AppData.getInstance().setModelSubcribeYearly(true);
		}else if(id.endsWith("Grs")){
			AppData.getInstance().setModelRelease(true);
		}else if(id.endsWith("GTapme")){
			AppData.getInstance().setModelRelease(true);
			AppData.getInstance().setModelTapme(true);
		}else if(id.endsWith("Gazn")){
			AppData.getInstance().setModelRelease(true);
			AppData.getInstance().setModelAmazon(true);
		}else if(id.endsWith("Gksj")){
			AppData.getInstance().setModelRelease(true);
			AppData.getInstance().setModelKokuseijoho(true);
		}else if(id.endsWith("Gsh")){
			AppData.getInstance().setModelRelease(true);
			AppData.getInstance().setModelAldaTixHoudai(true);
			AppData.getInstance().setAuthType("aldatix_houdai");
		}else{
			//RELEASE
			AppData.getInstance().setModelRelease(true);
		}
	}	

	/**********************************************************************
	* [コンテンツバージョンチェック]
	* 
	* 
	* 1:最初の起動、または、コンテンツがダウンロードされていない場合
	* 2:ストレージのコンテンツがアップデートされている場合
	* 3:通常
	***********************************************************************/
	private main.DOWNLOADTYPE checkContentsVersion(){
		// Chooses NEW when no contents exist, UPDATE when the stored contents version is below the
		// latest one, and NONE otherwise. Version strings that fail to parse count as 0, so an
		// unparsable latest version never triggers an update.
		main.DOWNLOADTYPE downloadtype;
    	if(this.mfContentExist==false){
    		//1:レガシー　または、　コンテンツなし
    		downloadtype=main.DOWNLOADTYPE.NEW;
    	}else{
    		int currentVersion=Utility.toInteger(AppData.getInstance().getMContentsVersion(),0);
    		int latestVersion=0;
    		if(AppData.getInstance().isModelKokuseijoho()){
    			latestVersion=jp.co.ralrerix.android.oneswingviewer.custom.giinyouran.Auth.getLatestContentsVersionCheck(this.mActivity);
    		}else{
    			String version=ContentsControler.getInstance().getContentsVersion();
    			latestVersion=Utility.toInteger(version,0);
    		}
    		if(currentVersion<latestVersion){
    			//2:更新バージョンがあった場合
    			if(AppData.getInstance().isModelKokuseijoho()){
    				// Rewrites the download file name to carry the latest version: "book_3.zip"
    				// with latest version 5 splits into "book_3" and "zip", keeps "book", and
    				// becomes "book_5.zip".
    				String[] sp1=ContentsControler.getInstance().getDowloadFilename().split("\\.");
    				String[] sp2=sp1[0].split("_");
    				String newFn=sp2[0]+"_"+Integer.toString(latestVersion)+"."+sp1[1];
    				ContentsControler.getInstance().setDowloadFilename(newFn);
    				ContentsControler.getInstance().setContentsVersion(latestVersion);
    			}
    			downloadtype=main.DOWNLOADTYPE.UPDATE;
    		}else{
    			//3:通常
    			downloadtype=main.DOWNLOADTYPE.NONE;
    		}
    	}	
    	return downloadtype;

	}
	
	/**********************************************************************
	* [method] askDownload
	* 
	* 
	***********************************************************************/
	private void askDownload(final main.DOWNLOADTYPE aDownloadType){
		// Closes any spinner left by handlerWaitForAuth before showing anything else; with NONE it
		// returns without calling next().
		closeProgressDialog();
		
		if(aDownloadType==main.DOWNLOADTYPE.NONE){
			return;
		}
		// Newcon models, and Tampme models whose download file already sits in storage, skip the
		// question and start the downloader from storage. The sequence then resumes in
		// onActivityResult.
		if(AppData.getInstance().isModelNewcon()){
			contentsDownloader(this.mActivity,aDownloadType,main.DOWNLOADFROM.STORAGE,ACTIVITY_DOWNLOADER_INIT);
			return;
		}
		if(AppData.getInstance().isModelTampme()){
			//ストレージにダウンロードファイルがあれば自動で展開
			if(this.isDownloadFileInStorage()==true){
				contentsDownloader(this.mActivity,aDownloadType,main.DOWNLOADFROM.STORAGE,ACTIVITY_DOWNLOADER_INIT);
				return;
			}
		}
		// When the required package is missing, the check has already shown a dialog that finishes
		// the activity, so the sequence stops here.
		if(checkInstalledPackageForDownload()==false){return;}
		//ダウンロードをする確認ダイアログ
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
		alertDialogBuilder
				.setTitle(mActivity.getString(R.string.dialog_askdownload_title));
		String msg=null;
		if(aDownloadType==main.DOWNLOADTYPE.NEW){
			msg=(mActivity.getString(R.string.dialog_askdownload_message));
		}else if(aDownloadType==main.DOWNLOADTYPE.UPDATE){
			msg=(mActivity.getString(R.string.dialog_askdownload_message_update));
			// Bookmarktakeover is compared only after the null check, because unboxing a null
			// Boolean would throw; only an explicit false selects the second update message.
			if(ContentsControler.getInstance().getBookmarktakeover()!=null){
				if(ContentsControler.getInstance().getBookmarktakeover()==false){
					msg=(mActivity.getString(R.string.dialog_askdownload_message_update2));							
				}
			}
		}else if(aDownloadType==main.DOWNLOADTYPE.ICON){
			// The ICON case shows a notice and returns; that notice's button does nothing, so the
			// sequence does not advance from here.
			alertDialogDsp();
			return;
		}else{
			assert(false);
		}
		alertDialogBuilder.setMessage(msg);			
		alertDialogBuilder.setPositiveButton(mActivity.getString(R.string.dialog_askdownload_button_yes),
			new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Yes starts the downloader, and the sequence continues when its result
					// reaches onActivityResult; No skips the download and moves on at once.
					contentsDownloader(mActivity,aDownloadType,main.DOWNLOADFROM.NORMAL,ACTIVITY_DOWNLOADER_INIT);
				}
		});
		
		alertDialogBuilder.setNegativeButton(mActivity.getString(R.string.dialog_askdownload_button_no),
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					next();
				}
		});


		alertDialogBuilder.setCancelable(false);
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
	/**********************************************************************
	* [method] 
	*  パッケージチェック
	***********************************************************************/
	private boolean checkInstalledPackageForDownload(){
		// Applies only to models flagged by checkModel for the "Gr" suffix; every other model
		// passes.
		if(AppData.getInstance().isModelCheckInstalledPackageForDownload()!=true)
			{return true;}
		return(checkInstalledPackage());
	}
	/**********************************************************************
	* [method] checkInstalledPackage
	*  必要なパッケージがインストールされているかチェック
	***********************************************************************/
	private boolean checkInstalledPackage(){
		// Returns true when no package list is configured. Otherwise it returns true only if at
		// least one listed package is installed, and it stores that outcome in AppData for
		// checkInstalledPackageForStart.
		boolean result=true;
		boolean found=false;
		{
			String[] packages=ContentsControler.getInstance().getCheckInstalledPackages();
			if(packages!=null){
				PackageManager pm = mActivity.getPackageManager();
				String[] packageIDandName=null;
				for(String entry:packages){
					// Each entry has the form "id|name"; the pipe is escaped because split takes a
					// regular expression. The id is appended to this app's package prefix, and
					// getPackageGids throws NameNotFoundException when that package is not
					// installed.
					packageIDandName=entry.split("\\|");
					if(packageIDandName!=null){
						try{
							pm.getPackageGids("jp.co.ralrerix.android.oneswingviewer."+packageIDandName[0]);						
						}catch(PackageManager.NameNotFoundException e){
							continue;
						}
						found=true;
						break;
					}
				}
				if(found==false){
					AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
					builder.setTitle(mActivity.getTitle().toString());
					String msg=mActivity.getString(R.string.msg_err_not_found_package);
					// After the loop, packageIDandName holds the last entry tried, so the message
					// names that entry's display part; the Close button finishes the activity.
					msg=msg+"\n\n"+packageIDandName[1];
					builder.setMessage(msg);
					builder.setPositiveButton(R.string.dialog_button_close, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							mActivity.finish();
						}
					});

					AlertDialog alert = builder.create();
					alert.show();
				}
				AppData.getInstance().setCheckedInstalledPackages(found);
				result=found;
			}
		}

		return result;

	}	
	
    /**********************************************************************
    * [method] contentsDownloader
    *    コンテントダウンローダを起動する
    *
    * @param  DOWNLOADTYPE　aDownloadType ダウンロード種類
    * @param  DOWNLOADFROM　aDownloadFrom
    **********************************************************************/
    public static void contentsDownloader(Activity aActivity,main.DOWNLOADTYPE aDownloadType,main.DOWNLOADFROM aDownloadFrom,int aRequestCode){
        
        String model;
        // Tells the downloader whether to use the release or developer configuration, based on the
        // flag checkModel set.
        if(AppData.getInstance().isModelRelease()){
            model="forRelease";
        }else{
            model="forDeveloper";
        }
        
        Intent intent=new Intent(aActivity,Downloader.class);
        
        intent.putExtra("model",model);
        intent.putExtra("server",AppData.getInstance().getServer());
        
        if(aDownloadType==main.DOWNLOADTYPE.ICON){
            //アイコンダウンロードモード
            intent.putExtra("icons",true);
        }else{
            intent.putExtra("icons",false);
        }
        intent.putExtra("From",(aDownloadFrom==main.DOWNLOADFROM.STORAGE)?"storage":"internet");
        String type;
        String[] downloadfiles=null;
        // Only UPDATE asks for the list of changed files. When that list is null or empty, or for
        // NEW and ICON, a single-element array holding the download file name is sent, for example
        // {"book_5.zip"}.
        if(aDownloadType==main.DOWNLOADTYPE.UPDATE){
            //ダウンロードするファイルリストの取得
            downloadfiles=ContentsControler.getInstance().getVersionupDiff();        
            type="update";
        }else{
        	type="new";
        }
        if(downloadfiles==null||downloadfiles.length==0){
            String f=ContentsControler.getInstance().getDowloadFilename();
            downloadfiles=new String[]{f};
        }
        intent.putExtra("type",type);
        intent.putExtra("file",downloadfiles);
        // The caller's request code comes back with the result; the manager uses
        // ACTIVITY_DOWNLOADER_INIT so onActivityResult can advance the sequence.
        aActivity.startActivityForResult(intent, aRequestCode);
        aActivity.overridePendingTransition(R.anim.act_slidedown_open_anim,0);                                 
    }
    /**********************************************************************
    * [method] isDownloadFileInStorage
    *  ダウンロードファイルが既にストレージにあるか判断
    *
    **********************************************************************/
    private boolean isDownloadFileInStorage(){
    	// Looks for the download file directly under the external storage root; isFile() is false
    	// when the file is missing or is a directory.
    	String f=ContentsControler.getInstance().getDowloadFilename();
    	String dir=Environment.getExternalStorageDirectory().getPath();
    	f=dir+"/"+f;
    	File file=new File(f);
        return(file.isFile());
    }	
	/**
	 * Used for the ICON download type; its single button has an empty handler, so it only closes
	 * the dialog.
	 */
	public void alertDialogDsp(){
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
		alertDialogBuilder.setTitle(mActivity.getString(R.string.dialog_not_found_icon_title));
		alertDialogBuilder.setMessage(mActivity.getString(R.string.dialog_not_found_icon_message));
		alertDialogBuilder.setPositiveButton(mActivity.getString(R.string.dialog_not_found_icon_button_yes),
			new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
	
				}
		});

		alertDialogBuilder.setCancelable(false);
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
	private void handlerAlert(){
		// Release models skip the notice. Other models must confirm with OK before the sequence
		// continues, and since only non-release models reach the message selection, they get the
		// content developer text.
		if(AppData.getInstance().isModelRelease()){
			next();
		}else{
		  	
		  	String ttl=mActivity.getString(R.string.app_name);
		  	String msg="";
		    if(!AppData.getInstance().isModelRelease()){
		        msg=mActivity.getString(R.string.msg_for_content_developer);
		     }else if(AppData.getInstance().isModelDemo()){
		     	msg=mActivity.getString(R.string.msg_for_demo);
		    }else if(AppData.getInstance().isModelApplimixDev()){
		    	msg=mActivity.getString(R.string.msg_for_content_developer);
		    }

			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			builder.setTitle(ttl);
			builder.setMessage(msg);
			builder.setCancelable(false);
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					next();
				}
			});

			AlertDialog alert = builder.create();
			alert.show();			
			
		}
	}
	private void handelerSelectUI(){
		// Newcon models always use V3_MOBILE, so the selector is never shown for them. Otherwise
		// the selector runs only while the UI is still INI, and the sequence resumes in
		// onActivityResult.
		if(AppData.getInstance().isModelNewcon()){
			AppData.getInstance().setUI(AppData.UI.V3_MOBILE);
		}
		if(AppData.getInstance().getUI()==AppData.UI.INI){
			kickUISelector(mActivity, ACTIVITY_UISELECTOR_INIT);
		}else{
			next();
		}
	}
	private void handlerAuth(){
		//Auth
		String authtype=AppData.getInstance().getAuthType();
		if(Utility.isNullOrEmpty(authtype)){
			mEStatusAuth=EStatusAuth.AUTHORIZED;
			next();
		}else{
			boolean r=auth(authtype);
			if(r){
				next();
			}else{
				// A failed auth() shows this dialog, and its button ends the sequence with
				// RESULT_CANCELED.
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				builder.setTitle(mActivity.getTitle().toString());
				builder.setMessage("BindError");
				builder.setCancelable(false);
				builder.setPositiveButton(R.string.dialog_button_close, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						setResultAndFinish(Activity.RESULT_CANCELED,0);
					}
				});
				builder.create().show();
			}
		}
	}
	private void handlerInputID(){
		// Only Kokuseijoho models ask for an ID; the dialog's completion flag sets the auth status
		// before moving on.
		if(AppData.getInstance().isModelKokuseijoho()){
			Ui ui=new Ui(mActivity);
		    ui.setOnUiEventListener(new UiEventListener(){
		        @Override
		        public void onCompleted(boolean aCompleted){
					mEStatusAuth=(aCompleted)?EStatusAuth.AUTHORIZED:EStatusAuth.ERROR;
					next();
		        }    
		    });
		    ui.inputIDDailog();   			
		}else{
			next();
		}
	}	
	private void handlerWaitForAuth(){
		// If no auth result has arrived and a download is pending, only a spinner is shown and
		// this method does not call next(). The sequence then waits for the Auth listener or
		// setAuthResult to advance it, and askDownload later closes the spinner.
		if(mEStatusAuth==EStatusAuth.INI){
			if(mDownloadType!=main.DOWNLOADTYPE.NONE){
		    	progressDialog();
			}else{
				next();
			}
		}else{
			next();
		}
	}
	private void handlerCheckIntalledPackage(){
	    // On failure the check has shown a dialog that finishes the activity, so the sequence is
	    // not advanced.
	    if(checkInstalledPackageForStart()==true){
	    	next();
	    }	
	}
	
	private void handlerCheckAppVersion(){
		// For Kokuseijoho models the server's latest app version code is compared with the
		// installed one. A newer version asks to download and continues when that dialog
		// completes. A negative code shows the BOOK dialog without a listener, and any exception
		// ends the method without calling next().
		if(AppData.getInstance().isModelKokuseijoho()){
			try{
				Ui ui=new Ui(mActivity);
				int versionCode=jp.co.ralrerix.android.oneswingviewer.custom.giinyouran.Auth.getLatestAppVersionCheck(mActivity);
				int rversionCode=mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionCode;
				if(versionCode>rversionCode){
				    ui.setOnUiEventListener(new UiEventListener(){
				        @Override
				        public void onCompleted(boolean aCompleted){
							next();
				        }    
				    });
				    ui.askDownloadNewAppDialog(Ui.ASKDIALOGNEWTYPE.APP);				
				}else if(versionCode<0){
					ui.askDownloadNewAppDialog(Ui.ASKDIALOGNEWTYPE.BOOK);
				}else{
					next();
				}
			}catch(Exception e){
			}				
		}else{
			next();
		}		
	}	
	private void handlerCheckMedia(){
		// Contents live on external storage, so anything other than MEDIA_MOUNTED, such as a
		// read-only mount, stops the app with RESULT_CANCELED once the user closes the dialog.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			next();
		}else{
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			builder.setTitle(mActivity.getTitle().toString());
			builder.setMessage(R.string.msg_err_not_ready_memorycard);
			builder.setPositiveButton(R.string.dialog_button_close, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					termApp();
				}
			});

			builder.create().show();
		}		
	}
	private void handlerCheckContentsVersion(){
		// This step runs before authentication so that handlerWaitForAuth knows whether a download
		// is pending.
		this.mDownloadType=checkContentsVersion();
		next();		
	}
	private void handlerDownloadContents(){
		// askDownload returns early for NONE, but that case is handled here by moving straight on.
		if(mDownloadType!=main.DOWNLOADTYPE.NONE){askDownload(mDownloadType);}else{next();}
	}
	/**
	 * The news step currently advances at once; the news helpers below are not called from it.
	 */
	private void handlerNews(){
		next();
	}

		
    /**
     * Returns true when the asset folder "message/ja" contains "index.html".
     */
    private boolean IsNewsFileCheck() {
		AssetManager assetManager = mActivity.getResources().getAssets();
		String[] fileList = null;
		try {
			fileList = assetManager.list("message/ja");
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		boolean ret = false;
		for (int i = 0; i < fileList.length; i++) {
			if (fileList[i].equals("index.html")){
                ret = true;
                break;
            }
		}
		return ret;
    }
    
    /**
     * Resets the "NewsChecked" flag that IsNewsCheck reads.
     */
    private void NewsCheckClear() {
    	SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mActivity);
    	SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("NewsChecked",false);
		editor.commit(); 
    }
    
    /**
     * Opens the news viewer on index.html, with ACTIVITY_NEWSVIEW_REQUEST_CODE as the request
     * code.
     */
    private void NewsView() {
    	Intent intent = new Intent(mActivity, NewsViewActivity.class);
		intent.putExtra("INDEXFILE", "index.html");
		mActivity.startActivityForResult(intent, ACTIVITY_NEWSVIEW_REQUEST_CODE);    	
    }
    
    private boolean IsNewsCheck() {
    	SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mActivity);
		// A missing "NewsChecked" flag reads as false.
		return sp.getBoolean("NewsChecked", false);
    }    
    
    
	/**
	 * Non-cancelable spinner that closeProgressDialog dismisses; it is opened only from
	 * handlerWaitForAuth.
	 */
	private void progressDialog(){
	    mProgressDialog=new ProgressDialog(mActivity);
	    mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    mProgressDialog.setCancelable(false);
	    mProgressDialog.setMessage(mActivity.getString(R.string.InitializeManager_progessdialog_title));
	    mProgressDialog.show();
	 
	}
	private void closeProgressDialog(){
		// The field is cleared after dismissal, so a second call finds nothing and does nothing.
		if(mProgressDialog!=null){
			mProgressDialog.dismiss();
			mProgressDialog=null;
		}
	}
	/**
	 * Shows aMsg and ends the app on OK only when the active network is connected and no debugger
	 * is attached; otherwise OK just closes the dialog.
	 */
	public void checkNetstateAndFinish(String aMsg){
		ConnectivityManager cm=(ConnectivityManager)mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo nInfo=cm.getActiveNetworkInfo();
		boolean fFinish;
		if(nInfo==null){
			fFinish=false;
		}else{
			fFinish=nInfo.isConnected();
		}
		if(Debug.isDebuggerConnected()){fFinish=false;}
		
		showFinishDialog(aMsg,fFinish);
        
	}
}
