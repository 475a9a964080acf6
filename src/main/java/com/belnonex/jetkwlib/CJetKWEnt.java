/*
 * Java front for the native JetKW library. Each public operation is a native method that returns
 * an int status and writes its results into objects the caller passes in, such as TJHandle,
 * TRString, TRInt or the CJetKW collections. Calls are chained through handles: selectContentL
 * takes a content path and a TJHandle, and setKFTypeL, findStartL, getCatalogInfoL and
 * getLastError take a handle of the same type. findStartL also takes a second find handle, which
 * findL, findEndL and the midashi block methods then use.
 */
package com.belnonex.jetkwlib;

/**
 * エントランス
 *
 */
public class CJetKWEnt {
	/**
	 * コンストラクタ
	 */
	public CJetKWEnt() {
		// The native constructor runs only after the static block has loaded JetKW, because class
		// initialisation always completes before any constructor runs.
		constructor();
	}

	/**
	 * ファイナライザ
	 */
	protected void finalize() {
	}

	/**
	 * 初期化
	 */
	static {
		// Runs once, when the class is initialised. If the library cannot be found,
		// System.loadLibrary throws UnsatisfiedLinkError and no native method of this class can be
		// called.
		System.loadLibrary("JetKW");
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
		// finalize here is empty, so the native destructor runs only when dispose is called
		// explicitly.
		destructor();
	}

	/**
	 * 書籍名の取得
	 */
	private native int getBookName(TJHandle aHandle, TRString aBookName);
	/*ネイティブメソッド--コンポーネント内部の操作*/

	/**
	 * 認証キーの設定
	 */
	public native int setCertificationKeyL(int aType, String aID);

	/**
	 * コンテンツリストの取得
	 */
	public native int getContentListL(String aCat3Path, int aContentSize, CJetKWContents aContents);

	/**
	 * コンテンツの選択
	 */
	public native int selectContentL(String aContentPath, TJHandle aHandle);

	/**
	 * 使用する検索機能の設定
	 */
	public native int setKFTypeL(TJHandle aHandle, int aFindType, int aKanzenBubun);

	/**
	 * 検索の準備
	 */
	public native int findStartL(TJHandle aHandle, int aMatchingType, CJetKWFindParameters aParams, TJHandle aFindHandle);

	/**
	 * 検索
	 */
	public native int findL(TJHandle aFindHandel, int aMaxCnt, int aJob, CJetKWTitles aTitles, MJetKWFindObserver aCallback);

	/**
	 * 検索の終了処理
	 */
	public native int findEndL(TJHandle aFindHandle);

	/**
	 * 目次項目取得(1)
	 * Java の場合、sBlock を int にして、sBlockSize を in/out にしたほうがよい。
	 */
	public native int getMidashiBlockSize(TJHandle aFindHandle, TRInt aBlockSize);

	/**
	 * 目次項目取得(2)
	 */
	public native int getNumberOfMidashiInBlock(TJHandle aFindHandle, int aBlock, TRInt aCont);

	/**
	 * 目次項目取得(3)
	 */
	public native int getMidashiItemsL(TJHandle aFindHandle, int aBlock, CJetKWTitles aParantTitles, int aStartIndex, int aCont, CJetKWTitles aTitles);

	/**
	 * カタログ情報取得
	 */
	public native int getCatalogInfoL(TJHandle aHandle, TJetKWCatalogInfo aCatInfo);

	/**
	 * コンテンツ本文（全文or記述一致）取り出し
	 */
	public native int extractToStringL(String aContentPath, TRString aStr);

	/**
	 * コンテンツ本文（全文or記述一致）取り出し
	 */
	public native int extractToFileL(String aContentPath, String aExtractPath);

	/**
	 * ヘルプモード、履歴モードの目次領域
	 */
	public native int getItemL(TJHandle aHandle, int aDirection, String aContentPath, String aFileID, TRString aItemTitle, TRString aID);

	/**
	 * エラー番号取得
	 */
	public native int getLastError(TJHandle aHandle);

	/**
	 * 両方向拡張、絞込み拡張（タイトル、ファイルID はエンコード済み)
	 */
	public native int expansionLC(TJHandle aHandle, String aDispFileID, String aSearchWord, String aTitle, String aFileID, String aMidashiID, boolean aIsCurrent, TRString aDispFile, TRString aCurrent);

	/**
	 * ＪＳＯＮ版
	 * 一致単位拡張用
	 */
	public native int expansionSimpleLC(TJHandle aHandle, String aDispFileID, String aContentPath, TRString aJsonData);

	/**
	 * ＪＳＯＮ版
	 * バージョン情報取得
	 */
	public native int getVersionInfoL(TRString aJsonData);

	/**
	 * ＪＳＯＮ版
	 * 検索キャンセル
	 */
	public native int cancelFind();

	/**
	 * 複合項目リスト情報の取得
	 */
	public native int getFukugouDataL(String aCat3Path, CJetKWFukugouList aFukugouList);
}
