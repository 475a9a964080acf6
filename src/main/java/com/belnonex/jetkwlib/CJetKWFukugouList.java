/*
 * Native-backed two-level list of composite items; an instance is the type that
 * CJetKWEnt.getFukugouDataL takes. For each list entry, getIndexNo and getTitle take one index,
 * and getFormsCount(aIdx) gives the number of forms under that entry. Each getForm accessor takes
 * two indexes, aCntNo and aIdx, to reach one form inside one entry. All data lives on the native
 * side behind m_pArray. Only reset and dispose change it from Java.
 */
package com.belnonex.jetkwlib;

/**
 * 複合項目リストを格納する配列
 *
 */
public class CJetKWFukugouList {
	/** ポインタ */
	private long m_pArray;

	/**
	 * コンストラクタ
	 */
	public CJetKWFukugouList() {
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
	 * 初期化
	 */
	static {
		// Loads JetKW at class initialisation so the native methods here can bind.
		System.loadLibrary("JetKW");
	}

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
		// Frees the native list. finalize also routes here.
		destructor();
	}
	/*ネイティブメソッド--コンポーネント内部の操作*/

	/**
	 * 要素数取得
	 */
	public native int getCount();

	/**
	 * 全削除
	 */
	public native void reset();

	/**
	 * 複合項目リストエントリインデックス番号
	 */
	public native int getIndexNo(int aIdx);

	/**
	 * 複合項目エントリタイトル
	 */
	public native String getTitle(int aIdx);

	/**
	 * 複合項目エントリコントロールタイプ
	 */
	public native String getFormCtrlType(int aCntNo, int aIdx);

	/**
	 * 複合項目エントリ一致種別
	 */
	public native int getFormMatchType(int aCntNo, int aIdx);

	/**
	 * 複合項目エントリ属性
	 */
	public native String getFormAttr(int aCntNo, int aIdx);

	/**
	 * 複合項目エントリ複合項目参照ファイル名
	 */
	public native String getFormRefFileName(int aCntNo, int aIdx);

	/**
	 * 各複合項目エントリ要素数取得
	 */
	public native int getFormsCount(int aIdx);

	/**
	 * 各複合項目エントリタイトル
	 */
	public native String getFormTitle(int aCntNo, int aIdx);

	/**
	 * ファイナライザ
	 */
	protected void finalize() {
		// Releases the native side through dispose when the object is collected.
		dispose();
	}
}
