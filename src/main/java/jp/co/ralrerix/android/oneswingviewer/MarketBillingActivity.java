/*
 * Subscription purchase screen built on BaseMarketBillingActivity. onCreate registers this
 * activity as the billing listener and rebuilds the subscription flags in the default preferences
 * from the purchase database. It then reads the charge ID and preference key from the launching
 * Intent, and if that key already reads true it goes on to main and finishes. The purchase button
 * requests a "subs" purchase, and state changes arrive in onPurchaseStateChanged, which updates
 * the screen and broadcasts the new state so MyBroadcastReceiver can store it. Close queries the
 * database again and opens main only when a purchase was found.
 */
package jp.co.ralrerix.android.oneswingviewer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import jp.co.ralrerix.android.marketbilling.BaseMarketBillingActivity;
import jp.co.ralrerix.android.marketbilling.Consts;
import jp.co.ralrerix.android.marketbilling.MarketBillingEventListener;
import jp.co.ralrerix.android.marketbilling.PurchaseDatabase;
import jp.co.ralrerix.android.oneswingviewer.WKSJP002Gksj.R;

public class MarketBillingActivity extends BaseMarketBillingActivity implements Const, MarketBillingEventListener {
	
	/**
	 * Action shared with MyBroadcastReceiver, which matches on this constant; the three extra
	 * names below are read there by the same keys.
	 */
	public static final String ACTION_PURCHASEDSTATECHANGED = "jp.co.ralrerix.ACTION_PURCHASEDSTATECHANGED"; ///< 購入状態変化のブロードキャストアクション名
	public static final String EXTRA_CHARGEID = "id"; ///< 課金ID
	public static final String EXTRA_PREFKEY = "prefkey"; ///< PrefKey名
	public static final String EXTRA_STATE = "state"; ///< 購入状態 true:購入 false:未購入、解約
	
	/**
	 * Google Play's reserved static test product IDs; only the purchased one is used here, when
	 * mfRelease is false.
	 */
	public static final String MARKET_BILLING_TEST_ITEM_PURCHASED = "android.test.purchased";
	public static final String MARKET_BILLING_TEST_ITEM_CANCELED = "android.test.canceled";
	public static final String MARKET_BILLING_TEST_ITEM_REFUNDED = "android.test.refunded";
	public static final String MARKET_BILLING_TEST_ITEM_ITEM_UNAVAILABLE = "android.test.item_unavailable";

	private String mChargeID = null;  ///<　課金ID
	private String mItemKey = null;  ///<　購入状態保存キー名
	
	private CommonDialog mCommonDialog = null;
	private SharedPreferences mSharedPreferences = null; ///<　プリファレンス設定値

	/**
	 * When false, onCreate replaces the charge ID with the test purchased ID.
	 */
	private boolean mfRelease = true; ///< リリース時true:本番,false;テスト

	private Button mButtonClose = null; ///<　「閉じる」ボタンView
	private Button mButtonPurchaseSubscritionMonthly = null; ///<　「月ごとの購入」ボタンView
	private Button mButtonPurchaseSubscritionYearly = null; ///<　「毎年の購入」ボタンView
	/**
	 * Starts as CANCELED; startMainOrFinish opens main only after the database query, a true
	 * stored flag or a callback has set it to PURCHASED.
	 */
	private Consts.PurchaseState mStatus = Consts.PurchaseState.CANCELED; // 課金状態
	
	//     ** Activity Status [[
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void onStop() {
		super.onStop();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the listener set in onCreate.
		setMarketBillingListener(null);
	}
	//	    ** ]] Activity Status

	/** onCreate. 
	 *	 
	 * <br/>
	 * 購入済みアイテムを反映し、購入済みならMainへ遷移する
	 *     
	 */	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		mCommonDialog = new CommonDialog(this);
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		try
		{
			// Registered before super.onCreate, so the listener is already in place while the base
			// class initializes.
			setMarketBillingListener(this);
			super.onCreate(savedInstanceState);
			
			setContentView(R.layout.market_billing_activity);

			// Runs before the Intent's key is read below, so a subscription found in the database
			// has already set its flag to true and mStatus to PURCHASED.
			queryAllPurchasedItems();

			setViews();
			
			Intent intent = getIntent();
			// getExtras returns null when no extras were passed, which throws and ends in the
			// dialog below; the launcher must supply EXTRA_CHARGEID and EXTRA_PREFKEY.
			mChargeID = intent.getExtras().getString(EXTRA_CHARGEID);   // 課金ID
			mItemKey = intent.getExtras().getString(EXTRA_PREFKEY);   // 購入状態保存キー名
			// Example: launched with the monthly key, and the database held ("subscribe.monthly",
			// 1); the query committed true, so this reads true and the screen goes straight to
			// main.
			boolean fState = mSharedPreferences.getBoolean(mItemKey, false);
			if ( fState ) {
				mStatus = Consts.PurchaseState.PURCHASED;
				startMainOrFinish();

			} else {
				mChargeID = (mfRelease) ? mChargeID : MARKET_BILLING_TEST_ITEM_PURCHASED;
			}
		}
		catch(Exception e)
		{
			// Any failure during setup is shown in a dialog titled with the activity title instead
			// of crashing the screen.
			mCommonDialog.showOk(getTitle().toString(), e.toString());
		}

	}
	

	/** setViews. 
	 *	 
	 * <br/>
	 * "購入", "閉じる" ボタンの初期設定
	 * <br/>
     *
     * @param none
	 * @return なし
	 *     
	 */	
	private void setViews()
	{
		mButtonPurchaseSubscritionMonthly = (Button)findViewById(R.id.IDButtonPurchaseSubscriptionMonthly);
		mButtonPurchaseSubscritionMonthly.setVisibility(View.VISIBLE);
		mButtonPurchaseSubscritionMonthly.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View view) {
					// Buys mChargeID from the Intent (or the test ID), requested as item type
					// "subs"; the product is not fixed by this button.
					MarketBillingActivity.this.purchase(mChargeID, "subs", null);
				}
			});
		
		mButtonClose = (Button)findViewById(R.id.IDButtonClose);
		mButtonClose.setVisibility(View.VISIBLE);
		mButtonClose.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View view) {
					// Querying again before deciding means a purchase completed while the screen
					// was open leads to main.
					queryAllPurchasedItems();
					startMainOrFinish();
				}
			});
		
	}
	  /** onPurchaseStateChanged. 
	 *	 
	 *     1.<br/>
     * 課金状態変化の通知を受け取る<br/> 
     * PURCHASED  // 購入済<br/>
     * CANCELED  // 未購入<br/>
     * REFUNDED   // 課金取消し<br/>
     * <br/>
     * 2.<br/>
     * 購入済の場合は、購入メッセージを表示し購入ボタンを隠す<br/>
     * 3.<br/>
     * 課金状態をブロードキャストで通知<br/> 
     * <br/>
     * @param 課金処理の状態
	 * @return なし
	 *     
	 */	
	@Override
	public void onPurchaseStateChanged(Consts.PurchaseState aStatus) {
		TextView tv = (TextView)findViewById(R.id.IDTextViewMarketBilling);
		mStatus = aStatus;
		Log.i("OV", aStatus.toString());
		// PURCHASED updates the text, broadcasts true and hides the purchase button; CANCELED and
		// REFUNDED broadcast false and keep the screen open; any other state closes it without a
		// broadcast.
		switch(aStatus) {
		case PURCHASED :  // 購入済
			tv.setText(R.string.msg_thankyou_purchase);
			// The broadcast carries the Intent's charge ID and key; writing the flag is left to
			// the receiver.
			broadcastAction(ACTION_PURCHASEDSTATECHANGED, mChargeID, mItemKey, true);
			mButtonPurchaseSubscritionMonthly.setVisibility(View.GONE);
			break;
		case CANCELED :  // 未購入
			broadcastAction(ACTION_PURCHASEDSTATECHANGED, mChargeID, mItemKey, false);
			break;
		case REFUNDED :  // 課金取消し
			broadcastAction(ACTION_PURCHASEDSTATECHANGED, mChargeID, mItemKey, false);
			break;
		default :
			finish();
			break;
		}
	}
	
    /** ブロードキャスト送信
     *          
     * <br/>
     * 受け取ったブロードキャストレシーバー側で、購入状態をSharedPreferenceに書き込む
     *    
     * 4 Params
	 * <br/>
	 * aAction             ブロードキャストアクション名
	 * aItem               課金ID
	 * aItemKey            プリファレンスのアイテムキー名
	 * aValue              true:購入済　false:未購入
	 * <br/>
	 * @return void
	 *     
	 */	
	private void broadcastAction(String aAction, String aItem, String aItemKey, boolean aValue) {
		// Implicit broadcast identified only by its action, which MyBroadcastReceiver handles.
		Intent intent = new Intent();
		intent.setAction(aAction);
		intent.putExtra(EXTRA_CHARGEID, aItem);
		intent.putExtra(EXTRA_PREFKEY, aItemKey);
		intent.putExtra(EXTRA_STATE, aValue);	
		sendBroadcast(intent);
	}	
	
	/** startMainOrFinish
	 *     1.<br/>
	 *     * PURCHASEDの場合<br/>
	 *     Mainにインテントを発行<br/>
	 * <br/>
	 *     2.<br/>
	 *     本画面を終了<br/>
	 * <br/>
	 * @return void
	 *     
	 */	
	private void startMainOrFinish() {
		if ( mStatus == Consts.PurchaseState.PURCHASED ) { // 1.
			Intent intent = new Intent( getApplication(), main.class );
			startActivity(intent);
		}
		// Runs in both cases, so this screen closes whether or not main is started.
		finish(); // 2.
	}

	/** queryAllPurchasedItems
	 *     <br/>
	 *     1.<br/>
	 *     購入状態のプリファレンスをクリア<br/>
	 *     2.<br/>
	 *     購入済みアイテムのIDに一致したプリファレンスに購入状態をセット<br/>
	 *     3.<br/>
	 *     ID、数量をlogに出力<br/>
	 * <br/>
	 * @return void
	 *     
	 */	
	// 全ての購入済みアイテムを取得（課金価値の回復）
	private void queryAllPurchasedItems() {
		// A single editor gathers the reset and every match, and the one commit at the end writes
		// them together.
		SharedPreferences.Editor prefEdit = mSharedPreferences.edit();
		
		PurchaseDatabase mPurchaseDatabase = new PurchaseDatabase(this);
		// Parallel arrays: entry i of each describes the same subscription (product ID,
		// counts-as-purchase flag, preference key).
		String[] marketBillingIDs = {"subscribe.monthly", "subscribe.yearly"};
		boolean[] marketBillingFlag = {true, true};
		int[] prefKeys = {R.string.prefkey_subscribe_monthly, R.string.prefkey_subscribe_yearly}; 

		int i;
		// All known flags are reset to false first, so a subscription absent from the database
		// ends up false after commit.
		for ( i = 0; i < prefKeys.length; i++) {
			prefEdit.putBoolean(getString(prefKeys[i]), false);
		}
				
		Cursor cursor = mPurchaseDatabase.queryAllPurchasedItems();
		try {
			// Throws if a column is missing, and finally still closes the cursor; the product ID
			// is in "_id" and the purchase count in "quantity".
			int productIdCol = cursor.getColumnIndexOrThrow("_id");
			int statusCol = cursor.getColumnIndexOrThrow("quantity");
			
			while (cursor.moveToNext()) {
				String productId = cursor.getString(productIdCol);
				int status = cursor.getInt(statusCol);
				for ( i = 0; i < marketBillingIDs.length; i++) {
					if (productId.equals(marketBillingIDs[i])) {
						// A quantity above zero counts as purchased: ("subscribe.yearly", 2)
						// writes true and ("subscribe.yearly", 0) writes false; with duplicate
						// rows the last one wins.
						prefEdit.putBoolean(getString(prefKeys[i]), (status > 0));
						Log.i("OV.Bill", productId + "," + prefKeys[i] + "." + Integer.toString(status));
						if ( status > 0 ) {
							// Only entries flagged true set PURCHASED, and a zero quantity never
							// sets mStatus back.
							if ( (i < marketBillingFlag.length) && (marketBillingFlag[i] == true) ) {
								mStatus = Consts.PurchaseState.PURCHASED;
							}
						}

					}
				}
			}
		} 
		finally {
			cursor.close();
		}	
		mPurchaseDatabase.close();
		
		// commit writes synchronously, so the reads that follow in onCreate and startMainOrFinish
		// see the new values.
		prefEdit.commit();

	}
}
