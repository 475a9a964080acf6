/*
 * Gathers the app's shared constants in one interface. These cover enums for search behaviour and
 * screen mode, folder and file names, Intent extra keys and values, and activity request codes.
 * They also cover setting.xml tag names and values, catalog line prefixes, colours and
 * package-name suffixes. Every field here is implicitly public static final, so classes read them
 * as Const.X or by implementing the interface. Fields set from String or int literals are
 * compile-time constants that Java inlines into each class using them, so changing one means
 * recompiling those classes; the colour fields call Color and are computed once when the interface
 * is initialised.
 */
package jp.co.ralrerix.android.oneswingviewer;

import android.graphics.Color;

/*******************************************************************************
 * アプリケーションの設定・値等を管理します
 * 
 ******************************************************************************/
public interface Const
{
	/**
	 * 検索画面の動作<BR>
	 * ONE：単一検索モード（１種類の検索条件でヒットしなかった場合次の検索条件に移る）<BR>
	 * ALL：それぞれの検索結果をすべて検索するモード（全【デバッグ用】）<BR>
	 */
	public enum ESEARCHMODE
	{
		/**
		 * ONE moves on to the next search condition only when the current one finds nothing; ALL
		 * runs every condition and gathers all of their results.
		 */
		ONE, ALL
	};

	/**
	 * 画面モード
	 */
	public enum MODE
	{
		/**
		 * Declaration order fixes each constant's ordinal, so inserting a mode shifts the ordinal
		 * of every mode after it wherever ordinal() is stored or compared.
		 */
		NONE, TOP, LIST, DETAIL, FUKUGOUFORM, FUKUGOUSELECT, SOUND, VIDEO, VIDEO2
	};

	/**
	 * CONST_CONTENTS_DISABLE CONST_CONTENTS_APPLICATION
	 * 
	 * 【定義】ContentsMStatusにおける【定数】 編集（コンテンツ表示）バージョン用
	 */
	int CONST_CONTENTS_DISABLE = -1;
	/**
	 * The five content status markers are all negative and distinct, running from -1 down to -5; a
	 * new marker needs a value not already taken here.
	 */
	int CONST_CONTENTS_NEXTITEMS = -2;
	int CONST_CONTENTS_APPLICATION = -3;
	int CONST_CONTENTS_INI = -4;
	int CONST_CONTENTS_INTERNET = -5;

	/***************************************************************************
	 * OnesWing共通 【アプリケーション共通】
	 **************************************************************************/
	String ONESWING_FOLDER = "/oneswing";
	/**
	 * Resolves to "/external_sd/oneswing", the app folder under the same card root that
	 * EXRERNAL_SD_FOLDER names.
	 */
	String ONESWING_FOLDER_EXRERNAL = "/external_sd" + ONESWING_FOLDER;
	/**
	 * Joined without a separator, so this is "/oneswingdev", a sibling folder of "/oneswing" and
	 * not a subfolder of it.
	 */
	String ONESWING_FOLDER_FOR_DEVELOPER = ONESWING_FOLDER + "dev";	// oneswingdev
	/**
	 * The _SP forms add a trailing separator, giving "/oneswingdev/" here and "/oneswing/" below,
	 * so a file name can be appended directly.
	 */
	String ONESWING_FOLDER_FOR_DEVELOPER_SP = ONESWING_FOLDER_FOR_DEVELOPER + "/";
	String ONESWING_FOLDER_SP = ONESWING_FOLDER + "/";
	/**
	 * Resolves to "/oneswingnc/", another sibling folder, already ending in a separator.
	 */
	String ONESWING_FOLDER_NEWCON_SP = ONESWING_FOLDER + "nc" + "/";

	String APP_FOR_DEVELOPER = "forDeveloper";
	String APP_FOR_RELEASE = "forRelease";
	String FILE_SEPARATOR = "/";

	String TAG = "OV";
	String FileExt_ICON = ".png";

	/**
	 * アプチレーションアイコン関連定義
	 */
	String ICONDIRAME = "android";
	/**
	 * Relative path built from folder, separator, name and extension: "android/icon.png".
	 */
	String ICONFILENAME = ICONDIRAME + FILE_SEPARATOR + "icon" + FileExt_ICON;

	String ICONDIRAME2 = "." + ICONDIRAME;
	/**
	 * The same icon under the dot-prefixed folder, ".android/icon.png"; ICONFILENAME3 below is
	 * just "/icon.png", for appending to some other folder path.
	 */
	String ICONFILENAME2 = ICONDIRAME2 + FILE_SEPARATOR + "icon" + FileExt_ICON;
	String ICONFILENAME3 = FILE_SEPARATOR +  "icon" + FileExt_ICON;

	/**
	 * A file named .nomedia tells Android's media scanner to skip its folder, so images stored
	 * there stay out of gallery apps.
	 */
	String FILE_EXCLUDE_GALLERY = ".nomedia";

	/**
	 * 外部アプリ関係定数定義
	 */
	String FileExt_OSW = ".osw";
	String FileExt_html = ".html";
	/**
	 * 頻出順連番
	 */
	int SEARCH_FUKUGOU_COUNT = 8;
	/** デフォルト検索件数 */
	int SEARCH_ITEMS_COUNT_DEFAULT = 50;
	/** 10件制限 */
	int SEARCH_ITEMS_COUNT_10 = 10;
	/** 50件制限 */
	int SEARCH_ITEMS_COUNT_50 = 50;
	/** 100件制限 */
	int SEARCH_ITEMS_COUNT_100 = 100;

	/** コンテンツ一覧画面　現在選択情報取得処理 選択情報 未選択 */
	int Intent_CONTENTSLIST_Val_Not_Seletcted = -1;
	/** コンテンツ一覧画面　現在選択情報取得処理 呼出元機能 */
	String Intent_CONTENTSLIST_Param_FUNCTION = "FUNCTION";
	/** コンテンツ一覧画面　現在選択情報取得処理 呼出元機能 選択指示 */
	int Intent_CONTENTSLIST_Val_FUNCTION_Selector = 1;
	/** コンテンツ一覧画面　現在選択情報取得処理 呼出元機能 コンテンツ一覧ダウンロード管理処理 */
	int Intent_CONTENTSLIST_Val_FUNCTION_Manager = 2;
	/** コンテンツ一覧画面　現在のコンテンツ番号 */
	String Intent_CONTENTSLIST_Param_CURRENTNOCNTNO = "CurrentContentNo";
	/** コンテンツ一覧画面　ソート済みアイテム */
	String Intent_CONTENTSLIST_Param_Sorted = "SORTED";
	/** コンテンツ一覧画面　検索状態 */
	String Intent_CONTENTSLIST_Param_SEARCH_AFTER_SELECTION = "SEARCH_AFTER_SELECTION";
	/** コンテンツダウンロード画面　起動パラメータ文字列 */
	String Intent_Downloader_Param_TYPE = "type";
	/** コンテンツダウンロード画面　起動パラメータ文字列 種別 新規 */
	String Intent_Downloader_Param_TYPE_Val_NEW = "new";
	/** コンテンツダウンロード画面　起動パラメータ文字列 種別 更新 */
	String Intent_Downloader_Param_TYPE_Val_UPDATE = "update";
	/** コンテンツダウンロード画面　起動パラメータ文字列 通信先 */
	String Intent_Downloader_Param_FROM = "From";
	/** コンテンツダウンロード画面　起動パラメータ文字列 通信先 */
	String Intent_Downloader_Param_FROM_Val_INTERNET = "internet";
	/** コンテンツダウンロード画面　起動パラメータ文字列 通信先 */
	String Intent_Downloader_Param_FROM_Val_STORAGE = "storage";

	/**
	 * Same string as CONST_TAG_SettingXML_MODEL, and the server key below matches
	 * CONST_TAG_SettingXML_SERVER, so setting.xml tag names and downloader extra keys coincide.
	 */
	String Intent_Downloader_Param_MODEL = "model";

	String Intent_Downloader_Param_SERVER = "server";
	/** コンテンツダウンロード画面　アイコンパッケージ名 */
	String Intent_Downloader_Param_ICONS = "icons";
	/** コンテンツダウンロード画面　起動パラメータ文字列アイテム */
	String Intent_Downloader_Param_FILE = "file";
	/** テキスト画面 WORD */
	String Intent_TEXTVIEWER_Param_WORD = "WORD";
	/** テキスト画面 POS */
	String Intent_TEXTVIEWER_Param_POS = "POS";
	/** テキスト画面 APP */
	String Intent_TEXTVIEWER_Param_APP = "APP";
	/** 結果 再起動 */
	String Intent_Result_Restart = "Restart";
	/** ヘルプビューア インデックスファイル名 INDEXFILE */
	String Intent_HELPVIEWER_Param_INDEXFILE = "INDEXFILE";
	/** ヘルプビューア インデックスファイル名 */
	String Intent_HELPVIEWER_Val_INDEXFILE_VERSION_V2 = "index.html";
	/**
	 * Help index files differ by edition and by mobile or tablet layout; the chosen name is passed
	 * under the Intent_HELPVIEWER_Param_INDEXFILE key.
	 */
	String Intent_HELPVIEWER_Val_INDEXFILE_VERSION_V3_ASAHI_MOBILE = "index_v3_asahi_mobile.html";
	String Intent_HELPVIEWER_Val_INDEXFILE_VERSION_V3_ASAHI_TABLET = "index_v3_asahi_tablet.html";
	String Intent_HELPVIEWER_Val_INDEXFILE_VERSION_V3_MOBILE = "index_v3_mobile.html";
	String Intent_HELPVIEWER_Val_INDEXFILE_VERSION_V3_TABLET= "index_v3_tablet.html";
	String Intent_HELPVIEWER_Val_INDEXFILE_VERSION_V3_NEWCON = "index_v3_newcon.html";

	/** 種別エクストラ */
	String EXTRA_KFTYPE = "type";
	/**
	 * Values carried under EXTRA_KFTYPE, whose key string "type" equals
	 * Intent_Downloader_Param_TYPE, so one Intent can hold only one of the two under that key.
	 */
	String EXTRA_KFTYPE_VALUE_BUBUN = "bubun";
	String EXTRA_KFTYPE_VALUE_KANZEN = "kanzen";
	String EXTRA_KFTYPE_VALUE_KOUHOU = "kouhou";
	String EXTRA_KFTYPE_VALUE_ZENBUN = "zenbun";
	String EXTRA_KFTYPE_VALUE_ZENPOU = "zenpou";

	/** テキスト画面  テキストなし*/
	String STR_TEXTMANAGER_DATA_EMPTY = "(テキストが存在しません)";
	/** パッケージ名 **/
	String STR_ONESWING_PACKAGENAME = "jp.co.ralrerix.android.oneswingviewer";
	/** パッケージ名 **/
	String STR_ONESWING_PACKAGENAME_WKDGP001G = "jp.co.ralrerix.android.oneswingviewer.WKDGP001G";
	/** パッケージ名 **/
	String STR_ONESWING_PACKAGENAME_W = "jp.co.ralrerix.android.oneswingviewer.W";


	/** ProgressDialog for 検索　遅延時間 [msec] **/
	int CONST_DisplayProgressDialogDelayTime2forSearching = 300;	// [msec]
	/** ProgressDialog for 処理　遅延時間 [msec] **/
	int CONST_DisplayProgressDialogDelayTime2forProcessing = 100;	// [msec]


	/** 設定値　キー　文字サイズ */
	String SETTING_KEY_TEXTSIZE = "textsize";
	/** 検索画面設定値取得 */
	String SETTING_KEY_KYOCHO = "kyocho";
	/** 検索画面設定値取得 */
	String SETTING_KEY_KENSU = "kensu";
	/** 検索画面設定値取得 */
	String SETTING_KEY_GALLERY = "gallery";

	/**
	 * Same key and index file name as the help viewer's INDEXFILE and "index.html" constants.
	 */
	String Intent_NEWSVIEWER_Param_INDEXFILE = "INDEXFILE";
	String Intent_NEWSVIEWER_Val_INDEXFILE = "index.html";
	/** ニュース管理フォルダ */
	String NEWSVIEWER_Folder_NEWSFILE = "message/ja"; 						/** ニュース管理ファイル */
	String NEWSVIEWER_Checked_NEWSFILE = "NewsChecked";
	/**
	 * Request code used with startActivityForResult; it differs from every ACTIVITY_* code below,
	 * so onActivityResult can tell this result apart.
	 */
	int FACEBOOK_RETURN_CODE = 1;	// onActivityResult 数値
	/** Facebook アプリID */
	String STR_FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";
	/**
	 * Holds the same string as STR_ONESWING_PACKAGENAME.
	 */
	String STR_INTENT_GETPACKAGELIST = "jp.co.ralrerix.android.oneswingviewer";

	/*******************************************************************************
	 * Requestコード
	 ******************************************************************************/
	/** 音声認識画面 */
	int ACTIVITY_VOICE_RECOGNITION_REQUEST_CODE = 8080;
	/** コンテンツダウンローダー画面 */
	int ACTIVITY_DOWNLOADER = 8081;
	/**
	 * Request codes span 8080 to 8093 plus 100 to 104, each one distinct; a new code must avoid
	 * all of them so onActivityResult can tell which screen returned.
	 */
	int ACTIVITY_CONTENTSLIST = 8082;
	/**
	 * The _INIT codes 8091, 8092 and 8093 give the content list, UI selector and downloader
	 * screens a second request code distinct from their normal one.
	 */
	int ACTIVITY_INIT = 8091;
	/** コンテンツダウンローダー画面 */
	int ACTIVITY_DOWNLOADER2 = 8083;
	int ACTIVITY_DOWNLOADER_INIT = 8093;
	/** コンテンツダウンロード／ASSOLL切替（スプラッシュ） */
	int ACTIVITY_SPLASH = 8085;
	/** コンテンツダウンロード／ASSOLL切替（スプラッシュ） */
	String ACTIVITY_SPLASH_NAME_SWITCH = "SWITCH";
	/** コンテンツ・ユーザーインターフェース切替画面） */
	int ACTIVITY_UISELECTOR = 8084;
	int ACTIVITY_UISELECTOR_INIT = 8092;
	/** コンテンツ・ユーザーインターフェース切替画面）NAME **/
	String ACTIVITY_UISELECTOR_NAME_UI = "UI";
	/** ＢＧＭ　プレイヤー **/
	int ACTIVITY_SOUNDPLAYER = 8087;
	/** コンテンツ選択（動画） */
	int ACTIVITY_VIDEOPLAYER = 8086;

	/** テキストビューア */
	int ACTIVITY_TEXTVIEWER_REQUEST_CODE = 101;
	/** SourceNext認証 RequestCode **/
	int ACTIVITY_ALDATIX_AUTH_REQUEST_CODE = 100;
	/** アプリ切替Activity **/
	int ACTIVITY_KYOYU_REQUEST_CODE = 102;
	/** Newsビューア **/
	int ACTIVITY_NEWSVIEW_REQUEST_CODE = 104;
	/** 設定Activity **/
	int ACTIVITY_SETTING_REQUEST_CODE = 103;
	/** 拡張ファイルダウンロードＡｃｔｉｖｉｔｙ **/
	int ACTIVITY_EXPANSIONFILE_DOWNLOADER = 8088;
	/** ブックマーク変換Ａｃｔｉｖｉｔｙ **/
	int ACTIVITY_CONVERT_BOOKMARKS = 8089;
	/**
	 * With 8090, all fourteen values from 8080 through 8093 are taken, so a further code has to
	 * come from outside that block.
	 */
	int ACTIVITY_CONTENTS_MIGRATION = 8090;
	/***************************************************************************
	 * OnesWing共通 【アプリケーション固有】
	 **************************************************************************/
	/** コンテンツダウンロード デバッグ用URL **/
	String DOWNLOAD_DEBUG_URL = "http://203.0.113.10/oneswingug/forTest/800_AndroidDownloadData/data/";
	/** コンテンツダウンロード リリース用URL **/
	String DOWNLOAD_RELEASE_URL = "http://content-host.example/oneswing/";
	/** 拡張ファイル ダウンロードURL **/
	String EXPANSIONFILE_DOWNLOAD_RELEASE_URL = "https://play.google.com/store/apps/details?id=jp.co.ralrerix.android.oneswingviewer.";
	/** コンテンツダウンロード デバッグ用Basic認証 **/
	String DOWNLOAD_DEBUG_ID = "YOUR_DEBUG_ID";
	String DOWNLOAD_DEBUG_PW = "YOUR_DEBUG_PASSWORD";
	/** コンテンツダウンロード リリース用Basic認証 **/
	String DOWNLOAD_RELEASE_ID = "";
	String DOWNLOAD_RELEASE_PW = "";


	String DOWNLOAD_ICONS_FILENAME = "oneswing_icons.zip";

	String DOWNLOAD_CATALOG = "downloadcatalogs.csv";

	/**
	 * アクティビティ起動用Intent定義 【コンテンツ】における【定数】
	 */
	String Intent_VideoPlayer_Param_Filename = "filename";
	/**
	 * Both players read their file name from the same extra key, "filename".
	 */
	String Intent_SoundPlayer_Param_Filename = "filename";

	/***************************************************************************
	 * OnesWing固有 【ライブラリ固有】
	 **************************************************************************/
	String PROTCOL_MARKET = "market,://";

	String EXRERNAL_SD_FOLDER = "/external_sd";

	/** TXTファイル文字コード　＝　UTF-8 **/
	String CONST_Encodeing_UTF8 = "UTF-8";
	/** TXTファイル文字コード　＝　UTF-16 **/
	String CONST_Encodeing_UTF16 = "UTF-16";

	/**
	 * コンテンツ一元管理ファイル名【定数】 設定ファイル
	 */
	String File_contentsCotrol = "contents.xml";
	/**
	 * スクラップブックファイル
	 */
	String File_scrapbook = "scrapbook.ser";
	/**
	 * ファイルIDとアンカーの区切り文字
	 */
	String CONST_Spliter_FileID_Anchor = "_____";

	/**
	 * 設定ファイル(setting.xml) タグ名
	 */
	String CONST_TAG_SettingXML_AUTHTYPE = "authtype";
	/**
	 * Tag names read from the file named by CONST_FILENAME_SettingXML; the values those tags may
	 * carry are defined below.
	 */
	String CONST_TAG_SettingXML_MODEL = "model";
	String CONST_TAG_SettingXML_SERVER = "server";
	String CONST_TAG_SettingXML_WIKIPEDIA = "wikipedia";
	String CONST_TAG_SettingXML_FACEBOOKAPPID = "facebookappid";
	String CONST_FILENAME_SettingXML = "setting.xml";
	/**
	 * モデル：デバッグ／リリース
	 */
	String CONST_VAL_SettingXML_MODEL_Debug = "Debug";
	String CONST_VAL_SettingXML_MODEL_RELEASE = "Release";

	/**
	 * 認証種別：フリー
	 */
	String CONST_VAL_SettingXML_AUTHTYPE_free = "free";
	/**
	 * 認証種別：ソースネクスト
	 */
	String CONST_VAL_SettingXML_AUTHTYPE_aldatix = "aldatix";

	/**
	 * 認証種別：ソースネクスト 使い放題
	 */
	String CONST_VAL_SettingXML_AUTHTYPE_aldatix_houdai = "aldatix_houdai";
	/**
	 * 認証種別：Androidマーケット
	 */
	String CONST_VAL_SettingXML_AUTHTYPE_AndroidMarket = "AndroidMarket";
	/**
	 * Wikipedia設定：なし
	 */
	String CONST_VAL_SettingXML_WIKIPEDIA_no = "no";
	/**
	 * 認証種別：Androidマーケット
	 */
	String CONST_VAL_AUTHTYPE_YahooMarket = "AndroidMarket";
	/**
	 * ファイルプロトコル
	 */
	String CONST_Protcol_file = "file://";
	String STR_FILE_CATALOGLIST = "cataloglist.txt";
	/**
	 * Each catalog key keeps its trailing "=", so removing the prefix from a line such as
	 * "ContentsSize=" followed by digits leaves only the value.
	 */
	String STR_ONESWING_CATALOGLIST_ContentsFileVersion = "ContentsFileVersion=";
	String STR_ONESWING_CATALOGLIST_ContentsSize = "ContentsSize=";
	String STR_ONESWING_CATALOGLIST_ContentsVersion = "ContentsVersion=";
	String STR_ONESWING_CATALOGLIST_VersionupDiff = "VersionupDiff=";
	String STR_ONESWING_CATALOGLIST_Bookmarktakeover = "Bookmarktakeover=";
	String STR_ONESWING_CATALOGLIST_ChcekInstalledPackages = "CheckInstalledPackages=";
	/**
	 * コンバート共通メタタグ
	 */
	String CONST_TAG_meta = "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=" + CONST_Encodeing_UTF16 + "\">";
	/**
	 * MIMEタイプ text/html
	 */
	String CONST_MiME_texthtml = "text/html";
	/**
	 * 置換用特殊文字０
	 */
	String STR_REPLACE_SYMBOL0 = "{0}";
	/**
	 * 置換用特殊文字１
	 */
	String STR_REPLACE_SYMBOL1 = "{1}";
	/**
	 * 置換用特殊文字２
	 */
	String STR_REPLACE_SYMBOL2 = "{2}";
	/**
	 * インターネット検索用置換文字
	 */
	String STR_REPLACE_SYMBOL4INTERNET = "$";

	/**
	 * デフォルトプロトコル定義
	 */
	String STR_DEFAULT_PROTOCOL_COMMON = "http";
	String STR_DEFAULT_PROTOCOL = STR_DEFAULT_PROTOCOL_COMMON + "://";

	/**
	 * サブスクライブIDベース
	 */
	String ID_SUBSCRIB_BASE = "subscribe";
	/**
	 * Resolve to "subscribe.monthly" and "subscribe.yearly".
	 */
	String ID_SUBSCRIBE_MONTHLY = ID_SUBSCRIB_BASE + ".monthly";
	String ID_SUBSCRIBE_YEARLY = ID_SUBSCRIB_BASE + ".yearly";


	/**
	 * Color.rgb packs an opaque ARGB int with alpha 255; unlike the literals above, these are
	 * computed when the interface is initialised.
	 */
	int COLOR_GOLD = Color.rgb(194, 174, 90);
	int COLOR_LIST_ITEM_SELECTED = Color.rgb(0, 204, 255);
	/**
	 * Alpha 0 makes this colour fully transparent whatever its RGB parts.
	 */
	int COLOR_LIST_ITEM_NOT_SELECTED = Color.argb(0, 255, 255, 255);
	/**
	 * Same RGB parts as COLOR_GOLD, so both fields yield the same int.
	 */
	int COLOR_CONTENTS_ITEM_SELECTED = Color.rgb(194, 174, 90);
	int COLOR_FUKUGOU_ITEM_SELECTED = Color.RED;

	/**
	 * パッケージ名サフィックス
	 */
	String CONST_VAL_PACKAGE_SUFFIX_for_ApplimixDev = ".dev";
	String CONST_VAL_PACKAGE_SUFFIX_for_2 = "G2";
	String CONST_VAL_PACKAGE_SUFFIX_for_Plus = "Gp";
	/**
	 * "G" begins every other suffix in this group, and "Gs" begins "Gsh", "Gsm" and "Gsy", so a
	 * startsWith check has to try longer suffixes before shorter ones.
	 */
	String CONST_VAL_PACKAGE_SUFFIX_for_AndroidMarket = "G";
	/** Yahooマーケット アプリ用 */
	String CONST_VAL_PACKAGE_SUFFIX_for_YahooMarket = "Gym";
	/** Amazonマーケット アプリ用 */
	String CONST_VAL_PACKAGE_SUFFIX_for_Amazon = "Gazn";
	/** Tapme アプリ用 */
	String CONST_VAL_PACKAGE_SUFFIX_for_Tapme = "GTapme";
	/** Newcon アプリ用 */
	String CONST_VAL_PACKAGE_SUFFIX_for_Newcon = "Gnc";
	/** ライセンスパックアプリ用 */
	String CONST_VAL_PACKAGE_SUFFIX_for_LicensePack = "GL";
	/** アップグレード アプリ用 */
	String CONST_VAL_PACKAGE_SUFFIX_for_Versionup = "Gv";

	/** ソースネクスト アプリ用 */
	String CONST_VAL_PACKAGE_SUFFIX_for_AldaTix = "Gs";

	/** ソースネクスト 使い放題アプリ用 */
	String CONST_VAL_PACKAGE_SUFFIX_for_AldaTixHoudai = "Gsh";

	/** Asahi アプリ用 **/
	String CONST_VAL_PACKAGE_SUFFIX_for_Asahi = "Gas";

	/**
	 * Both begin with "Gs", like the suffixes above for the other "Gs" variants.
	 */
	String CONST_VAL_PACKAGE_SUFFIX_for_SubscribeMothly = "Gsm";
	String CONST_VAL_PACKAGE_SUFFIX_for_SubscribeYearly = "Gsy";

	String CONST_VAL_PACKAGE_SUFFIX_for_Kokuseijyouhou = "Gksj";

	String CONST_VAL_PACKAGE_SUFFIX_for_Demo = "Gdemo";

	/**
	 * "Gr" is also the first part of "Grs" below.
	 */
	String CONST_VAL_PACKAGE_SUFFIX_for_Recover = "Gr";

	String CONST_VAL_PACKAGE_SUFFIX_for_Research = "Grs";
}
