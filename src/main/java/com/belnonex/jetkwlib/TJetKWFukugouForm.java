/*
 * Holds one composite form entry: attribute, title, control type, match type and reference file
 * name. The fields are plain Java fields; the setters and getters never call native code, so the
 * caller copies values in, for example from a CJetKWFukugouForms index. Alongside them, the object
 * owns a native counterpart created by the native constructor and released by dispose or finalize.
 * JetKW is loaded in the static block.
 */
package com.belnonex.jetkwlib;

/**
 * 複合項目エントリ情報
 *
 */
public class TJetKWFukugouForm extends TJetKWBase {
	/** ポインタ */
    private long mPointer;
    /** 複合項目エントリ属性   */
    private String mAttr;
    /** 複合項目エントリタイトル   */
    private String mTitle;
    /** 複合項目エントリコントロールタイプ 		 */
    private String mCtrlType;
    /** 複合項目エントリ一致種別 				 */
    private int    mMatchType;	
    /** 複合項目エントリ複合項目参照ファイル名   */
    private String mRefFileName;

    /**
     * コンストラクタ
     */
    public TJetKWFukugouForm() {
		// Every field is reset before the native constructor runs, so the string getters return
		// null and getMatchType returns 0 until a setter is called.
		mPointer = 0;
		mAttr = null;
		mTitle = null;
	    mCtrlType = null;
	    mMatchType = 0;  
	    mRefFileName = null;

    	// Runs after the Java fields are initialised.
    	constructor();
    }
    /*ネイティブメソッド呼び出しあんどうかのための非publicメソッド（アプリは触ってはいけない）*/

    /**
     * 初期化
     */
    static {
        // Loads JetKW at class initialisation so constructor and destructor can bind.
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
    	// Frees only the native counterpart. The Java field values stay readable after the call.
    	destructor();
    }
    /*ネイティブメソッド--コンポーネント内部の操作*/

    /**
     * setter群
     * @param aAttr
     */
    public void setAttr(String aAttr) {
    	mAttr = aAttr;
    }
    /**
     * setter群
     * @param aTitle
     */
    public void setTitle(String aTitle) {
    	mTitle = aTitle;
    }
    /**
     * setter群
     * @param aCtrlType
     */
    public void setCtrlType(String aCtrlType) {
    	mCtrlType = aCtrlType;
    }
    /**
     * setter群
     * @param aMatchType
     */
    public void setMatchType(int aMatchType) {
    	// The initial value 0 is not one of the EMatchType codes, which run from 1 to 4.
    	mMatchType = aMatchType;
    }
    /**
     * setter群
     * @param aRefFileName
     */
    public void setRefFileName(String aRefFileName) {
    	mRefFileName = aRefFileName;
    }
    
    /**
     * getter群
     * @return
     */
    public String getAttr() {
    	return mAttr;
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
    public String getCtrlType() {
    	return mCtrlType;
    }
    /**
     * getter群
     * @return
     */
    public int getMatchType() {
    	return mMatchType;
    }
    /**
     * getter群
     * @return
     */
    public String getRefFileName() {
    	return mRefFileName;
    }

	/**
     * ファイナライザ
     */
    protected void finalize() {
    	// Releases the native side through dispose when the object is collected.
    	dispose();
    }
}
