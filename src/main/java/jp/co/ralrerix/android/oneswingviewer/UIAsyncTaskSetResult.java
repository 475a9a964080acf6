/*
 * Wraps a main client in a Runnable whose run calls that client's setTaskAndCallNext; a null
 * client makes run throw.
 */
package jp.co.ralrerix.android.oneswingviewer;

public class UIAsyncTaskSetResult implements Const, Runnable
{
    //ＵＩクライアント
	main mClient = null;
	
	//コンストラクタ
	public UIAsyncTaskSetResult(main aClient)
	{
		mClient = aClient;
	}
	
	/********************************************************************************
	 * スレッド実行メソッド
	 ********************************************************************************/
	@Override
	public void run()
	{
		mClient.setTaskAndCallNext();
	}
}
