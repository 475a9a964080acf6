/*
 * Static helpers used across the viewer: slash-separated path and URL splitting, a two-string diff
 * and a matching replace, integer parsing with a fallback, stack-trace capture, and queries on the
 * app package and WebView. Most path helpers build on getFileName, which returns the last
 * "/"-separated segment. The URL helpers first drop everything after "#", then split the file body
 * on "_____". diff returns the differing middle of two strings, in the form strCnvFromDiff takes
 * as its last two arguments.
 */
package jp.co.ralrerix.android.oneswingviewer;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

//----------------------------
// URL、プロトコル関係ユーティリティクラス
//----------------------------
public class Utility implements Const {

	// String.isNullOrEmpty相当のメソッド
	public static boolean isNullOrEmpty(String aStr) {
		return aStr == null || aStr.length() == 0;
	}

	// iconファイル名からosw名称を生成
	public static String convIconfileToOSWFile(String aIconfile) {
		// Finds the directory two levels above the icon and names the result after it:
		// "a/app/icon/x.png" → "a/app/icon/" → "a/app/" → "a/app" → "a/app/app.osw".
		String r = aIconfile;
		r = getPathName(r); // 下層
		r = getPathName(r.substring(0, r.length() - 1)); // app/
		r = r.substring(0, r.length() - 1); // app
		//
		return r + "/" + getFileName(r) + ".osw";
	}

	// 末尾の"/"を削除した値を返却する
	public static String chopFileSeparator(String aPath) {
		String r = aPath;
		if (r.endsWith("/"))
			r = r.substring(0, r.length() - 1);
		return r;
	}

	// ディレクトリは"/"で分離すること
	// 返却値の終端に"/"を付加する
	public static String getPathName(String aPath) {
		// Cuts the last segment's length off the end, so "a/b/c.txt" gives "a/b/". The input
		// should not end in "/", because split then drops the trailing empty part and the
		// directory name's length is removed instead.
		return aPath.substring(0, aPath.length() - getFileName(aPath).length());
	}

	public static String concatPath(String aPath, String aPath2) {
		return aPath + (aPath.endsWith("/") ? "" : "/") + aPath2;
	}

	// ディレクトリは"/"で分離すること
	public static String getFileName(String aPath) {
		// 最後の "/" の後ろまでの文字列を取り出して返却する
		String[] rr = aPath.split("/");
		// split discards trailing empty strings, and a path with no "/" is returned whole.
		return rr[rr.length - 1];
	}

	// ディレクトリは"/"で分離すること
	public static String getFileBodyName(String aPath) {
		// Cuts at the first dot, so "clip.v2.mp4" gives "clip".
		return getFileName(aPath).split("\\.")[0];
	}

	// 最初に.のあった位置からを返却する(.を含めない)
	public static String getFileExtension(String aPath) {
		String r = getFileName(aPath);
		return r.indexOf(".") < 0 ? "" : r.substring(r.indexOf(".") + 1);
	}

	// "/"で分離したファイル名本体を"_____"で分離する
	public static String[] getFileNameInfoFromURL(String aURL) {
		// For "dir/ID_____title.html#top" this gives {"ID", "title"}. A name without "_____" gives
		// a one-element array.
		return getFileBodyName(aURL.split("#")[0]).split("_____");
	}

	// ファイル名からIDを取り出す
	public static String getFileIDFromURL(String aURL) {
		String r = getFileBodyName(aURL.split("#")[0]);
		r = r.split("_____")[0];
		return r;
	}

	// アンカーの取り出し
	public static String getAnchorFromURL(String aURL) {
		String[] r = aURL.split("#");
		// With several "#" the last part wins, so "p#a#b" gives "b". "p#" also gives "", because
		// the trailing empty part is dropped.
		return r.length == 1 ? "" : r[r.length - 1];// リンクの#以降を取り出し
	}

	public static void sleep(long aTime) {
		try {
			Thread.sleep(aTime);
		} catch (Exception e) {

		}
	}

	// スタックトレースを文字列に変換して出力する
	public static String toStringStackTrace(Exception ex) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		// The text is read before the writers are closed, and an IOException from closing is
		// ignored, so the trace is still returned.
		ex.printStackTrace(pw);
		//
		String trace = sw.toString();
		//
		try {
			if (sw != null) {
				sw.flush();
				sw.close();
			}
			if (pw != null) {
				pw.flush();
				pw.close();
			}
		} catch (IOException e) {

		}
		//
		return trace;
	}

	// 英語文字列かどうかをチェック
	public static boolean isEnglish(String aStr) {
		boolean r = false;
		if (!isNullOrEmpty(aStr)) {
			// 先頭の英数字を英語とみなす
			String c = aStr.substring(0, 1); // 英数字 , 全角英数字の判定
			// Only the first char is judged: an ASCII letter or digit, or its fullwidth form,
			// counts. "Abc" and "１２" give true; "あA", "" and null give false.
			if (c.matches("[a-zA-Z0-9]"))
				r = true;
			else if (c.matches("[\uFF41-\uFF5A\uFF21-\uFF3A\uFF10-\uFF19]"))
				r = true; // Unicodeマッチ
		}
		return r;
	}

	// 文字列から改行を削除する
	public static String LinefeedDel(String aStr) {
		if (!isNullOrEmpty(aStr)) {
			// Removes only "\n", so a "\r" from a "\r\n" ending stays; "a\nb\n" becomes "ab".
			String[] mbuff = aStr.split("\n");
			String mStr = mbuff[0];
			for (int i = 1; i < mbuff.length; i++) {
				mStr = mStr + mbuff[i];
			}
			aStr = mStr;
		}
		return aStr;
	}

	// 開発モードかどうかを取得する
	public static boolean isDebuggable(Context context) {
		boolean r = false;
		//
		PackageManager manager = context.getPackageManager();
		ApplicationInfo applicationInfo;
		try {
			applicationInfo = manager.getApplicationInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return r;
		}
		r = (applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE;
		//
		return r;
	}

	// *****************************
	// 文字列処理
	// *****************************

	// '→’をサポートする
	public static String convHantoZen(String aStr) {
		return !isNullOrEmpty(aStr) ? aStr.replace("'", "\u2019") : aStr;
	}

	// WebViewのユーザエージェントを取得する
	public static String getUserAgent(Context context) {
		WebView wbview = new WebView(context);
		return wbview.getSettings().getUserAgentString();
	}

	// 文字列配列を結合する
	public static String join(String[] aArray) {
		StringBuilder r = new StringBuilder();
		for (String s : aArray)
			r.append(s);
		return r.toString();
	}

	// 区切り文字を挟んで文字列配列を結合する
	public static String join(String[] aArray, String aConnector) {
		StringBuilder r = new StringBuilder();
		int i = 0;
		// Every element but the last is followed by the connector, and the last is appended after
		// the loop. So {"a","b","c"} with "," gives "a,b,c", and the array needs at least one
		// element.
		for (i = 0; i < aArray.length - 1; i += 1) {
			r.append(aArray[i]);
			r.append(aConnector);
		}
		r.append(aArray[i]);
		return r.toString();
	}

	// 2つの文字列の先頭から一致した文字数と後方から一致した文字数を使って
	// aSrcとaDstの文字列の差分の文字列を取得する
	public static String[] diff(String aSrc, String aDst) {
		String[] r = { "", "" };
		if (!aSrc.equals(aDst)) {
			int i = 0;
			int s, e, sp, dp;
			int len;
			// Example: "abcXdef" vs "abcYYdef" gives s = 3 and e = 3, so the result is {"X",
			// "YY"}. For "abc" vs "abXc", s = 2 and e = 1, giving {"", "X"}.
			len = aSrc.length() < aDst.length() ? aSrc.length() : aDst.length();
			// 先頭から
			for (i = 0; i < len; i++)
				if (!aSrc.substring(i, i + 1).equals(aDst.substring(i, i + 1)))
					break;
			s = i;
			// 後方から
			for (i = 0; i < len - s; i++) {	// 先頭から一致した部分とは重ねない
				sp = aSrc.length() - i - 1;
				dp = aDst.length() - i - 1;
				if (!aSrc.substring(sp, sp + 1).equals(aDst.substring(dp, dp + 1)))
					break;
			}
			e = i;
			r[0] = aSrc.substring(s, aSrc.length() - e);
			r[1] = aDst.substring(s, aDst.length() - e);
		}
		return r;
	}

	// 文字列を置換して生成する
	// aSrcDiffが空の場合はaDst内のaDstDiffの位置に目印を挿入して置換する
	public static String strCnvFromDiff(String aSrc, String aDst, String aSrcDiff, String aDstDiff) {
		String s = null;
		if (!isNullOrEmpty(aSrc)) {
			String s1 = aSrc, d = aDst, sd = aSrcDiff, dd = aDstDiff;
			if (isNullOrEmpty(sd)) {
				sd = "$$$"; // 特定文字列に置換
				// Example: aSrc "abc", aDst "abXc", empty aSrcDiff, aDstDiff "X". p is 2, so aSrc
				// becomes "ab$$$c" and then "abXc". The position comes from aDst's first match.
				int p = d.indexOf(dd); // 差分の挿入位置
				s1 = s1.substring(0, p) + sd + s1.substring(p);
			}
			// replace changes every occurrence of sd in aSrc, not only the one found by diff. A
			// null or empty aSrc returns null.
			s = s1.replace(sd, dd);
		}
		return s;
	}

	// 文字列を整数に変換する(変換エラー時はdafaultValを返却する)
	static public int toInteger(String aStr, int aDafaultVal) {
		int r = -1;
		try {
			// Any failure, null included, yields aDafaultVal.
			r = Integer.parseInt(aStr);
		} catch (Exception ex) {
			r = aDafaultVal;
		}
		//
		return r;
	}

	// 現在のプログラムIDを取得する
	static public String getProgramID(Context aContext) {
		// Keeps the last dot-separated part of the package name, e.g. "a.b.viewer" gives "viewer".
		String[] w = aContext.getPackageName().split("\\.");
		return w[w.length - 1];
	}

}
