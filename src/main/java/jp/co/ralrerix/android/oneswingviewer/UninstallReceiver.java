package jp.co.ralrerix.android.oneswingviewer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * アンインストールレシーバ
 * 
 */
public class UninstallReceiver extends BroadcastReceiver implements Const
{
	/**
	 * onReceive
	 * 
	 * 通知を受けたときに呼ばれるメソッド
	 */
	@Override
	public void onReceive(Context context, Intent intent)
	{
		//何もしない
	}
}
