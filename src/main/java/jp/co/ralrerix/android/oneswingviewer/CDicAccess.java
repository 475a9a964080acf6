/*
 * Wraps the JetKW engine held in mJetKWEnt1 for a dictionary viewer. It lists the installed
 * contents and opens one of them as the current content handle. It runs keyword searches on a
 * background thread, over one content or over every enabled content, and rewrites expanded HTML
 * pages so that script links call the JsObjForOV bridge and images point at files extracted under
 * the app's ContentsTemp directory. selectContent and setContentData set the shared state that
 * extraction and link conversion read: mCurrentContent1, mContentRoot and mDeployContentRoot. Most
 * engine calls leave their status in mErr, which later steps return or test. Search results build
 * up in mTitles and mConvertedGaijiTitle, and progress reaches the listener as events posted
 * through mHandler.
 */
package jp.co.ralrerix.android.oneswingviewer;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import com.belnonex.jetkwlib.CJetKWContents;
import com.belnonex.jetkwlib.CJetKWEnt;
import com.belnonex.jetkwlib.CJetKWFindParameters;
import com.belnonex.jetkwlib.CJetKWFukugouList;
import com.belnonex.jetkwlib.CJetKWTitles;
import com.belnonex.jetkwlib.EProperty;
import com.belnonex.jetkwlib.TJHandle;
import com.belnonex.jetkwlib.TJetKWCatalogInfo;
import com.belnonex.jetkwlib.TJetKWFindParameter;
import com.belnonex.jetkwlib.TRString;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CDicAccess implements Const {
	public static final String			CONST_DIR_MENU							= "menu";
	public static final String			CONST_DIR_PMENU							= "pmenu";
	public static final String			CONST_FILEID_MENUSTART					= "menustart";
	public static final String			CONST_FILEID_PMENUSTART					= "pmenustart";
	public static final String			CONST_FILESEPARATOR						= "/";
	public static final String			CONST_FILE_MENUSTART					= "menustart.html";
	public static final String			CONST_FILE_PMENUSTART					= "pmenustart.html";
	public static final int				CONST_FOUCE_NERXT_SELECTCONTENTS		= -2;
	public static final String			CONST_FUKUGOU_CONTROLTYPE_BUTTON		= "BUTTON";
	public static final String			CONST_FUKUGOU_CONTROLTYPE_TEXTBOX		= "TEXTBOX";
	public static final String			CONST_JS_OBJECT							= "JsObjForOV";
	public static final int				CONST_NOP_NEXT_SELECTCONTENS			= -1;
	public static final int				CONST_NOT_EXIST_VALID_CONTENTS			= -1;
	public static final String			CONST_PATH_GAIJI						= "gaiji/";
	public static final String			CONST_PATH_GIF							= ".gif";
	public static final String			CONST_PROTCOL_HTTP						= "http://";
	public static final String			CONST_STR_DEFAULT_SENTAGEND				= "</font>";
	public static final String			CONST_STR_DEFAULT_SENTAGSTART			= "<font style=\"background-color:yellow\" text=\"black\">";
	public static final String			DIRNAME_ANDROID_DATA					= "/data/data/";
	public static final String			DIRNAME_FIG								= "fig";
	public static final String			DIRNAME_HONMON							= "honmon";
	public static final String			DIRNAME_MENU							= "menu";
	public static final String			DIRNAME_MOVIE							= "movie";
	public static final String			DIRNAME_PMENU							= "pmenu";
	public static final String			DIRNAME_SOUND							= "sound";
	public static final String			DIRNAME_ZUH								= "zuh";
	private static final String			DIR_FIG									= "fig/";
	private static final String			DIR_PMENU								= "pmenu/";
	private static final String			DIR_TEMP								= "ContentsTemp/";
	/**
	 * Status that findL returns when a running search has been cancelled; both search routines
	 * return on it at once and post no completion event.
	 */
	public static final int				ERR_CANCELBYUSER						= -55;
	public static final int				FUKUGOU_LAYOUT_COUNT					= 10;
	private static final String			JS_SET_IMAGE							= "setImage(";
	public static final int				MAX_FUKUGOU_COTROLS						= 5;
	/**
	 * Size of the short-name arrays and of the fc length table in createFukugouShortName, so at
	 * most this many composite forms get short names.
	 */
	public static final int				MAX_FUKUGOU_INDEX						= 8;
	private static final String			OPT_SELECT_VALUE						= "option value=";
	public static final String			TAG										= "OV";
	private static final String			TAG_AHREF_CLOSE							= "</a>";
	private static final String			TAG_AHREF_START							= "<a href=";
	private static final String			TAG_CLOSE								= ">";
	private static final String			TAG_START								= "<";

	/**
	 * Singleton returned by getInstance; the constructor assigns it only after dicInit has
	 * finished.
	 */
	private static CDicAccess			mDicAccess				= null;

	public static Object				mMutex					= new Object();
	public boolean						mfModelAsahi			= false;
	private boolean						mRelease				= false;
	private CDicAccessEventListener		mEventListener			= null;
	public boolean						mfSearchAll				= false;
	/**
	 * Handler() binds to the Looper of the constructing thread, so every search event reaches the
	 * listener on that thread, whichever thread posted it.
	 */
	private Handler						mHandler				= new Handler();
	/**
	 * Set by cancelFind, cleared by findThread when a new search begins, and checked after findL
	 * returns so a cancelled search stops before it touches the results.
	 */
	private boolean						mfCancel				= false;
	public CJetKWTitles					mTitles					= new CJetKWTitles();
	private CJetKWEnt					mJetKWEnt1				= new CJetKWEnt();
	/**
	 * Handle of the content currently opened in the engine; selectContent and the search-all loop
	 * both reopen contents into it.
	 */
	private TJHandle					mhContent1				= new TJHandle();
	/**
	 * Finder handle kept between calls so that a search started with aStart true can be continued
	 * later; findEndAll releases it and sets it to zero.
	 */
	private TJHandle					mhFinder1				= new TJHandle();
	/**
	 * Index into mContents of the open content; -1 only appears while search-all stamps result
	 * titles.
	 */
	private int							mCurrentContent1		= 0;
	/**
	 * Content that the search-all loop is reading at present; a continued search goes on from it.
	 */
	private int							mContentNoForAll		= 0;
	/**
	 * Set by selectContent, so a continued search-all knows that mhContent1 was pointed elsewhere
	 * and must reopen its own content.
	 */
	private boolean						mfContentChangedInSearchAll = false;								// コンテンツ変更フラグ
	/**
	 * Titles already read from mContentNoForAll, so a reopened finder can skip that many before it
	 * delivers new ones.
	 */
	private int							mTitlesCountBeforeContentChanged= 0;								// コンテンツ変更時のmTitles数
	public int							mErr					= 0;
	public int							mFindType				= EProperty.EFindType.EFindType_Midashi;
	public int							mMatchType				= EProperty.EMatchType.EMatchType_Zenpou;
	/**
	 * 0 means an ordinary keyword search; a positive value picks composite form mIndexNo-1 (see
	 * setIndexNo).
	 */
	public int							mIndexNo					= 0;
	public String						mSearchWord				= "";
	/**
	 * One search string per field of the selected composite form, read by findThread only when
	 * mIndexNo is above 0.
	 */
	public String[]						mSearchWordForFukugou	= null;
	private int							mCurFukugouForm			= 0;
	ContentsControler					mContents				= new ContentsControler();
	private String						mJetKWRoot				= "";
	/**
	 * Built in the constructor as getFilesDir() plus "/ContentsTemp/"; isInDeployRoot accepts
	 * extraction targets only beneath it.
	 */
	private String						mDeployJetKWRoot		= "";											// 解凍先ルートパス
	/**
	 * Example: a content path of "/sdcard/oneswing/book/a.jkw" gives mContentRoot
	 * "/sdcard/oneswing/book/" and this value "<filesDir>/ContentsTemp/sdcard/oneswing/book/",
	 * because the leading "/" is dropped before the two are joined.
	 */
	private String						mDeployContentRoot		= "";											// コンテンツパス+解凍先ルートパス
	private String						mContentRoot			= "";											// mContentsのPathに対応する（"/"始まり）
	private final String[]				JS_PMENUEND				= { "JavaScript:pmenuend(", "javascript:pmenuend(" };
	private final String[]				JS_HYOJILINK			= { "javascript:hyojiLink(", "javascript:hyojilink(" };
	private final String[]				JS_ZUHANOPEN			= { "javascript:zuhanopen(", "javascript:zuhanOpen(" };
	private final String[]				JS_FIGOPEN				= { "javascript:figOpen(", "JavaScript:figOpen(" };
	private final String[]				JS_JETKWLINKCRYPTOX		= { "javascript:JetKWLinkCryptoX(" };
	private final String[]				JS_QUOTESTRING			= { "javascript:quoteString(" };
	private final String[]				JS_KEYWORDSET			= { "javascript:keywordset(" };
	private final String[]				JS_GEOLOCATION			= { "javascript:geoLocation(" };
	private final String[]				JS_LINK					= { "http://", "https://" };
	/**
	 * setContentData replaces this for local contents and sets it to null when an internet content
	 * is selected; haveFukugouIndex and isInyouKinshi read it.
	 */
	public TJetKWCatalogInfo			mCatalogInfo			= new TJetKWCatalogInfo();

	private String[]					mCurFukugouShortName			= null;	// 8個
	private String[]					mCurFukugouShortNameForButton	= null;	// 8個
	/**
	 * Longest short name built by createFukugouShortName; a value above 3 switches on the two-line
	 * button layout.
	 */
	private int							mFukugouShortNameMaxLength		= 0;	// 省略表示時の最大文字数


	/**
	 * The patterns below are compiled once in the constructor and reused on every page; the
	 * character class ["|'] accepts a double quote, a single quote or a pipe.
	 */
	private Pattern						mReTag1			= null;		// <a>タグ
	private Pattern						mReTag2			= null;		// href属性
	private Pattern						mReTag3			= null;		// </body>
	private Pattern						mReAttr1		= null;		// 第１引数（ディレクトリ、ファイル名）、第２引数、リンク文字列
	private Pattern						mReAttr2		= null;		// 第１引数、第２引数、第３引数、リンク文字列
	private Pattern						mReAttr3		= null;		// 第１引数、第２引数、第３引数、第４引数、リンク文字列
	private Pattern						mReAttr4		= null;		// 第１引数、リンク文字列
	private Pattern						mReAttr5		= null;		// 第１引数、第２引数、第３引数、第４引数
	private Pattern						mReAttr6		= null;		// 第１引数、第２引数、第３引数、第４引数
	private Pattern						mOuterLink		= null;		// 外部リンク
	private Pattern						mReAName		= null;		// name属性
	/**
	 * Content list read from the engine on the first getContentList call and reused after that.
	 */
	private CJetKWContents				mCJetKWContents	= null;
	/**
	 * Thread running the current search; cancelFind joins it before a new one starts.
	 */
	Thread								mThreadFinder	= null;
	String[]							mCfu			= null;
	/**
	 * Built only when a search starts, then reused when a search is continued so the same terms
	 * and attributes apply.
	 */
	CJetKWFindParameters				mFindParams		= null;
	/**
	 * Titles of mTitles after ConvGaiji, appended in the same order so that index i matches title
	 * i of mTitles.
	 */
	public ArrayList<String>			mConvertedGaijiTitle	= new ArrayList<String>();
	public String						mResultExpansionLC_Honmon	= "";
	public String						mResultExpansionLC_Title	= "";
	private CJetKWFukugouList			mCurFukugouData			= new CJetKWFukugouList();

	/**
	 * Target that getItem reached, or empty strings when the engine call failed.
	 */
	public String						mGetItemFileID			= null;
	public String						mGetItemAnchor			= null;
	CLog								mLog					= new CLog(AppData.getInstance().isDebuggable());

	/**
	 * Sets up the deploy root, the short-name arrays and the regexes before dicInit, which loads
	 * the contents and sets the engine key.
	 */
	public CDicAccess(Activity aActivity, String aPath, boolean aRelease)
	{
		mDeployJetKWRoot = aActivity.getFilesDir().toString()+"/"+DIR_TEMP;
		mCurFukugouShortName			= new String[MAX_FUKUGOU_INDEX];
		mCurFukugouShortNameForButton	= new String[MAX_FUKUGOU_INDEX];
		mFukugouShortNameMaxLength		= 0;

		// Matches "<a" followed by any characters other than '>' up to href= and its opening
		// quote, so each match begins at the start of an anchor tag.
		mReTag1			= Pattern.compile("<a(?:(?!>).)*href=[\"|']", Pattern.CASE_INSENSITIVE);
		mReTag2			= Pattern.compile("href=[\"|']", Pattern.CASE_INSENSITIVE);
		mReTag3			= Pattern.compile("</body>", Pattern.CASE_INSENSITIVE);
		mReAttr1		= Pattern.compile(".*?\\(.*?[\"|'](.*?)/(.*?)\\..*?[\"|'],.*?[\"|'](.*?)[\"|'].*?\\).*?>(.*)", Pattern.CASE_INSENSITIVE);
		mReAttr2		= Pattern.compile(".*?\\(.*?[\"|'](.*?)[\"|'],.*?[\"|'](.*?)[\"|'],(.*?).*?>(.*)", Pattern.CASE_INSENSITIVE);
		mReAttr3		= Pattern.compile(".*?\\(.*?[\"|'](.*?)[\"|'],.*?[\"|'](.*?)[\"|'],.*?[\"|'](.*?)[\"|'],(.*?).*?>(.*)", Pattern.CASE_INSENSITIVE);
		mReAttr4		= Pattern.compile(".*?\\(.*?[\"|'](.*?)[\"|'].*?\\).*?>(.*)", Pattern.CASE_INSENSITIVE);
		mReAttr5		= Pattern.compile(".*?\\(.*?[\"|'](.*?)[\"|'],.*?[\"|'](.*?)[\"|'],.*?[\"|'](.*?)[\"|'],.*?[\"|'](.*?)[\"|']", Pattern.CASE_INSENSITIVE);
		mReAttr6		= Pattern.compile(".*?\\(.*?[\"|'](.*?)[\"|'],.*?[\"|'](.*?)[\"|'],.*?[\"|'](.*?)[\"|'],(.*?).*?>", Pattern.CASE_INSENSITIVE);
		mOuterLink		= Pattern.compile("<a.*?href=[\"|'](.*?)[\"|'].*?>(.*)", Pattern.CASE_INSENSITIVE);
		mReAName		= Pattern.compile("<a.*?name=[\"|'](.*?)[\"|'].*?>", Pattern.CASE_INSENSITIVE);

		// While dicInit runs, getInstance still returns the previous instance or null.
		dicInit(aActivity, aRelease);
		mDicAccess = this;
	}

	public static synchronized CDicAccess getInstance() {
		return mDicAccess;
	}

	/**
	 * Sends the find type and index to the engine for the open content and keeps them for later
	 * setKFType and setContentData calls; index 1 selects composite form 0, and index 0 leaves
	 * mCurFukugouForm at -1, which findThread then never reads.
	 */
	public void setIndexNo(int aFindType, int aIndex) {
		mErr			= mJetKWEnt1.setKFTypeL(mhContent1, aFindType, aIndex);
		mFindType		= aFindType;
		mIndexNo		= aIndex;
		mCurFukugouForm = mIndexNo-1;
	}

	public int getIndexNo() {
		return mIndexNo;
	}

	public int getFindType() {
		return mFindType;
	}

	public int getCurrentContentNo() {
		return mCurrentContent1;
	}

	public void addCDicAccessEvnetListener(CDicAccessEventListener aListener)
	{
		mEventListener = aListener;
	}

	/**
	 * Sets the flag, asks the engine to stop, then blocks until the search thread ends; before any
	 * search has run mThreadFinder is null, and the empty catch absorbs the resulting exception.
	 */
	public void cancelFind() {
		mLog.Log(TAG, "s-Cancel");
	    mfCancel = true;
		mJetKWEnt1.cancelFind();
		try {
			mThreadFinder.join();
		}
		catch(Exception e) {
		}
		mLog.Log(TAG, "e-Cancel");
	}

	public boolean isCancelFind() {
		return mfCancel;
	}

	public void resetCancelFind() {
		mLog.Log(TAG, "s-resetCancel");
		mfCancel = false;
	    mLog.Log(TAG, "e-resetCancel");
	}

	/**
	 * Deletes depth first so that each directory is already empty when its own delete runs; if
	 * aDir does not exist, list() returns null and the exception is caught and logged.
	 */
	private void clearTempFiles(String aDir) {
		try {
			File f = new File(aDir);
			String[] fl = f.list();
			for (int i = 0; i < fl.length; i++) {
				String path = AppendFileSeparator(aDir);
				File df = new File(path+fl[i]);
				if(df.isDirectory() == true) {
					clearTempFiles(df.getAbsolutePath());
				}
				df.delete();
			}
		} catch (Exception e) {
	          mLog.Log("Exception", e.getMessage() + "\n" + e.getStackTrace());
		}
	}

	public int getContentCount() {
		return mContents.getCount();
	}

	public String getContentPath(int aContentNo) {
		return mContents.getPath(aContentNo);
	}

	// booktypeを返す
	public int getBooktype(int aContentNo) {
		return mContents.getBooktype(aContentNo);
	}

	// booknameを返す
	public String getBookname(int aContentNo) {
		return mContents.getBookname(aContentNo);
	}

	/**
	 * Linear search by exact path equality; -1 when no content has that path.
	 */
	public int getContentNoFromPath(String aPath) {
		int r = -1;

		for (int i = 0; i < mContents.getCount(); i++) {
			if (mContents.getPath(i).equals(aPath) == true) {
				return i;
			}
		}
		return r;
	}

	/**
	 * The engine is queried only on the first call, so aRelease affects mJetKWRoot only then; in
	 * non-release mode every call also rebuilds the ContentsControler singleton's list from the
	 * cached entries.
	 */
	public CJetKWContents getContentList(boolean aRelease) {
		if (mCJetKWContents == null) {
			mCJetKWContents = new CJetKWContents();
			mCJetKWContents.reset();
			mJetKWRoot = getOneswingFolder(aRelease);
			mErr = mJetKWEnt1.getContentListL(mJetKWRoot, -1, mCJetKWContents);
		}

		if (!aRelease) {
			ContentsControler.getInstance().mContents.mContentList.clear();
			for (int i = 0; i < mCJetKWContents.getCount(); i++) {
				ContentsControler.getInstance().addContentData(mCJetKWContents, i, true, true);
			}
		}

		return mCJetKWContents;
	}

	/**
	 * The folder depends on AppData's model flags: release models use oneswing or oneswingnc on
	 * external storage, others use oneswingdev.
	 */
	public String getOneswingFolder(boolean aRelease) {
		String r = "";
		r = Environment.getExternalStorageDirectory().toString();

		if (AppData.getInstance().isModelRelease() == true) {
			r += (AppData.getInstance().isModelNewcon() == false) ? "/oneswing/" : "/oneswingnc/";
		} else {
			r += "/oneswingdev/";
		}

		return r;
	}

	/**
	 * Order matters: contents are loaded before the engine certification key is set, and mErr ends
	 * up holding the status of setCertificationKeyL.
	 */
	public void dicInit(Context aContext, boolean aRelease) {
		mRelease = aRelease;

		mErr = 0;
	    TRString versionInfo = new TRString();
	    mJetKWEnt1.getVersionInfoL(versionInfo);

		loadContentsInfo(aContext, aRelease);

		// JetKWの書籍暗号化解除の認証キーを設定する
		String s;

		// The key string depends on release mode and on the newcon model flag.
		if (aRelease == true) {
			s = (AppData.getInstance().isModelNewcon() == false) ? "androidkgc" : "androidnewcon";
		} else {
			s = "oneswing";
		}

		mErr = mJetKWEnt1.setCertificationKeyL(100, s);
	}

	/**
	 * Reads the cached engine list, building it on the first call, and passes it to mContents,
	 * which this class queries for paths, enable flags and internet flags.
	 */
	public void loadContentsInfo(Context aContext, boolean aRelease) {
		getContentList(aRelease);
		mContents.setContentsInfo(aContext, mCJetKWContents, aRelease, true);
	}

	public void dicTerm() {
		mJetKWEnt1.dispose();
	}

	public void clearTempFiles() {
		clearTempFiles(mDeployJetKWRoot);
	}


	// 辞書を開く
	public int selectContent(int aContentNo) {
		assert(mContents.getCount() > 0);

		if (mContents.isInternet(aContentNo) == false) {	// ローカルコンテンツの場合
			String dicPath = mContents.getPath(aContentNo);
			mErr = mJetKWEnt1.selectContentL(dicPath, mhContent1);
			if(mErr != 0){
				return mErr;
			}
		}

		mCurrentContent1				= aContentNo;
		mfContentChangedInSearchAll		= true;
		return setContentData();
	}

	/**
	 * Recomputes the content roots, the composite forms and the catalog for mCurrentContent1. For
	 * a local content the value returned is the mErr that getFukugouData left, because
	 * getCatalogInfoL does not update mErr.
	 */
	private int setContentData() {
		int r = 0;
		if (mContents.isInternet(mCurrentContent1)) {
			mCatalogInfo = null;
			mCurFukugouData.reset();
			r = mErr;
		} else {
			String dicPath = mContents.getPath(mCurrentContent1);
			int point = dicPath.lastIndexOf('/');

			assert(point != -1);
			// Keeps the trailing slash, so "/a/b/c.jkw" gives "/a/b/", and relative names such as
			// "fig/x.gif" can be appended directly.
			mContentRoot		= dicPath.substring(0, point+1);
			mDeployContentRoot	= mDeployJetKWRoot+mContentRoot.substring(1);

			if (dicPath.length() != 0)
				mErr = mJetKWEnt1.setKFTypeL(mhContent1, mFindType, mIndexNo);

			getFukugouData();

			mCatalogInfo = new TJetKWCatalogInfo();		// インターネットのコンテンツを選んだ後は null
			mJetKWEnt1.getCatalogInfoL(mhContent1, mCatalogInfo);
			r = mErr;
		}
		return r;
	}

	// 辞書を開く
	// aContentNoが現在のコンテンツと同じ場合、または-1の場合は開き直さない
	public int selectContent2(int aContentNo) {
		int r;
		if ((aContentNo != mCurrentContent1) && (aContentNo != -1)) {
			mErr = selectContent(aContentNo);
			r = mErr;
		} else {
			r = mErr;
		}
		return r;
	}

	// 辞書のキーワード／フレーズの引き方を指定する
	public void setKFType() {
		mErr = mJetKWEnt1.setKFTypeL(mhContent1, mFindType, mIndexNo);
	}

	public void find() {
		CJetKWFindParameters	findParams	= new CJetKWFindParameters();
		TJHandle finder = new TJHandle();
		mSearchWord = Utility.convHantoZen(mSearchWord);
		String[] cfu = mSearchWord.replace("　", " ").split(" ");
		int matchType = mMatchType;
		if (cfu.length != 0) {
			if (cfu.length >= 2) {
				matchType = EProperty.EMatchType.EMatchType_Bubun;
			}
			for (int i = 0; i < cfu.length; i++) {
				TJetKWFindParameter param = new TJetKWFindParameter();
				param.setAttribute("");
				param.setMatchType(matchType);
				param.setSearchWord(cfu[i]);
				findParams.add(param);
			}

			mTitles.reset();
			mErr = mJetKWEnt1.findStartL(mhContent1, mFindType, findParams, finder);
			mErr = mJetKWEnt1.findL(finder, AppData.getInstance().mSearchItemsCount, 0, mTitles, null);
			mErr = mJetKWEnt1.findEndL(finder);
		}
	}

	public int getFirstEnableContents() {
		return getNextEnableContents(-1);
	}

	/**
	 * Returns the first enabled index after aPos, or -1 when none is left; getFirstEnableContents
	 * passes -1 so the scan starts at 0.
	 */
	public int getNextEnableContents(int aPos) {
		int r = -1;

		for (int i = aPos + 1; i < mContents.getCount(); i++) {
			if (mContents.isEnable(i) == true) {
				r = i;
				break;
			}
		}

		return r;
	}

	/**
	 * Cancelling first joins any previous search thread, so only one thread at a time drives
	 * mhFinder1 and mTitles; the new thread runs one step below the caller's priority.
	 */
	public void findAsync(final boolean aStart) {
		cancelFind();
		mThreadFinder = new Thread(new Runnable(){public void run(){	findThread(aStart);	}});
		mThreadFinder.setPriority(mThreadFinder.getPriority() - 1);
		mThreadFinder.start();
	}


	/**
	 * When aStart is true, builds mFindParams from the input fields; otherwise it reuses the
	 * previous parameters and continues the earlier finder. A composite search always runs over
	 * the current content only, even when mfSearchAll is set.
	 */
	private void findThread(final boolean aStart) {
		resetCancelFind();
		int matchType = mMatchType;
		boolean fSearchAll = mfSearchAll;

		if (aStart == true) {
			mFindParams = new CJetKWFindParameters();

			if (mIndexNo > 0) {
				fSearchAll = false;

				// For mfModelAsahi each non-empty field becomes one full-width term, and every
				// term takes the attribute and match type of field 0 of the form.
				if (mfModelAsahi == true) {
					for (int i = 0; i < mSearchWordForFukugou.length; i++) {
						if (Utility.isNullOrEmpty(mSearchWordForFukugou[i]) == false) {
							TJetKWFindParameter param = new TJetKWFindParameter();
							param.setAttribute(mCurFukugouData.getFormAttr(mCurFukugouForm, 0));
							param.setMatchType(mCurFukugouData.getFormMatchType(mCurFukugouForm, 0));
							param.setSearchWord(Utility.convHantoZen(mSearchWordForFukugou[i]));
							mFindParams.add(param);
						}
					}
				} else {
					// Otherwise each field is split on spaces and every word takes its own field's
					// attribute. Example: fields {"犬 猫", "", "x"} give three parameters, two with
					// field 0's attribute and one with field 2's.
					for (int i = 0; i < mSearchWordForFukugou.length; i++) {
						if (Utility.isNullOrEmpty(mSearchWordForFukugou[i]) == false) {
							String[] sl = mSearchWordForFukugou[i].replace("　", " ").split(" ");
							for (int j = 0; j < sl.length; j++) {
								TJetKWFindParameter param = new TJetKWFindParameter();
								param.setAttribute(mCurFukugouData.getFormAttr(mCurFukugouForm, i));
								param.setMatchType(mCurFukugouData.getFormMatchType(mCurFukugouForm, i));
								param.setSearchWord(sl[j]);
								mFindParams.add(param);
							}
						}
					}
				}
			} else {
				if (mfModelAsahi == true && mFindType != EProperty.EFindType.EFindType_Zenbun) {
					mSearchWord = Utility.convHantoZen(mSearchWord); // 半角を全角にする
				}
				// split on " " yields no elements only when the word is all spaces; in that case
				// the thread ends without posting any event, not even START.
				mCfu = mSearchWord.replace("　", " ").split(" ");
				if (mCfu.length == 0) {
					return;
				}

				for (int i = 0; i < mCfu.length; i++) {
					TJetKWFindParameter param = new TJetKWFindParameter();
					param.setAttribute("");
					param.setMatchType(matchType);
					param.setSearchWord(mCfu[i].trim());
					mFindParams.add(param);
				}
			}
		}

		if (fSearchAll == true) {
			searchAllSubAsync(aStart);
		} else {
			searchOneSubAsync(aStart);
		}
	}

	/**
	 * Reads titles content by content until mSearchItemsCount titles are gathered or the contents
	 * run out. max is the remaining budget, ss means the next content must be opened before
	 * reading, and ps is the first title that still lacks a content number.
	 */
	private void searchAllSubAsync(Boolean aStart) {
	    int ps = 0;
		CDicAccessEvent.EStatus status = CDicAccessEvent.EStatus.NONE;
		int max = AppData.getInstance().mSearchItemsCount;
		boolean ss = false;

	    postCDicAccessEvent(CDicAccessEvent.EStatus.START, 0, mTitles.getCount(), mCurrentContent1);

		assert(mContents.getCount() > 0);

		// A new search releases the old finder and starts at the first enabled content; when none
		// is enabled it returns after START and posts no completion event.
		if (aStart == true) {	// 開始時
			findEndAll();		// find用のハンドラを解放
			mContentNoForAll = getFirstEnableContents();
			if (mContentNoForAll == -1) { // 有効な辞書がない場合
				return;
			}
			ss = true;
		} else {
			// Continuing after another content was selected: reopen the content being searched,
			// restart its finder and read the titles already delivered into a discarded list, so
			// the next findL resumes where the earlier page stopped.
			if ((mfContentChangedInSearchAll == true) && (mContents.isEnable(mContentNoForAll) == true) && (mContents.isInternet(mContentNoForAll) == false)) {
				CJetKWTitles titles = new CJetKWTitles();
				String dicPath = mContents.getPath(mContentNoForAll);

			    mErr = mJetKWEnt1.selectContentL(dicPath, mhContent1);
				mCurrentContent1 = mContentNoForAll;
			    ss = false;

			    mErr = mJetKWEnt1.setKFTypeL(mhContent1, mFindType, 0);	// 初めから読み込み

			    mErr = mJetKWEnt1.findStartL(mhContent1, mFindType, mFindParams, mhFinder1);
			    mErr = mJetKWEnt1.findL(mhFinder1, mTitlesCountBeforeContentChanged, 0, titles, null);		// コンテンツ変更時に読み込んでいた件数分読み込んでおく
			    mLog.Log(TAG, "mTitles.reset2");
			    titles.reset();
			}
		}

	    // コンテンツ変更時でも再開時でもここからタイトルを作成する
		synchronized (mTitles) {
			mLog.Log(TAG, "mTitles.reset1");
		    mTitles.reset();
			mConvertedGaijiTitle.clear();
		}

	    mLog.Log(TAG, "s-search");
		mfContentChangedInSearchAll = false;

	    do {
			if (ss == true) {
			    postCDicAccessEvent(CDicAccessEvent.EStatus.CHANGECONTENTS, 0, mTitles.getCount(), mContentNoForAll);

			    // An internet content returns no titles but still uses one unit of the budget, and
			    // the loop moves straight to the next enabled content.
			    if (mContents.isInternet(mContentNoForAll) == true) {
				    postCDicAccessEvent(CDicAccessEvent.EStatus.INTERNET, 0, mTitles.getCount(), mContentNoForAll);
				    max--;
				    if (max == 0) {
					    break;
				    }

				    ss = true;
					mContentNoForAll = getNextEnableContents(mContentNoForAll);
				    if (mContentNoForAll == -1) {
				    	break;
				    }
				    continue;
			    }

			    String dicPath = mContents.getPath(mContentNoForAll);
			    mErr = mJetKWEnt1.selectContentL(dicPath, mhContent1);
				mCurrentContent1 = mContentNoForAll;
			    mTitlesCountBeforeContentChanged = 0;	// コンテンツ変更時のmTitles数を0で開始

			    mErr = mJetKWEnt1.setKFTypeL(mhContent1, mFindType, 0);	// 初めから読み込み

			    // A status below -1 from findStartL stops the loop; -1 and above are treated as
			    // usable.
			    mErr = mJetKWEnt1.findStartL(mhContent1, mFindType, mFindParams, mhFinder1);
			    if (mErr < -1) {
			    	break;
			    }
			}

	    	// findL appends up to max titles to mTitles, so the difference in count is what this
	    	// content contributed.
	    	int bc = mTitles.getCount();
		    int r = mJetKWEnt1.findL(mhFinder1, max, 0, mTitles, null);
		    mTitlesCountBeforeContentChanged += mTitles.getCount() - bc;	// コンテンツ変更時のmTitles数に追加

		    if (r == ERR_CANCELBYUSER) {
				return;
		    } else if (r >= 0) {
				if (isCancelFind() == true) {
					return;
				}

			    // 検索結果のコンテンツ番号をセットする
			    int c = mCurrentContent1;
			    // With mCurrentContent1 at -1, the first ConvLink call made by ConvGaiji goes
			    // through selectContent2, which reselects mContentNoForAll and recomputes the
			    // roots for it; that call also sets mfContentChangedInSearchAll. The saved value
			    // is restored afterwards.
			    mCurrentContent1 = -1;

			    for (; ps < mTitles.getCount(); ps++) {
			    	mTitles.setContentNo(ps, mContentNoForAll);

					mConvertedGaijiTitle.add(ConvGaiji(mContentNoForAll, mTitles.getTitle(ps)));
			    }
			    mCurrentContent1 = c;
			    mErr = r;

			    // Example: with a budget of 100, a first content giving 30 titles leaves 70 and
			    // moves on; a second giving 70 leaves 0, ss becomes false and the loop ends with
			    // COMPLETEMAX.
			    max -= (mTitles.getCount() - bc);
				if (max > 0) {
					ss = true;
				} else {
					ss = false;
				}

			    if (max != 0) {
				    mContentNoForAll = getNextEnableContents(mContentNoForAll);
				    if (mContentNoForAll != -1) {
				    	continue;
				    }
			    }
		    }
			break;
		} while (true);

	    // 現在のコンテンツの情報を設定し直す
	    setContentData();

	    mLog.Log(TAG, "e-search");

	    CDicAccessEvent.EStatus evs;
	    if (max == 0) {
			evs = CDicAccessEvent.EStatus.COMPLETEMAX;
	    } else {
			evs = CDicAccessEvent.EStatus.COMPLETE;
	    }
	    postCDicAccessEvent(evs, mErr, mTitles.getCount(), mCurrentContent1);
	}

	/**
	 * Each call empties mTitles, so a continued search replaces the previous page and does not
	 * append to it. A new search releases any old finder and starts another one; a continuation
	 * reads the next max titles from the same finder.
	 */
	private void searchOneSubAsync(Boolean aStart) {
		CDicAccessEvent.EStatus status = CDicAccessEvent.EStatus.NONE;
		int max = AppData.getInstance().mSearchItemsCount;

		postCDicAccessEvent(CDicAccessEvent.EStatus.START, 0, mTitles.getCount(), mCurrentContent1);

	    mTitles.reset();
		mConvertedGaijiTitle.clear();
	    if (mContents.isInternet(mCurrentContent1) == true) {
		    postCDicAccessEvent(CDicAccessEvent.EStatus.INTERNET, 0, mTitles.getCount(), mCurrentContent1);
	    } else {
		    if (aStart == true) {	// 開始時
				findEndAll();		// find用のハンドラを解放
		    	mErr = mJetKWEnt1.findStartL(mhContent1, mFindType, mFindParams, mhFinder1);
		    }

			long s = System.nanoTime();
		    int r = mJetKWEnt1.findL(mhFinder1, max, 0, mTitles, null);
		    s = System.nanoTime() - s;
			mLog.Log(TAG, "time:"+Integer.toString((int)s));

		    if (r == ERR_CANCELBYUSER) {
		    	return;
		    }

			// The cancel flag is checked after findL returns, so a cancelled search neither stamps
			// titles nor posts a completion event.
			if (isCancelFind() == true) {
				mErr = ERR_CANCELBYUSER;
				return;
			}

		    // 検索結果のコンテンツ番号をセットする
		    for (int ps = 0; ps < mTitles.getCount(); ps++) {
		    	mTitles.setContentNo(ps, mCurrentContent1);
				mConvertedGaijiTitle.add(ConvGaiji(mCurrentContent1, mTitles.getTitle(ps)));
		    }
		    mErr = r;
	    }

	    CDicAccessEvent.EStatus evs;
	    // COMPLETEMAX is chosen when the findL status equals the budget; for an internet content
	    // mErr still holds an earlier status.
	    if (max == mErr) {
			evs = CDicAccessEvent.EStatus.COMPLETEMAX;
	    } else {
			evs = CDicAccessEvent.EStatus.COMPLETE;
	    }
	    postCDicAccessEvent(evs, mErr, mTitles.getCount(), mCurrentContent1);
	}

	/**
	 * Resetting mHandle to 0 makes a second call a no-op instead of ending the same finder twice.
	 */
	private void findEndAll() {
	    if (mhFinder1.mHandle > 0) {
		    mErr = mJetKWEnt1.findEndL(mhFinder1);
			mhFinder1.mHandle = 0;
	    }
	}

	/**
	 * The event is filled on the calling thread, so it keeps the values current at posting time;
	 * the listener runs later on mHandler's thread and must be registered before any search
	 * starts.
	 */
	private synchronized void postCDicAccessEvent(CDicAccessEvent.EStatus aStatus, int aError, int aItemCount, int aContentNo){
		final CDicAccessEvent ev = new CDicAccessEvent(this);
		ev.mEStatus = aStatus;
		ev.mError = aError;
		ev.mContentNo = aContentNo;
		ev.mCountOfTitles = aItemCount;

		mHandler.post(new Runnable(){
			public void run(){
				mEventListener.FindCallback(ev);
			}
		});
	}

	public String expansionSimple(String aSubDir, String aFilename) {
		TRString re = new TRString();
		mErr = mJetKWEnt1.expansionSimpleLC(mhContent1, aSubDir, aFilename, re);
		return re.toString();
	}

	/**
	 * Selects the content if needed, then fully expands honmon pages, or pages with an empty
	 * subdirectory, with the search word wrapped in highlight tags when emphasis is on; other
	 * subdirectories get a plain expansion. The ".jkwc" extension is added to aFileID. The title
	 * result is filled only by the full expansion.
	 */
	public void expansionLC(int aContentNo, String aSubDir, String aFileID, String aAnchor)
	{
		String exFile	= aFileID + ".jkwc";			// 拡張子
		TRString resultHonmon = new TRString();
		TRString resultTitle  = new TRString();

		String exAnchor = aAnchor;

		selectContent2(aContentNo);

		if ((aSubDir.equals(DIRNAME_HONMON) == true) || (aSubDir.length() == 0)) {		// 本文(honmon)ならexpansionLC
			String enTagStart = "";
			String enTagEnd   = "";

			if (AppData.getInstance().mViewHtmlEmphasis == true) {
				enTagStart	= CONST_STR_DEFAULT_SENTAGSTART;
				enTagEnd	= CONST_STR_DEFAULT_SENTAGEND;
			}

		    long s = System.nanoTime();
			mErr = mJetKWEnt1.expansionLC(mhContent1, exFile, exAnchor, mSearchWord, enTagStart, enTagEnd, true, resultHonmon, resultTitle);
		    s = System.nanoTime() - s;
			mLog.Log(TAG, "time:"+Integer.toString((int)s));
		} else {
			mErr = mJetKWEnt1.expansionSimpleLC(mhContent1, aSubDir, exFile, resultHonmon);
		}
		mResultExpansionLC_Honmon = resultHonmon.toString();
		mResultExpansionLC_Title = resultTitle.toString();
	}

	// 指定ファイルを設定Contentsから辞書展開ディレクトリ以下に抽出し、ファイル名を返す
	public String extractToFile2(int aContentNo, String aSource, String aTarget) {
		String r = "";

		// contentNoパラメータを使うのでmCurrentContentとの比較はこのタイミングで行う
		if (aContentNo != mCurrentContent1) {
			// Only the extraction status decides the result; the status returned by selectContent
			// is not checked.
			mCurrentContent1 = aContentNo;
			selectContent(mCurrentContent1);
		}
		String sfile = NormalizePathString(mContentRoot + aSource);
		String tfile = NormalizePathString(mDeployContentRoot + aTarget);
		if (isInDeployRoot(tfile) == false) {
			return r;
		}
		extractToFile(mCurrentContent1, sfile, tfile);
		if (mErr == 0) {
			r = tfile;
		}
		return r;
	}

	/**
	 * Canonical paths resolve ".." and symbolic links before comparing. The separator is added to
	 * the base so that a sibling such as "ContentsTempX" does not pass the prefix test. An I/O
	 * failure counts as outside.
	 */
	private boolean isInDeployRoot(String aPath) {
		try {
			String base = new File(mDeployJetKWRoot).getCanonicalPath();
			String target = new File(aPath).getCanonicalPath();
			return target.equals(base) || target.startsWith(AppendFileSeparator(base));
		} catch (IOException e) {
			return false;
		}
	}

	// 指定ファイルを設定Contentsから辞書展開ディレクトリ外に抽出し、ファイル名を返す
	public String extractToFileInSDCard(int aContentNo, String aSource, String aTarget) {
		String r = "";

		// contentNoパラメータを使うのでmCurrentContentとの比較はこのタイミングで行う
		if (aContentNo != mCurrentContent1) {
			mCurrentContent1 = aContentNo;
			selectContent(mCurrentContent1);
		}
		String sfile = NormalizePathString(mContentRoot + aSource);
		String tfile = NormalizePathString(aTarget);
		extractToFile(mCurrentContent1, sfile, tfile);
		if (mErr == 0) {
			r = tfile;
		}
		return r;
	}

	// 指定ファイルを設定Contentsから辞書展開ディレクトリ以下に抽出する
	public String extractToFile(String aFile) {
		return extractToFile2(mCurrentContent1, aFile, aFile);
	}

	// 指定ファイルを設定Contentsから辞書展開ディレクトリ以下に抽出する
	public String extractToFile(int aContentNo, String aFile) {
		return extractToFile2(aContentNo, aFile, aFile);
	}

	// 指定ファイルを設定Contentsから辞書展開ディレクトリ以下に抽出し、ファイル名を返す
	public String extractToTmpFile(String aFile, String aDstFile) {
		// mCurrentContent のパスとみなす
		String sfile = NormalizePathString(mContentRoot + aFile);
		String tfile = NormalizePathString(mDeployContentRoot + aFile);
		if (isInDeployRoot(tfile) == false) {
			return "";
		}
		extractToFile(mCurrentContent1, sfile, tfile);
		if (mErr != 0) {
			tfile = "";
		}
		return tfile;
	}

	// 指定ファイルを設定Contentsから辞書展開ディレクトリ以下に抽出する
	public void extractToFile(int aContentNo, String aSrcFile, String aDstFile)
	{
		mErr = 0;

		// すでに存在するファイルは何もしない
		File f = new File(aDstFile);
		if (f.exists() == false)
		{
			String m = f.getParent();
			File   d = new File(m);
			if (d.exists() == false) {
				d.mkdirs();
			}
			mErr = mJetKWEnt1.extractToFileL(aSrcFile, aDstFile);
		}
	}

	/**
	 * Builds short labels from the composite form titles: brackets, "検索" and a trailing "の" are
	 * removed, and the text is cut to a length that shrinks as the number of forms grows.
	 */
	private void createFukugouShortName() {
		// fukugouShortNameを算出する
		// ・指定文字数以内のタイトルの場合、タイトル文字数
		// ・指定文字数を超えるタイトルの場合、先頭n文字
		mFukugouShortNameMaxLength = 0;
		for (int i = 0; i < MAX_FUKUGOU_INDEX; i++) {
			mCurFukugouShortName[i] = null;
		}
		int fc[] = { 9, 8, 7, 6, 4, 3, 2, 2 };

		int c = mCurFukugouData.getCount();
		if (c != 0) {
			int len;
			// Example: 3 forms give fc[2] = 7 characters per label and 8 forms give 2; counts
			// above 8 use 2.
			if (MAX_FUKUGOU_INDEX >  c - 1) {
				len = fc[c - 1];
			} else {
				len = 2;
			}

			for (int i = 0; i < c; i++) {
				String t = mCurFukugouData.getTitle(i);
				    t = t.replace("(", "");
					t = t.replace(")", "");
					t = t.replace("（", "");
					t = t.replace("）", "");
				    t = t.replace("検索", "");
					if (t.endsWith("の") == true) {
						t = t.substring(0, t.length() - 1);
					}

					String s;
					if (t.length() < len) {
						s = t;
					} else {
						s = t.substring(0, len);
					}

			    // On a clash with an earlier label, the last character of the current label
			    // (position len-1, or the last character for shorter titles) is removed from the
			    // title and the label is rebuilt; the scan then restarts at j = 0. Example with
			    // len 2: "英和A" then "英和B" gives "英和" and then "英B".
			    boolean flag1 = false;
			    int p = len - 1;
			    for (int j = 0; j < i; j++) {
					if (mCurFukugouShortName[j].equals(s)) {	// 重複の場合
						p = s.length() - 1;	// len文字目（len文字に満たないタイトルは最後の文字）
						t = t.substring(0, p) + t.substring(p + 1);	// len文字目を削除して作り直す
						if (t.length() < len) {
							s = t;
						} else {
							s = t.substring(0, len);
						}
						flag1 = true;
					}
			    	if (flag1 == true) {
				    	j = -1;	// 先頭から再チェック
			    		flag1 = false;
			    	}
			    }
				mCurFukugouShortName[i] = s;
				mCurFukugouShortNameForButton[i] = s;

				if (s.length() > mFukugouShortNameMaxLength) {
					mFukugouShortNameMaxLength = s.length();
				}
			}

			// fukugouShortNameへ格納後の追加処理
			createFukugouShortNameForButton();
		}
	}

	/**
	 * Lays the labels out in two lines for buttons, but only when some label has 4 or more
	 * characters. Example: "和英" from the title "和英検索" becomes "和英\n検索"; a 4-character label is
	 * split 2 and 2; other lengths are padded with full-width spaces to 6, then a few fixed labels
	 * are replaced.
	 */
	private void createFukugouShortNameForButton() {
		// 4文字以上の名称がある場合のみ
		if (mFukugouShortNameMaxLength > 3) {
			int c = mCurFukugouData.getCount();
			for (int i = 0; i < c; i++) {
				String s = mCurFukugouShortNameForButton[i];
				if (s.length() <= 2) {	// 2文字以下の場合
					String s1;
					s1 = (mCurFukugouData.getTitle(i).endsWith("検索") == true) ? "検索" : "　　";	// 全角スペース2文字
					s = s.substring(0, s.length()) + "\n" + s1;
				} else if (s.length() == 4) {
					s = s.substring(0, 2) + "\n" + s.substring(2, 4);
				} else {
					s = (s + "　　　　　　").substring(0, 6);	// 全角スペース6

					// 英字は３文字単位で切り分ける
					if (s.equals("season") == true) { s = "sea\nson"; }

					// コロケーションは「コロケー」のみ表示
					if (s.equals("コロケーショ") == true) { s = "コロケー"; }

					// 中国語Chiは「中国語」のみ表示
					if (s.equals("中国語Chi") == true) { s = "中国語"; }

					// ピンインPi⇛Pinyin
					if (s.equals("ピンインPi") == true) { s = "Pinyin"; }

					// 英語Engl⇛英語
					if (s.equals("英語Engl") == true) { s = "英語"; }
				}

				mCurFukugouShortNameForButton[i] = s;
			}
		}
	}

	public int getFukugouShortNameMaxLength() {
		return mFukugouShortNameMaxLength;
	}


	// aPosが複合数以上の場合は""を返却する
	public String getFukugouShortname(int aPos) {
		// The arrays always have MAX_FUKUGOU_INDEX slots, but only the first getCount() are
		// filled, hence the range check.
		return (mCurFukugouData.getCount() > aPos) ? mCurFukugouShortName[aPos] : "";
	}

	// aPosが複合数以上の場合は""を返却する
	public String getFukugouShortnameForButton(int aPos) {
		return (mCurFukugouData.getCount() > aPos) ? mCurFukugouShortNameForButton[aPos] : "";
	}

	// aPosが複合数以上の場合は""を返却する
	public String getFukugouFullname(int aPos) {
		String r;
		if (mCurFukugouData.getCount() > aPos) {
			r = mCurFukugouData.getTitle(aPos);
			// On the V3 tablet UI, names of 3 characters or fewer gain "検索" unless they already
			// end with it, so "和英" is shown as "和英検索".
			if ((AppData.getInstance().getUI() == AppData.UI.V3_TABLET) && (r.length() <= 3)) {
				if (r.endsWith("検索") == false) {
					r = r + "検索";	// 3文字以下の名称に「検索」を付加する
				}
			}
		} else {
			r = "";
		}
		return r;
	}

	// 複合インデックス取得
	public CJetKWFukugouList getFukugouList() {
		return mCurFukugouData;
	}

	// 複合インデックス取得
	private void getFukugouData() {
		mCurFukugouData.reset();
		mErr = mJetKWEnt1.getFukugouDataL(mContentRoot, mCurFukugouData);
		if (mErr == 0){
			createFukugouShortName();
		}
	}

	/**
	 * Asks the engine for the item before or after the given file and anchor; a failure leaves
	 * both results as empty strings.
	 */
	public void getItem(int aPrevOrNext, String aCurFileID, String aCurAnchor) {
		TRString fileID = new TRString();
	    TRString anchor = new TRString();
	    mErr = mJetKWEnt1.getItemL(mhContent1, aPrevOrNext, aCurFileID, aCurAnchor, fileID, anchor);
	    if (mErr == 0) {
	    	mGetItemFileID = fileID.toString();
	    	mGetItemAnchor = anchor.toString();
	    } else {
			mGetItemFileID = "";
			mGetItemAnchor = "";
	    }
	}

	/**
	* 一時ファイルを作成する
	* @param fileName 一時ファイル名
	* @param buf 一時ファイル内容文字列
	* @return 一時ファイルにアクセスするためのURL
	*/
	public String makeTmpFile(String fileName, String buf) {
		String url = "";
		// 一時ファイルを作成

		try {
			StringBuilder path = new StringBuilder();
			path.append(mDeployContentRoot);
			new File(path.toString()).mkdirs();		// 注意：ディレクトリが作成されてないとNG
			path.append(fileName);
			File file = new File(path.toString());
			OutputStream output = new FileOutputStream(file);
			try {
				output.write(buf.getBytes());
				// Flush
				output.flush();
			} finally {
				output.close();
			}
			url = "file://" + path.toString();
		} catch (IOException ex) {
	          mLog.Log("IOException", ex.getMessage() + "\n" + ex.getStackTrace());
		}
		return url;
	}


	/**
	 * The full ConvLink pass runs only when the text mentions "gaiji/" or ".gif", so plain titles
	 * skip the regex work.
	 */
	public String ConvGaiji(int aContentNo, String aHtml) {
		String r;
		if ((aHtml.indexOf(CONST_PATH_GAIJI) >= 0) || (aHtml.indexOf(CONST_PATH_GIF) >= 0)) {
			r = ConvLink(aContentNo, aHtml, "");
		} else {
			r = aHtml;
		}
		return r;
	}

	/**
	 * Every "<a href=" opening tag and the next "</a>" are removed first, keeping the link text,
	 * and then images are converted as usual.
	 */
	public String ConvGaijiAndDelScript(int aContentNo, String aHtml) {
		String html;
		html = delTag(aHtml, TAG_AHREF_START, TAG_AHREF_CLOSE, 0, true);
		return ConvLink(aContentNo, html, "");
	}

	/**
	 * Example: "x<a href='a'>t</a>y" loses "<a href='a'>" and then the first "</a>" after it,
	 * giving "xty"; the search resumes where the close tag was. If no close tag follows, p becomes
	 * -1, and indexOf treats a negative start as 0.
	 */
	private String delTag(String aHtml, String aTagStart, String aTagClose, int aStartPos, boolean aRepeat) {
		String html = aHtml;
		int s = aStartPos;

		do {
			int p = html.indexOf(aTagStart, s);
			if (p < 0) {
				break;
			}

			// タグの除去
			int e = html.indexOf(TAG_CLOSE, p);
			html = html.substring(0, p) + html.substring(e + TAG_CLOSE.length());
			if (aTagClose.length() > 0) {
				p = html.indexOf(aTagClose, p);
				if (p >= 0) {
					html = html.substring(0, p) + html.substring(p + aTagClose.length());
				}
			}
			s = p;
		} while (aRepeat);
		return html;
	}

	public boolean haveFukugouIndex() {
		return (mCatalogInfo.mFukugouKensakuAri == 0x01) ? true : false;
	}

	public boolean isInyouKinshi() {
		return (mCatalogInfo.mTextInyouKinshi == 0x01) ? true : false;
	}

	public void getCatalogInfo(TJetKWCatalogInfo aCatalogInfo) {
		mJetKWEnt1.getCatalogInfoL(mhContent1, aCatalogInfo);
	}

	/**
	 * The passes run in a fixed order: whole anchor tags, bare href attributes and outer links,
	 * then image src rewriting, then breaks before </body>, then the vertical-writing changes when
	 * enabled. A link converted by one pass no longer contains its script prefix, so later passes
	 * leave it alone.
	 */
	public String ConvLink(int contentNo, String html, String soundFile) {
		if (contentNo != mCurrentContent1) {
			selectContent2(contentNo);
		}

		// javascriptリンクを JsObjForOV の呼び出しに置き換える
		html = ConvLinkCryptXRegX(mCurrentContent1, html, JS_JETKWLINKCRYPTOX);

		html = ConvOuterLink(ConvLinkCryptXRegX2(mCurrentContent1, html, JS_JETKWLINKCRYPTOX));

		html = ConvWithExtractFile(html, mCurrentContent1, "<img(.*?)>", "src=\"(.*?)\"", "src=\"{0}\"");

		html = ConvLinkCryptXRegX3(mCurrentContent1, html, JS_JETKWLINKCRYPTOX);

		if (AppData.getInstance().getVerticalFlg() == true) {
			html = changeRotate1(html);
		}


		return html;
	}


	/**
	 * For each anchor tag, takes the text up to the next "</a>" and replaces it with a JsObjForOV
	 * call. Example: <a href="javascript:JetKWLinkCryptoX('honmon/00012.jkwc','#A5')">犬 for
	 * content 3 becomes <a href='javascript:void(0);' onclick='JsObjForOV.show("honmon", "00012",
	 * "A5", "3"); return false;'>犬, and the original "</a>" follows.
	 */
	private String ConvLinkCryptXRegX(int contentNo, String aHtml, String[] aScripts) {
		if (contentNo == -1) {
			return aHtml;
		}

		String retHtml = aHtml;

		// JetKWLinkCryptoXコール以外が含まれていたとしてもなるべくそのまま通す
		Matcher tag = mReTag1.matcher(aHtml);
		int offset = 0;

		while(tag.find()){
			// リンクパスの抽出として</a>を検索タグ終止とする。記載ミスはないものとする
			String file0;
			int endpos;
			endpos = aHtml.indexOf("</a>", tag.end());
			file0 = aHtml.substring(tag.start(), endpos);

			// 変換パターン
			String r = "<a href='javascript:void(0);' onclick='JsObjForOV.{0}(\"{1}\", \"{2}\", \"{3}\", \"{4}\"); return false;'>";
			String p1 = "";
			String p2 = "";
			String p3 = "";
			String txt = "";
			String cc;

			if (file0.contains(JS_JETKWLINKCRYPTOX[0])) {
				// JetKWLinkCryptoX()
				cc = "show";
				Matcher attr = mReAttr1.matcher(file0);
				if (attr.find()) {
					p1 = attr.group(1).trim();
					p2 = attr.group(2).trim();
					p3 = attr.group(3).trim();
					if((p3.length() > 0) && (p3.startsWith("#"))){
						p3 = p3.substring(1);	// 先頭#除去
					}
					txt = attr.group(4);	// リンク文字列
				}
			} else if (file0.contains(JS_KEYWORDSET[0])) {
				// keywordset()
				cc = "keywordset";
				Matcher attr = mReAttr2.matcher(file0);
				if (attr.find()) {
					p1 = attr.group(1).trim();
					// The encoded quotes are turned into \" so the parameter stays valid inside
					// the generated string, and images in it are then extracted using a pattern
					// that expects escaped quotes.
					p2 = attr.group(2).trim().replace("%22", "\\\"");
					p2 = ConvWithExtractFile(p2, mCurrentContent1, "<img(.*?)>", "src=\\\\\"(.*?)\\\\\"", "src=\\\"{0}\\\"");

					p3 = attr.group(3).trim();
					// リンク文字列
					txt	= attr.group(4);
				}
			} else if (file0.contains(JS_FIGOPEN[0])) {
				// figOpen()
				cc = "figOpen";
				Matcher attr = mReAttr6.matcher(file0);
				while (attr.find()) {
					p1 = CDicAccess.DIR_FIG + attr.group(1).trim();
					p2 = attr.group(2).trim();
					p3 = attr.group(3).trim();
					attr.group(4).trim();
					txt	= file0.substring(file0.indexOf(">") + 1);
				}
			} else {
				continue;
			}

			r = r.replace("{0}", cc);
			r = r.replace("{1}", p1);
			r = r.replace("{2}", p2);
			r = r.replace("{3}", p3);
			r = r.replace("{4}", Integer.toString(contentNo));
			r += txt;
			// tag.start() indexes the original text, and offset maps it into retHtml after earlier
			// replacements. Taking the tail from aHtml is sound because matches are handled left
			// to right and later ones rewrite that tail again.
			retHtml = retHtml.substring(0, tag.start() + offset) + r + aHtml.substring(endpos);
			offset += r.length() - file0.length();
		}
		return retHtml;
	}

	/**
	 * Works on bare href attributes, so it also reaches links that the anchor pass did not handle;
	 * the template therefore starts at "href=" and leaves the "<a" in place.
	 */
	private String ConvLinkCryptXRegX2(int contentNo, String aHtml, String[] aScripts) {
		if (contentNo == -1) {
			return aHtml;
		}

		String retHtml = aHtml;

		// JetKWLinkCryptoXコール以外が含まれていたとしてもなるべくそのまま通す
		Matcher tag = mReTag2.matcher(aHtml);
		int offset = 0;

		while(tag.find()){
			String file0;
			int endpos;
			// head部をそのまま戻す
			endpos = aHtml.indexOf("</head>", tag.end());
			if (-1 != endpos) {
				file0 = aHtml.substring(tag.start(), endpos);
				if (file0.contains(JS_JETKWLINKCRYPTOX[0]) == false){
					retHtml = retHtml.substring(0, tag.start() + offset) + file0 + aHtml.substring(endpos);

				}
				continue;
			}

			// リンクパスの抽出として</a>を検索タグ終止とする。記載ミスはないものとする
			endpos = aHtml.indexOf("</a>", tag.end());
			file0 = aHtml.substring(tag.start(), endpos);

			// 変換パターン
			String r = "href='javascript:void(0);' onclick='JsObjForOV.{0}(\"{1}\", \"{2}\", \"{3}\", \"{4}\"); return false;'>";
			String p1 = "";
			String p2 = "";
			String p3 = "";
			String p4 = "";
			String txt = "";
			String cc;

			if (file0.contains(JS_JETKWLINKCRYPTOX[0])) {
				// JetKWLinkCryptoX()
				cc = "show";
				Matcher attr = mReAttr1.matcher(file0);
				if (attr.find()) {
					p1 = attr.group(1).trim();
					p2 = attr.group(2).trim();
					p3 = attr.group(3).trim();
					// Only show calls carry the content number; the other conversions fill the
					// fourth argument from their own parameters or leave it empty.
					p4 = Integer.toString(contentNo);	// コンテンツ番号
					if((p3.length() > 0) && (p3.startsWith("#"))){
						p3 = p3.substring(1);	// 先頭#除去
					}
					txt = attr.group(4);	// リンク文字列
				}
			} else if (file0.contains(JS_KEYWORDSET[0])) {
				// keywordset()
				cc = "keywordset";
				Matcher attr = mReAttr2.matcher(file0);
				if (attr.find()) {
					p1 = attr.group(1).trim();
					p2 = attr.group(2).trim().replace("%22", "\\\"");
					p2 = ConvWithExtractFile(p2, mCurrentContent1, "<img(.*?)>", "src=\\\\\"(.*?)\\\\\"", "src=\\\"{0}\\\"");

					p3 = attr.group(3).trim();
					p4 = "";
					txt	= attr.group(4);	// リンク文字列
				}
			} else if (file0.contains(JS_FIGOPEN[0])) {
				// figOpen()
				cc = "figOpen";
				Matcher attr = mReAttr3.matcher(file0);
				while (attr.find()) {
					p1 = CDicAccess.DIR_FIG + attr.group(1).trim();
					p2 = attr.group(2).trim();
					p3 = attr.group(3).trim();
					p4 = attr.group(4).trim();
					txt	= attr.group(5).trim();
				}

			} else if (file0.contains(JS_QUOTESTRING[0])) {
				// quoteString()
				cc = "quoteString";
				Matcher attr = mReAttr4.matcher(file0);
				while (attr.find()) {
					p1 = attr.group(1).trim();
					p2 = "";
					p3 = "";
					p4 = "";
					txt	= attr.group(2).trim();
				}
			} else if (file0.contains(JS_GEOLOCATION[0])) {
				// geoLocation()
				cc = "geoLocation";
				Matcher attr = mReAttr5.matcher(file0);
				while (attr.find()) {
					p1 = attr.group(1).trim();
					p2 = attr.group(2).trim();
					p3 = attr.group(3).trim();
					p4 = attr.group(4).trim();
					txt	= attr.group(1).trim();
				}
			} else {
				continue;
			}

			r = r.replace("{0}", cc);
			r = r.replace("{1}", p1);
			r = r.replace("{2}", p2);
			r = r.replace("{3}", p3);
			r = r.replace("{4}", p4);
			r += txt;
			retHtml = retHtml.substring(0, tag.start() + offset) + r + aHtml.substring(endpos);
			offset += r.length() - file0.length();
		}
		return retHtml;
	}


	/**
	 * endpos equals the match start, so file0 is always empty and "<br><br>" is put in front of
	 * "</body>". Because the regex ignores case but indexOf does not, an upper-case closing tag is
	 * located only when a lower-case one follows.
	 */
	private String ConvLinkCryptXRegX3(int contentNo, String aHtml, String[] aScripts) {
		if (contentNo == -1) {
			return aHtml;
		}

		String retHtml = aHtml;

		Matcher tag = mReTag3.matcher(aHtml);
		int offset = 0;

		while(tag.find()){
			String file0;
			int endpos;
			// </body>の前に改行を追加する
			endpos = aHtml.indexOf("</body>", tag.start());
			if (-1 != endpos) {
				file0 = aHtml.substring(tag.start(), endpos);
				if (file0.contains(JS_JETKWLINKCRYPTOX[0]) == false){
					retHtml = retHtml.substring(0, tag.start() + offset) + "<br><br>" + aHtml.substring(endpos);
				}
				continue;
			}
		}
		return retHtml;
	}


	private String ConvOuterLink(String aHtml) {
		String retHtml = aHtml;

		Matcher tag = mReTag1.matcher(aHtml);
		int offset = 0;
		int endpos;
		String file;
		String url = "";
		String txt = "";

		while(tag.find()){
			// リンクパスの抽出として</a>を検索タグ終止とする。記載ミスはないものとする
			endpos = aHtml.indexOf("</a>", tag.end());
			file = aHtml.substring(tag.start(), endpos);

			// 外部リンクのみ処理
			if (file.contains(JS_LINK[0]) || file.contains(JS_LINK[1])){
				Matcher attr = mOuterLink.matcher(file);
				if(attr.find()){
					url = attr.group(1).trim();	// URL
					txt = attr.group(2).trim();	// text
				}

				// 変換
				String r = "<a href='javascript:void(0);' onclick='JsObjForOV.link(\"{0}\"); return false;'>{1}";
				r = r.replace("{0}", url);
				r = r.replace("{1}", txt);

				retHtml = retHtml.substring(0, tag.start() + offset) + r + aHtml.substring(endpos);
				offset += r.length() - file.length();
			}
		}
		return retHtml;
	}


	/**
	 * For each attribute match inside a matching tag, the file named in group 1 is extracted from
	 * the content root to the same relative path under the deploy root. The attribute is then
	 * rewritten by rep with the absolute target, so src="fig/a.gif" becomes src="<deploy
	 * root>fig/a.gif". Targets outside the deploy root are skipped unchanged. The extraction
	 * status is not checked before rewriting.
	 */
	public String ConvWithExtractFile(String aHtml, int contentNo, String matchTag, String matchAttr, String rep) {
		String retHtml = aHtml;
		if (contentNo == -1) {
			return retHtml;
		}

		int offset = 0;

		Pattern reTag	= Pattern.compile(matchTag, Pattern.CASE_INSENSITIVE);
		Pattern reAttr	= Pattern.compile(matchAttr, Pattern.CASE_INSENSITIVE);
		Matcher tag = reTag.matcher(aHtml);

		while(tag.find()) {
			String tagStr = tag.group(0);
			if(tagStr.length() == 0){
				continue;
			}
			Matcher attr = reAttr.matcher(tagStr);

			while(attr.find()){
				String file = attr.group(1);	// ファイル名
				if(file.length() != 0){
					String sfile = NormalizePathString(mContentRoot + file);			// 抽出元
					String tfile = NormalizePathString(mDeployContentRoot + file);	// 抽出先
					if (isInDeployRoot(tfile) == false) {
						continue;
					}
					extractToFile(contentNo, sfile, tfile);

					String rsltTag, rsltFile;

					rsltFile	= rep.replace("{0}", tfile);
					rsltTag		= tag.group(0).toString().replace(attr.group(0).toString(), rsltFile);
					retHtml		= retHtml.substring(0, tag.start() + offset) + rsltTag
							+ retHtml.substring(tag.start() + offset + tag.group(0).toString().length());
					offset += rsltTag.length() - tag.group(0).toString().length();
				}
			}
		}
		return retHtml;
	}

	/**
	 * Returns the name attribute of the first anchor that has one, trimmed, or "" when none
	 * exists.
	 */
	public String getFirstAnchorInHtml(String aHtml) {
		String anchor = "";
		Matcher attr = mReAName.matcher(aHtml);
		if (attr.find()) {
			anchor = attr.group(1).trim();
		}
		return anchor;
	}


    /**
     * Existing CR/LF pairs are removed first, so that only <br> tags produce line breaks. <br>
     * becomes CR/LF before every other tag is deleted; the tag pattern skips quoted values that
     * contain '>'. Example: "a\r\n<b>b</b><br/>c" gives "ab\r\nc". Entities are left as they are.
     */
    public String ConvHtmlToText(int aContentNo, String aHtml)
    {
        if (aContentNo != -1) {
        	String r = aHtml;
            Pattern p1 = Pattern.compile("<(\"[^\"]*\"|'[^']*'|[^'\">])*>",Pattern.CASE_INSENSITIVE);
        	Pattern p2 = Pattern.compile("<br[^>]*>",Pattern.CASE_INSENSITIVE);
        	Pattern p3 = Pattern.compile("\r\n",Pattern.CASE_INSENSITIVE);
            r = p3.matcher(r).replaceAll("");
            r = p2.matcher(r).replaceAll("\r\n");
            r = p1.matcher(r).replaceAll("");
       		aHtml		= r;
        }
        return aHtml;
    }

	// #################################################################
	// setImage
	// #################################################################
	private String ConvImagePathWithExtractImageFileForSetImage(int contentNo, String aStr) {
		int p = 0;

		while(true){
			p = aStr.indexOf(JS_SET_IMAGE, p);
			if(p == -1){
				break;				// "setImage(" が見つからなければ終了
			}
			int pc = aStr.indexOf(',', p);
			if(pc == -1){
				break;
			}
			int pe = aStr.indexOf(')', pc);
			if(pe == -1){
				break;
			}
			pe = pe - 1;
			String file = aStr.substring(pc+1, pe-pc);
			file = ChopQuote(file);
			file = NormalizePathString(file);

			int npc = aStr.indexOf('\'', pc + 1);
			if (npc == -1) {
				pc = aStr.indexOf('\'', npc + 1);
			} else {
				pc = npc;
			}
			if (pc == -1) {
				break;
			}

			// バイナリの抽出
			p = p + mDeployContentRoot.length() + file.length();
			file = DIR_PMENU + file;
			if (isInDeployRoot(mDeployContentRoot + file)) {
				extractToFile(contentNo, mContentRoot + file, mDeployContentRoot + file);
			}
		}
		return aStr;
	}

	// #################################################################
	// 機能    : 両端の指定文字の取り除き
	// 引数    : 判定文字列
	// 戻り値  : 処理後文字列
	// #################################################################
	private String ChopBothSideChar(String aString, char aChar) {
		String a = aString.trim();

		if((a.charAt(0) == aChar) && (a.charAt(aString.length() - 1) == aChar)){
			a = a.substring(1, a.length() - 2);
		} else if(a.charAt(0) == aChar){
			a = a.substring(1, a.length() - 1);
		} else if(a.charAt(aString.length() - 1) == aChar){
			a = a.substring(0, a.length() - 1);
		}
		return a;
	}

	private String ChopDQuote(String aString) {
	    return ChopBothSideChar(aString, '\"');
	}

	private String ChopSQuote(String aString) {
	    return ChopBothSideChar(aString, '\'');
	}
	private String ChopQuote(String aString) {
		String a = aString.trim();

		if (a.charAt(0) == '\'' || a.charAt(0) == '\"') {
			a = a.substring(1, a.length());
		}

		if (a.charAt(aString.length() - 1) == '\'' || a.charAt(aString.length() - 1) == '\"') {
			a = a.substring(0, a.length());
		}

		return a;
	}

	/**
	 * Only backslashes are converted, for example "fig\a.gif" becomes "fig/a.gif"; ".." segments
	 * remain, which is why targets are checked separately with isInDeployRoot.
	 */
	public String NormalizePathString(String aPath) {
		return aPath.replace("\\", "/");
	}

	public String AppendFileSeparator(String aPath) {
		if (aPath.endsWith(CONST_FILESEPARATOR) == false) {
			aPath += CONST_FILESEPARATOR;
		}
		return aPath;
	}

	/**
	 * Uses case-sensitive matching and returns capture group 1 of the first match, or "" when
	 * nothing matches.
	 */
	public String extractMatchString(String regex, String target) {
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(target);
		return matcher.find() ? matcher.group(1) : "";
	}

	//	コンテンツ内のスタイルシートを展開ディレクトリに出力する。
	public void loadCssFile(final String aHtml) {

		String dicPath = mContents.getPath(mCurrentContent1);
		String fileBody = Utility.getFileBodyName(dicPath);
		String cssFile = fileBody + ".css";

		// android向け専用css/android以下のcssファイルを抽出
		String sFile = "css/android/" + cssFile;
		String r = extractToFile2(mCurrentContent1, sFile, cssFile);
		// extractToFile2 returns the same "" literal it starts with whenever it extracts nothing,
		// and this identity comparison matches that literal.
		if (r == "") {
			// android専用ファイルが無い場合は、一律のcssを使う
			extractToFile(cssFile);
			String cssFilenameInHtml = extractMatchString("<link.*href=\"([^\"]+)\"", aHtml);
			if (cssFile.equals(cssFilenameInHtml) == false) {
				extractToFile(cssFilenameInHtml);
			}
		}
	}

	/**
	 * Adds the div.vertical style block before </head>, then passes the page to changeRotate4,
	 * changeRotate2 and changeRotate3 in turn. Together these scroll to the right edge on load,
	 * open a vertical div right after the body tag and close it before </body>.
	 */
	public String changeRotate1(String aHtml) {
		Pattern ReTag1 = Pattern.compile("<head", Pattern.CASE_INSENSITIVE);

		String retHtml = aHtml;
		int offset = 0;

		Matcher tag = ReTag1.matcher(aHtml);
		while (tag.find()) {
			String file0;
			int endpos;
			// head部の終わりを検索
			endpos = aHtml.indexOf("</head>", tag.end());
			file0 = aHtml.substring(tag.start(), endpos);

			// 変換パターン
			String r = "<style type=\"text/css\">\r\n" +
					"div.vertical {\r\n" +
					"font-family:\"@ＭＳ ゴシック\", monospace;\r\n" +
					"writing-mode:tb-rl;\r\n" +
					"-webkit-writing-mode:vertical-rl;\r\n" +
					"direction:ltr;\r\n" +
					"}\r\n" +
					"</style>";

			retHtml = retHtml.substring(0, endpos + offset) + "\r\n" + r + "\r\n" + aHtml.substring(endpos);
			offset += r.length() - file0.length();
		}

		return changeRotate4(retHtml);
	}

	/**
	 * Example: "<body>" gives endpos 4 and, with offset 1, retHtml.substring(0, 5) is "<body", so
	 * the result is <body onLoad="window.scrollTo(document.width,0)">.
	 */
	public String changeRotate4(String aHtml) {
		Pattern ReTag1 = Pattern.compile("<body", Pattern.CASE_INSENSITIVE);

		String retHtml = aHtml;
		int offset = 1;

		Matcher tag = ReTag1.matcher(aHtml);
		while (tag.find()) {
			String file0;
			int endpos;
			// bodyタグの終わりを検索
			endpos = aHtml.indexOf(">", tag.end()) - 1;
			file0 = aHtml.substring(tag.start(), endpos);

			String r = " onLoad=\"window.scrollTo(document.width,0)\"";
			retHtml = retHtml.substring(0, endpos + offset) + r + aHtml.substring(endpos + 1);
			offset += r.length() - file0.length();
		}

		return changeRotate2(retHtml);
	}

	/**
	 * Puts the opening div, on its own line, right after the '>' of the body tag, for example
	 * "<body>\r\n<div class=\"vertical\">\r\n".
	 */
	public String changeRotate2(String aHtml) {
		Pattern ReTag1 = Pattern.compile("<body", Pattern.CASE_INSENSITIVE);

		String retHtml = aHtml;
		int offset = 0;

		Matcher tag = ReTag1.matcher(aHtml);
		while (tag.find()) {
			String file0;
			int endpos;
			// bodyタグの終わりを検索
			endpos = aHtml.indexOf(">", tag.end()) + 1;
			file0 = aHtml.substring(tag.start(), endpos);
			String r = "<div class=\"vertical\">";
			retHtml = retHtml.substring(0, endpos + offset) + "\r\n" + r + "\r\n" + aHtml.substring(endpos);
			offset += r.length() - file0.length();
		}

		return changeRotate3(retHtml);
	}


	/**
	 * Same search as ConvLinkCryptXRegX3: file0 is empty, so "</div>" is inserted right before
	 * "</body>", closing the div opened by changeRotate2.
	 */
	private String changeRotate3(String aHtml) {
		String retHtml = aHtml;

		int offset = 0;

		Matcher tag = mReTag3.matcher(aHtml);


		while(tag.find()){
			String file0 = "";
			int endpos;
			// </body>の前でdivを閉じる
			endpos = aHtml.indexOf("</body>", tag.start());
			if (-1 != endpos) {
				file0 = aHtml.substring(tag.start(), endpos);
				if (file0.contains(JS_JETKWLINKCRYPTOX[0]) == false) {
					retHtml = retHtml.substring(0, tag.start() + offset) + "</div>" + aHtml.substring(endpos);
				}
				continue;
			}
		}

		return retHtml;
	}

	/**
	 * Creates the folder, if needed, with an empty .nomedia file, which tells the Android media
	 * scanner to skip it; failures are ignored.
	 */
	public void setOneswingFolder() {
		boolean fRelease = AppData.getInstance().isModelRelease();
		String oneswingFolderName = CDicAccess.getInstance().getOneswingFolder(fRelease);

		File oneswingFolder = new File(oneswingFolderName);
		try {
			oneswingFolder.mkdirs();
			File nomedia =  new File(oneswingFolder + "/.nomedia");
			nomedia.createNewFile();
		} catch (Exception e) {
		}
	}

}
