/*
 * Handles the purchase-state broadcast from MarketBillingActivity by writing its boolean into the
 * default shared preferences under the preference key it carries. Only charge IDs that start with
 * "subscribe" or equal the test purchased ID are stored; other actions and IDs leave preferences
 * unchanged.
 */
package jp.co.ralrerix.android.oneswingviewer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

public class MyBroadcastReceiver extends BroadcastReceiver implements Const {

	/** TAG 
	 **/	
	private static final String TAG = "OV.MyBroadcastReceiver";

	/** onReceive. 
	 *	 
	 * <br/>
	 * ブロードキャシーバ受信
	 * <br/>
	 * Override BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	 * <br/>
     *
     * @param aContext Context
     * @param aIntent Intent 
	 * @return なし
	 *     
	 */	
	@Override
	public void onReceive(Context aContext, Intent aIntent) {
		String action = aIntent.getAction();
		try {
			// A null action throws here and is swallowed by the catch below.
			if ( action.equals(MarketBillingActivity.ACTION_PURCHASEDSTATECHANGED) ) {
				// 購入
				Bundle bd = aIntent.getExtras();
				// A missing charge ID makes startsWith throw, and the empty catch leaves
				// preferences untouched.
				String id = bd.getString(MarketBillingActivity.EXTRA_CHARGEID);
				String prefKey = bd.getString(MarketBillingActivity.EXTRA_PREFKEY);
				// getBoolean returns false when the state extra is absent, which stores "not
				// purchased".
				boolean fState = bd.getBoolean(MarketBillingActivity.EXTRA_STATE);
				// "subscribe.monthly" matches this branch; "android.test.purchased" is matched
				// only by the next one.
				if ( id.startsWith("subscribe") ) {
					// 月ごと・毎年課金
					putState(aContext, prefKey, fState);
				} else
				if ( id.equals(MarketBillingActivity.MARKET_BILLING_TEST_ITEM_PURCHASED) ) {
					// テスト用月ごと・毎年課金
					putState(aContext, prefKey, fState);
				}
			}
		} 
		catch(Exception e) {
		}
	}
	

	/** putState. 
	 *	 
	 * <br/>
	 *     1.<br/>
	 *     購入状態保存プリファレンス名に基づく、課金状態更新<br/>
	 * <br/>
	 * @param aContext
	 * @param aPrefKey
	 * @param aState
	 * @return void
	 *     
	 */	
	// 購入状態をSharedPreferenceに保存
	private void putState(Context aContext, String aPrefKey, boolean aState) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(aContext);
		SharedPreferences.Editor prefEditor = sharedPreferences.edit();
		prefEditor.putBoolean(aPrefKey, aState);
		// commit writes synchronously into the same default preferences that MarketBillingActivity
		// reads.
		prefEditor.commit();
	}

}
