/*
 * Native-backed list of search conditions, addressed through m_pArray. It is filled with add,
 * cleared with reset and passed to CJetKWEnt.findStartL. The class has no static loadLibrary
 * block, so JetKW must already be loaded, for example by CJetKWEnt, before it is constructed.
 */
package com.belnonex.jetkwlib;

/**
 * 検索条件の引き渡し用配列
 *
 */
public class CJetKWFindParameters {
	/** ポインタ */
	private long m_pArray;

	/**
	 * コンストラクタ
	 */
	public CJetKWFindParameters() {
		// The pointer is zeroed before the native constructor runs.
		m_pArray = 0;

		constructor();
	}

	/** 
	 * ポインタ操作 
	 */
	private long getPointer() {
		return m_pArray;
	}
	/*ネイティブメソッド呼び出しあんどうかのための非publicメソッド（アプリは触ってはいけない）*/

	/**
	 * コンストラクタ
	 */
	private native void constructor();

	/**
	 * デストラクタ
	 */
	private native void destructor();

	/**
	 * 終了処理
	 */
	public void dispose() {
		destructor();
	}
	/*ネイティブメソッド--コンポーネント内部の操作*/

	/**
	 * 要素数取得
	 */
	public native int getCount();

	/**
	 * 追加
	 */
	public void add(TJetKWFindParameter aParam) {
		// Unpacks the parameter into the three values the native add takes. A null aParam throws
		// NullPointerException here.
		add(aParam.getMatchType(), aParam.getAttribute(), aParam.getSearchWord());
	}
	/**
	 * 追加
	 */
	public native void add(int aMatchType, String aAttr, String aText);

	/**
	 * 全削除
	 */
	public native void reset();

	/**
	 * ファイナライザ
	 */
	protected void finalize() {
		// Unlike CJetKWEnt, the object releases its native side through dispose when it is
		// collected.
		dispose();
	}
}
