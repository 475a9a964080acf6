/*
 * Bundles three display settings (text size, number of search items shown, keyword emphasis), set
 * together through setValue and read through separate getters. The defaults match the same-named
 * fields in AppData.
 */
package jp.co.ralrerix.android.oneswingviewer;

import android.webkit.WebSettings;

public class CViewSettings implements Const {

	private WebSettings.TextSize mViewTextSize		= WebSettings.TextSize.NORMAL;	// 表示文字サイズ
	private int			mSearchItemsCount	= SEARCH_ITEMS_COUNT_DEFAULT;	// 検索表示件数
	private boolean		mViewHtmlEmphasis	= true;							// キーワード強調有無

	public CViewSettings() {
		super();
	}

	/**
	 * @param aViewTextSize 表示文字サイズ
	 * @param aSearchItemsCount 検索アイテムの件数
	 * @param aViewHtmlEmphasis 強調するかしないか。trueで強調する。
	 */
	public void setValue(WebSettings.TextSize aViewTextSize, int aSearchItemsCount, boolean aViewHtmlEmphasis ) 
	{
		// There is no range or null check; the three values are stored as given.
		mViewTextSize = aViewTextSize;
		mSearchItemsCount = aSearchItemsCount;
		mViewHtmlEmphasis = aViewHtmlEmphasis;
	}

	public WebSettings.TextSize getViewTextSize(){
		return mViewTextSize;
	}

	public int getSearchItemsCount(){
		return mSearchItemsCount;
	}
	
	public boolean getViewHtmlEmphasis(){
		return mViewHtmlEmphasis;
	}
}
