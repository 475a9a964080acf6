package com.belnonex.jetkwlib;

/**
 * 目次項目単一のデータ
 *
 */
public class TJetKWTitle extends TJetKWBase {
	/** コンテンツ番号 */
    private int    mContentNo;
    /** タイトル */
    private String mTitle;
    /** ファイルID */
    private String mFileID;
    /** アンカー */
    private String mAnchor;
    /* 目次ブロック番号 */
    private int    mMidashiBlockNum;
    /* 目次ブロック中のインデックス */
    private int    mMidashiIdxInBlock;
    /* キーワード */
    private String mKeyword;

    /**
     * ファイナライザ
     */
    public void finalize() {
    }

    /**
     * setter群
     * @param aContentNo
     */
    public void setContentNo(int aContentNo) {
   		mContentNo = aContentNo;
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
     * @param aFileID
     */
    public void setFileID(String aFileID) {
   		mFileID = aFileID;
    }
    /**
     * setter群
     * @param aAnchor
     */
    public void setAnchor(String aAnchor) {
   		mAnchor = aAnchor;
    }
    /**
     * setter群
     * @param aMidashiBlockNum
     */
    public void setMidashiBlockNum(int aMidashiBlockNum) {
   		mMidashiBlockNum = aMidashiBlockNum;
    }
    /**
     * setter群
     * @param aMidashiIdxInBlock
     */
    public void setMidashiIdxInBlock(int aMidashiIdxInBlock) {
   		mMidashiIdxInBlock = aMidashiIdxInBlock;
    }
    /**
     * setter群
     * @param aKeyword
     */
    public void setKeyword(String aKeyword) {
   		mKeyword = aKeyword;
    }
    /**
     * setter群
     * @param aContentNo
     * @param aTitle
     * @param aFileID
     * @param aAnchor
     * @param aMidashiBlockNum
     * @param aMidashiIdxInBlock
     * @param aKeyword
     */
    public void setParam(int aContentNo, String aTitle, String aFileID, String aAnchor, int aMidashiBlockNum, int aMidashiIdxInBlock, String aKeyword) {
   		setContentNo(aContentNo);
	    setTitle(aTitle);
	    setFileID(aFileID);
	    setAnchor(aAnchor);
	    setMidashiBlockNum(aMidashiBlockNum);
	    setMidashiIdxInBlock(aMidashiIdxInBlock);
	    setKeyword(aKeyword);
    }

    /**
     * getter群
     * @return
     */
    public int getContentNo() {
   		return mContentNo;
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
    public String getFileID() {
   		return mFileID;
    }
    /**
     * getter群
     * @return
     */
    public String getAnchor() {
   		return mAnchor;
    }
    /**
     * getter群
     * @return
     */
    public int getMidashiBlockNum() {
   		return mMidashiBlockNum;
    }
    /**
     * getter群
     * @return
     */
    public int getMidashiIdxInBlock() {
   		return mMidashiIdxInBlock;
    }
    /**
     * getter群
     * @return
     */
    public String getKeyword() {
   		return mKeyword;
    }
}
