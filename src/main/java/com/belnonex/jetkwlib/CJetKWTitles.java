/*
 * Native-backed array of table-of-contents titles. CJetKWEnt.findL and getMidashiItemsL take it as
 * output, and getMidashiItemsL also takes one as the parent list. Each item is read by index for
 * its title, file ID, anchor, content number, midashi block number and position inside that block,
 * and the last two match the aBlock argument that getNumberOfMidashiInBlock and getMidashiItemsL
 * take. at, add and getKeyword are private, so Java callers outside this class reach items only
 * through the public getters and setContentNo.
 */
package com.belnonex.jetkwlib;

/**
 * 目次項目
 * 	複数階層対応
 *
 */
public class CJetKWTitles {
	/** ポインタ */
	private long m_pArray;

	/**
	 * コンストラクタ
	 */
	public CJetKWTitles() {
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
		// Loads JetKW when the class is initialised. If the load fails, UnsatisfiedLinkError is
		// thrown.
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
		// Frees the native array. finalize also calls this.
		destructor();
	}
	/*ネイティブメソッド--コンポーネント内部の操作*/

	/**
	 * 配置
	 */
	private native TJetKWTitle at(int aIdx);

	/**
	 * 追加
	 */
	private native void add(TJetKWTitle aItem);

	/**
	 * 目次ブロック番号、インデックス番号からコンテンツ番号を取得します。
	 */
	public native int getContentNo(int aIdx);

	/**
	 * 目次ブロック番号、インデックス番号から見出しのコンテンツ番号を書き込みます。
	 */
	public native int setContentNo(int aIdx, int aCont);

	/**
	 * 目次ブロック番号、インデックス番号から見出しタイトルを取得します。
	 */
	public native String getTitle(int aIdx);

	/**
	 * 目次ブロック番号、インデックス番号から見出しのファイルIDを取得します。
	 */
	public native String getFileID(int aIdx);

	/**
	 * 目次ブロック番号、インデックス番号から見出しのアンカーを取得します。
	 */
	public native String getAnchor(int aIdx);

	/**
	 * 目次ブロック番号、インデックス番号から見出しの目次ブロック番号を取得します。
	 */
	public native int getMidashiBlockNum(int aIdx);

	/**
	 * 目次ブロック番号、インデックス番号から見出しのブロック中インデックス番号を取得します。
	 */
	public native int getMidashiIdxInBlock(int aIdx);

	/**
	 * 目次ブロック番号、インデックス番号から見出しのキーワードを取得します。
	 */
	private native String getKeyword(int aIdx);

	/**
	 * 要素数取得
	 * @return
	 */
	public native int getCount();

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
