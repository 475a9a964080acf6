/*
 * Holds one composite list entry: its index number, its title and a CJetKWFukugouForms array of
 * its forms. These are plain Java fields set and read through accessors, with no native call
 * involved. Like TJetKWFukugouForm, it also owns a native counterpart created in the constructor
 * and released by dispose or finalize.
 */
package com.belnonex.jetkwlib;

/**
 * 複合項目リスト情報
 *
 */
public class TJetKWFukugouList extends TJetKWBase {
	/** ポインタ */
    private long mPointer;
    /** 複合項目リストエントリインデックス番号 */
    private int  mIndexNo;
    /** 複合項目エントリタイトル   */
    private String mTitle;
    /**　複合項目エントリ配列情報  */
    private CJetKWFukugouForms mForms;

    /**
     * コンストラクタ
     */
    public TJetKWFukugouList() {
		// Fields are reset before the native constructor runs, so getForms returns null until
		// setForms is called.
		mPointer = 0;
		mIndexNo = 0;
		mTitle = null;
		mForms = null;

    	constructor();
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
     * setter群
     */
    public void setIndexNo(int aIndexNo) {
    	mIndexNo = aIndexNo;
    }
    /**
     * setter群
     */
    public void setTitle(String aTitle) {
    	mTitle = aTitle;
    }
    /**
     * セッター群
     */
    public void setForms(CJetKWFukugouForms aForms) {
    	// Only the reference is stored. Disposing this object does not dispose the forms array,
    	// which has its own dispose and finalize.
    	mForms = aForms;
    }

    /**
     * getter群
     * @return
     */
    public int getIndexNo() {
    	return mIndexNo;
    }
    /**
     * getter群
     * @return
     */
    public String getTitle() {
    	return mTitle;
    }
    /**
     * getter群
     * @return
     */
    public CJetKWFukugouForms getForms() {
    	// May return null if setForms was never called.
    	return mForms;
    }
    
    /**
     * ファイナライザ
     */
    protected void finalize() {
    	// Releases this object's native side through dispose when it is collected.
    	dispose();
    }
}
