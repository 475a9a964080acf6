package com.example.jetkwsample;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * README の起動（テストではない）: サンプル書籍を外部ストレージ /oneswing/ に9冊の名前で置いて
 * JetKWSample を起動し、画面に出たものを表示する。execTestCode を押した後と、startTestset で開く test_ct も表示する。
 */
@RunWith(RobolectricTestRunner.class)
public class StartSample {

	@Test
	public void start() throws Exception {
		// The same nine books the tests use.
		JetKWSampleTest.putBooks(9);
		JetKWSample sample = Robolectric.buildActivity(JetKWSample.class).setup().get();
		print("JetKWSample", sample);
		sample.findViewById(R.id.execTestCode).performClick();
		print("JetKWSample: execTestCode", sample);
		sample.findViewById(R.id.startTestset).performClick();
		// test_ct is built from the intent JetKWSample started when startTestset was pressed.
		print("test_ct", Robolectric.buildActivity(test_ct.class, shadowOf(sample).getNextStartedActivity()).setup().get());
	}

	private void print(String aTitle, Activity aActivity) {
		System.out.println("== " + aTitle + " ==");
		print(aActivity.getWindow().getDecorView());
	}

	private void print(View aView) {
		// Only non-empty texts are printed, buttons in brackets, in depth-first order of the view
		// tree.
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
