/*
 * Groups string, char and int constants for text delimiters, path separators and file extensions;
 * every member is a public static final value and the class has no behaviour.
 */
package jp.co.ralrerix.android.oneswingviewer;

public class CommonDef {
	// String
	public static final String	BLANK			= "";					//空文字列
	public static final String	SPACE			= " ";					//半角スペース
	/**
	 * The octal escape \031 yields a single character, U+0019, not three digits.
	 */
	public static final String	SPACE_LITERAL	= "\031";				//スペース変換文字(0x19)
	public static final String	AT_DOLLER_AT	= "@$@";				//【****】半角スペース戻し
	public static final String	STR_DQ			= "\"";					//ダブルクォート
	public static final String	STR_SQ			= "\'";					//シングルクォート
	public static final String	STR_BRACKET_OPEN= "[";
	public static final String	STR_BRACKET_CLOSE = "]";
	public static final String	STR_CR			= "\r";
	public static final String	STR_LF			= "\n";
	public static final String	STR_CRLF		= "\r\n";
	/**
	 * This is two characters, a backslash followed by n, unlike the single newline character in
	 * STR_LF.
	 */
	public static final String	STR_ESCLF		= "\\n";
	/**
	 * Two slashes, distinct from the one-character STR_SLASH and STR_FILE_SEPARATOR.
	 */
	public static final String	STR_SEPARATOR	= "//";					//セパレータ
	/**
	 * One character, U+0000, so its length is 1, not 0.
	 */
	public static final String	STR_NULL		= "\000";				//C言語のヌル文字 
	public static final String	STR_SHARP		= "#";
	public static final String	STR_EQUAL		= "=";
	public static final String	STR_SC			= ";";
	public static final String	STR_SLASH		= "/";
	/**
	 * This is the same single backslash as STR_WIN_FILE_SEPARATOR; the doubled backslash is only
	 * Java escaping.
	 */
	public static final String	STR_ESCAPE		= "\\";
	public static final String	STR_WIN_FILE_SEPARATOR= "\\";			// Windowsファイルセパレータ
	public static final String	STR_FILE_SEPARATOR= "/";				// ファイルセパレータ
	public static final String	STR_AST			= "*";
	public static final String	STR_DOT_SLASH	= "./";
	public static final String	STR_DOT			= ".";
	public static final String	STR_HYPHEN		= "-";
	public static final String	STR_PLUS		= "+";
	public static final String	STR_PAREN_CLOSE	= ")";
	public static final String	VIEW_FONT_DEFAULT = "<標準>";				// 共通定義.

	// 拡張子定義
	public static final String	EXTN_HTM		= ".htm";
	/**
	 * Extensions include the leading dot and are lowercase, so name.endsWith(EXTN_HTML) fails for
	 * FILE.HTML unless the name is lowercased first, and endsWith(EXTN_HTM) does not match a.html.
	 */
	public static final String	EXTN_HTML		= ".html";
	public static final String	EXTN_MHT		= ".mht";
	public static final String	EXTN_JKWC		= ".jkwc";
	public static final String	EXTN_OSW			= ".osw";					//Extension OSW for ONESWINGVIEWER
	public static final String	EXTN_MP3		= ".mp3";
	public static final String	EXTN_CSS		= ".css";
	public static final String	EXTN_WAV		= ".wav";
	public static final String	EXTN_WAVE		= ".wave";
	public static final String	EXTN_JPG		= ".jpg";
	public static final String	EXTN_GIF		= ".gif";
	public static final String	EXTN_MPG		= ".mpg";
	public static final String	EXTN_MPEG		= ".mpeg";
	public static final String	EXTN_WMV		= ".wmv";

	// char
	public static final char	CHR_DQ			= '\"';
	public static final char	CHR_SQ			= '\'';
	public static final char	CHR_AND			= '&';
	public static final char	CHR_EQUAL		= '=';
	public static final char	CHR_TAB			= '\t';
	public static final char	CHR_LF			= '\n';
	public static final char	CHR_CR			= '\r';
	public static final char	CHR_COMMA		= ',';
	public static final char	CHR_HALF_SPACE	= ' ';
	/**
	 * U+3000, the ideographic space, which Character.isWhitespace reports as whitespace but
	 * String.trim does not remove.
	 */
	public static final char	CHR_FULL_SPACE	= (char)0x3000;				//全角スペース
	public static final char	CHR_SC			= ';';
	public static final char	CHR_FILE_SEPARATOR= '/';				//ファイルセパレタ;階層区切り記号
	public static final char	CHR_WIN_FILE_SEPARATOR= '\\';			//ファイルセパレタ;階層区切り記号
	public static final char	CHR_NULL		= '\000';				//C言語のヌル文字 
	public static final char	CHR_SHARP		= '#';
	public static final char	CHR_DOT			= '.';
	public static final char	CHR_PAREN_CLOSE	= ')';
	public static final char	CHR_BRACKET_OPEN	= '[';
	public static final char	CHR_BRACKET_CLOSE	= ']';

	/**
	 * The same -1 that the CDicAccessEvent constructor puts in mContentNo.
	 */
	public static final int	DEFAULT_CONTENTNO = -1;
	/**
	 * Three characters, for example C:\ at the start of a Windows path.
	 */
	public static final int	DRV_LETTER_LEN	 = 3;					// Drive letter length
}
