package jp.co.ralrerix.android.oneswingviewer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.co.ralrerix.android.oneswingviewer.WKSJP002Gksj.R;

/**
 * README の起動: Splash からアプリを起動し、画面に出たものを表示する（テストではない）。
 * -Dagree=true で使用許諾に同意して先へ進む。
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Activity current = Robolectric.buildActivity(Splash.class).setup().get();
		while (current != null) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			System.out.println("== " + current.getClass().getSimpleName() + " ==");
			print(current.getWindow().getDecorView());
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog != null && dialog.isShowing()) {
				System.out.println("[dialog] " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
			}
			if (current instanceof LicenseActivity && Boolean.getBoolean("agree")) {
				current.findViewById(R.id.IDButtonAgree).performClick();
			}
			Intent next = shadowOf(current).getNextStartedActivity();
			current = next == null ? null
					: (Activity) Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
	}

	private void print(View aView) {
		if (aView.getVisibility() != View.VISIBLE) {
			return;
		}
		if (aView instanceof TextView && ((TextView) aView).getText().length() > 0) {
			String text = ((TextView) aView).getText().toString();
			System.out.println(aView instanceof Button ? "[" + text + "]" : text);
		}
		if (aView instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) aView).getChildCount(); i++) {
				print(((ViewGroup) aView).getChildAt(i));
			}
		}
	}
}
