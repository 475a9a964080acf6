/*
 * 課金ライブラリ(jp.co.ralrerix.android.marketbilling)の代役。本物は手に入らない。
 * MarketBillingActivity が使う購入状態だけを持つ。
 */
package jp.co.ralrerix.android.marketbilling;

public class Consts {

	/** 購入状態 */
	public enum PurchaseState {
		PURCHASED,	// 購入済
		CANCELED,	// 未購入
		REFUNDED	// 課金取消し
	}
}
