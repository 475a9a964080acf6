/*
 * Robolectric tests of the app's start-up and content download. The first test has no saved state:
 * main asks for a UI choice, and the ID check then refuses and ends the app. The other tests save
 * a passed check and a server URL first, so main offers a download and openDownloader drives it
 * into Downloader. That download is served either by ContentServer, with a real zip, or by
 * serve(), whose answers to ranged GETs the test switches through mRangeAnswer. That field is
 * written by the test thread and read by the server's handler threads.
 */
package jp.co.ralrerix.android.oneswingviewer;

import static jp.co.ralrerix.android.oneswingviewer.TestSupport.dialogTitle;
import static jp.co.ralrerix.android.oneswingviewer.TestSupport.press;
import static jp.co.ralrerix.android.oneswingviewer.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import contentserver.ContentServer;
import jp.co.ralrerix.android.oneswingviewer.WKSJP002Gksj.R;

/** 起動時の確認、コンテンツのダウンロード */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

	/**
	 * Each test that downloads sets one of these two servers, and stopServer stops whichever was
	 * set.
	 */
	private ContentServer mServer = null;
	private HttpServer mRaw = null;
	/** mRaw の範囲の GET への答え：206 は範囲、0 は 10 バイトだけ送って 15 秒止まる、-1 は答えずに切る、503 はそのエラー */
	private volatile int mRangeAnswer = 206;

	/**
	 * Runs before every test, so no test starts with the in-memory AppData or ContentsControler
	 * state of an earlier one.
	 */
	@Before
	public void reset() {
		TestSupport.reset();
	}

	@After
	public void stopServer() {
		if (mServer != null) {
			mServer.stop();
		}
		if (mRaw != null) {
			// A delay of 0 stops the server without waiting for open exchanges, so the handler
			// stalled for 15 s by mRangeAnswer 0 does not hold up teardown.
			mRaw.stop(0);
		}
	}

	/** 全体の GET には aBody を返し、範囲の GET には mRangeAnswer のとおり答えるサーバー。サーバー設定を返す */
	private String serve(final byte[] aBody) throws IOException {
		// Port 0 lets the system pick a free port; the URL returned below reads the real port back
		// from the server.
		mRaw = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Without an executor, handlers run on the server's single dispatcher thread, so a handler
		// sleeping 15 s would block every later request.
		mRaw.setExecutor(Executors.newCachedThreadPool());
		mRaw.createContext("/", new HttpHandler() {
			public void handle(HttpExchange aExchange) throws IOException {
				String range = aExchange.getRequestHeaders().getFirst("Range");
				// A GET without Range is always answered 200 with the whole body; only ranged GETs
				// follow mRangeAnswer.
				int answer = range == null ? 200 : mRangeAnswer;
				// For the header "bytes=100-999", substring(6) gives "100-999", so from is 100,
				// and the split of the whole header gives to = 999: 900 bytes out of a 1000-byte
				// body.
				int from = range == null ? 0 : Integer.parseInt(range.substring(6).split("-")[0]);
				int to = range == null ? aBody.length - 1 : Integer.parseInt(range.split("-")[1]);
				try {
					if (answer == 503) {
						aExchange.sendResponseHeaders(503, -1);
					} else if (answer >= 0) {
						aExchange.sendResponseHeaders(range == null ? 200 : 206, to - from + 1);
						aExchange.getResponseBody().write(aBody, from, answer == 0 ? 10 : to - from + 1);
						aExchange.getResponseBody().flush();
						Thread.sleep(answer == 0 ? 15000 : 0);
					}
				} catch (Exception e) {
				}
				// For answer -1 no branch runs, so the connection closes without any status line.
				// The close also runs after any exception that the catch above swallowed.
				aExchange.close();
			}
		});
		mRaw.start();
		return "http://127.0.0.1:" + mRaw.getAddress().getPort() + "/";
	}

	@Test
	public void firstStartAsksUiThenIdCheckRefusesAndEnds() {
		main activity = Robolectric.buildActivity(main.class).setup().get();
		// Runs the work that main posted during setup; only then does the request that starts
		// UISelector appear.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult ui = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(UISelector.class.getName(), ui.intent.getComponent().getClassName());
		shadowOf(activity).receiveResult(ui.intent, Activity.RESULT_OK, new Intent().putExtra("UI", "V2"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(AppData.UI.V2, AppData.getInstance().getUI());

		// ライセンスサーバーは応答しない：ID認証は拒否され、アプリは終わる
		assertEquals("利用者認証", dialogTitle());
		// press(0) presses the positive button of the dialog shown most recently.
		press(0);
		assertEquals("認証エラー", dialogTitle());
		press(0);
		assertTrue(activity.isFinishing());
	}

	/** 認証済みで起動し、ダウンロードの確認に「はい」で Downloader を開く */
	private Downloader openDownloader(main aActivity) {
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("コンテンツのダウンロード", dialogTitle());
		press(0);
		Intent intent = shadowOf(aActivity).getNextStartedActivityForResult().intent;
		// The Downloader is built from main's own intent, so the receiveResult call in the
		// download test matches the request main made.
		Downloader downloader = Robolectric.buildActivity(Downloader.class, intent).setup().get();
		// The Downloader shows its Wi-Fi notice during setup; it has to be dismissed before the
		// start button is clicked.
		press(0);	// Wi-Fi の案内
		downloader.findViewById(R.id.IDDownloaderButtonStartCancelClose).performClick();
		return downloader;
	}

	@Test
	public void downloadUnzipsBookAndMainListsIt() throws Exception {
		// ContentServer answers 404 to every name but this one, which is how the next test
		// provokes its error.
		mServer = new ContentServer(new File("stubs/contentserver"), "kokuseijoho_1.zip");
		TestSupport.savePassedAuth(mServer.url());
		main activity = Robolectric.buildActivity(main.class).setup().get();
		final Downloader downloader = openDownloader(activity);
		final Button button = (Button) downloader.findViewById(R.id.IDDownloaderButtonStartCancelClose);
		// 完了で「閉じる」になる（完了の通知が重なると Downloader はそのまま閉じる）
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return downloader.isFinishing() || button.getText().toString().equals("閉じる");
			}
		});
		assertTrue(TestSupport.storage("oneswing/sample/sample.osw").isFile());
		// 利用者には開発者向けの表示を出さない
		assertEquals(View.GONE, downloader.findViewById(R.id.IDDownloaderStatusForDebug).getVisibility());
		if (!downloader.isFinishing()) {
			button.performClick();
		}
		assertEquals(Activity.RESULT_OK, shadowOf(downloader).getResultCode());

		// The shadows deliver no result between the two separately built activities, so
		// Downloader's result is handed to main by hand.
		shadowOf(activity).receiveResult(downloader.getIntent(), shadowOf(downloader).getResultCode(), shadowOf(downloader).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(AppData.getInstance().isExistContents());
		assertEquals("1", AppData.getInstance().getMContentsVersion());
		assertEquals("国税庁情報（サンプル）", CDicAccess.getInstance().getBookname(CDicAccess.getInstance().getCurrentContentNo()));
	}

	@Test
	public void missingFileOnServerShowsErrorAndRetry() throws Exception {
		mServer = new ContentServer(new File("stubs/contentserver"), "other.zip");
		TestSupport.savePassedAuth(mServer.url());
		final Downloader downloader = openDownloader(Robolectric.buildActivity(main.class).setup().get());
		final Button button = (Button) downloader.findViewById(R.id.IDDownloaderButtonStartCancelClose);
		waitUntil(TestSupport.textIs(button, "再試行"));
		assertEquals("サーバーとの通信でエラーが発生しました。404", ((TextView) downloader.findViewById(R.id.IDDownloaderStatus)).getText().toString());
	}

	/** 範囲の GET が答えずに切れる、サーバーエラー、zip でない本文：どれもエラーを示し、再試行できる */
	@Test
	public void failedDownloadShowsErrorAndRetry() throws Exception {
		// 1000 zero bytes are no zip, so the third attempt, which receives the whole body, fails
		// while unzipping.
		TestSupport.savePassedAuth(serve(new byte[1000]));
		mRangeAnswer = -1;
		final Downloader downloader = openDownloader(Robolectric.buildActivity(main.class).setup().get());
		final Button button = (Button) downloader.findViewById(R.id.IDDownloaderButtonStartCancelClose);
		TextView status = (TextView) downloader.findViewById(R.id.IDDownloaderStatus);
		waitUntil(TestSupport.textIs(button, "再試行"));
		assertEquals("エラーが発生しました。200", status.getText().toString());
		// Each retry reuses the same Downloader. Because the handler reads the volatile
		// mRangeAnswer on every request, changing it before the click changes the next answer.
		mRangeAnswer = 503;
		button.performClick();
		waitUntil(TestSupport.textIs(button, "再試行"));
		assertEquals("サーバーとの通信でエラーが発生しました。503", status.getText().toString());
		mRangeAnswer = 206;
		button.performClick();
		waitUntil(TestSupport.textIs(button, "再試行"));
		assertEquals("展開でエラーが発生しました。", status.getText().toString());
	}

	/** 読み込みが止まった通信のキャンセルは、その読み込みの終わりを待たない */
	@Test
	public void cancelDoesNotWaitForStalledRead() throws Exception {
		TestSupport.savePassedAuth(serve(new byte[1000]));
		mRangeAnswer = 0;
		final Downloader downloader = openDownloader(Robolectric.buildActivity(main.class).setup().get());
		final Button button = (Button) downloader.findViewById(R.id.IDDownloaderButtonStartCancelClose);
		final ProgressBar progress = (ProgressBar) downloader.findViewById(R.id.IDDownloaderProgressBarDownload);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// A progress above 0 shows that the 10 bytes arrived.
				return progress.getProgress() > 0;
			}
		});
		// Gives the download thread time to block in its next read, which gets no data for 15 s.
		Thread.sleep(200);	// 次の読み込みで止まるまで
		long start = System.currentTimeMillis();
		button.performClick();	// キャンセル
		waitUntil(TestSupport.textIs(button, "再試行"));
		// 5 s is far below the 15 s stall, and waitUntil alone would allow 20 s, so this bound is
		// what shows that cancel did not wait for the read.
		assertTrue(System.currentTimeMillis() - start < 5000);
		assertEquals("キャンセルしました。", ((TextView) downloader.findViewById(R.id.IDDownloaderStatus)).getText().toString());
	}
}
