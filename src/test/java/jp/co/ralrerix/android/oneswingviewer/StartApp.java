/*
 * Runs the app for inspection rather than asserting. It starts the content server from the stubs
 * folder, points AppData at it, and walks a stack of activities starting from Splash. Each
 * screen's visible text and any showing dialog are printed once. On each step the looper is idled,
 * and then one of three things happens. The next name from the press property is pressed; or an
 * activity the current one started is pushed; or a finishing activity is popped and its result
 * handed to the one below. It stops after 50 steps, when the stack empties, or after step 5 when
 * the press list is empty and nothing was started or finished.
 */
package jp.co.ralrerix.android.oneswingviewer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import contentserver.ContentServer;

/**
 * README の起動（テストではない）: コンテンツサーバーの代替を起動し、Splash からアプリを起動して
 * 各画面に出たものを表示する。-Dpress=A,B,... で、画面に出たボタン（R.id の名前か、ダイアログの
 * ボタンの文字）を順に押す。何も起きなくなったところで止まる。
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		ContentServer server = new ContentServer(new File("stubs/contentserver"), "kokuseijoho_1.zip");
		AppData.getInstance().setServer(server.url());
		// The names come from the comma-separated press system property and are used up front to
		// back.
		List<String> press = new ArrayList<String>(Arrays.asList(System.getProperty("press", "").split(",")));
		Deque<Activity> stack = new ArrayDeque<Activity>();
		stack.push(Robolectric.buildActivity(Splash.class).setup().get());
		// The empty string never equals a dialog or null. So after a reset, the screen is printed
		// again even when there is no dialog; after printing, shown holds that dialog or null.
		Object shown = "";	// 表示済みの画面のダイアログ（"" はまだ表示していない）
		for (int step = 0; step < 50 && !stack.isEmpty(); step++) {
			Activity current = stack.peek();
			// Advancing the clock one second runs delayed posts. The real sleep gives background
			// threads time, and the second idle runs whatever they posted.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			Thread.sleep(200);
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// A dismissed dialog counts as none, so it is neither printed nor pressed.
			if (dialog != null && !dialog.isShowing()) {
				dialog = null;
			}
			if (dialog != shown && !current.isFinishing()) {
				System.out.println("== " + current.getClass().getSimpleName() + " ==");
				print(current.getWindow().getDecorView());
				if (dialog != null) {
					System.out.println("[dialog] " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
				}
				shown = dialog;
			}
			// On a successful press the name is consumed and shown is reset, so the next step
			// prints the changed screen.
			if (!press.isEmpty() && press(current, dialog, press.get(0))) {
				press.remove(0);
				shown = "";
				continue;
			}
			Intent next = shadowOf(current).getNextStartedActivity();
			if (next != null) {
				// The class is loaded from the component name, and the activity is built with the
				// intent so its extras arrive.
				stack.push(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get());
				shown = "";
			} else if (current.isFinishing()) {
				stack.pop();
				if (!stack.isEmpty()) {
					// The finished activity's own intent serves as the request intent, since its
					// requester is the activity below it.
					shadowOf(stack.peek()).receiveResult(current.getIntent(), shadowOf(current).getResultCode(), shadowOf(current).getResultIntent());
				}
				System.out.println("== " + current.getClass().getSimpleName() + " closed ==");
				shown = "";
			} else if (step > 5 && press.isEmpty()) {
				break;
			}
		}
		server.stop();
	}

	private boolean press(Activity aActivity, AlertDialog aDialog, String aName) {
		if (aDialog != null) {
			// Only the positive and negative buttons are matched, by their visible text.
			for (int which : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE }) {
				Button button = aDialog.getButton(which);
				if (button != null && button.getText().toString().equals(aName)) {
					button.performClick();
					return true;
				}
			}
			return false;
		}
		// getIdentifier returns 0 for an unknown name, and that is treated as not pressed.
		int id = aActivity.getResources().getIdentifier(aName, "id", aActivity.getPackageName());
		View view = id == 0 ? null : aActivity.findViewById(id);
		return view != null && view.performClick();
	}

	private void print(View aView) {
		// An invisible view hides its whole subtree, so no text below it is printed.
		if (aView.getVisibility() != View.VISIBLE) {
			return;
		}
		if (aView instanceof TextView && ((TextView) aView).getText().length() > 0) {
			String text = ((TextView) aView).getText().toString();
			// Button text is bracketed to set it apart from plain labels.
			System.out.println(aView instanceof Button ? "[" + text + "]" : text);
		}
		if (aView instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) aView).getChildCount(); i++) {
				print(((ViewGroup) aView).getChildAt(i));
			}
		}
	}
}
