package com.belnonex.jetkwlib;

/**
 * コンテンツ情報の読み込み
 *
 */
public class CJetKWContents {
	/** ポインタ */
	private long m_pArray;

	/**
	 * コンストラクタ
	 */
	public CJetKWContents() {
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
		System.loadLibrary("JetKW");
	}

	/**
	 * コンストラクタ
	 */
	private native void constructor();

	/**
	 * Java上の終了処理
	 */
	private native void destructor();

	/**
	 * Java上の終了処理
	 */
	private void dispose() {
		destructor();
	}
	/*ネイティブメソッド--コンポーネント内部の操作*/

	/**
	 * 要素数取得
	 * @return
	 */
	public native int getCount();

	/**
	 * 配置
	 * @param aIdx
	 * @return
	 */
	private native TJetKWContent at(int aIdx);

	/**
	 * 追加
	 * @param aItem
	 */
	private native void add(TJetKWContent aItem);

	/**
	 * 全削除
	 */
	public native void reset();

	/**
	 * コンテンツが有効かどうかを取得します。
	 * @param aIdx
	 * @return
	 */
	public native boolean isEnabled(int aIdx);

	/**
	 * コンテンツのタイプを返します。
	 * @return
	 */
	public native int getBookType(int aIdx);

	/**
	 * コンテンツ格納ディレクトリ名を取得します
	 * @return
	 */
	public native String getPath(int aIdx);

	/**
	 * 図鑑の名前を取得する。
	 * @return
	 */
	public native String getBookName(int aIdx);

	/**
	 * ファイナライザ。
	 */
	protected void finalize() {
		dispose();
	}
}
