/*
 * Holds the app-wide state in one process-wide object reached through getInstance. The state
 * covers purchase and model flags, screen navigation (current and previous views, file IDs and
 * anchors for back and forward), search and display settings, search history and bookmarks. The
 * whole object is persisted with Java serialization to a private app file. saveAppDataToFile
 * writes the current singleton; restoreAppDataFromFile reads it back and swaps it in through
 * setAppData, deleting the file when reading fails. After a restore, callers should fetch
 * getInstance again and may call versionupDataInit to give a missing UI size its starting value.
 */
package jp.co.ralrerix.android.oneswingviewer;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.webkit.WebSettings;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Vector;

/**
 * アプリケーションデータ
 */
public class AppData implements Serializable, Const {

	/**
	 * Ties the saved file to this class layout: a stream carrying a different value makes
	 * readObject fail, and restoreAppDataFromFile then deletes the file, so every setting falls
	 * back to its default.
	 */
	private static final long	serialVersionUID		= 7763532310685070999L;
	public static final int		INIT_CONTENTNO			= -1;						// コンテントNoを初期化する定数
	public static final int		INIT_FUKUGOUINDEX		= -1;						// 複合検索用インデクスNOを初期化する定数
	/**
	 * Name of the file in the app's internal storage that saveAppDataToFile writes and that
	 * restoreAppDataFromFile reads and, on failure, deletes.
	 */
	public static final String	FILE_NAME				= "appData.dat";
	
	/**
	 * Static, so it is not part of the serialized state; getInstance creates it lazily and
	 * setAppData replaces it.
	 */
	private static AppData appData = null;												// シングルトン用
	
	/**
	 * These three flags and the three below them are plain fields, unlike the volatile flags
	 * further down, so their reads and writes across threads get no visibility guarantee.
	 */
	private boolean mModelSubcribeMonthly = false;										// モデル月課金
	private boolean mModelSubcribeYearly = false;										// モデル年課金
	private boolean mModelTapme = false;												// モデルTapme
	
	private String mFacebookAppID = "YOUR_FACEBOOK_APP_ID";								// FacebookアプリID
	
	private boolean mModelAmazon					= false;							// モデルAmazon
	private boolean mModelKokuseijoho				= false;							// モデル国税情報
	private boolean mModelAldaTixHoudai			= false;							// モデルソースネクスト放題
	
	/**
	 * Starts at INIT_CONTENTNO (-1) and changes only through setCurrentContentNo; it is saved and
	 * restored with the rest of the object.
	 */
	private int		mCurrentContentNo				= INIT_CONTENTNO;					// 現在のコンテントNo
	
	/**
	 * Public and mutable, so any screen can change the navigation state directly; all three values
	 * are serialized with the object.
	 */
	public MODE		mCurrentView					= MODE.TOP;							// 現在表示中の画面
	public MODE		mViewBeforeFukugouForm			= MODE.NONE;						// 複合検索画面の前画面
	public MODE		mViewBeforeList					= MODE.NONE;						// 検索結果一覧の前画面
	
	public int		mFindType						= 1;								// 現在の検索タイプ
	public int		mMatchType						= 2;								// 0：完全一致　1：前方一致 2: 含む 3: and
	public int		mFukugouIndexNo					= 0;								// 複合検索用インデクスNO
	public boolean	mfFukugouKensaku				= false;
	
	/**
	 * All six file ID and anchor fields start as empty strings rather than null, so string methods
	 * can be called on them before any value is assigned.
	 */
	public String	mCurrentFileID					= "";								// 現在表示中のファイル
	public String	mCurrentAnchor					= "";								// 表示中のファイルのアンカー
	public String	mPrevFileID						= "";								// 「前」ボタンで戻る
	public String	mPrevAnchor						= "";								// 「前」ボタンで戻る
	public String	mNextFileID						= "";								// 「次」ボタンで進む
	public String	mNextAnchor						= "";								// 「次」ボタンで進む

	public boolean	mPreviewMode					= false;							// 【****】ドキュメント表示の元画面:プレビュー表示

	public boolean	mListResultFlag					= false;							// マルチ検索結果一覧表示リクエスト(検索結果クリア判断用).
	public int		mPosListResult					= 0;								// 結果一覧表示/リスト位置

	public boolean	mFlagHistBack					= false;							// バックボタン有効/無効フラグ
	public boolean	mFlagHistFrwd					= false;							// 進むボタン有効/無効フラグ

	public int		mTabPosKeywordHistorAndBookmarkDialog	= 0;						// Tab Position of Keyword History AND Bookmark dialog.

	public ESEARCHMODE	mESearchMode			= ESEARCHMODE.ONE;
	public boolean		mfViewToobarSearch		= true;								// ツールバー表示有無
	public WebSettings.TextSize	mViewTextSize	= WebSettings.TextSize.NORMAL;		// 表示文字サイズ
	public int			mSearchItemsCount		= SEARCH_ITEMS_COUNT_DEFAULT;		// 検索表示件数
	public boolean		mViewHtmlEmphasis		= true;								// キーワード強調有無
	
	public boolean			mGallaryDisp		= false;							// 取扱説明書表示ギャラリー
	
	/**
	 * Each Vector method is synchronized on its own, but a check followed by an add is not atomic;
	 * the list is serialized with the object and so survives save and restore.
	 */
	public Vector<String>mSearchwordHistory		= new Vector<String>();

	/**
	 * Each element must be serializable. Otherwise writeObject in saveAppDataToFile throws, and
	 * the whole save is dropped with only a log line.
	 */
	public Vector<RsltListItem> mBookmarks		= new Vector<RsltListItem>();	// ブックマーク

	private boolean	mfModelRelease				= false;							// リリース版
	private String	mfServer					= "";								// リリースコンテントサーバー
	private String	mAuthType					= "";								// 認証タイプ
	private String	mContentsVersion			= null; 							// コンテンツバージョン

	/**
	 * Stays null until setUI or versionupDataInit assigns it, so callers of getUI must handle
	 * null.
	 */
	private UI				mUI					= null;								// UIのサイズ
	/**
	 * Enum constants are serialized by name, so renaming or removing one makes a stored file
	 * unreadable, and restore then deletes it.
	 */
	public enum UI  {

		INI,
		V2,
		V3_MOBILE,
		V3_TABLET,
		V3_MINITABLETHD,
		V3_TABLETHD,
		V4;

	};

	private boolean						mWikipediaON			= false;				// Wikipediaの呼び出し(ON:true)
	/**
	 * Volatile makes the latest write visible to other threads without a lock; this covers only
	 * single reads and writes, not read-modify-write sequences.
	 */
	private volatile boolean			mfDemo					= false;				// DEMOパッケージ
	private volatile boolean			mfNewcon				= false;				// 新コンサイト

	private volatile boolean			mfAsahi					= false;				// ASAHIパッケージ

	private volatile boolean			mfApplimixDev			= false;				// applimix development Mode

	private volatile boolean			mfModelYahooMarket		= false;				// YahooMarket mode
	private volatile int				mErrorCodeYahooMarket	= 0;					// YahooMarket error code

	/**
	 * Public, with setDebuggable and isDebuggable as well, so it can change with or without the
	 * accessors.
	 */
	public 	boolean						mfDebuggable			= false;				//デバッグ状態
	public  String						mUA						= "";

	public  boolean						mVoiceSearchFlg			= false;
	public	boolean						mVerticalFlg			= false;

	private volatile boolean			mfModelCheckInstalledPackages			= false;	// Package packageをチェックするmode
	private volatile boolean			mfModelCheckInstalledPackagesForDownload= false;	// Package packageをチェックするmode
	private boolean						mfCheckedInstalledPackages				= false;	// Package packageをチェックするmode

	private boolean          			mAuthKokuseijoho        = false;                    // 国税庁情報モデルの有効性
	private boolean						mExistContents			= false;					// 取り込んだコンテンツ有無

	//シングルトンにするためprivate access
	private AppData(){}

	/**
	 * シングルトンインスタンス取得
	 */
	public static synchronized AppData getInstance(){
		// The class lock makes the null check and the creation one step, so concurrent first calls
		// share one instance. Example: the first call returns a new default AppData, and later
		// calls return that same object until setAppData replaces it.
		if( appData == null ){
			return appData = new AppData();
		}
		return appData;
	}
	
	/**
	 * シングルトンにインスタンスセット
	 */
	public void setAppData( AppData aAppData ){
		// An instance method that writes the static field without the class lock; any reference
		// taken from getInstance before this call still points at the old object.
		appData = aAppData;
	}
	
	/**
	 * リリースモデルセッタ
	 * @param aModelRelease リリースモデルの有効性
	 */
	public void setModelRelease( boolean aModelRelease ){
		mfModelRelease = aModelRelease;
	}
	/**
	 * リリースモデルゲッタ
	 */
	public boolean isModelRelease(){
		return mfModelRelease;
	}

	/**
	 * デモモデルのセッタ
	 */
	public void setModelDemo(boolean afDemo) {
		mfDemo = afDemo;
	}

	/**
	 * デモモデルのゲッタ
	 */
	public boolean isModelDemo() {
		return mfDemo;
	}

	/**
	 * 新コンサイトのセッタ
	 */
	public void setModelNewcon(boolean afNewcon) {
		mfNewcon = afNewcon;
	}

	/**
	 * 新コンサイトのゲッタ
	 */
	public boolean isModelNewcon() {
		return mfNewcon;
	}

	/**
	 * ASAHIモデルのセッタ
	 */
	public void setModelAsahi(boolean afAsahi) {
		mfAsahi = afAsahi;
	}

	/**
	 * ASAHIモデルのゲッタ
	 */
	public boolean isModelAsahi() {
		return mfAsahi;
	}

	/**
	 * applimix development mode
	 */
	public void setModelApplimixDev(boolean afState) {
		mfApplimixDev = afState;
	}
	/**
	 * applimix development mode
	 */
	public boolean isModelApplimixDev() {
		return mfApplimixDev;
	}


	/**
	 * YahooMarketモデルのセッタ
	 */
	public void setModelYahooMarket(boolean afState) {
		mfModelYahooMarket = afState;
	}

	/**
	 * ヤフーマーケットモデルのゲッタ
	 */
	public boolean isModelYahooMarket() {
		return mfModelYahooMarket;
	}

	public void setErrorCodeYahooMarket( int aErrorCode )
	{
		mErrorCodeYahooMarket = aErrorCode;
	}

	public int getErrorCodeYahooMarket()
	{
		return mErrorCodeYahooMarket;
	}

	/**
	 * サブスクライブモデル月額のセッタ
	 */
	public void setModelSubcribeMonthly(boolean aState) {
		mModelSubcribeMonthly = aState;
	}

	/**
	 *  サブスクライブモデル月額のゲッタ
	 */
	public boolean isModelSubscribeMonthly() {
		return mModelSubcribeMonthly;
	}

	/**
	 * サブスクライブモデル年額のセッタ
	 */
	public void setModelSubcribeYearly(boolean aState) {
		mModelSubcribeYearly = aState;
	}

	/**
	 *  サブスクライブモデル年額のゲッタ
	 */
	public boolean isModelSubscribeYearly() {
		return mModelSubcribeYearly;
	}

	/**
	 * サブスクライブモデルのゲッタ
	 */
	public boolean isModelSubscribe() {
		// A non-short-circuit OR of the two flags: monthly false and yearly true gives true, and
		// it is false only when both are false.
		return mModelSubcribeYearly | mModelSubcribeMonthly;
	}

	/**
	 * Tapmeモデルのセッタ
	 */
	public void setModelTapme(boolean aState) {
		mModelTapme = aState;
	}

	/**
	 * Tapmeモデルのゲッタ
	 */
	public boolean isModelTampme() {
		return mModelTapme;
	}

	/**
	 * Facebook App IDのセッタ
	 */
	public void setFacebookAppID(String aFacebookAppID) {
		mFacebookAppID = aFacebookAppID;
	}

	/**
	 * Facebook App IDのゲッタ
	 */
	public String getFacebookAppID() {
		return mFacebookAppID;
	}

	/**
	* インストール済みパッケージチェックモデルのセッタ
	*/
	public void setModelCheckInstalledPackage(boolean afCheckInstalledPackage)
	{
		mfModelCheckInstalledPackages = afCheckInstalledPackage;
	}
	/**
	* インストール済みパッケージチェックモデルのゲッタ
	*/
	public boolean isModelCheckInstalledPackage()
	{
		return mfModelCheckInstalledPackages;
	}

	/**
	* インストール済みパッケージチェックモデルのセッタ
	*/
	public void setModelCheckInstalledPackageForDownload(boolean afCheckInstalledPackage)
	{
		mfModelCheckInstalledPackagesForDownload = afCheckInstalledPackage;
	}
	/**
	* インストール済みパッケージチェックモデルのゲッタ
	*/
	public boolean isModelCheckInstalledPackageForDownload()
	{
		return mfModelCheckInstalledPackagesForDownload;
	}

	/**
	 * リリースサーバーのセッタ
	 */
	public void setServer( String aServer ){
		mfServer = aServer;
	}
	/**
	 * リリースサーバーのゲッタ
	 */
	public String getServer(){
		return mfServer;
	}

	/**
	 * 認証タイプのセッタ
	 */
	public void setAuthType( String aAuthType ){
		mAuthType = aAuthType;
	}
	/**
	 * 認証タイプのゲッタ
	 */
	public String getAuthType(){
		return mAuthType;
	}


	/**
	 * コンテンツバージョンのセッタ
	 */
	public void setMContentsVersion(String aContentsVersion) {
		mContentsVersion = aContentsVersion;
	}
	/**
	 * コンテンツバージョンのゲッタ
	 */
	public String getMContentsVersion() {
		return mContentsVersion;
	}

	/**
	 * アマゾンモデルのセッタ
	 */
	public void setModelAmazon( boolean aSet ){
		mModelAmazon = aSet;
	}

	/**
	 * アマゾンモデルのゲッタ
	 */
	public boolean isModelAmazon(){
		return mModelAmazon;
	}

	/**
	 * 国税庁通達モデルのセッタ
	 */
	public void setModelKokuseijoho( boolean aSet ){
		mModelKokuseijoho = aSet;
	}

	/**
	 * 国税庁通達モデルのゲッタ
	 */
	public boolean isModelKokuseijoho(){
		return mModelKokuseijoho;
	}

	/**
	 * ソースネクスト放題モデルのセッタ
	 */
	public void setModelAldaTixHoudai( boolean aSet ){
		mModelAldaTixHoudai = aSet;
	}

	/**
	 * ソースネクスト放題モデルのゲッタ
	 */
	public boolean isModelAldaTixHoudai(){
		return mModelAldaTixHoudai;
	}

	/**
	 * UIサイズセッタ
	 */
	public void setUI( UI aUI ){
		mUI = aUI;
	}
	/**
	 * UIサイズゲッタ
	 */
	public UI getUI(){
		return mUI;
	}

	/**
	 * Wikipedia設定セッタ
	 */
	public void setWikipediaON( boolean afWikipedia ){
		mWikipediaON = afWikipedia;
	}
	/**
	 * Wikipedia設定ゲッタ
	 */
	public boolean isWikipediaON(){
		return mWikipediaON;
	}


	/**
	 *  Check Installed Package Flag
	 */
	public boolean isCheckedInstalledPackages()
	{
		return mfCheckedInstalledPackages;
	}

	/**
	 * CheckedInstalledPackagesセッタ
	 */
	public void  setCheckedInstalledPackages(boolean aCheckedInstalledPackages)
	{
		mfCheckedInstalledPackages = aCheckedInstalledPackages;
	}

	/**
	 * ファイルに保存
	 * @param aActivity Activity
	 */
	public synchronized void saveAppDataToFile( Activity aActivity ){
		try {
			// MODE_PRIVATE replaces any earlier file of the same name.
			FileOutputStream fos = aActivity.openFileOutput( FILE_NAME, Context.MODE_PRIVATE );
			try {
				// Closing the object stream flushes its buffer into the file; the finally block
				// closes fos even when serialization throws.
				ObjectOutputStream oos = new ObjectOutputStream(fos);
				// Writes getInstance() rather than this, so calling the method on a stale
				// reference still saves the current singleton.
				oos.writeObject( AppData.getInstance() );
				oos.close();
			} finally {
				fos.close();
			}
		} catch( Exception e ) {
			// Every failure ends here with only a debug log; the caller gets no signal that the
			// save did not happen.
			Log.d( "OV", "saveAppDataToFile" );
		}
	}

	/**
	 * ファイルから復元
	 * @param aActivity Activity
	 */
	public synchronized void restoreAppDataFromFile( Activity aActivity ){
		try {
			// Throws when the file does not exist yet, which sends a first launch down the delete
			// path and leaves the defaults in place.
			FileInputStream fis = aActivity.openFileInput( FILE_NAME );
			try {
				ObjectInputStream ois = new ObjectInputStream(fis);
				// The read object becomes the singleton, but the instance this method was called
				// on is not updated, so callers must call getInstance again to see the restored
				// values. A stored object of another type throws ClassCastException and takes the
				// delete path.
				AppData.getInstance().setAppData( (AppData)ois.readObject() );
				
				ois.close();
			} finally {
				fis.close();
			}
		} catch( Exception e ) {
			try {
				// Deleting a file that failed to read (corrupt, mismatched class or wrong type)
				// means the next start begins from defaults instead of failing the same way;
				// errors from the delete are ignored, so restore never throws.
				aActivity.deleteFile( FILE_NAME );
			} catch( Exception e2 ){
			}
		}
	}

	/**
	 *  UIサイズが未設定の時に初期値を設定
	 */
	public void versionupDataInit() {
		
		// Meant to run after restore so that an object with no UI size gets UI.INI; a size that is
		// already set is kept.
		if( mUI == null ){
			mUI = UI.INI;
		}
	}

	public void setCurrentContentNo(int aCurrentContentNo) {
		mCurrentContentNo = aCurrentContentNo;
	}
	public int getCurrentContentNo() {
		return mCurrentContentNo;
	}
	public void setDebuggable(boolean afDebuggable) {
		mfDebuggable = afDebuggable;
	}
	public boolean isDebuggable() {
		return mfDebuggable;
	}
	
	public String getUserAgent(){
		return mUA;
	}
	
	public void setUserAgent( String astr ){
		mUA = astr;
	}
	public void setVoiceSearchFlg( boolean aflg ){
		mVoiceSearchFlg = aflg;
	}
	public boolean getVoiceSearchFlg(){
		return mVoiceSearchFlg;
	}
	public void    setVerticalFlg( boolean aflg ){
		mVerticalFlg = aflg;
	}
	
	public boolean getVerticalFlg(){
		return mVerticalFlg;
	}

	/**
	 * 国税庁通達情報を利用可能かのセッタ
	 */
	public void setAuthKokuseijoho( boolean aAuth ) {
		mAuthKokuseijoho = aAuth;
	}
	/**
	 * 国税庁通達情報を利用可能かのゲッタ
	 */
	public boolean isAuthKokuseijoho(){
		return mAuthKokuseijoho;
	}

	/**
	 * コンテンツ有無のセッタ
	 */
	public void setExistContents( boolean aExist ) {
		mExistContents = aExist;
	}
	/**
	 * コンテンツ有無のゲッタ
	 */
	public boolean isExistContents(){
		return mExistContents;
	}
}
