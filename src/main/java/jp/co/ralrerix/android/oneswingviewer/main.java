package jp.co.ralrerix.android.oneswingviewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnonex.jetkwlib.EProperty;

import java.net.URLEncoder;
import java.util.ArrayList;

import jp.co.ralrerix.android.oneswingviewer.WKSJP002Gksj.R;
import jp.co.ralrerix.android.oneswingviewer.uiparts.OVAutoCompleteTextView;
import jp.co.ralrerix.android.oneswingviewer.uiparts.OVWaitCursor;
import jp.co.ralrerix.android.oneswingviewer.uiparts.OVWebView;
import jp.co.ralrerix.android.oneswingviewer.v4.ui.ContentsMigration;

/**
 * メイン画面（検索・検索結果一覧・本文表示）
 */
public class main extends Activity implements Const, CDicAccessEventListener, InitializeManagerEventListener {

	public enum DOWNLOADTYPE {
		NONE,
		NEW,
		UPDATE,
		ICON,
	}

	public enum DOWNLOADFROM {
		NORMAL,
		STORAGE,
	}

	/** 複合検索ボタンのID */
	private static final int[] FUKUGOU_BUTTONS = { R.id.fukugou1, R.id.fukugou2, R.id.fukugou3, R.id.fukugou4, R.id.fukugou5, R.id.fukugou6, R.id.fukugou7, R.id.fukugou8 };
	/** 複合検索フォームの見出しと入力欄のID */
	private static final int[] FUKUGOU_LABELS = { R.id.IDFukugouLabel1, R.id.IDFukugouLabel2, R.id.IDFukugouLabel3, R.id.IDFukugouLabel4, R.id.IDFukugouLabel5 };
	/**
	 * FUKUGOU_LABELS and FUKUGOU_TEXTS pair by index and must stay the same length.
	 */
	private static final int[] FUKUGOU_TEXTS = { R.id.FukugouSrchtext1, R.id.FukugouSrchtext2, R.id.FukugouSrchtext3, R.id.FukugouSrchtext4, R.id.FukugouSrchtext5 };
	/** メニュー（R.string.menu_main_* の順） */
	private static final int[] MENU_ITEMS = { R.string.menu_main_selectContents, R.string.menu_main_manageContents, R.string.menu_main_setting,
			R.string.menu_main_versionInfo, R.string.menu_main_scrapbook, R.string.Setting_contents_migration_title,
			R.string.menu_main_selectUI, R.string.menu_main_downloadContents, R.string.menu_main_close };

	public CommonDialog commonDialog = null;

	private InitializeManager mInitializeManager = null;
	private CDicAccess mDic = null;
	private Handler mHandler = new Handler();
	private OVAutoCompleteTextView mSearchText = null;
	private ListView mResultList = null;
	private OVWebView mWebView = null;
	private OVWaitCursor mWaitCursor = null;
	private ArrayList<RsltListItem> mResults = new ArrayList<RsltListItem>();
	private RsltListAdapter mAdapter = null;
	/** 表示中の項目 */
	private RsltListItem mCurrentItem = null;
	/** setTaskAndCallNext で表示する項目 */
	private RsltListItem mTask = null;
	private String mTaskDir = CDicAccess.DIRNAME_HONMON;
	/** 検索開始からインターネットのコンテンツを開いたか */
	private boolean mfInternet = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// AppData is restored first because setViews and createDicAccess read its values.
		AppData.getInstance().restoreAppDataFromFile(this);
		AppData.getInstance().versionupDataInit();
		AppData.getInstance().setDebuggable(Utility.isDebuggable(this));
		AppData.getInstance().setUserAgent(Utility.getUserAgent(this));
		commonDialog = new CommonDialog(this);

		setContentView(R.layout.main);
		setViews();

		InitializeManager.checkModel(this);
		ContentsControler.getInstance().init(this);
		ContentsControler.getInstance().loadCataloglist(this);
		// Downloader が CDicAccess.getInstance() を使うので、起動時処理の前に作る
		createDicAccess();
		// Created last: its onCompleted callback uses mDic, which must already exist.
		mInitializeManager = new InitializeManager(this);
		mInitializeManager.setOnInitializeManagerEventListener(this);
	}

	private void setViews() {
		mSearchText = (OVAutoCompleteTextView) findViewById(R.id.srchtext);
		mResultList = (ListView) findViewById(R.id.rsltList);
		mWebView = (OVWebView) findViewById(R.id.mainClient);
		mWaitCursor = new OVWaitCursor(this, getString(R.string.dialog_progress_test_searching));

		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setTextSize(AppData.getInstance().mViewTextSize);
		mWebView.addJavascriptInterface(new JsObjForOV(), CDicAccess.CONST_JS_OBJECT);

		mAdapter = new RsltListAdapter(this, mResults);
		mResultList.setAdapter(mAdapter);
		mResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> aParent, View aView, int aPosition, long aId) {
				RsltListItem item = mResults.get(aPosition);
				// The appended "next items" row continues the search with false, unlike search(),
				// which passes true.
				if (item.mContentNo == CONST_CONTENTS_NEXTITEMS) {
					mDic.findAsync(false);
				} else {
					showEntry(item, CDicAccess.DIRNAME_HONMON);
				}
			}
		});

		findViewById(R.id.srch).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Index number 0 takes a plain search out of any composite index set by the form.
				mDic.setIndexNo(mDic.getFindType(), 0);
				search(mSearchText.getText().toString(), false);
			}
		});
		findViewById(R.id.srchAll).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mDic.setIndexNo(mDic.getFindType(), 0);
				search(mSearchText.getText().toString(), true);
			}
		});
		// 一致条件（完全・前方・後方・部分）と全文検索
		final int[] types = { R.id.perfect, R.id.front, R.id.back, R.id.part, R.id.all };
		for (int i = 0; i < types.length; i++) {
			// matchType is the button's 1-based position; positions up to EMatchType_Bubun are
			// taken as match types, later ones as full-text search.
			final int matchType = i + 1;
			findViewById(types[i]).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (matchType <= EProperty.EMatchType.EMatchType_Bubun) {
						mDic.mMatchType = matchType;
						mDic.setIndexNo(EProperty.EFindType.EFindType_Midashi, 0);
					} else {
						mDic.setIndexNo(EProperty.EFindType.EFindType_Zenbun, 0);
					}
				}
			});
		}
		for (int i = 0; i < FUKUGOU_BUTTONS.length; i++) {
			final int indexNo = i + 1;
			findViewById(FUKUGOU_BUTTONS[i]).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showFukugouForm(indexNo);
				}
			});
		}
		findViewById(R.id.rsltPrev).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showNextItem(EProperty.JETKWGETITEM.PREV);
			}
		});
		findViewById(R.id.rsltNext).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showNextItem(EProperty.JETKWGETITEM.NEXT);
			}
		});
	}

	/**
	 * CDicAccess を作り直す（ダウンロード後は書籍一覧を読み直すため）
	 */
	private void createDicAccess() {
		// The old instance stops searching and is terminated before it is replaced.
		if (mDic != null) {
			mDic.cancelFind();
			mDic.dicTerm();
		}
		mDic = new CDicAccess(this, Environment.getExternalStorageDirectory() + ONESWING_FOLDER_SP, AppData.getInstance().isModelRelease());
		// The listener must be added again on every new instance.
		mDic.addCDicAccessEvnetListener(this);
		mDic.mfModelAsahi = AppData.getInstance().isModelAsahi();
	}

	/**
	 * 起動時処理の完了
	 */
	@Override
	public void onCompleted(int aResult, int aError, boolean aDownloaded) {
		// Any startup failure closes the screen.
		if (aResult != RESULT_OK) {
			finish();
			return;
		}
		// Downloaded books are registered before a content is chosen, so the new CDicAccess lists
		// them.
		if (aDownloaded) {
			afterDownload();
		}
		selectInitialContent();
	}

	/**
	 * コンテンツのダウンロード後の登録
	 */
	private void afterDownload() {
		AppData.getInstance().setExistContents(true);
		AppData.getInstance().setMContentsVersion(ContentsControler.getInstance().getContentsVersion());
		AppData.getInstance().saveAppDataToFile(this);
		createDicAccess();
	}

	private void selectInitialContent() {
		int n = AppData.getInstance().getCurrentContentNo();
		// A saved number can be out of range after books change; the fallback may be -1, which
		// selectContent reports as no content.
		if (n < 0 || n >= mDic.getContentCount()) {
			n = mDic.getFirstEnableContents();
		}
		selectContent(n);
	}

	private void selectContent(int aContentNo) {
		if (aContentNo < 0) {
			commonDialog.showOk(getString(R.string.app_name), getString(R.string.msg_err_not_found_content_download_menu));
			return;
		}
		mDic.selectContent(aContentNo);
		AppData.getInstance().setCurrentContentNo(aContentNo);
		// 複合検索のある書籍はそのボタンを表示（インターネットのコンテンツはカタログ情報なし）
		for (int i = 0; i < FUKUGOU_BUTTONS.length; i++) {
			Button button = (Button) findViewById(FUKUGOU_BUTTONS[i]);
			String name = (mDic.mCatalogInfo != null && mDic.haveFukugouIndex()) ? mDic.getFukugouShortnameForButton(i) : "";
			button.setText(name);
			// An empty name hides the button, so only the composite indexes that exist are shown.
			button.setVisibility(Utility.isNullOrEmpty(name) ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * 検索
	 */
	private void search(String aWord, boolean aAll) {
		// 検索する書籍がない（全書籍の検索では有効な書籍がない）
		if (mDic.getContentCount() == 0 || (aAll && mDic.getFirstEnableContents() < 0)) {
			commonDialog.showOk(getString(R.string.app_name), getString(R.string.msg_err_not_found_content_download_menu));
			return;
		}
		// 全書籍の検索や本文の表示で開いた書籍から、選んでいる書籍に戻す
		mDic.selectContent2(AppData.getInstance().getCurrentContentNo());
		mDic.mSearchWord = aWord;
		mDic.mfSearchAll = aAll;
		mDic.findAsync(true);
	}

	/**
	 * 複合検索フォームの表示
	 */
	private void showFukugouForm(final int aIndexNo) {
		mDic.selectContent2(AppData.getInstance().getCurrentContentNo());
		final View form = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fukugou_form, null);
		// count fields are shown; the rest are hidden and cleared.
		final int count = mDic.getFukugouList().getFormsCount(aIndexNo - 1);
		for (int i = 0; i < FUKUGOU_LABELS.length; i++) {
			int visibility = (i < count) ? View.VISIBLE : View.GONE;
			((TextView) form.findViewById(FUKUGOU_LABELS[i])).setText(i < count ? mDic.getFukugouList().getFormTitle(aIndexNo - 1, i) : "");
			form.findViewById(FUKUGOU_LABELS[i]).setVisibility(visibility);
			form.findViewById(FUKUGOU_TEXTS[i]).setVisibility(visibility);
		}
		new AlertDialog.Builder(this)
			.setTitle(mDic.getFukugouFullname(aIndexNo - 1))
			.setView(form)
			.setPositiveButton(R.string.toolbar_fukugouBottom_button_search, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Words are read when the button is tapped.
					String[] words = new String[count];
					for (int i = 0; i < count; i++) {
						words[i] = ((EditText) form.findViewById(FUKUGOU_TEXTS[i])).getText().toString();
					}
					mDic.mSearchWordForFukugou = words;
					mDic.setIndexNo(mDic.getFindType(), aIndexNo);
					// For example "直接税" and "財産" give "直接税 財産"; trim drops spaces left by empty
					// first or last fields.
					search(Utility.join(words, " ").trim(), false);
				}
			})
			.setNegativeButton(R.string.toolbar_fukugouBottom_button_back, null)
			.show();
	}

	/**
	 * 検索結果の通知
	 */
	@Override
	public void FindCallback(CDicAccessEvent aEvent) {
		switch (aEvent.mEStatus) {
		case START:
			// The progress cursor appears only after a delay, and each new search clears the
			// internet flag.
			mWaitCursor.show(CONST_DisplayProgressDialogDelayTime2forSearching);
			mfInternet = false;
			break;
		case INTERNET:
			// インターネットのページ（アプリのページではない）には JavaScript オブジェクトを渡さない
			mWebView.removeJavascriptInterface(CDicAccess.CONST_JS_OBJECT);
			// Every "$" in the content path becomes the URL-encoded word, so "a b" is inserted as
			// "a+b".
			mWebView.loadUrl(mDic.getContentPath(aEvent.mContentNo).replace("$", URLEncoder.encode(mDic.mSearchWord)));
			mfInternet = true;
			break;
		case COMPLETE:
		case COMPLETEMAX:
			mWaitCursor.hide(false);
			mResults.clear();
			// Bounded by both lists so a shorter converted-title list never causes an index error.
			for (int i = 0; i < mDic.mTitles.getCount() && i < mDic.mConvertedGaijiTitle.size(); i++) {
				int cn = mDic.mTitles.getContentNo(i);
				mResults.add(new RsltListItem(cn, mDic.ConvHtmlToText(cn, mDic.mConvertedGaijiTitle.get(i)), mDic.mTitles.getFileID(i), mDic.mTitles.getAnchor(i)));
			}
			if (aEvent.mEStatus == CDicAccessEvent.EStatus.COMPLETEMAX) {
				// Sentinel row with no file or anchor; tapping it continues the search.
				mResults.add(new RsltListItem(CONST_CONTENTS_NEXTITEMS, getString(R.string.text_search_nextitems), "", ""));
			}
			mAdapter.notifyDataSetChanged();
			// No "not found" message when an internet page was opened, since that page shows the
			// results.
			if (mResults.isEmpty() && !mfInternet) {
				commonDialog.showOk(getString(R.string.app_name), getString(R.string.msg_err_not_found_keyword));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 項目の表示を設定し、UIスレッドで表示処理を呼ぶ
	 */
	private void showEntry(RsltListItem aItem, String aDir) {
		// Only the latest item is kept; later posts find mTask null and return.
		mTask = aItem;
		mTaskDir = aDir;
		mHandler.post(new UIAsyncTaskSetResult(this));
	}

	/**
	 * 設定された項目を展開して本文を表示する（UIスレッド）
	 */
	void setTaskAndCallNext() {
		RsltListItem item = mTask;
		if (item == null) {
			return;
		}
		// Cleared before expansion so each item set here is shown once.
		mTask = null;
		mDic.expansionLC(item.mContentNo, mTaskDir, item.mFileID, item.mAnchor);
		String html = CommonHtml.InsertMPlayerStartScript(mDic.ConvLink(item.mContentNo, mDic.mResultExpansionLC_Honmon, ""), "");
		mDic.loadCssFile(html);
		mCurrentItem = item;
		mWebView.addJavascriptInterface(new JsObjForOV(), CDicAccess.CONST_JS_OBJECT);
		// The anchor is appended as a fragment only when present.
		mWebView.loadUrl(mDic.makeTmpFile(item.mFileID + FileExt_html, html) + (Utility.isNullOrEmpty(item.mAnchor) ? "" : "#" + item.mAnchor));
	}

	/**
	 * 前後の項目を表示
	 */
	private void showNextItem(int aPrevOrNext) {
		if (mCurrentItem == null) {
			return;
		}
		// The item's book is selected first because getItem works on the selected content.
		mDic.selectContent2(mCurrentItem.mContentNo);
		mDic.getItem(aPrevOrNext, mCurrentItem.mFileID, mCurrentItem.mAnchor);
		// An empty file ID means there is no previous or next item, so nothing changes.
		if (!Utility.isNullOrEmpty(mDic.mGetItemFileID)) {
			showEntry(new RsltListItem(mCurrentItem.mContentNo, "", mDic.mGetItemFileID, mDic.mGetItemAnchor), CDicAccess.DIRNAME_HONMON);
		}
	}

	/**
	 * 本文のリンクから呼ばれる JavaScript オブジェクト（CDicAccess.ConvLink が生成する呼び出し）
	 */
	class JsObjForOV {
		/** 書籍内リンク */
		@JavascriptInterface
		public void show(final String aDir, final String aFileID, final String aAnchor, final String aContentNo) {
			// JavaScript calls arrive off the UI thread, so the work is posted to mHandler.
			mHandler.post(new Runnable() {
				public void run() {
					// A content number that is not an integer falls back to the current content.
					int cn = Utility.toInteger(aContentNo, mDic.getCurrentContentNo());
					if (aDir.equals(CDicAccess.DIRNAME_SOUND) || aDir.equals(CDicAccess.DIRNAME_MOVIE)) {
						// Sound and video are extracted to a file whose path is passed to the
						// player.
						String path = mDic.extractToFile(cn, aDir + "/" + aFileID + ".jkwc");
						Intent intent = new Intent(main.this, aDir.equals(CDicAccess.DIRNAME_SOUND) ? SoundPlayer.class : VideoPlayer.class);
						intent.putExtra("filename", path);
						startActivityForResult(intent, aDir.equals(CDicAccess.DIRNAME_SOUND) ? ACTIVITY_SOUNDPLAYER : ACTIVITY_VIDEOPLAYER);
					} else {
						showEntry(new RsltListItem(cn, "", aFileID, aAnchor), aDir);
					}
				}
			});
		}

		/** キーワード検索 */
		@JavascriptInterface
		public void keywordset(final String aKeyword, String aHtml, String aUnused, String aContentNo) {
			mHandler.post(new Runnable() {
				public void run() {
					// The search box gets the word, so later searches from the buttons use it.
					mSearchText.setText(aKeyword);
					search(aKeyword, false);
				}
			});
		}

		/** 図の表示 */
		@JavascriptInterface
		public void figOpen(final String aFigPath, String a2, String a3, final String aContentNo) {
			mHandler.post(new Runnable() {
				public void run() {
					String path = mDic.extractToFile(Utility.toInteger(aContentNo, mDic.getCurrentContentNo()), aFigPath);
					mWebView.loadUrl("file://" + path);
				}
			});
		}

		/** 本文の引用をスクラップブックへ */
		@JavascriptInterface
		public void quoteString(final String aText, String a2, String a3, String a4) {
			mHandler.post(new Runnable() {
				public void run() {
					mDic.selectContent2(mCurrentItem.mContentNo);
					if (mDic.isInyouKinshi()) {
						commonDialog.showOk(getString(R.string.app_name), getString(R.string.msg_err_inyo_kinshi));
					} else {
						startTextViewer(aText);
					}
				}
			});
		}

		/** 地図 */
		@JavascriptInterface
		public void geoLocation(String aQuery, String a2, String a3, String a4) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(aQuery))));
		}

		/** 外部リンク */
		@JavascriptInterface
		public void link(String aUrl) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(aUrl)));
		}
	}

	private void startTextViewer(String aWord) {
		Intent intent = new Intent(this, TextViewer.class);
		intent.putExtra("APP", 0);
		intent.putExtra("POS", -1);
		intent.putExtra("WORD", aWord);
		startActivityForResult(intent, ACTIVITY_TEXTVIEWER_REQUEST_CODE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu aMenu) {
		for (int i = 0; i < MENU_ITEMS.length; i++) {
			// The string ID is both the item ID and its title.
			aMenu.add(Menu.NONE, MENU_ITEMS[i], i, MENU_ITEMS[i]);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem aItem) {
		switch (aItem.getItemId()) {
		case R.string.menu_main_selectContents:
		case R.string.menu_main_manageContents:
			Intent intent = new Intent(this, ContentsList.class);
			// One activity serves both selecting and managing; FUNCTION tells which.
			intent.putExtra("FUNCTION", aItem.getItemId() == R.string.menu_main_selectContents ? Intent_CONTENTSLIST_Val_FUNCTION_Selector : Intent_CONTENTSLIST_Val_FUNCTION_Manager);
			intent.putExtra("CurrentContentNo", mDic.getCurrentContentNo());
			// Sent so the result can say whether to search again after a selection.
			intent.putExtra("SEARCH_AFTER_SELECTION", mSearchText.getText().length() > 0);
			startActivityForResult(intent, ACTIVITY_CONTENTSLIST);
			break;
		case R.string.menu_main_setting:
			showSetting();
			break;
		case R.string.menu_main_versionInfo:
			new VersionInfoDialog().showVersionInfo(this);
			break;
		case R.string.menu_main_scrapbook:
			startTextViewer("");
			break;
		case R.string.Setting_contents_migration_title:
			startActivityForResult(new Intent(this, ContentsMigration.class), ACTIVITY_CONTENTS_MIGRATION);
			break;
		case R.string.menu_main_selectUI:
			InitializeManager.kickUISelector(this, ACTIVITY_UISELECTOR);
			break;
		case R.string.menu_main_downloadContents:
			InitializeManager.contentsDownloader(this, DOWNLOADTYPE.NEW, DOWNLOADFROM.NORMAL, ACTIVITY_DOWNLOADER);
			break;
		case R.string.menu_main_close:
			finish();
			break;
		}
		return true;
	}

	/**
	 * 設定ダイアログ：変更された設定を反映する
	 */
	private void showSetting() {
		final CViewSettings before = new CViewSettings();
		// The settings before the dialog, compared after OK so only changed values are applied.
		before.setValue(AppData.getInstance().mViewTextSize, AppData.getInstance().mSearchItemsCount, AppData.getInstance().mViewHtmlEmphasis);
		final SettingDialog dialog = new SettingDialog();
		dialog.showSetting(this, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface aDialog, int aWhich) {
				dialog.ok();
				AppData ad = AppData.getInstance();
				ad.saveAppDataToFile(main.this);
				if (ad.mViewTextSize != before.getViewTextSize()) {
					mWebView.getSettings().setTextSize(ad.mViewTextSize);
				}
				if (ad.mViewHtmlEmphasis != before.getViewHtmlEmphasis() && mCurrentItem != null) {
					// A change of emphasis re-renders the shown entry from the main text.
					showEntry(mCurrentItem, CDicAccess.DIRNAME_HONMON);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int aRequestCode, int aResultCode, Intent aData) {
		super.onActivityResult(aRequestCode, aResultCode, aData);
		// InitializeManager sees every result before this screen handles it.
		mInitializeManager.onActivityResult(aRequestCode, aResultCode, aData);
		switch (aRequestCode) {
		case ACTIVITY_CONTENTSLIST:
			if (aResultCode == RESULT_OK) {
				// Contents info is reloaded before selecting, since the list may have changed.
				mDic.loadContentsInfo(this, AppData.getInstance().isModelRelease());
				// A missing number gives -1, which selectContent reports as no content.
				selectContent(aData.getIntExtra("CurrentContentNo", -1));
				if (aData.getBooleanExtra("SORTED", false)) {
					// After a reorder, old result rows are cleared.
					mResults.clear();
					mAdapter.notifyDataSetChanged();
				}
				if (aData.getBooleanExtra("SEARCH_AFTER_SELECTION", false)) {
					search(mSearchText.getText().toString(), false);
				}
			}
			break;
		case ACTIVITY_UISELECTOR:
			if (aResultCode == RESULT_OK) {
				AppData.getInstance().setUI(InitializeManager.cnvUIStr2UIVal(aData.getStringExtra(ACTIVITY_UISELECTOR_NAME_UI)));
				AppData.getInstance().saveAppDataToFile(this);
			}
			break;
		case ACTIVITY_DOWNLOADER:
			if (aResultCode == RESULT_OK) {
				afterDownload();
				selectInitialContent();
			}
			break;
		case ACTIVITY_CONTENTS_MIGRATION:
			if (aResultCode == RESULT_OK && aData != null && Intent_Result_Restart.equals(aData.getAction())) {
				// Not cancelable: the only way out is restarting through Splash.
				new AlertDialog.Builder(this)
					.setTitle(R.string.Setting_contents_migration_apprestart_dailog_title)
					.setMessage(R.string.Setting_contents_migration_apprestart_dailog_message)
					.setCancelable(false)
					.setPositiveButton(R.string.Setting_contents_migration_apprestart_dailog_button_ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							startActivity(new Intent(main.this, Splash.class).putExtra(ACTIVITY_SPLASH_NAME_SWITCH, false));
							finish();
						}
					})
					.show();
			}
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saved on every pause so settings survive the process being killed.
		AppData.getInstance().saveAppDataToFile(this);
	}

	@Override
	protected void onDestroy() {
		// The search is stopped before the engine is terminated, and temporary files are removed
		// last.
		mInitializeManager.destroy();
		mDic.cancelFind();
		mDic.dicTerm();
		mDic.clearTempFiles();
		super.onDestroy();
	}

	/**
	 * 検索結果一覧の行（書籍アイコンとタイトル）
	 */
	class RsltListAdapter extends ArrayAdapter<RsltListItem> {
		RsltListAdapter(Context aContext, ArrayList<RsltListItem> aItems) {
			super(aContext, R.layout.rslt_list_icon_row, aItems);
		}

		@Override
		public View getView(int aPosition, View aConvertView, ViewGroup aParent) {
			View view = aConvertView;
			// Recycled rows are reused; only their icon and text are replaced.
			if (view == null) {
				view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.rslt_list_icon_row, null);
			}
			RsltListItem item = getItem(aPosition);
			((ImageView) view.findViewById(R.id.IDRsltListRowIcon)).setImageBitmap(ContentsControler.getInstance().getIcon(item.mContentNo));
			((TextView) view.findViewById(R.id.IDRsltListRowText)).setText(item.mTitle);
			return view;
		}
	}
}
