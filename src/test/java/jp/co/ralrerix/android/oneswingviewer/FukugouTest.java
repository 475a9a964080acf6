package jp.co.ralrerix.android.oneswingviewer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.co.ralrerix.android.oneswingviewer.WKSJP002Gksj.R;

/** 複合検索 */
@RunWith(RobolectricTestRunner.class)
public class FukugouTest {

	@Before
	public void reset() {
		// Each test starts from cleared storage and app data.
		TestSupport.reset();
	}

	/** aBooks を入れて main を起動する。tanjun（sample の後に並ぶ）は同じ大きさのまま複合検索なしにする（ダウンロード記録と一致させるため） */
	private main start(String... aBooks) throws Exception {
		TestSupport.installBooks(aBooks);
		File osw = TestSupport.storage("oneswing/tanjun/tanjun.osw");
		if (osw.exists()) {
			// "Fukugou." and "Unused_." are both 8 ASCII bytes, so the file size stays the same.
			Files.write(osw.toPath(), new String(Files.readAllBytes(osw.toPath()), "UTF-8").replace("Fukugou.", "Unused_.").getBytes("UTF-8"));
		}
		main activity = Robolectric.buildActivity(main.class).setup().get();
		// Runs the startup work posted to the main looper, such as onCompleted.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void compositeSearchFindsEntriesWhoseAttributesMatch() throws Exception {
		main activity = start("sample", "tanjun");
		TestSupport.search(activity, R.id.srchAll, "しょ");	// 複合検索のない tanjun を開いたまま終わる
		Button button = (Button) activity.findViewById(R.id.fukugou1);
		assertEquals(View.VISIBLE, button.getVisibility());
		assertEquals("税目", button.getText().toString());
		button.performClick();

		AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("税の種類（直接税・間接税）", ((TextView) form.findViewById(R.id.IDFukugouLabel1)).getText().toString());
		// This index has two fields, so the third is hidden.
		assertEquals(View.GONE, form.findViewById(R.id.FukugouSrchtext3).getVisibility());
		((EditText) form.findViewById(R.id.FukugouSrchtext1)).setText("直接税");
		((EditText) form.findViewById(R.id.FukugouSrchtext2)).setText("財産");
		form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.awaitSearch();

		// Only entries matching both attribute values are listed.
		assertEquals(List.of("相続税", "贈与税"), TestSupport.titles(activity));
	}

	@Test
	public void compositeIndexesWithTheSameShortNameGetTheirButtons() throws Exception {
		TestSupport.installBooks("sample");
		// 2つ目の複合検索「税目」（「税目検索」と同じく略称は「税目」）。ダウンロード記録と一致させるため大きさは変えない
		File osw = TestSupport.storage("oneswing/sample/sample.osw");
		Files.write(osw.toPath(), new String(Files.readAllBytes(osw.toPath()), "UTF-8")
				.replace("Fukugou.1.2=TEXTBOX|4|taisho|課税の対象|", "Fukugou.2=税目\nFukugou.2.1=BUTTON|4|taisho|").getBytes("UTF-8"));
		main activity = Robolectric.buildActivity(main.class).setup().get();
		// Runs the posted startup work so the buttons are set.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("税目", ((Button) activity.findViewById(R.id.fukugou1)).getText().toString());
		// The second index gets its own button even though its short name matches the first.
		assertEquals("税", ((Button) activity.findViewById(R.id.fukugou2)).getText().toString());
	}

	@Test
	public void bookWithoutCompositeIndexShowsNoButtons() throws Exception {
		main activity = start("tanjun");
		assertEquals(View.GONE, activity.findViewById(R.id.fukugou1).getVisibility());
	}
}
