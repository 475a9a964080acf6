/*
 * Checks the entry screens of the other build models. MarketBillingActivity is started with the
 * monthly subscription extras, and its purchase, close and preference-writing paths are driven.
 * The license checker activity must show its not-purchased dialog and finish. The license call and
 * the service-bind auth run from HoudaiHost. Main may be started only in the one case where a
 * purchase is recorded; that record is cleared in a finally block so the other tests start unpaid.
 */
package jp.co.ralrerix.android.oneswingviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.aldatix.android.util.LicenseSupporter;
import com.aldatix.snmobilehodai.internal.StandInAuthService;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.co.ralrerix.android.marketbilling.PurchaseDatabase;
import jp.co.ralrerix.android.oneswingviewer.WKSJP002Gksj.R;
import jp.co.ralrerix.android.oneswingviewer.custom.aldatix.hodai.Auth;
import jp.co.ralrerix.android.oneswingviewer.custom.aldatix.hodai.AuthEventListener;
import jp.co.weltalin.android.ymarket.activatecommon.YActivateError;

/** 他のモデル(Gsm/Gsy, Gym, Gs, Gsh)の認証・課金と受信 */
@RunWith(RobolectricTestRunner.class)
public class OtherModelsTest {

	/** Splash が月額購読モデル(Gsm)で渡すのと同じ extra で購読画面を起動する */
	private MarketBillingActivity startBilling() {
		// Uses the application context for the intent and the pref key string, so no activity has
		// to exist beforehand.
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, MarketBillingActivity.class);
		intent.putExtra(MarketBillingActivity.EXTRA_CHARGEID, "subscribe.monthly");
		intent.putExtra(MarketBillingActivity.EXTRA_PREFKEY, app.getString(R.string.prefkey_subscribe_monthly));
		return Robolectric.buildActivity(MarketBillingActivity.class, intent).setup().get();
	}

	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	@Test
	public void billingAnswersUnpaidAndCloseEndsWithoutMain() {
		MarketBillingActivity billing = startBilling();
		assertFalse(billing.isFinishing());
		View purchase = billing.findViewById(R.id.IDButtonPurchaseSubscriptionMonthly);
		// With no purchase recorded, the purchase click leaves the button visible and the status
		// text empty.
		purchase.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, purchase.getVisibility());
		assertEquals("", ((TextView) billing.findViewById(R.id.IDTextViewMarketBilling)).getText().toString());
		billing.findViewById(R.id.IDButtonClose).performClick();
		assertTrue(billing.isFinishing());
		// Closing without a purchase must start nothing, main included.
		assertNull(shadowOf(billing).getNextStartedActivity());

		// テスト自身が購入履歴を足した時だけ main へ進む
		PurchaseDatabase.addPurchasedItem("subscribe.monthly", 1);
		// With a purchase recorded, just building the activity starts main, with no click needed.
		try {
			billing = startBilling();
			assertEquals(main.class.getName(), shadowOf(billing).getNextStartedActivity().getComponent().getClassName());
		} finally {
			// Cleared even when the assertion fails, so a recorded purchase cannot leak into other
			// tests.
			PurchaseDatabase.clearPurchasedItems();
		}
	}

	@Test
	public void receiverStoresBroadcastPurchaseState() {
		MarketBillingActivity billing = startBilling();
		String key = billing.getString(R.string.prefkey_subscribe_monthly);
		// Preset to true. getBoolean below also defaults to true, so only a written false passes.
		prefs().edit().putBoolean(key, true).commit(); // 以前の購入状態が残っている
		billing.findViewById(R.id.IDButtonPurchaseSubscriptionMonthly).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(prefs().getBoolean(key, true));

		// A package-removed broadcast with a package: URI must resolve to UninstallReceiver as its
		// first receiver.
		Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:other.app"));
		List<ResolveInfo> receivers = billing.getPackageManager().queryBroadcastReceivers(removed, 0);
		assertEquals(UninstallReceiver.class.getName(), receivers.get(0).activityInfo.name);
	}

	@Test
	public void yahooRefusesAndEndsWithoutMain() {
		YahooLicenseChecker checker = Robolectric.buildActivity(YahooLicenseChecker.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The title must equal the library's not-purchased error title; the message only has to
		// start with the matching message, since more text may follow.
		assertEquals(YActivateError.getActivateErrorTitle(YActivateError.APP_NOT_PURCHASE), shadowOf(dialog).getTitle().toString());
		String text = ((TextView) shadowOf(dialog).getView()).getText().toString();
		assertTrue(text, text.startsWith(YActivateError.getActivateErrorMsg(YActivateError.APP_NOT_PURCHASE)));
		// Pressing the positive button must finish the checker without starting main.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(checker.isFinishing());
		assertNull(shadowOf(checker).getNextStartedActivity());
	}

	/** Robolectric は暗黙のインテントの bindService を拒むので、端末(targetSdk 17)と同じく通るよう宛先を補う画面 */
	public static class HoudaiHost extends Activity {
		@Override
		public boolean bindService(Intent aService, ServiceConnection aConnection, int aFlags) {
			// setPackage makes the intent explicit for this app's package, so Robolectric resolves
			// the bind.
			return super.bindService(aService.setPackage(getPackageName()), aConnection, aFlags);
		}
	}

	@Test
	public void aldatixLicenseAndHoudaiRefuse() {
		HoudaiHost host = Robolectric.buildActivity(HoudaiHost.class).setup().get();
		// Gs: アプリマネージャーが無いのでエラーを返し、何も起動しない
		LicenseSupporter.CallResult result = LicenseSupporter.startLicenseCheck(host, 100, null);
		// Returns ERROR with a message that starts with the required app's name, and starts no
		// activity.
		assertEquals(LicenseSupporter.CallResult.ERROR, result);
		assertTrue(result.getErrorMessage().startsWith("ソースネクスト アプリマネージャー"));
		assertNull(shadowOf(host).getNextStartedActivity());

		// Gsh: サービスの代役が断り、終了(InitializeManager では termApp)を通知する
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(host, StandInAuthService.class), new StandInAuthService());
		// A one-element array lets the anonymous listener record the result; null means it was
		// never called.
		final Boolean[] finish = {null};
		Auth auth = new Auth();
		// auth returns true at once, and the result only comes once the looper runs, so the
		// listener can be set after the call.
		assertTrue(auth.auth(host));
		auth.setOnAuthEventListener(new AuthEventListener() {
			public void onResult(boolean aFinish) {
				finish[0] = aFinish;
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		// TRUE means the listener was told to end the app.
		assertEquals(Boolean.TRUE, finish[0]);
		assertNull(shadowOf(host).getNextStartedActivity());
	}
}
