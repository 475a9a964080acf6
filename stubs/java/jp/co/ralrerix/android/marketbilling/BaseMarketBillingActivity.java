/*
 * 課金ライブラリ(jp.co.ralrerix.android.marketbilling)の代役。本物は手に入らない。
 * 課金サービスは「未購入」と答える: purchase() は購入できず、CANCELED を
 * (サービスの応答と同じく後から)メインルーパー経由で通知する。PURCHASED は決して通知しない。
 */
package jp.co.ralrerix.android.marketbilling;

import android.app.Activity;
import android.os.Handler;

public class BaseMarketBillingActivity extends Activity {

	private MarketBillingEventListener mListener = null;
	private Handler mHandler = new Handler();

	public void setMarketBillingListener(MarketBillingEventListener aListener) {
		mListener = aListener;
	}

	/**
	 * 購入を要求する。この代役では常に購入されない(CANCELED)
	 */
	public void purchase(String aProductId, String aItemType, String aDeveloperPayload) {
		mHandler.post(new Runnable() {
			public void run() {
				if (mListener != null) {
					mListener.onPurchaseStateChanged(Consts.PurchaseState.CANCELED);
				}
			}
		});
	}
}
