package com.belnonex.jetkwlib;

/**
 * カタログに関する情報
 *
 */
 public class TJetKWCatalogInfo {
	/**
	 * ヘッダー
	 */
	public String mHeader;

	/**
	 * 辞書データ名
	 */
	public String mJisyoDataMei;

	/**
	 * カラー図版有り
	 */
	public long mColorZuhanAri;

	/**
	 * 白黒図版有り
	 */
	public long mMonochroZuhanAri;

	/**
	 * 異体字辞書有り
	 */
	public long mItaijiJisyoAri;

	/**
	 * 書籍種別
	 */
	public long mSyosekiSyubetsu;

	/**
	 * 印刷禁止
	 */
	public long mInsatsuKinshi;

	/**
	 * 表示禁止
	 */
	public long mHyoujiLKinshi;

	/**
	 * 検索 DB の複合キー作成情報
	 */
	public String mKeySakuseiJyoho;

	/**
	 * 図版引用禁止
	 */
	public long mZuhanInyouKinshi;

	/**
	 * テキスト引用禁止
	 */
	public long mTextInyouKinshi;

	/**
	 * カラー画像引用許可
	 */
	public long mColorGazouInyouKyoka;

	/**
	 * 大量引用許可
	 */
	public long mTairyouInyouKyoka;

	/**
	 * 動画引用許可
	 */
	public long mDougaInyouKyoka;

	/**
	 * 動画格納フォルダ
	 */
	public String mDougaFolder;

	/**
	 * 動画有り
	 */
	public long mDougaAri;

	/**
	 * 表示サイズ
	 */
	public String mDisplaySize;

	/**
	 * 音声フォルダ
	 */
	public String mOnseiFolder;

	/**
	 * 音声有り
	 */
	public long mOnseiAri;

	/**
	 * 書籍格納フォルダ
	 */
	public String mSyosekiFolder;

	/**
	 * 外字有り
	 */
	public long mGaijiAri;

	/**
	 * メニュー有り
	 */
	public long mMenuAri;

	/**
	 * ポップアップメニュー有り
	 */
	public long mPopupMenuAri;

	/**
	 * 見出し検索有り
	 */
	public long mMidashiKensakuAri;

	/**
	 * 複合項目検索有り
	 */
	public long mFukugouKensakuAri;

	/**
	 * JavaScript 拡張有り
	 */
	public long mJavaScriptKakucyoAri;

	/**
	 * 圧縮認証情報
	 */
	public long mAssyukuNinsyouJyoho;
}
