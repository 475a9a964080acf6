/*
 * Downloads a zip file to the root of external storage, unpacks it into the folder that holds it,
 * and hands the unpacked file paths to ContentsControler before deleting the zip. All decisions go
 * through mDownloadState. doControl runs on the UI thread and maps each state to the button label,
 * status text and next state. A ThreadDownloadAndDeploy worker runs the download, then the unzip,
 * and writes the state as it goes. It asks for UI work (doControl, progress, debug text, dialogs)
 * through helpers that post Runnables to mHandler. When started from "storage", the network step
 * is skipped and the zip already at the target path is unpacked at once.
 */
package jp.co.ralrerix.android.oneswingviewer;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.os.StatFs;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import jp.co.ralrerix.android.oneswingviewer.UIUtility.MSGType;
import jp.co.ralrerix.android.oneswingviewer.WKSJP002Gksj.R;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class Downloader extends Activity implements Const {
	/**
	 * The one button whose label and action follow the state; every click calls doControl(true),
	 * so the same tap means Start, Cancel, Retry or Close.
	 */
	public Button mButtonSrartCancelClose = null;

	private TextView mTextViewDownload = null;
	private TextView mTextViewDeploy = null;
	private TextView mTextViewStatus = null;
	private TextView mTextViewStatausForDebug = null;
	private ProgressBar mProgressBarDownload = null;
	private ProgressBar mProgressBarDeploy = null;

	/**
	 * Set when the "model" extra equals "forDeveloper"; it shows the debug status view, picks the
	 * developer base URL when no server is given and makes both download methods send credentials.
	 */
	private boolean mfForDeveloper = false;

	/**
	 * Icon mode uses a fixed zip name, unpacks only icons whose matching file already exists, and
	 * leaves their paths out of mDownloaded.
	 */
	private boolean mfIconDownload;
	/**
	 * Created in onCreate on the UI thread, so every Runnable posted to it runs there.
	 */
	private Handler mHandler = null;

	private String mBaseFolder = "";	// "/" は JVM の File では "…//oneswing" となり、書籍のパスと一致しない
	/**
	 * Full URL that is fetched: a base (the "server" extra or a built-in base) followed directly
	 * by the file name.
	 */
	private String mSourceFile = "";
	/**
	 * Local path of the zip: the external storage root joined with the file name.
	 */
	private String mTargetFile = "";
	private final int PROGRESSBARMAX = 100;
	private ThreadDownloadAndDeploy mThreadDownloadAndDeploy = null;
	
	/**
	 * Last HTTP status seen; appended to download and server error texts and prefixed to every
	 * msgDialog message.
	 */
	private int mHttpResCode = 0;

	/**
	 * Absolute paths written by the latest unzip, created anew on each call and passed to
	 * ContentsControler at the end of run.
	 */
	private ArrayList<String> mDownloaded = null;

	private String mServer = null;

	/**
	 * True selects download2 (ranged chunks), false selects download1 (one streamed GET); a retry
	 * sets it back to true.
	 */
	private boolean mDownloaderHighReliability = true;
	/**
	 * True when the "From" extra equals "storage": the download controls are hidden, processing
	 * starts without a click, the network step is skipped and the activity exits on completion.
	 */
	private boolean mEscDownload = false;

	// DownloadWakeLock
	PowerManager	mPowerManager		= null ;
	/**
	 * Acquired when leaving READY and released when the state reaches COMPLETE or in onDestroy.
	 */
	PowerManager.WakeLock	mWakeLock	= null ;

	/**
	 * Optional file list from the intent; only element 0 is used, as the download file name.
	 */
	private String[] mDownloadFileList = null;
	private String mDownloadType = null;
	private String mDownloadFrom = null;

	public String getSourceFile() {
		return mSourceFile;
	}


	/* (非 Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle icicle) {
		// Any exception during setup, including a missing "model" or "From" extra, ends in an
		// error dialog instead of closing the activity.
		try {
			super.onCreate(icicle);

			setContentView(R.layout.downloader);

			// インテントから情報取得
			String model = getIntent().getStringExtra("model");
			mServer = getIntent().getStringExtra("server");
			mfIconDownload = getIntent().getBooleanExtra("icons", false);
			mfForDeveloper = (model.equals("forDeveloper") ? true : false);
			
		    // ダウンロードファイルリスト取得
		    mDownloadFileList = getIntent().getStringArrayExtra("file");
		    // ダウンロードファイルタイプ取得
		    mDownloadType = getIntent().getStringExtra("type");
		    // ダウンロード要求元取得
		    mDownloadFrom = getIntent().getStringExtra("From");
			
			mHandler = new Handler();

			// UIパーツ取得
			mButtonSrartCancelClose = (Button) findViewById(R.id.IDDownloaderButtonStartCancelClose);
			mTextViewDownload = (TextView) findViewById(R.id.IDDownloaderDownload);
			mTextViewDeploy = (TextView) findViewById(R.id.IDDownloaderDeploy);
			mTextViewStatus = (TextView) findViewById(R.id.IDDownloaderStatus);
			mTextViewStatausForDebug = (TextView) findViewById(R.id.IDDownloaderStatusForDebug);
			mTextViewStatausForDebug.setVisibility(mfForDeveloper ? View.VISIBLE : View.GONE);
			mProgressBarDownload = (ProgressBar) findViewById(R.id.IDDownloaderProgressBarDownload);
			mProgressBarDeploy = (ProgressBar) findViewById(R.id.IDDownloaderProgressBarDeploy);
			mProgressBarDownload.setMax(PROGRESSBARMAX);
			mProgressBarDeploy.setMax(PROGRESSBARMAX);
			mProgressBarDownload.setIndeterminate(false);
			mProgressBarDeploy.setIndeterminate(false);

	        	// ストレージからの要求の場合はダウンロード画面の表示と同時に処理開始
	        	mEscDownload = mDownloadFrom.equals("storage");
	        	// These views are hidden because this mode never transfers anything; only the
	        	// unpacking progress is shown.
	        	if(mEscDownload){
	        		// ダウンロードボタンを非表示
	        		mButtonSrartCancelClose.setVisibility(View.GONE);
	        		// 「ダウンロード中」テキストを非表示
	        		mTextViewDownload.setVisibility(View.GONE);
	        		// 「ダウンロード」プログレスバーを非表示
	        		mProgressBarDownload.setVisibility(View.GONE);
	        	}

			String file;
			// Icon mode always uses the fixed icon zip; otherwise the first entry of the file list
			// is used, or the catalog's download name when the list is null or empty.
			if (mfIconDownload) {
				file = "oneswing_icons.zip";
				mTextViewDownload.setText(R.string.Activity_Downloader_Text_ProgressDownload_icon);
			} else {
				// The catalog list is loaded here, before the fallback file name is read from it.
				ContentsControler.getInstance().loadCataloglist(this);
		        // ダウンロードファイルリストがあれば0番目をダウンロードファイルにセット
		        // 無ければカタログからダウンロードファイル名をセット
		        file = (mDownloadFileList != null && mDownloadFileList.length > 0) ? mDownloadFileList[0] : ContentsControler.getInstance().getDowloadFilename();
			}
			// Example: file "a.zip" becomes "<external storage root>/a.zip", so the zip and the
			// unpacked files share that folder.
			mTargetFile = Environment.getExternalStorageDirectory() + "/"
					+ file;

			// With a "server" extra, the value is joined to the file name with no separator added,
			// so it must end with "/".
			if (Utility.isNullOrEmpty(mServer)) {
				if(mfForDeveloper){
					mSourceFile = "http://203.0.113.10/testdata/";
				}else{
					mSourceFile = "http://www.download.example/contents/";
				}
				mSourceFile += file;
			} else {
				mSourceFile = mServer + file;
			}

			// Going through INIT makes doControl(false) label the button Start, show Ready and
			// move to READY.
			mDownloadState	= DOWNLOADSTATE.INIT;
			doControl(false);

			// The Wi-Fi notice is shown only when the user still has to press Start.
			if (!mEscDownload) {
				UIUtility.messageBox(this, R.string.msg_info_check_wifi, MSGType.INFO);
			}
			// Loaded contents data is saved back in exit, after the downloaded list has been
			// added.
			ContentsControler.getInstance().loadContentsDataFromFile(this);

			// イベントの設定
			mButtonSrartCancelClose.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					doControl(true);
				}
			});

			// ストレージからの要求の場合はダウンロード画面の表示と同時に処理開始
        	if(mEscDownload){
        		// The state is READY here, so this runs the same path as a Start tap: storage
        		// check, wake lock, worker thread.
        		doControl(true);
        	}
		} catch (Exception e) {
			msgDialog(Utility.toStringStackTrace(e), MSGType.ERROR);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onDestroy() {
		// release is wrapped because the lock is null when no download was started and is already
		// released once COMPLETE was handled; both exceptions are swallowed.
		try {
			// スリープ維持解除
			mWakeLock.release() ;
		}catch(Exception e){

		}

		super.onDestroy() ;
	}
	/**
	 * Each value maps to a button label and status text in doControl; the ERROR_ values also
	 * choose which error text is shown before the state moves to RETRY.
	 */
	enum DOWNLOADSTATE{
		INIT,				// 初期化中
		READY,				// 準備完了
		RETRY,				// 再試行
		DOWNLOADING,		// ダウンロード中
		DEPLOYING,			// デプロイ中
		CERTICATING,		// 照合中
		COMPLETE,			// 完了
		EXITWAIT,			// 終わるための操作待ち
		CANCELING,			// キャンセル中
		CANCELED,			// キャンセル済み
		ERROR,				// エラー
		ERROR_DOWNLOAD,		// 通信エラー
		ERROR_SEVER,		// サーバー（通信）エラー
		ERROR_DEPLOY,		// デプロイエラー
		ERROR_CERTIFICATION,// 照合エラー
		ERROR_FREESPACE,	// 容量エラー
	}
	/**
	 * Written by the worker thread while it runs and read by doControl when its posted call
	 * arrives on the UI thread.
	 */
	DOWNLOADSTATE	mDownloadState = DOWNLOADSTATE.READY;

	/**
	 * Called with true for a click or the automatic start, and with false for notices from the
	 * worker via riseDoControl. Each branch reads the current state, picks label, enabled flag,
	 * colour and status text, and moves the state on. Example: ERROR_SEVER with code 503 gives a
	 * red Retry button, the server error text plus "503", and RETRY; the next click restarts with
	 * download2 and keeps the existing wake lock.
	 */
	private void doControl(boolean fUserActionOrChangeState) {
		String btx = null;
		String msg = null;
		int btc = Color.WHITE;
		boolean bte = true;

		// EXITWAIT is only reached after COMPLETE, so this is the Close tap; exit finishes the
		// activity and the cleared label and text are applied below.
		if(mDownloadState == DOWNLOADSTATE.EXITWAIT){
			btx = "";
			msg = "";
			exit();
		}
		if(mDownloadState == DOWNLOADSTATE.INIT){
			btx = getString(R.string.Activity_Downloader_Button_Start);
			msg = getString(R.string.Activity_Downloader_Text_Status_Ready);
			mDownloadState = DOWNLOADSTATE.READY;
		}else if(mDownloadState == DOWNLOADSTATE.COMPLETE){
			mWakeLock.release() ;
			btx = getString(R.string.Activity_Downloader_Button_Close);
			msg = getString(R.string.Activity_Downloader_Text_Status_Complete);
			mDownloadState = DOWNLOADSTATE.EXITWAIT;

			if(mEscDownload){
				exit();
			}
		}else if(!fUserActionOrChangeState && mDownloadState == DOWNLOADSTATE.DEPLOYING){
			btx = getString(R.string.Activity_Downloader_Button_Cancel);
			msg = getString(R.string.Activity_Downloader_Text_Status_Deploying);
		}else if(mDownloadState == DOWNLOADSTATE.DOWNLOADING || mDownloadState == DOWNLOADSTATE.DEPLOYING){
			btx = getString(R.string.Activity_Downloader_Button_Canceling);
			msg = getString(R.string.Activity_Downloader_Text_Status_Canceling);
			bte = false;
			mDownloadState = DOWNLOADSTATE.CANCELING;
			stop();
		} else if(mDownloadState == DOWNLOADSTATE.READY || mDownloadState == DOWNLOADSTATE.RETRY){
			if(!fUserActionOrChangeState){
				return;	// 遅れて届いた状態変化の通知では再試行を始めない
			}
			if(mDownloadState == DOWNLOADSTATE.RETRY){
				mDownloaderHighReliability = true;
			}
			// Only the first start checks storage and takes the wake lock; a failed check returns
			// with the state still READY, so the next click tries again.
			if(mDownloadState == DOWNLOADSTATE.READY){

				if(!checkSDCard()){
					return;
				}

				// スリープ禁止
				mPowerManager	= (PowerManager) getSystemService(POWER_SERVICE) ;
				// SCREEN_DIM_WAKE_LOCK keeps the screen on, dimmed, for as long as the transfer
				// and unpacking run.
				mWakeLock		= mPowerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "OV") ;
				mWakeLock.acquire() ;
			}
			btx = getString(R.string.Activity_Downloader_Button_Cancel);
			msg = getString(R.string.Activity_Downloader_Text_Status_Downloding);
			mDownloadState = DOWNLOADSTATE.DOWNLOADING;
			// Both bars restart at zero because a retry reuses the same views.
			mProgressBarDownload.setProgress(0);
			mProgressBarDeploy.setProgress(0);
			downloadStart();
		} else if(mDownloadState == DOWNLOADSTATE.ERROR || mDownloadState == DOWNLOADSTATE.ERROR_DOWNLOAD || mDownloadState == DOWNLOADSTATE.ERROR_SEVER || mDownloadState == DOWNLOADSTATE.ERROR_DEPLOY || mDownloadState == DOWNLOADSTATE.ERROR_CERTIFICATION || mDownloadState == DOWNLOADSTATE.ERROR_FREESPACE){
			btc = Color.RED;
			btx = getString(R.string.Activity_Downloader_Button_Retry);
			if(mDownloadState == DOWNLOADSTATE.ERROR_DOWNLOAD){
				msg = getString(R.string.Activity_Downloader_Text_Status_Error);
				msg += Integer.toString(mHttpResCode);
			}else if(mDownloadState == DOWNLOADSTATE.ERROR_SEVER){
				msg = getString(R.string.Activity_Downloader_Text_Status_Error_Sever);
				msg += Integer.toString(mHttpResCode);
			}else if(mDownloadState == DOWNLOADSTATE.ERROR_DEPLOY){
				msg = getString(R.string.Activity_Downloader_Text_Status_Error_Deploy);
			}else if(mDownloadState == DOWNLOADSTATE.ERROR){
				msg = getString(R.string.Activity_Downloader_Text_Status_Error);
			}else if(mDownloadState == DOWNLOADSTATE.ERROR_FREESPACE){
				msg = getString(R.string.Activity_Downloader_Text_Status_Error_FreeSpace);
			}
			mDownloadState = DOWNLOADSTATE.RETRY;
		} else if(mDownloadState == DOWNLOADSTATE.CANCELED){
			btc = Color.RED;
			btx = getString(R.string.Activity_Downloader_Button_Retry);
			msg = getString(R.string.Activity_Downloader_Text_Status_Canceled);
			mDownloadState = DOWNLOADSTATE.RETRY;
		} else{
			assert false;
		}
		// The values picked above are applied in one place for every branch.
		mButtonSrartCancelClose.setText(btx);
		mButtonSrartCancelClose.setEnabled(bte);
		mTextViewStatus.setTextColor(btc);
		mTextViewStatus.setText(msg);
	}
	/**
	 * Runs from doControl on the UI thread; the post delays stopThread until doControl has
	 * returned, and stopThread then runs on the UI thread.
	 */
	void stop(){
		new Thread(new Runnable() {
			public void run() {
				mHandler.post(new Runnable() {
					public void run() {
						mThreadDownloadAndDeploy.stopThread();
					}
				});
			}
		}).start();
	}
	/**
	 * Lets the worker thread schedule doControl on the UI thread; the flag is passed unchanged.
	 */
	private void riseDoControl(final boolean afUserActionOrChangeState){
		new Thread(new Runnable() {
			public void run() {
				mHandler.post(new Runnable() {
					public void run() {
						doControl(afUserActionOrChangeState);
					}
				});
			}
		}).start();
	}

	/**
	 * A new instance is created for each start or retry. run chains download, deploy and
	 * certification, sets the final state, records the unpacked paths, deletes the zip and reports
	 * through riseDoControl(false).
	 */
	private class ThreadDownloadAndDeploy extends Thread{
		/**
		 * 600000 ms, i.e. ten minutes, used as both the connect timeout and the read timeout.
		 */
		final int TIMEOUT = 600000;
		/**
		 * Always the most recent request, since downloadSub replaces it on each attempt;
		 * stopThread aborts whichever one is current.
		 */
		HttpGet	mHttpGet = null;
		private boolean	mfCancel = false;
		public void stopThread(){
			try{
				mHttpGet.abort();	// 読み込み中のスレッドを待たずに通信を切る
			}catch(Exception e){}
			// The flag is set even when abort threw, for example before any request existed, and
			// both read loops check it after each read.
			mfCancel = true;
		}
		public void run() {
			try{
				mfCancel = false;
				// A false result skips unpacking and keeps the error state that the download
				// method set.
				if(download()){
					mDownloadState = DOWNLOADSTATE.DEPLOYING;
					// Interim notice so the UI shows the unpacking label while deploy runs.
					riseDoControl(false);
					if(deploy()){
						if(certification()){
							mDownloadState = DOWNLOADSTATE.COMPLETE;
						}else{
							mDownloadState = DOWNLOADSTATE.ERROR;
						}
					}else{
						mDownloadState = DOWNLOADSTATE.ERROR_DEPLOY;
					}
				}
				// A cancel request overrides whatever state the steps above produced.
				if(mfCancel){
					mDownloadState = DOWNLOADSTATE.CANCELED;
				}
				// Null only when unzip never ran; a list filled before an entry failed is still
				// recorded.
				if(mDownloaded != null){
		    		ContentsControler.getInstance().setDownloadedFileList(mDownloaded);
		    		ContentsControler.getInstance().addDownloadedFileList(mDownloaded);
				}
			}catch(Exception e){
				msgDialog(Utility.toStringStackTrace(e), MSGType.ERROR);
				e.printStackTrace();
				mDownloadState = DOWNLOADSTATE.ERROR;
				riseDoControl(false);
				return;
			}
			// The zip is deleted after success, failure and cancel alike, including in storage
			// mode, where the file was already present.
			try{
				// ダウンロードしたファイルを消す
				File file = new File(mTargetFile);
				file.delete();
			}catch(Exception e){}
			riseDoControl(false);
		}
		/**
		 * Its result decides COMPLETE versus ERROR once unzip has succeeded.
		 */
		private boolean certification() {
			boolean r = true;
			if(mfForDeveloper){
				r =	true;	// 開発者向けは検証処理しない
			}
			return r;
		}
		/**
		 * Every exception from unzip is shown and turned into false, which run maps to
		 * ERROR_DEPLOY.
		 */
		private boolean deploy() {
			boolean r = false;
			try {
				unzip(mTargetFile);
				r = true;
			} catch (ZipException e) {
				msgDialog(Utility.toStringStackTrace(e), MSGType.ERROR);
			} catch (IOException e) {
				msgDialog(Utility.toStringStackTrace(e), MSGType.ERROR);
			} catch(Exception e){
				msgDialog(Utility.toStringStackTrace(e), MSGType.ERROR);
			}
			return r;
		}
		/**
		 * In storage mode no request is made and true is returned, so the zip must already exist
		 * at mTargetFile.
		 */
		boolean download() {
			boolean r  = false;
			if(mEscDownload){
				r = true;
			}else if( !mDownloaderHighReliability ){
				r = download1();
			}else{
				r = download2();
			}
			return r;
		}
		/**
		 * Streams the whole body of one GET straight into the target file, with progress as a
		 * share of the Content-Length.
		 */
		boolean download1() {
			boolean r = false;
			DefaultHttpClient 				client = new DefaultHttpClient();
			// タイムアウト設定
			HttpParams params = client.getParams();
			HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, TIMEOUT);
			// The retry handler set below lets the client repeat a failed request up to 10 times,
			// but not after the request was sent.
			client.setParams(params);

			// リトライ回数設定
			client.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(10, false));

			// Kept in the field so stopThread can abort it while a read is blocked.
			mHttpGet = new HttpGet(mSourceFile);
			URI	uri = mHttpGet.getURI();

			// ID/PWを設定
			String ID = mfForDeveloper ? "USER_ID_PLACEHOLDER" : "";
			String PW = mfForDeveloper ? "PASSWORD_PLACEHOLDER" : "";
			// Credentials are sent only in developer mode and only for the host and port of the
			// source URL.
			if(ID.length() > 0){
				client.getCredentialsProvider().setCredentials(
						new AuthScope(uri.getHost(), uri.getPort()),
				        new UsernamePasswordCredentials(ID, PW));
			}
			try {
				HttpResponse response = client.execute(mHttpGet);
				int	rc = response.getStatusLine().getStatusCode();
				// Only 200 is accepted; any other status is stored for the error text and ends
				// with ERROR_DOWNLOAD.
				if (rc == 200) {
					File file = new File(mTargetFile);
					InputStream is = response.getEntity().getContent();
					// A Content-Length of 0 makes the percent division below throw
					// ArithmeticException, which the generic catch turns into ERROR_DOWNLOAD.
					long sizeContent = response.getEntity().getContentLength();
					BufferedInputStream in = new BufferedInputStream(is,
							102400);
					BufferedOutputStream out = new BufferedOutputStream(
							new FileOutputStream(file, false), 102400);
					int		bpcnt = 0;
					byte[]	buf = new byte[102400];
					long	sizeTotalRead = 0;
					while (true) {
						int size = in.read(buf);
						if(size == -1) break;
						// Checked after each read, so the bytes of that read are not written.
						if(mfCancel){
							mDownloadState = DOWNLOADSTATE.CANCELED;
		    				break;
						}
	            		out.write(buf, 0, size);
						sizeTotalRead += size;
						// Example: 51200 of 204800 bytes gives 25.
						int pcnt = (int)((sizeTotalRead * 100) / sizeContent);
						// Posts only when the whole percent changes, so there are at most about
						// 100 updates.
						if (bpcnt != pcnt) {
							setProgerss(mProgressBarDownload, pcnt);
							bpcnt = pcnt;
						}

					}
					out.flush();
					out.close();
					in.close();
					r = true;
				} else {
					// 例外
					Log.e("Connection.download", "download failed");
					mHttpResCode = rc;
					mDownloadState = DOWNLOADSTATE.ERROR_DOWNLOAD;
		    	}
			} catch (SocketException ex) {
				msgDialog(Utility.toStringStackTrace(ex), MSGType.ERROR);
				mDownloadState = DOWNLOADSTATE.ERROR_SEVER;
			} catch (SocketTimeoutException e) {
				msgDialog(Utility.toStringStackTrace(e), MSGType.ERROR);
				mDownloadState = DOWNLOADSTATE.ERROR_SEVER;
			} catch (Exception ex) {
				msgDialog(Utility.toStringStackTrace(ex), MSGType.ERROR);
				mDownloadState = DOWNLOADSTATE.ERROR_DOWNLOAD;
			}
			return r;
		}
		/**
		 * Shows the three counters as "a,b,c" in the debug view: failed request attempts, reads
		 * cut off inside a chunk, and socket exceptions that ended the whole download.
		 */
		private void setComminucationErrorInfoForDebugStatus() {
			final String s =	Integer.toString(mErrorOccured[0])
							+ ","
							+ Integer.toString(mErrorOccured[1])
							+ ","
							+ Integer.toString(mErrorOccured[2]);
			setTextForDebugStatus(s);
		}
		/**
		 * Reset at the start of each download2.
		 */
		int[]	mErrorOccured = new int[3];
		/**
		 *  分割ダウンロード
		 */
		boolean download2() {
			boolean r = false;
			DefaultHttpClient 		client		= new DefaultHttpClient();
			// Saved entry state, restored before each chunk so an error that a failed downloadSub
			// attempt left behind does not stick once a later attempt succeeds.
			DOWNLOADSTATE			hs			= mDownloadState;

			mErrorOccured[0] = 0;
			mErrorOccured[1] = 0;
			mErrorOccured[2] = 0;
			// タイムアウト設定
			CDicAccess.getInstance().setOneswingFolder();
			HttpParams params = client.getParams();
			HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, TIMEOUT);
			client.setParams(params);

			// リトライ回数設定
			client.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(10, false));

			mHttpGet = new HttpGet(mSourceFile);
			URI	uri = mHttpGet.getURI();

			// ID/PWを設定
			String ID = mfForDeveloper ? "USER_ID_PLACEHOLDER" : "";
			String PW = mfForDeveloper ? "PASSWORD_PLACEHOLDER" : "";
			if(ID.length() > 0){
				client.getCredentialsProvider().setCredentials(
						new AuthScope(uri.getHost(), uri.getPort()),
				        new UsernamePasswordCredentials(ID, PW));
			}

			BufferedOutputStream out = null;
			try {
				// Body is not read: abort drops the connection once the headers are in.
				HttpResponse response = downloadSub(true, client, 0, 0, 10);
				mHttpGet.abort();
				// Any final status above 200 ends with ERROR_SEVER before the file is opened.
				if(mHttpResCode > 200){
					mDownloadState = DOWNLOADSTATE.ERROR_SEVER;
					return r;
		    	}else{
					// ダウンロードサイズの1.5倍の空き領域があるかチェック
					final long sizeDownload = response.getEntity().getContentLength();
					File file = new File(mTargetFile);
					final long availableBytes = getAvailableSpaceInBytes(file.getParent());
					// Needs more than 1.5 times the size free; example: a 100000000-byte file
					// needs more than 150000000 bytes, and the -1 returned on a StatFs failure
					// always fails.
					if(3 * sizeDownload / 2 >= availableBytes){
						mDownloadState = DOWNLOADSTATE.ERROR_FREESPACE;
						return r;
		    		}else{
		    			// Bytes written so far, which is also the first byte of the next range.
		    			long nPointer = 0;
		    			// Open to write.
						out = new BufferedOutputStream(
								new FileOutputStream(file, false), 102400);

						while(true){
							// 定期的にコントロールに復帰し、再実行を試行できるようにする
							mDownloadState = hs;

							setComminucationErrorInfoForDebugStatus();
							// The only normal exit from the chunk loop is an exact byte match with
							// the reported length.
							if(nPointer == sizeDownload){
								// completed to download
								break;
							}else{
								// divide get
								{
									// Example: size 250000 and nPointer 204800 give 45200, so
									// downloadSub asks for bytes=204800-249999.
									long getLen = nPointer + 102400L < sizeDownload ? 102400L : sizeDownload - nPointer;
									response = downloadSub(false, client, nPointer, getLen, 10);
									// Null means all 10 attempts threw; downloadSub already set
									// the error state.
									if(response == null) return r;
									// Both 200 and 206 pass; larger codes stop with ERROR_SEVER.
									if(mHttpResCode > 206){
										mDownloadState = DOWNLOADSTATE.ERROR_SEVER;
										return r;
									}
								}
								InputStream is = response.getEntity().getContent();
								BufferedInputStream in = new BufferedInputStream(is,
										102400);
								int		bpcnt = 0;
								byte[]	buf = new byte[102400];
								while (true) {
									int size = -1;
									try {
										// ネットワークエラーでスタックするので安全対策
										synchronized(mHttpGet) { size = in.read(buf); }
										if(size == -1) break;
										// The return still runs the finally block below, which
										// closes the output file.
										if(mfCancel){
											mDownloadState = DOWNLOADSTATE.CANCELED;
											return r;
										}
					            		out.write(buf, 0, size);
										nPointer += size;
										// Percent of the whole file, so the bar keeps rising
										// across chunks.
										int pcnt = (int)((nPointer * 100) / sizeDownload);
										if (bpcnt != pcnt) {
											setProgerss(mProgressBarDownload, pcnt);
											bpcnt = pcnt;
										}
									} catch(SocketException e) {
										mErrorOccured[1]++;
										break;
									} catch(IOException e) {
										msgDialog(Utility.toStringStackTrace(e), MSGType.ERROR);
										mDownloadState = DOWNLOADSTATE.ERROR_DOWNLOAD;
										in.close();
										return r;
									} catch(Exception e) {
										mErrorOccured[1]++;
										break;
									}
								}
								in.close();
							}
						}
						// Reached only when nPointer equals the reported size, so every chunk has
						// been written.
						out.flush();
						out.close();
						r = true;
						if(file.length() != sizeDownload){
							mDownloadState = DOWNLOADSTATE.ERROR_DOWNLOAD;
						}
		    		}
		    	}
			} catch (SocketException ex) {	// Socket例外
				mErrorOccured[2]++;
				mDownloadState = DOWNLOADSTATE.ERROR_SEVER;
			} catch (SocketTimeoutException e) {
				mDownloadState = DOWNLOADSTATE.ERROR_SEVER;
			} catch (Exception ex) {
				mDownloadState = DOWNLOADSTATE.ERROR_DOWNLOAD;
			} finally {
				// Closes the file on the early returns as well; on success it was already closed
				// above.
				if( out!=null ) {
					try {
						out.close() ;
					} catch (IOException e) {}
				}
			}
			setComminucationErrorInfoForDebugStatus();
			return r;
		}
		/**
		 * Makes up to aRetry attempts and returns the last response, or null when every attempt
		 * threw. When aGetFull is false, a Range header with an inclusive end is added. An error
		 * state is set only when the last attempt fails, and each attempt stores its status in
		 * mHttpResCode.
		 */
		private HttpResponse downloadSub(boolean	aGetFull,
										 DefaultHttpClient	aConnection,
										 long		aStartPos,
										 long		aLen,
										 int		aRetry) {
			HttpResponse r = null;
			// With aRetry 10 the body runs ten times, and aRetry inside is 9 down to 0, so 0 marks
			// the last attempt.
			while(aRetry-- > 0){
				setComminucationErrorInfoForDebugStatus();
				try{
					mHttpGet = new HttpGet(mSourceFile);
					if(!aGetFull){
						// Example: start 102400 and length 102400 give "bytes=102400-204799".
						final String range = "bytes=" + Long.toString(aStartPos) + "-" + Long.toString(aStartPos + aLen - 1);
						mHttpGet.addHeader("Range", range);
					}
					synchronized(mHttpGet) { r = aConnection.execute(mHttpGet); }
					StatusLine statusLine = r.getStatusLine();
					int	rc = statusLine.getStatusCode();
					mHttpResCode = rc;
					// Only informational codes below 200 are retried; any code of 200 or more is
					// returned for the caller to judge.
					if(rc < 200){
						if(aRetry == 0){
							// NG
							Log.e("Connection.download", "download failed");
							mDownloadState = DOWNLOADSTATE.ERROR_DOWNLOAD;
						}else{
							continue;
						}
					}
					break;
				}catch(SocketException e){
					// Request failures are counted in slot 0 and the loop moves on to the next
					// attempt.
					mErrorOccured[0]++;
					if(aRetry == 0){
						mDownloadState = DOWNLOADSTATE.ERROR_SEVER;
					}
				}catch(SocketTimeoutException e){
					if(aRetry == 0){
						mDownloadState = DOWNLOADSTATE.ERROR_SEVER;
					}
				}catch(Exception e){
					if(aRetry == 0){
						mDownloadState = DOWNLOADSTATE.ERROR_DOWNLOAD;
					}
				}
			}
			return r;
		}
		@SuppressWarnings("unchecked")
		public void unzip(String aFile) throws ZipException, IOException {
			mDownloaded = new ArrayList<String>();
			File file = new File(aFile);
			if (!file.exists()){
				msgDialog("InternalError:FileNotFound", MSGType.ERROR);
				return;
			}
			// With an empty mBaseFolder this is the zip's own folder.
			final File baseDir = new File(file.getParent(), mBaseFolder);
			int		bpcnt = 0;
			byte[]	bst = new byte[102400];
			// Computed in a separate pass before the copy so the unpacking bar has a total.
			final int totalFileSize = getTotalFileSize(aFile);
			ZipFile zipFile = new ZipFile(file);
			Enumeration<ZipEntry> entries = (Enumeration<ZipEntry>) zipFile.entries();
			long totalWritesize = 0;
			while (entries.hasMoreElements()) {
				ZipEntry ze = entries.nextElement();
				File outFile = new File(baseDir, ze.getName());
				// 展開先フォルダの外を指すエントリは展開の失敗とする
				if (!outFile.getCanonicalPath().startsWith(baseDir.getCanonicalPath() + File.separator)) {
					// The zip is closed before throwing; deploy catches the ZipException, so an
					// entry such as "../x" ends the run as ERROR_DEPLOY.
					zipFile.close();
					throw new ZipException(ze.getName());
				}
				if (ze.isDirectory()) {
					outFile.mkdirs();
				} else {
					// Icon mode keeps an entry only when the file that convIconfileToOSWFile maps
					// it to already exists under baseDir.
					if(mfIconDownload){
						final String dir = Utility.getPathName(ze.getName());
						final String oswFile = baseDir + "/" + Utility.convIconfileToOSWFile(ze.getName());
						if(!new File(oswFile).exists()) continue;	// 対応したアイコンが無い場合はスキップ
						new File(dir).mkdirs();
					}
					BufferedInputStream bis = null;
					BufferedOutputStream bos = null;
					try {
						InputStream entryStream = zipFile.getInputStream(ze);
						bis = new BufferedInputStream(entryStream);
						if(!outFile.getParentFile().exists()){
							outFile.getParentFile().mkdirs();
						}
						// An existing file is replaced, not appended to.
						if(outFile.exists()){
							outFile.delete();
						}
						bos = new BufferedOutputStream(new FileOutputStream(outFile));
						// Each pass reads available() bytes as whole 102400-byte buffers plus the
						// remainder; example: 250000 gives two full reads and one of 45200. The
						// loop ends when available() reports 0.
						while ( true ) {
							int ava = bis.available();
							if(ava <= 0) break;
							for(int i = 0;i < ava / bst.length;i++){
								int size = bis.read(bst);
								bos.write(bst, 0, size);
								totalWritesize += size;
								// Percent of the total uncompressed size across all entries, not
								// of this entry.
								int pcnt = (int)((totalWritesize * 100) / totalFileSize);
								if (bpcnt != pcnt) {
									setProgerss(mProgressBarDeploy, pcnt);
									bpcnt = pcnt;
								}
								if(mfCancel) break;
							}
							int rst = ava % bst.length;
							if(rst > 0){
								byte[]	bsr = new byte[rst];
								rst = bis.read(bsr);
								bos.write(bsr, 0, rst);
								totalWritesize += rst;
								int pcnt = (int)((totalWritesize * 100) / totalFileSize);
								if (bpcnt != pcnt) {
									setProgerss(mProgressBarDeploy, pcnt);
									bpcnt = pcnt;
								}
							}
							// A cancel ends the copy of the current entry; the check at 736 ends
							// the full-buffer reads sooner.
							if(mfCancel) break;
						}
						// The path is recorded only after the copy finished without an exception.
						entryStream.close();
						final String path = outFile.getAbsolutePath();

						// アイコンは対象外
						if (!mfIconDownload) {
							mDownloaded.add(path);
						}
					} catch(FileNotFoundException e) {
						msgDialog(Utility.toStringStackTrace(e), MSGType.ERROR);
						e.printStackTrace();
						throw e;
					} catch(IOException e) {
						msgDialog(Utility.toStringStackTrace(e), MSGType.ERROR);
						e.printStackTrace();
						throw e;
					} catch(Exception e) {
						msgDialog(Utility.toStringStackTrace(e), MSGType.ERROR);
						e.printStackTrace();
					} catch(Error err) {
						msgDialog(err.toString(), MSGType.ERROR);
					} finally {
						if( bis!=null ) {
							try {
								bis.close() ;
							} catch (IOException e) {
								msgDialog(Utility.toStringStackTrace(e), MSGType.ERROR);
								e.printStackTrace();
							}
						}
						if( bos!=null ) {
							try {
								bos.close() ;
							} catch (IOException e) {
								msgDialog(Utility.toStringStackTrace(e), MSGType.ERROR);
								e.printStackTrace();
								// A failed close is rethrown, because the written file may be
								// incomplete.
								throw e;
							}
						}
					}
				}
			}
			try {
				zipFile.close();
			} catch (IOException e) {
				msgDialog(Utility.toStringStackTrace(e), MSGType.ERROR);
				e.printStackTrace();
			}

			// In icon mode skipped entries never add to the written total, so the bar is set to
			// full here.
			if(mfIconDownload){
				setProgerss(mProgressBarDeploy, PROGRESSBARMAX);
			}
		}
	}
	/**
	 * Sums the uncompressed sizes of all entries; an unknown size (-1) lowers the sum, the int
	 * result overflows past 2 GiB, and an I/O failure returns the sum reached so far.
	 */
	private int getTotalFileSize(String aZipFile) {
		int r = 0;
		try {
			ZipFile zipFile = new ZipFile(aZipFile);
			@SuppressWarnings("unchecked")
			Enumeration<ZipEntry> entries = (Enumeration<ZipEntry>) zipFile.entries();
			while( entries.hasMoreElements() ) {
				ZipEntry ze = entries.nextElement();
				r += (int)ze.getSize();
			}
			zipFile.close();
		} catch (IOException e) {
			msgDialog(Utility.toStringStackTrace(e), MSGType.ERROR);
			e.printStackTrace();
		}
		return r;
	}
	/**
	 * Lets the worker thread set a bar: the value is applied on the UI thread through mHandler.
	 */
	void setProgerss(final ProgressBar aProgressBar, final int aProgress){
		new Thread(new Runnable() {
			public void run() {
				mHandler.post(new Runnable() {
					public void run() {
						aProgressBar.setProgress(aProgress);
					}
				});
			}
		}).start();
	}
	/**
	 * Same pattern as setProgerss, for the developer status view.
	 */
	void setTextForDebugStatus(final String aText){
		new Thread(new Runnable() {
			public void run() {
				mHandler.post(new Runnable() {
					public void run() {
						mTextViewStatausForDebug.setText(aText);
					}
				});
			}
		}).start();
	}

	/**
	 * While cancelling only ERROR messages are shown. Each message is prefixed with the status
	 * code when it runs on the UI thread; example: code 404 and "x" give "status:404" and "x" on
	 * the next line.
	 */
	void msgDialog(final String aMessage, final MSGType aMSGType) {
		if(mDownloadState == DOWNLOADSTATE.CANCELING && aMSGType != MSGType.ERROR) {
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				mHandler.post(new Runnable() {
					public void run() {
						String msg = "status:" + Integer.toString(mHttpResCode) + "\n" + aMessage;
						UIUtility.messageBox(Downloader.this, msg, aMSGType);
					}
				});
			}
		}).start();
	}

	/**
	 * Returns false, with an error dialog, unless external storage is in the MEDIA_MOUNTED state.
	 */
	private boolean checkSDCard(){
		boolean re = true ;	// 戻り値

		String state = Environment.getExternalStorageState();
		if( !state.equals(Environment.MEDIA_MOUNTED)){
			// ＳＤカードが無いので終了する
			re = false ;
			UIUtility.messageBox(this, getString(R.string.msg_err_not_ready_memorycard), MSGType.ERROR);
		}
		return re ;
	}

	/**
	 * 指定したパスにおいて、
	 * 利用可能なストレージのスペースを返します。
	 *
	 * @param path 空き領域の調査を行うパス
	 * @return 空き領域をバイト単位で
	 */
	@SuppressWarnings("deprecation")
	public static long getAvailableSpaceInBytes(String path) {
	    long availableSpace = -1L;
	    try {
	        final StatFs stat = new StatFs(path);
	        // The count is cast to long before multiplying so large volumes do not overflow int;
	        // example: 1000 blocks of 4096 bytes give 4096000. On any failure -1 is returned.
	        availableSpace = (long) stat.getAvailableBlocks() * stat.getBlockSize();
	    } catch (Exception e) {
			e.printStackTrace();
	    }
	    return availableSpace;
	}

	/**
	 * Shared way out for Close, storage mode completion and Back: interrupts the worker, saves
	 * contents data and returns the "icons" flag so the caller knows which kind of download
	 * finished.
	 */
	private void exit() {

		try{
			// スレッド終了
			mThreadDownloadAndDeploy.interrupt();
		}catch(Exception e){}

		ContentsControler.getInstance().saveContentsDataToFile(this);

		Intent intent = new Intent();
		intent.putExtra("icons", mfIconDownload);

		// By the time Close is tapped, COMPLETE has already become EXITWAIT, so both count as
		// success; every other state returns RESULT_CANCELED.
		setResult((mDownloadState == DOWNLOADSTATE.COMPLETE || mDownloadState == DOWNLOADSTATE.EXITWAIT) ? RESULT_OK : RESULT_CANCELED, intent);
		finish();
		overridePendingTransition(0, R.anim.act_slideup_close_anim);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back leaves through exit, so the result and saved data match a Close tap even in the
		// middle of a download.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
		}
		return super.onKeyDown(keyCode, event);
	}

	public Downloader() {
		super();
	}

	/**
	 * Each start or retry gets a fresh worker; the field is replaced so stop and exit act on the
	 * latest one.
	 */
	private void downloadStart() {
		mThreadDownloadAndDeploy = new ThreadDownloadAndDeploy();
		mThreadDownloadAndDeploy.start();
	}

}
