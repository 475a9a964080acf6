/*
 * Holds a row's title and checked flag, which start as "" and false.
 */
package jp.co.ralrerix.android.oneswingviewer;

/**
 * SingleListAdapter の１行（タイトルとチェック）
 */
public class SingleListItem {

	private String mTitle = "";
	private boolean mChecked = false;

	public String getTitle() {
		return mTitle;
	}

	public boolean getChecked() {
		return mChecked;
	}
}
