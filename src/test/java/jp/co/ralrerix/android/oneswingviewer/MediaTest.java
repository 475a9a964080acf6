/*
 * Drives the app's sound playback and contents migration under Robolectric. Each test resets state
 * and installs the sample book before main is launched. It then takes the intent main started and
 * builds SoundPlayer or ContentsMigration from it. Sound is checked by confirming the linked .jkwc
 * file is extracted under the app files directory byte for byte, and that the player's buttons
 * still work after a full pause/resume cycle. Migration is checked by re-reading the saved
 * contents data to confirm each recorded path moved, and by confirming main restarts through
 * Splash. A blocked copy must leave the books and records where they were.
 */
package jp.co.ralrerix.android.oneswingviewer;

import static jp.co.ralrerix.android.oneswingviewer.TestSupport.dialogTitle;
import static jp.co.ralrerix.android.oneswingviewer.TestSupport.press;
import static jp.co.ralrerix.android.oneswingviewer.TestSupport.storage;
import static jp.co.ralrerix.android.oneswingviewer.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import jp.co.ralrerix.android.oneswingviewer.WKSJP002Gksj.R;
import jp.co.ralrerix.android.oneswingviewer.v4.ui.ContentsMigration;

/** 音声・動画、コンテンツの移行 */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {

	/**
	 * Set by startMain; stays null in tests that never launch main.
	 */
	private main mMain = null;

	@Before
	public void start() throws Exception {
		// Reset runs before the book is installed. Files a test adds itself, such as the sound
		// file or the external_sd folder, are written after this and before startMain, so main
		// sees them when it launches.
		TestSupport.reset();
		TestSupport.installBooks("sample");
	}

	private void startMain() {
		// setup() runs create, start and resume. Idling the main looper then runs work posted
		// during startup before any assertion reads the screen.
		mMain = Robolectric.buildActivity(main.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void soundLinkStartsSoundPlayerWithExtractedFile() throws Exception {
		// The content is arbitrary; it is only compared byte for byte with the extracted copy.
		byte[] sound = "RIFF-sample-sound".getBytes("UTF-8");
		// The folder and base name match the "sound" and "koe" arguments passed to show below.
		File file = storage("oneswing/sample/sound/koe.jkwc");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), sound);
		// Started after the file is written, so the book already contains the sound when main
		// loads it.
		startMain();

		// 本文の音声リンク JetKWLinkCryptoX('sound/koe.mp3', '') は show("sound", "koe", "", 書籍番号) になる
		Object js = shadowOf((WebView) mMain.findViewById(R.id.mainClient)).getJavascriptInterface(CDicAccess.CONST_JS_OBJECT);
		// The interface object's class is only known at runtime, so show is looked up and invoked
		// by reflection with type, name, anchor and book number "0".
		js.getClass().getMethod("show", String.class, String.class, String.class, String.class).invoke(js, "sound", "koe", "", "0");
		shadowOf(Looper.getMainLooper()).idle();
		// Returns both the intent and the request code that main used for startActivityForResult.
		ShadowActivity.IntentForResult started = shadowOf(mMain).getNextStartedActivityForResult();
		assertEquals(SoundPlayer.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(Const.ACTIVITY_SOUNDPLAYER, started.requestCode);
		String path = started.intent.getStringExtra("filename");
		// The filename extra must point inside getFilesDir, i.e. the extracted copy, not the
		// source under storage.
		assertTrue(path, path.startsWith(RuntimeEnvironment.getApplication().getFilesDir().getPath()));	// 展開先の一時ファイル
		assertArrayEquals(sound, Files.readAllBytes(new File(path).toPath()));

		// MediaPlayer の代役にどのファイルも1秒の音声として扱わせる
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			// MediaInfo(1000, 0) means a 1000 ms duration and no preparation delay, so play and
			// stop act at once.
			public ShadowMediaPlayer.MediaInfo get(DataSource aSource) {
				return new ShadowMediaPlayer.MediaInfo(1000, 0);
			}
		});
		// Built from main's intent so the filename extra reaches SoundPlayer.
		ActivityController<SoundPlayer> controller = Robolectric.buildActivity(SoundPlayer.class, started.intent).setup();
		SoundPlayer player = controller.get();
		// 画面を離れて戻っても、再生・停止・閉じるが使える
		controller.pause().stop().restart().start().resume();
		// Clicked only after the lifecycle round trip, so the buttons are exercised on a restarted
		// player.
		player.findViewById(R.id.soundControlerPlay).performClick();
		player.findViewById(R.id.soundControlerStop).performClick();
		player.findViewById(R.id.soundControlerClose).performClick();
		assertTrue(player.isFinishing());
	}

	@Test
	public void migrationCopiesContentsRewritesPathsAndRestarts() throws Exception {
		// The assertions below show that external_sd is the default migration target. It must
		// exist before main starts.
		storage("external_sd").mkdirs();
		startMain();
		// The menu item is found by its string resource id.
		shadowOf(mMain).clickMenuItem(R.string.Setting_contents_migration_title);
		ShadowActivity.IntentForResult started = shadowOf(mMain).getNextStartedActivityForResult();
		assertEquals(Const.ACTIVITY_CONTENTS_MIGRATION, started.requestCode);
		final ContentsMigration migration = Robolectric.buildActivity(ContentsMigration.class, started.intent).setup().get();
		final Button button = (Button) migration.findViewById(R.id.IDButtonStart);
		button.performClick();
		// The start button's text becomes 閉じる when migration ends; waitUntil polls until then.
		waitUntil(TestSupport.textIs(button, "閉じる"));

		assertTrue(storage("external_sd/oneswing/sample/sample.osw").isFile());
		assertTrue(storage("external_sd/oneswing/sample/honmon/shohi.jkwc").isFile());
		// The source book folder must be gone after the move.
		assertFalse(storage("oneswing/sample").exists());
		// A fresh ContentsControler is loaded from file through the migration's context. This
		// proves the rewritten paths were saved, not just held in memory.
		ContentsControler contents = new ContentsControler();
		contents.loadContentsDataFromFile(migration);
		assertEquals(storage("external_sd/oneswing/sample/sample.osw").getPath(), contents.getPath(0));
		// Checked first so the loop below cannot pass vacuously on an empty list.
		assertFalse(contents.mContents.mDownloadedList.isEmpty());
		for (ContentsControler.DownloadContentsRecoard r : contents.mContents.mDownloadedList) {
			assertTrue(r.mFilename, r.mFilename.startsWith(storage("external_sd/oneswing/sample/").getPath()));
		}

		// 閉じると main はアプリを再起動する
		button.performClick();
		// Robolectric does not pass results between separately built activities, so migration's
		// result code and intent are handed to main by hand.
		shadowOf(mMain).receiveResult(started.intent, shadowOf(migration).getResultCode(), shadowOf(migration).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		// The title confirms main answered the result with the restart dialog.
		assertEquals("コンテンツの移行", dialogTitle());
		// Cleared so that the next started activity read below is the one caused by pressing the
		// dialog button.
		shadowOf(mMain).clearNextStartedActivities();
		// press(0) answers the dialog.
		press(0);
		Intent splash = shadowOf(mMain).getNextStartedActivity();
		assertEquals(Splash.class.getName(), splash.getComponent().getClassName());
		// The default given is true, so a missing SWITCH extra would fail this check just as a
		// true one would.
		assertFalse(splash.getBooleanExtra("SWITCH", true));
		assertTrue(mMain.isFinishing());
	}

	/** 移行先 aFolder（null なら既定のまま）で移行を始め、終わるまで待つ */
	private ContentsMigration migrate(String aFolder) throws Exception {
		// Built without an intent, unlike the migration started from main's menu.
		ContentsMigration migration = Robolectric.buildActivity(ContentsMigration.class).setup().get();
		// Null leaves the folder field with whatever default the screen fills in.
		if (aFolder != null) {
			((EditText) migration.findViewById(R.id.IDEditTextFolder)).setText(aFolder);
		}
		Button button = (Button) migration.findViewById(R.id.IDButtonStart);
		// The first click starts migration; after the text becomes 閉じる, the second click closes
		// the screen and sets its result.
		button.performClick();
		waitUntil(TestSupport.textIs(button, "閉じる"));
		button.performClick();
		return migration;
	}

	@Test
	public void failedCopyKeepsOriginalsAndChosenFolderIsUsed() throws Exception {
		// 移行先に同名のファイルがあってコピーできない: 元の書籍と記録はそのまま、再起動はしない
		storage("external_sd").mkdirs();
		// A zero-length regular file named oneswing at the target stops the copy from creating
		// that directory.
		Files.write(storage("external_sd/oneswing").toPath(), new byte[0]);
		ContentsMigration failed = migrate(null);
		// A failed copy ends with RESULT_CANCELED, which main does not treat as a request to
		// restart.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(failed).getResultCode());
		assertTrue(storage("oneswing/sample/sample.osw").isFile());
		ContentsControler contents = new ContentsControler();
		contents.loadContentsDataFromFile(failed);
		// The first record still points into the original folder, so nothing was rewritten.
		assertTrue(contents.mContents.mDownloadedList.get(0).mFilename.startsWith(storage("oneswing/sample/").getPath()));

		// 入力した別のフォルダへ移る
		storage("card").mkdirs();
		// Migrates to storage("card") by typing its path into the folder field. The same
		// ContentsControler is reloaded afterwards from this migration's context.
		ContentsMigration migration = migrate(storage("card").getPath());
		assertEquals(Activity.RESULT_OK, shadowOf(migration).getResultCode());
		assertTrue(storage("card/oneswing/sample/sample.osw").isFile());
		assertFalse(storage("oneswing/sample").exists());
		contents.loadContentsDataFromFile(migration);
		for (ContentsControler.DownloadContentsRecoard r : contents.mContents.mDownloadedList) {
			assertTrue(r.mFilename, r.mFilename.startsWith(storage("card/oneswing/sample/").getPath()));
		}
	}
}
