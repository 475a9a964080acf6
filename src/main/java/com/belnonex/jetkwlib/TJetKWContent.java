package com.belnonex.jetkwlib;

/**
 * コンテンツ単体の内容
 *
 */
public class TJetKWContent extends TJetKWBase {
	/** ポインタ */
    private long mPointer;
    /** コンテンツのタイトル */
    private String mTitle;
    /** コンテンツのパス */
    private String mPath;
    /** コンテンツの種類 */
    private int    mType;

    /**
     * コンストラクタ
     */
    public TJetKWContent() {
		mPointer = 0;
		mTitle = null;
		mPath = null;
		mType = 0;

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
     * @param aTitle
     */
    public void setTitle(String aTitle) {
    	mTitle = aTitle;
    }
    /**
     * setter群
     * @param aPath
     */
    public void setPath(String aPath) {
    	mPath = aPath;
    }
    /**
     * setter群
     * @param aType
     */
    public void setType(int aType) {
    	mType = aType;
    }
    /**
     * setter群
     * @param aTitle
     * @param aPath
     * @param aType
     */
    public void setParam(String aTitle, String aPath, int aType) {
    	setTitle(aTitle);
    	setPath(aPath);
    	setType(aType);
    }

    /**
     * getter群
     * @return
     */
    public String getBookName() {
    	return mTitle;
    }
    /**
     * getter群
     * @return
     */
    public String getPath() {
    	return mPath;
    }
    /**
     * getter群
     * @return
     */
    public int getBookType() {
    	return mType;
    }

    /**
     * ファイナライザ
     */
    protected void finalize() {
    	dispose();
    }
}
