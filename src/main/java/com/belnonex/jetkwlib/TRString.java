package com.belnonex.jetkwlib;

/**
 * 戻り値や引数に String (in/out) を必要とするがポインタを使用できないときの代替え手段
 *
 */
public class TRString {
	/** 文字列 */
	private String mString;

	/** Obj をそのまま String として返す。 */
	public String toString() {
		return mString;
	}

	/** getter群 */
	public String getString() {
		return mString;
	}

	/** setter群 */
	public void setString(String aString) {
		mString = aString;
	}
}
