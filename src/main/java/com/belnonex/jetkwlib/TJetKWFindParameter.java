package com.belnonex.jetkwlib;

/**
 * 検索条件情報
 *
 */
public class TJetKWFindParameter extends TJetKWBase {
	/**	 一致種別	**/
	int  m_eMatchType;
	/**	 属性情報	**/
	String m_strAttribute;
	/**	 検索文字列	**/
	String m_strSearchWord;
	/**
	 * 引数なしのコストラクタ
	 */
	public TJetKWFindParameter() {
		super();
	}

	/**
	 * 一致種別の取得
	 * @return
	 */
	public int getMatchType() {
		return m_eMatchType;
	}
	
	/**
	 * 属性の取得
	 * @return
	 */
	public String getAttribute() {
		return m_strAttribute;
	}

	/**
	 * 検索文字列の取得
	 * @return
	 */
	public String getSearchWord() {
		return m_strSearchWord;
	}
	/**
	 * 一致種別のセット
	 * @param aMatchType
	 */
	public void setMatchType(int aMatchType) {
		m_eMatchType = aMatchType;
	}
	
	/**
	 * 属性のセット
	 * @param aAttribute
	 */
	public void setAttribute(String aAttribute) {
		m_strAttribute = aAttribute;
	}
	
	/**
	 * 検索文字列のセット
	 * @param aSearchWord
	 */
	public void setSearchWord(String aSearchWord) {
		m_strSearchWord = aSearchWord;
	}
}
