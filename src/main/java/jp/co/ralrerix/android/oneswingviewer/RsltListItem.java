/*
 * A serializable record of one result row, holding a content number, title, file ID and anchor set
 * by the constructor.
 */
package jp.co.ralrerix.android.oneswingviewer;

import java.io.Serializable;

/**
 * 検索結果一覧の１行（AppData.mBookmarks にも保存される）
 */
public class RsltListItem implements Serializable {

	/**
	 * Fixed at 1, so serialized instances still load after the fields change.
	 */
	private static final long serialVersionUID = 1L;

	public int mContentNo;		// コンテントNo（CONST_CONTENTS_NEXTITEMS は「次の項目」）
	public String mTitle;
	public String mFileID;
	public String mAnchor;

	public RsltListItem(int aContentNo, String aTitle, String aFileID, String aAnchor) {
		mContentNo = aContentNo;
		mTitle = aTitle;
		mFileID = aFileID;
		mAnchor = aAnchor;
	}
}
