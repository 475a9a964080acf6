/*
 * Holds the shared string constants for converting HTML. They are literal tag fragments, attribute
 * prefixes, quoted attribute values for a media player object element and its start script, and
 * regular expressions that find, rewrite or strip tags. Find patterns pair with rewrite templates
 * that hold the ATTR_REPLACER_0 token {0}, such as PTRN_SRC_ATTR_FIND with PTRN_SRC_ATTR_REP and
 * PTRN_HREF_ATTR_FIND with PTRN_HREF_ATTR_REP. The script, iframe, frame and link patterns capture
 * the tag's inner text in a named group called by REG_VALUE. Because every field is a compile-time
 * constant String, forward references such as REG_VALUE or ATTR_REPLACER_0 take their final
 * values, so PTRN_SCRIPT_TAG_FIND is exactly <script(?<value>.*?)> and the onclick attribute
 * contains start('{0}'). The single method hands its input back untouched.
 */
package jp.co.ralrerix.android.oneswingviewer;

/**
 * コンバート共通のHTML用クラス
 * 
 * [処理説明]<br>
 * コンバート共通のHTML用クラス
 */
public class CommonHtml
{
	// ======================================================================================
	// 定数
	// ======================================================================================
	/** BODY TAG 開始 */
	protected static final String TAG_BODY_START = "<body>";
	/** BODY TAG 開始 */
	protected static final String TAG_BODY_OPEN = "<body";
	/** BODY TAG 終了 */
	protected static final String TAG_BODY_END = "</body>";
	/** HTML TAG 開始 */
	public static final String TAG_HTML_START = "<html>";
	/** HTML TAG 終了 */
	public static final String TAG_HTML_END = "</html>";
	/** 左括弧 */
	public static final char CHR_TAG_OPEN = '<';
	/** 右括弧 */
	public static final char CHR_TAG_CLOSE = '>';
	/** 左括弧 */
	public static final String TAG_OPEN = "<";
	/** 右括弧 */
	public static final String TAG_CLOSE = ">";

	/** タイトル タグ開始 */
	protected static final String TAG_TITLE_START = "<title>";
	/** タイトル タグ終了 */
	protected static final String TAG_TITLE_END = "</title>";
	/** SCRIPT タグ開始 */
	protected static final String TAG_SCRIPT_START = "<script ";
	/** SCRIPT タグ終了 */
	protected static final String TAG_SCRIPT_END = "</script>";
	/** Font タグ開始 */
	protected static final String TAG_FONT_START = "<font ";
	/** Font タグ終了 */
	protected static final String TAG_FONT_END = "</font>";
	/** OBJECT タグ開始 */
	protected static final String TAG_OBJECT_START = "<object ";
	/** OBJECT タグ終了 */
	protected static final String TAG_OBJECT_END = "</object>";
	/** PARAMタグ */
	protected static final String TAG_PARAM = "<param ";
	/** IMGタグ */
	protected static final String IMG = "img";
	/** SRCタグ */
	public static final String SRC = "src";
	/** SUPタグ */
	protected static final String SUP = "sup";
	/** SUBタグ */
	protected static final String SUB = "sub";

	/** DIVタグ ALGNタグ付きタグ */
	protected static final String TAG_DIV_RIGHT_START = "<Div Align=\"right\">";
	/** DIVタグタグ */
	protected static final String TAG_DIV_END = "</Div>";
	/** 改行タグ */
	protected static final String TAG_BR = "<br>";

	/** META情報 セキュリティ対策 */
	// <!-- saved from url=(0021)[url]-->
	public static final String PTRN_COMMNET_SECURITY_REP = "<!-- saved from url.*?>";

	/** Scriptタグ 動作制御スクリプト */
	public static final String SCRIPT_MPLAYER_CNTRL = "<script type=\"text/javascript\">\nfunction start(file){\n    if (player.PlayState == 3 && player.url == \"file://\" + file)\n    {\n        player.controls.stop();\n    }\n    else\n    {\n        player.url = \"file://\" + file;\n        player.CurrentPosition = 0;\n        player.controls.play();\n    }\n}\n</script>\n";
	/** Objectタグ各属性値（Mplayer用） Class ID */
	protected static final String VAL_MPLAYERID = "\"clsid:6bf52a52-394a-11d3-b153-00c04f79faa6\"";
	/** Objectタグ各属性値（Mplayer用） statusbar */
	protected static final String VAL_MP_STATUSBAR_HEIGHT = "\"45\"";

	/** Objectタグ各属性 */
	protected static final String ATTR_CLASSID = "classid=";
	/** Objectタグ各属性 ID */
	protected static final String ATTR_ID = "id=";
	/** Objectタグ各属性 Name */
	protected static final String ATTR_NAME = "name=";
	/** Objectタグ各属性 ONCLICK */
	protected static final String ATTR_MPLAYER_ONCLICK = "onclick=\"javascript:start('" + CommonHtml.ATTR_REPLACER_0 + "')\"";
	/** Objectタグ各属性 */
	protected static final String ATTR_WIDTH = "width=";
	/** Objectタグ各属性 */
	protected static final String ATTR_HEIGHT = "height=";
	/** Objectタグ各属性 */
	protected static final String ATTR_FACE = "face=";

	/** Objectタグ各属性 パラメータ */
	protected static final String ATTR_VALUE = "value=";
	/** Objectタグ各属性値 URL */
	protected static final String VAL_URL = "\"url\"";
	/** Objectタグ各属性値（Mplayer用） uimode */
	protected static final String VAL_UIMODE = "\"uimode\"";
	/** Objectタグ各属性値（Mplayer用） autoStart */
	protected static final String VAL_AUTOSTART = "\"autostart\"";
	/** Objectタグ各属性値（Mplayer用） stretchToFit */
	protected static final String VAL_STRETCHTOFIT = "\"stretchtofit\"";
	/** Objectタグ各属性値（Mplayer用） enableContextmenu */
	protected static final String VAL_ENABLE_CMENU = "\"enablecontextmenu\"";
	/** ATTR_VALUE値置き換え用 0 */
	public static final String ATTR_REPLACER_0 = "{0}";

	/** Objectタグ各属性値 true */
	protected static final String VAL_TRUE = "\"true\"";
	/** Objectタグ各属性値 false */
	protected static final String VAL_FALSE = "\"false\"";
	/** Objectタグ各属性値 full */
	protected static final String VAL_FULL = "\"full\"";
	/** Objectタグ各属性値 playier */
	protected static final String VAL_PLAYER = "\"player\"";
	/** Objectタグ各属性値 最大サイズ */
	protected static final String VAL_MAXSIZE = "\"100%\"";
	/** Objectタグ各属性値 非表示用サイズ */
	protected static final String VAL_INVISIBLE = "\"0\"";

	/** OPTIONタグ value属性 */
	public static final String TAG_OPTION_VALUE = "<option value=";

	/** SRC属性 */
	public static final String ATTR_SRC = "src=";
	/**
	 * Swapping ATTR_SRC for this text puts a border="0" attribute just before the source, so <img
	 * src="a.png"> becomes <img border="0" src="a.png">.
	 */
	public static final String ATTR_SRC_REPLACE = "border=\"0\" src=";
	/**
	 * After Java unescaping, the regex reads src=\\"(.*?)\\", where each \\ matches one literal
	 * backslash. It therefore matches only a source whose quotes are escaped with backslashes, as
	 * in markup held inside a script string. For example, src=\"a.png\" yields group 1 a.png, with
	 * the lazy group stopping at the first backslash-quote pair.
	 */
	public static final String PTRN_SRC_ATTR_FIND_DQ = "src=\\\\\"(.*?)\\\\\"";
	/**
	 * The runtime value is src=\"{0}\" with a backslash before each quote. This keeps the escaped
	 * form that PTRN_SRC_ATTR_FIND_DQ looks for, and {0} is the ATTR_REPLACER_0 token that stands
	 * where the new address goes.
	 */
	public static final String PTRN_SRC_ATTR_REP_DQ = "src=\\\"{0}\\\"";

	/** イベント設定 Shiftキー入力時 */
	public static final String VAL_SCRIPT_SHIFT_DOWN = " onkeydown=\"if(event.keyCode == 16){alert('\ufffdV\ufffdt\ufffdg\ufffdL\ufffd[\ufffd\u0349\ufffd\ufffd\ufffd\ufffd\u0202\ufffd\ufffd\u0142\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdB');}\"";

	/** スタイルシート */
	public static final String TAG_LINK_STYLE_SHEET = "<link rel=\"stylesheet\" href=";
	/** IMGタグ */
	public static final String TAG_IMG = "<img";
	/** Aタグ */
	public static final String TAG_A_OPEN = "<a ";
	/** Aタグ */
	public static final String TAG_A_HREF = "<a href=\"";
	/** Aタグ 終了 */
	public static final String TAG_A_END = "</a>";

	/**
	 * 【画像】タグ抜きパターン
	 */
	public static final String PTRN_IMG_TAG_FIND = "<img(.*?)>";

	/**
	 * 【基本】全タグ削除用パターン
	 */
	public static final String PTRN_TAG_DELETE = "<.*?>";

	/** ブランク */
	public static final String BLANK_URL = "about:blank";

	/**
	 * 【置換】タグ削除用パターン stylesheet
	 */
	public static final String PTRN_TAG_LINK_REL_STYLE_REP = "<link rel=\"style.*?>";

	/**
	 * 【置換】タグ削除用パターン style
	 */
	public static final String PTRN_TAG_STYLE_REP = "<style.*?></style>";

	/**
	 * 【置換】タグ削除用パターン DOCTYPE
	 */
	public static final String PTRN_TAG_DOCTYPE_REP = "<!DOCTYPE.*?>";

	/**
	 * 【検索】HREF属性【補助】
	 */
	public static final String PTRN_HREF_ATTR_FIND = "href=\"(.*?)\"";

	/**
	 * 【検索】SCRIPTタグ【補助】
	 */
	public static final String PTRN_SCRIPT_TAG_FIND = "<script(?<" + CommonHtml.REG_VALUE + ">.*?)>";

	/**
	 * 【置換】HREF属性【補助】
	 */
	public static final String PTRN_HREF_ATTR_REP = "href=\"{0}\"";

	/**
	 * 【検索】SRC属性
	 */
	public static final String PTRN_SRC_ATTR_FIND = "src=\"(.*?)\"";

	/**
	 * 【置換】SRC属性
	 */
	public static final String PTRN_SRC_ATTR_REP = "src=\"{0}\"";

	/**
	 * 【検索】　<iframe
	 * 【注意】パターン文字列長さが0の時、**ヒットします**。
	 */
	public static final String PTRN_IFRAME_TAG_FIND = "<iframe(?<" + CommonHtml.REG_VALUE + ">.*?)>";

	/**
	 * 【検索】　<frame
	 * 【注意】パターン文字列長さが0の時、**ヒットします**。
	 */
	public static final String PTRN_FRAME_TAG_FIND = "<frame(?<" + CommonHtml.REG_VALUE + ">.*?)>";

	/**
	 * 【検索】hrefというワードがあることを確認
	 */
	public static final String PTRN_HREF_ATTR_FIND_SQ = "<a(?:(?!>).)*href=[\"|']";
	/**
	 * Unlike PTRN_HREF_ATTR_FIND_SQ, this pattern has no <a prefix and no check that it stays
	 * inside one tag. It matches href= in any tag, for instance <link href='x.css'>, and then
	 * needs just one character from the bracketed quote class.
	 */
	public static final String PTRN_HREF_ATTR_FIND_SQ2 = "href=[\"|']";

	/**
	 * 【タグ削除】PTRN_HREF_ATTR_FIND_SQのタグ削除用PTRN
	 */
	public static final String TAG_HREF_CLS_FIND_SQ = "</a>";
	/**
	 * Plain closing-head literal with no regex metacharacters, so it behaves the same whether it
	 * is given to a regex call or to a plain substring search. Its name pairs it with
	 * PTRN_HREF_ATTR_FIND_SQ2 in the same way as TAG_HREF_CLS_FIND_SQ pairs with
	 * PTRN_HREF_ATTR_FIND_SQ.
	 */
	public static final String TAG_HREF_CLS_FIND_SQ2 = "</head>";

	/**
	 * 【検索】STYLESHEET属性
	 */
	public static final String PTRN_STYLESHEET_FIND = "<link(?<" + CommonHtml.REG_VALUE + ">.*?)>";


	/** 正規表現グループ名 value */
	public static final String REG_VALUE = "value";

	/** 正規表現グループ名 front */
	public static final String REG_FRONT = "front";

	/** 正規表現グループ名 back */
	public static final String REG_BACK = "back";


	/**
	 * mplayerでの音声再生用スクリプト挿入（現在は入力HTMLをそのまま返す）
	 * @param source
	 * @param soundFile
	 */
	public static String InsertMPlayerStartScript(String source, String soundFile)
	{
		// Returns the same reference it receives, so a null source comes back as null. The
		// soundFile argument has no effect on the output, and neither SCRIPT_MPLAYER_CNTRL nor
		// ATTR_MPLAYER_ONCLICK is added here.
		return source;
	}

}
