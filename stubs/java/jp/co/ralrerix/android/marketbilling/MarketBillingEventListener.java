/*
 * 課金ライブラリ(jp.co.ralrerix.android.marketbilling)の代役。本物は手に入らない。
 * 購入状態の変化を受け取るリスナー。
 */
package jp.co.ralrerix.android.marketbilling;

public interface MarketBillingEventListener {

	void onPurchaseStateChanged(Consts.PurchaseState aState);
}
