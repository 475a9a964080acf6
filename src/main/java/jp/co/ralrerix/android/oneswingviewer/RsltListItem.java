package jp.co.ralrerix.android.oneswingviewer;

import java.io.Serializable;

/**
 * 検索結果一覧の１行（AppData.mBookmarks にも保存される）
 */
public class RsltListItem implements Serializable {

	private static final long serialVersionUID = 1L;
}
