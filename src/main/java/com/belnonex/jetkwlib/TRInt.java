package com.belnonex.jetkwlib;

/**
 * 戻り値や引数に int (in/out) を必要とするがポインタを使用できないときの代替え手段
 *
 */
public class TRInt {
	/** 数値 */
	private int mValue = 0;

	/** getter群 */
	public int get() {
		return mValue;
	}

	/** setter群 */
	public void set(int aValue) {
		mValue = aValue;
	}
}
