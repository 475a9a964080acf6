package jp.co.ralrerix.android.oneswingviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.co.ralrerix.android.oneswingviewer.WKSJP002Gksj.R;

/** Splash と使用許諾 */
@RunWith(RobolectricTestRunner.class)
public class LicenseTest {

	private LicenseActivity startFromSplash() {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// 500 ms of main-looper time lets Splash start the next activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(LicenseActivity.class.getName(), next.getComponent().getClassName());
		// Splash finishes itself after handing over.
		assertTrue(splash.isFinishing());
		return Robolectric.buildActivity(LicenseActivity.class, next).setup().get();
	}

	@Test
	public void agreeGoesThroughSplashToMain() {
		LicenseActivity license = startFromSplash();
		String text = ((TextView) license.findViewById(R.id.IDTextViewLicense)).getText().toString();
		assertTrue(text, text.startsWith("ソフトウェア使用許諾契約書"));

		license.findViewById(R.id.IDButtonAgree).performClick();
		assertTrue(LicenseActivity.isChecked(license));
		Intent splashAgain = shadowOf(license).getNextStartedActivity();
		// The default of true makes this fail if the extra is missing.
		assertFalse(splashAgain.getBooleanExtra("SWITCH", true));

		Splash splash = Robolectric.buildActivity(Splash.class, splashAgain).setup().get();
		// On relaunch with SWITCH false, Splash goes straight to main.
		assertEquals(main.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void disagreeCloses() {
		LicenseActivity license = startFromSplash();
		license.findViewById(R.id.IDButtonNotagree).performClick();
		assertTrue(license.isFinishing());
		assertFalse(LicenseActivity.isChecked(license));
		// Disagreeing starts no other activity.
		assertEquals(null, shadowOf(license).getNextStartedActivity());
	}
}
