package com.belnonex.jetkwlib;

/**
 * 戻り値や引数に long (in/out) を必要とするがポインタを使用できないときの代替え手段
 *
 */
public class TRLong {
	/** 数値 */
	private long mValue = 0;

	/** getter群 */
	public long get() {
		return mValue;
	}
	/** setter群 */
	public void set(long aValue) {
		mValue = aValue;
	}
}
