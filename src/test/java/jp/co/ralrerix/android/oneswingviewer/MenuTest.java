/*
 * Exercises main's options menu end to end. Every test except the download one installs sample and
 * sample2. It opens a menu entry, builds the activity that main started from that intent, and
 * hands its result back to main by hand. The helpers menu and returnResult form that loop, and
 * search and results read the result list. rows and touch drive the contents list with raw touch
 * events, including a checkbox tap and a long-press drag. Results are read from CDicAccess and
 * AppData after main reloads them, so book order, the chosen book, added internet contents and
 * hits per page are checked as main sees them.
 */
package jp.co.ralrerix.android.oneswingviewer;

import static jp.co.ralrerix.android.oneswingviewer.TestSupport.dialogMessage;
import static jp.co.ralrerix.android.oneswingviewer.TestSupport.dialogTitle;
import static jp.co.ralrerix.android.oneswingviewer.TestSupport.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import contentserver.ContentServer;
import jp.co.ralrerix.android.oneswingviewer.WKSJP002Gksj.R;

/** コンテンツリスト、設定、バージョン情報、UI選択とメニューからのダウンロード */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	private main mMain = null;
	/**
	 * Created only by the download test; stopped after each test when non-null.
	 */
	private ContentServer mServer = null;

	@Before
	public void reset() {
		TestSupport.reset();
	}

	@After
	public void stopServer() {
		if (mServer != null) {
			mServer.stop();
		}
	}

	/** 書籍 sample・sample2 で main を起動する */
	private void start() throws Exception {
		TestSupport.installBooks("sample", "sample2");
		mMain = Robolectric.buildActivity(main.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** メニューを選び、開かれた画面を作る */
	private <T extends Activity> T menu(int aItem, Class<T> aClass) {
		// Passes the string resource id as the menu item id. getNextStartedActivityForResult then
		// takes the intent main started, and the named activity is built from it.
		mMain.onOptionsItemSelected(new RoboMenuItem(aItem));
		Intent intent = shadowOf(mMain).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(aClass, intent).setup().get();
	}

	/** 画面の結果を main に返す */
	private void returnResult(Activity aActivity) {
		// The activity's own intent serves as the request intent, and its result code and data are
		// passed to main. Idling lets main's handling finish.
		shadowOf(mMain).receiveResult(aActivity.getIntent(), shadowOf(aActivity).getResultCode(), shadowOf(aActivity).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** aButton を押して検索し、結果一覧を「書籍名/タイトル」で返す */
	private List<String> search(int aButton, String aWord) throws Exception {
		TestSupport.search(mMain, aButton, aWord);
		return results();
	}

	private List<String> results() throws Exception {
		TestSupport.awaitSearch();
		ListView list = (ListView) mMain.findViewById(R.id.rsltList);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			RsltListItem item = (RsltListItem) list.getAdapter().getItem(i);
			// A negative mContentNo marks a row that belongs to no book, such as the 次の項目 paging
			// row checked in hitsPerPageFromSettingPagesTheNextSearch. Such a row is listed by
			// bare title; every other row gets its book name as a prefix.
			rows.add(item.mContentNo < 0 ? item.mTitle : CDicAccess.getInstance().getBookname(item.mContentNo) + "/" + item.mTitle);
		}
		return rows;
	}

	/** コンテンツリストの行の書籍名 */
	private static List<String> rows(ListView aList) {
		List<String> names = new ArrayList<String>();
		// Reads only the child views laid out, which here covers every row because the lists are
		// short.
		for (int i = 0; i < aList.getChildCount(); i++) {
			names.add(((TextView) aList.getChildAt(i).findViewById(R.id.IDListText)).getText().toString());
		}
		return names;
	}

	/** aRow 行目の左から aX の位置に触れ、aMillis ミリ秒待つ */
	private static void touch(ListView aList, int aAction, int aRow, float aX, long aMillis) {
		View row = aList.getChildAt(aRow);
		// Builds an event with down time 0, the current time, the given action and x, and y at the
		// row's vertical middle. For example, a row with top 100 and bottom 160 is touched at y
		// 130.
		aList.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), aAction, aX, (row.getTop() + row.getBottom()) / 2f, 0));
		// Advances the looper clock by aMillis, so a 1000 ms wait after ACTION_DOWN lets the
		// long-press timeout fire.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(aMillis));
	}

	@Test
	public void selectAnotherBookAndSearchInIt() throws Exception {
		start();
		// The default prefix match runs on the book chosen at startup, sample.
		assertEquals(List.of("sample/所得税", "sample/消費税"), search(R.id.srch, "しょ"));
		ContentsList contents = menu(R.string.menu_main_selectContents, ContentsList.class);
		ListView list = (ListView) contents.findViewById(R.id.list);
		// Row 1 is sample2, as the row order checked in the next test shows.
		list.performItemClick(list.getChildAt(1), 1, 1);
		returnResult(contents);
		assertEquals(List.of("sample2/所得税", "sample2/消費税"), results());

		// インターネットのコンテンツ（カタログ情報なし）を選ぶと、検索語でそのページを開く
		contents = menu(R.string.menu_main_selectContents, ContentsList.class);
		list = (ListView) contents.findViewById(R.id.list);
		// Row 2 is Wikipedia(ONLINE). The expected URL ends with the search word percent-encoded
		// as UTF-8.
		list.performItemClick(list.getChildAt(2), 2, 2);
		returnResult(contents);
		search(R.id.srch, "税");
		assertTrue(shadowOf((WebView) mMain.findViewById(R.id.mainClient)).getLastLoadedUrl().endsWith("wikipedia.org/wiki/%E7%A8%8E"));
		// Every dialog shown so far must be closed, so no not-found message is left up.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog.isShowing());	// 「見つかりません」は出ない
		}
	}

	@Test
	public void manageUncheckDragAndAddInternetContent() throws Exception {
		start();
		ContentsList contents = menu(R.string.menu_main_manageContents, ContentsList.class);
		ListView list = (ListView) contents.findViewById(R.id.list);
		assertEquals(List.of("sample", "sample2", "Wikipedia(ONLINE)"), rows(list));
		// チェックボックス（アイコンより左）を押して sample2 を「すべて検索」から外す
		touch(list, MotionEvent.ACTION_DOWN, 1, 1, 0);
		touch(list, MotionEvent.ACTION_UP, 1, 1, 1000);
		// sample を長押しして sample2 の位置へ動かす
		touch(list, MotionEvent.ACTION_DOWN, 0, 200, 1000);
		touch(list, MotionEvent.ACTION_MOVE, 1, 200, 0);
		touch(list, MotionEvent.ACTION_UP, 1, 200, 0);
		assertEquals(List.of("sample2", "sample", "Wikipedia(ONLINE)"), rows(list));

		// 他の OnesWing アプリの書籍はない
		contents.findViewById(R.id.IDButtonContentsListSearch).performClick();
		// The search for other apps' contents reports in a dialog that may appear later, so its
		// title is polled.
		TestSupport.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return dialogTitle().equals("コンテンツの検索");
			}
		});
		assertEquals("他のアプリのコンテンツは見つかりませんでした。", dialogMessage());

		contents.findViewById(R.id.IDButtonContentsListInternet).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.IDEditTextInternetSettingTitle)).setText("例");
		((EditText) dialog.findViewById(R.id.IDEditTextInternetSettingURL)).setText("http://example.com/?q=$");
		// Confirms the internet setting dialog, which adds 例 with a URL whose $ stands for the
		// search word.
		press(0);
		// The Set button saves the list and finishes the screen, so main reloads it on the
		// returned result.
		contents.findViewById(R.id.IDButtonContentsListSet).performClick();
		returnResult(contents);

		// 保存された順で読み直され、すべて検索は sample2 を飛ばして追加したコンテンツを開く
		CDicAccess dic = CDicAccess.getInstance();
		// The saved drag order holds, and the new internet contents is appended at index 3.
		assertEquals(List.of("sample2", "sample", "Wikipedia(ONLINE)", "例"), List.of(dic.getBookname(0), dic.getBookname(1), dic.getBookname(2), dic.getBookname(3)));
		mMain.findViewById(R.id.part).performClick();
		// Only sample's five hits appear because sample2 was unchecked. The same search then opens
		// 例 with the word.
		assertEquals(List.of("sample/所得税", "sample/法人税", "sample/消費税", "sample/相続税", "sample/贈与税"), search(R.id.srchAll, "ぜい"));
		// The $ in the URL is replaced by the UTF-8 URL-encoded search word.
		assertEquals("http://example.com/?q=" + URLEncoder.encode("ぜい", "UTF-8"), shadowOf((WebView) mMain.findViewById(R.id.mainClient)).getLastLoadedUrl());
		// JavaScript オブジェクトはインターネットのページには渡さず、書籍のページには渡す
		assertNull(shadowOf((WebView) mMain.findViewById(R.id.mainClient)).getJavascriptInterface(CDicAccess.CONST_JS_OBJECT));
		((ListView) mMain.findViewById(R.id.rsltList)).performItemClick(null, 0, 0);
		// Opening the first result loads a book page, which must get the JavaScript interface
		// back.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(shadowOf((WebView) mMain.findViewById(R.id.mainClient)).getJavascriptInterface(CDicAccess.CONST_JS_OBJECT));
	}

	@Test
	public void deleteInternetContentAboveTheChosenBookKeepsTheBook() throws Exception {
		start();
		ContentsList contents = menu(R.string.menu_main_manageContents, ContentsList.class);
		ListView list = (ListView) contents.findViewById(R.id.list);
		contents.findViewById(R.id.IDButtonContentsListInternet).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.IDEditTextInternetSettingTitle)).setText("例");
		press(0);
		// 選んでいる sample を最後へ動かし、その上になった「例」を削除する
		touch(list, MotionEvent.ACTION_DOWN, 0, 200, 1000);
		touch(list, MotionEvent.ACTION_MOVE, 3, 200, 0);
		touch(list, MotionEvent.ACTION_UP, 3, 200, 0);
		assertEquals(List.of("sample2", "Wikipedia(ONLINE)", "例", "sample"), rows(list));
		contents.findViewById(R.id.IDButtonContentsListInternet).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((Spinner) dialog.findViewById(R.id.IDLayoutSettingInternetSpinnerURLs)).setSelection(0);
		// Selects spinner entry 0, clicks the dialog's button and confirms. The assertion at the
		// end checks that the chosen book is still sample after the entry above it is removed,
		// even though sample's index shifts.
		dialog.findViewById(R.id.IDButtonInternetSetting).performClick();
		press(0);
		contents.findViewById(R.id.IDButtonContentsListSet).performClick();
		returnResult(contents);
		// getCurrentContentNo must follow sample to its new index after the reload.
		assertEquals("sample", CDicAccess.getInstance().getBookname(CDicAccess.getInstance().getCurrentContentNo()));
	}

	@Test
	public void hitsPerPageFromSettingPagesTheNextSearch() throws Exception {
		start();
		// Opens the settings dialog, where srchCount10 sets 10 hits per page before confirming.
		mMain.onOptionsItemSelected(new RoboMenuItem(R.string.menu_main_setting));
		((RadioButton) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.srchCount10)).setChecked(true);
		press(0);
		mMain.findViewById(R.id.part).performClick();
		List<String> rows = search(R.id.srchAll, "ぜい");
		// 10 hits plus the paging row make 11 rows.
		assertEquals(11, rows.size());
		assertEquals("次の項目", rows.get(10));
		// 保存されている
		AppData.getInstance().setAppData(null);
		AppData.getInstance().restoreAppDataFromFile(mMain);
		assertEquals(10, AppData.getInstance().mSearchItemsCount);
	}

	@Test
	public void versionInfoShowsVersionName() throws Exception {
		start();
		mMain.onOptionsItemSelected(new RoboMenuItem(R.string.menu_main_versionInfo));
		assertEquals("バージョン情報", dialogTitle());
		TextView version = (TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.appVersion);
		assertEquals("OnesWingビューア\nV1.0.0", version.getText().toString());
	}

	@Test
	public void uiChoiceIsSavedAndDownloadFromMenuRegistersBook() throws Exception {
		// Serves the zip from the stubs folder. Recording a passed auth for the server's URL lets
		// the download run without an auth prompt.
		mServer = new ContentServer(new File("stubs/contentserver"), "kokuseijoho_1.zip");
		TestSupport.savePassedAuth(mServer.url());
		mMain = Robolectric.buildActivity(main.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// No books are installed, so main offers a download at startup; BUTTON_NEGATIVE declines
		// it.
		press(DialogInterface.BUTTON_NEGATIVE);	// 起動時はダウンロードしない

		// 書籍がないときは、検索も全書籍の検索も始めずに案内する
		for (int button : new int[] { R.id.srch, R.id.srchAll }) {
			press(0);	// 前の案内を閉じる
			mMain.findViewById(button).performClick();
			assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
			assertEquals("書籍がありません。メニューからダウンロードしてください。", dialogMessage());
		}

		UISelector selector = menu(R.string.menu_main_selectUI, UISelector.class);
		// After the UI choice is returned, AppData is reloaded from file to prove the choice was
		// saved.
		selector.findViewById(R.id.IDUISelectorButtonUIV3TabletHD).performClick();
		returnResult(selector);
		AppData.getInstance().setAppData(null);
		AppData.getInstance().restoreAppDataFromFile(mMain);
		assertEquals(AppData.UI.V3_TABLETHD, AppData.getInstance().getUI());

		final Downloader downloader = menu(R.string.menu_main_downloadContents, Downloader.class);
		press(0);	// Wi-Fi の案内
		final Button button = (Button) downloader.findViewById(R.id.IDDownloaderButtonStartCancelClose);
		button.performClick();
		TestSupport.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The downloader may finish by itself or leave its button reading 閉じる; either one
				// ends the wait.
				return downloader.isFinishing() || button.getText().toString().equals("閉じる");
			}
		});
		// Clicks close only when the screen has not already finished, so it is not clicked twice.
		if (!downloader.isFinishing()) {
			button.performClick();
		}
		returnResult(downloader);
		// The downloaded book becomes the current contents once main handles the result.
		assertEquals("国税庁情報（サンプル）", CDicAccess.getInstance().getBookname(CDicAccess.getInstance().getCurrentContentNo()));
	}
}
