/*
 * Native-backed array of composite form entries, addressed through m_pArray. Entries are read by
 * index with getTitle, getControlType, getMatchType, getAttr and getRefFileName, and getCount
 * gives how many there are. JetKW is loaded in the static block, so the native constructor can
 * bind. Native memory is freed by dispose, either called directly or through finalize.
 */
package com.belnonex.jetkwlib;

/**
 * 複合項目リストに設定されている複合項目エントリを格納する配列
 *
 */
public class CJetKWFukugouForms {
	/** ポインタ */
	private long m_pArray;

	/**
	 * コンストラクタ
	 */
	public CJetKWFukugouForms() {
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
		// Loads JetKW when the class is initialised. If it cannot be found, UnsatisfiedLinkError
		// is thrown before any instance exists.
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
		destructor();
	}
	/*ネイティブメソッド--コンポーネント内部の操作*/

	/**
	 * 要素数取得
	 */
	public native int getCount();

	/**
	 * 複合項目エントリタイトル
	 */
	public native String getTitle(int aIdx);

	/**
	 * 複合項目エントリコントロールタイプ
	 */
	public native String getControlType(int aIdx);

	/**
	 * 複合項目エントリ一致種別
	 */
	public native int getMatchType(int aIdx);

	/**
	 * 複合項目エントリ属性
	 */
	public native String getAttr(int aIdx);

	/**
	 * 複合項目参照ファイル名
	 */
	public native String getRefFileName(int aIdx);

	/**
	 * 全削除
	 */
	public native void reset();

	/**
	 * ファイナライザ
	 */
	protected void finalize() {
		// Releases the native side through dispose when the object is collected.
		dispose();
	}
}
