package jp.co.ralrerix.android.oneswingviewer;

import java.util.EventListener;

public interface InitializeManagerEventListener extends EventListener {

	/**
	 * 起動時処理の完了
	 * @param aResult RESULT_OK / RESULT_CANCELED
	 * @param aError エラーコード
	 * @param aDownloaded コンテンツをダウンロードした
	 */
	void onCompleted(int aResult, int aError, boolean aDownloaded);
}
