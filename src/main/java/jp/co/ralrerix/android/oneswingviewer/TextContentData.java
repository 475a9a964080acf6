/*
 * Serializable holder for one text entry's date, title and body strings, each null until assigned.
 */
package jp.co.ralrerix.android.oneswingviewer;

import java.io.Serializable;

public class TextContentData implements Serializable {

	private static final long serialVersionUID = -8571183881883838649L;

	// 日付
	String mDate = null;
	// タイトル
	String mTitle = null;
	// テキスト内容
	String mText = null;
	
}
