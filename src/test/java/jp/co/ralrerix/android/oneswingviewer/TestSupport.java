/*
 * Helpers shared by the Robolectric tests. They prepare saved state: reset clears the static
 * singletons, savePassedAuth stores a passed ID check with a server, and installBooks places books
 * that count as already downloaded. Tests call these before building main. Work done on other
 * threads reaches the views only through tasks posted to the main looper. So waitUntil,
 * awaitSearch and press idle that looper before reading results. Dialogs are found as the latest
 * AlertDialog that Robolectric recorded.
 */
package jp.co.ralrerix.android.oneswingviewer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import jp.co.ralrerix.android.oneswingviewer.WKSJP002Gksj.R;

/** テスト共通: 起動時の前提の用意と、別スレッドの処理の待ち合わせ */
class TestSupport {

	/** テストごとにアプリの static な状態（AppData・ContentsControler）を初期化する */
	static void reset() {
		AppData.getInstance().setAppData(null);
		// The field name must match ContentsControler's static field exactly; ReflectionHelpers
		// throws if it does not exist.
		ReflectionHelpers.setStaticField(ContentsControler.class, "contentsControler", null);
	}

	/**
	 * 以前のID認証が成功した後の状態（setAuthKokuseijoho をテスト自身が保存）と、
	 * UI選択済み・サーバー設定・SDカードありの状態を用意する
	 */
	static void savePassedAuth(String aServer) {
		// The activity is never set up; it only serves as the Context for writing the saved files.
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		AppData ad = AppData.getInstance();
		ad.setAuthKokuseijoho(true);
		ad.setUI(AppData.UI.V3_MOBILE);
		ad.setServer(aServer);
		ad.saveAppDataToFile(activity);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers 100000 total, free and available blocks, so StatFs queries on external storage
		// report room for the download.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
	}

	/**
	 * Downloader が展開・記録した後と同じく、見本の書籍を aNames の名前で外部ストレージに置き、
	 * ダウンロード済みとして記録する（認証済み・コンテンツあり）
	 */
	static void installBooks(String... aNames) throws IOException {
		// The books are copied straight into storage below, so no server address is needed.
		savePassedAuth("");
		ArrayList<String> files = new ArrayList<String>();
		for (String name : aNames) {
			// A name "a" yields oneswing/a/a.osw with BookName=a, plus copies of the other sample
			// files; the absolute path of each copy goes into files.
			copyBook(new File("stubs/contentserver/oneswing/sample"), storage("oneswing/" + name), name, files);
		}
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		// The copied files are recorded and saved first; contents existence and version "1" are
		// then saved in AppData, the values the download test checks after a real download.
		ContentsControler.getInstance().addDownloadedFileList(files);
		ContentsControler.getInstance().saveContentsDataToFile(activity);
		AppData.getInstance().setExistContents(true);
		AppData.getInstance().setMContentsVersion("1");
		AppData.getInstance().saveAppDataToFile(activity);
	}

	private static void copyBook(File aFrom, File aTo, String aName, ArrayList<String> aFiles) throws IOException {
		aTo.mkdirs();
		for (File f : aFrom.listFiles()) {
			if (f.isDirectory()) {
				copyBook(f, new File(aTo, f.getName()), aName, aFiles);
				continue;
			}
			File to = new File(aTo, f.getName().equals("sample.osw") ? aName + ".osw" : f.getName());
			String text = new String(Files.readAllBytes(f.toPath()), "UTF-8");
			// PNG bytes are copied unchanged, since decoding them as UTF-8 and encoding again
			// could alter them; every other file is rewritten as text with its book name replaced.
			Files.write(to.toPath(), f.getName().endsWith(".png") ? Files.readAllBytes(f.toPath())
					: text.replace("BookName=国税庁情報（サンプル）", "BookName=" + aName).getBytes("UTF-8"));
			aFiles.add(to.getAbsolutePath());
		}
	}

	/** 条件が成り立つまでメインスレッドを回す（最大20秒） */
	static void waitUntil(Callable<Boolean> aCondition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Idling before each check runs what worker threads posted, so the condition sees
			// their results.
			shadowOf(Looper.getMainLooper()).idle();
			if (aCondition.call()) {
				return;
			}
			// Fails with "timed out" on the first check made after 20 s have passed.
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	static Callable<Boolean> textIs(final TextView aView, final String aText) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// The whole text must match exactly; a prefix or a substring is not enough.
				return aView.getText().toString().equals(aText);
			}
		};
	}

	/** aButton を押して検索し、終わるまで待つ */
	static void search(Activity aActivity, int aButton, String aWord) throws Exception {
		((EditText) aActivity.findViewById(R.id.srchtext)).setText(aWord);
		aActivity.findViewById(aButton).performClick();
		awaitSearch();
	}

	/** 検索スレッドの終わりと、その通知を待つ */
	static void awaitSearch() throws Exception {
		// The first idle runs what the click posted, so that a search thread exists in
		// mThreadFinder. The join waits for that thread, and the second idle delivers the results
		// it posted.
		shadowOf(Looper.getMainLooper()).idle();
		CDicAccess.getInstance().mThreadFinder.join();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 検索結果一覧のタイトル */
	static List<String> titles(Activity aActivity) {
		ListView list = (ListView) aActivity.findViewById(R.id.rsltList);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			titles.add(((RsltListItem) list.getAdapter().getItem(i)).mTitle);
		}
		return titles;
	}

	/** 表示中のダイアログのボタンを押す */
	static void press(int aWhich) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// 0 stands for BUTTON_POSITIVE; any other value is passed on as a DialogInterface button
		// constant, such as BUTTON_NEGATIVE.
		dialog.getButton(aWhich == 0 ? DialogInterface.BUTTON_POSITIVE : aWhich).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String dialogTitle() {
		// String.valueOf turns a missing title into the text "null" instead of throwing.
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	static String dialogMessage() {
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	static File storage(String aPath) {
		return new File(Environment.getExternalStorageDirectory(), aPath);
	}
}
