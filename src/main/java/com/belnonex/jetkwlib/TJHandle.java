/*
 * Holds one native handle as a long in the public field mHandle, which getHandle reads back.
 */
package com.belnonex.jetkwlib;

/*
 * ハンドル用クラス
 */
public class TJHandle {
	public long mHandle;
	
	/**
	 * ハンドル取得
	 * @return
	 */
	public long getHandle() {
		return mHandle;
	}
}
