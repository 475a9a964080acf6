package jp.co.ralrerix.android.oneswingviewer;

import java.util.EventObject;

/**
 * イベントオブジェクト
 * 
 *  
 **/
public class CDicAccessEvent extends EventObject{
	
	private static final long serialVersionUID = 3131326034765071600L;
	
	public enum EStatus{
		NONE,		//ステータスなし
		START,		//開始通知
		CHANGECONTENTS, //コンテントNo変更
		INTERNET,	//インターネットへの接続
		COMPLETEMAX, //書籍リストのタイトルカウント完了(取得中)
		COMPLETE,	//完了通知
		ERROR		//エラー通知
	};

	public EStatus mEStatus;	//ステータス
	public int mError;		//エラー番号
	public int mContentNo;	//コンテントNo
	public int mCountOfTitles; //タイトルカウント
	
	/**
	 * コンストラクタ
	 * 
	 * @param source
	 */
	public CDicAccessEvent(Object source){
		super(source);
		mError = 0;
		mContentNo = -1;
	}

}
