package jp.co.ralrerix.android.oneswingviewer;

import java.util.EventListener;

/**
 * イベントリスナー
 * 
 *  
 **/
public interface CDicAccessEventListener extends EventListener {

	/**
	 * 検索処理完了時のコールバック関数
	 * 
	 *  @param aevent
	 *  
	 **/
	void FindCallback( CDicAccessEvent aevent );
	
}
