/*
 * Drives search and page display in main against the two installed books. Before main launches,
 * their index.tsv files are edited so that sample2's entry order differs and one sample title
 * carries a <br> tag. The search helpers wrap TestSupport's search, and page reads the HTML that
 * main last loaded into its WebView from the file path in that URL. The tests cover match types,
 * paging with a small hit count, the not-found dialog, in-page links through the JavaScript
 * interface, prev/next navigation, and opening an entry at its anchor.
 */
package jp.co.ralrerix.android.oneswingviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import jp.co.ralrerix.android.oneswingviewer.WKSJP002Gksj.R;

/** 検索、本文の表示 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	private main mMain = null;

	@Before
	public void start() throws Exception {
		TestSupport.reset();
		TestSupport.installBooks("sample", "sample2");
		// sample2 は相続税と贈与税の順が逆（大きさは同じ）：全書籍の検索が sample2 を開いたまま終わっても、選んだ書籍の順になること
		Path index = TestSupport.storage("oneswing/sample2/index.tsv").toPath();
		List<String> lines = Files.readAllLines(index);
		// Indices are zero-based, so the fifth and sixth lines swap.
		Collections.swap(lines, 4, 5);
		Files.write(index, lines);
		// sample の源泉徴収は題名に改行タグを持つ
		index = TestSupport.storage("oneswing/sample/index.tsv").toPath();
		// Reads and writes back as UTF-8 so the Japanese titles survive the replace.
		Files.write(index, new String(Files.readAllBytes(index), "UTF-8").replace("源泉徴収", "源泉<br>徴収").getBytes("UTF-8"));
		// Built only after both edits, so main reads the changed indexes.
		mMain = Robolectric.buildActivity(main.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** aButton を押して検索し、結果一覧のタイトルを返す */
	private List<String> search(int aButton, String aWord) throws Exception {
		TestSupport.search(mMain, aButton, aWord);
		return TestSupport.titles(mMain);
	}

	private List<String> results() throws Exception {
		TestSupport.awaitSearch();
		return TestSupport.titles(mMain);
	}

	/** 結果一覧の行を押し、表示されたページを返す */
	private String open(int aPosition) throws Exception {
		ListView list = (ListView) mMain.findViewById(R.id.rsltList);
		list.performItemClick(null, aPosition, 0);
		return page();
	}

	private String page() throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		// Assumes the last loaded URL is a local file URL; its path is read directly from disk.
		String path = Uri.parse(webView().getLastLoadedUrl()).getPath();
		return new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
	}

	private ShadowWebView webView() {
		return shadowOf((android.webkit.WebView) mMain.findViewById(R.id.mainClient));
	}

	@Test
	public void searchesByMatchTypeFullTextAllBooksAndPages() throws Exception {
		assertEquals(List.of("所得税", "消費税"), search(R.id.srch, "しょ"));	// 前方一致（既定）
		mMain.findViewById(R.id.perfect).performClick();
		assertEquals(List.of("消費税"), search(R.id.srch, "しょうひぜい"));
		mMain.findViewById(R.id.back).performClick();
		assertEquals(List.of("相続税"), search(R.id.srch, "ぞくぜい"));
		mMain.findViewById(R.id.all).performClick();
		assertEquals(List.of("消費税"), search(R.id.srch, "負担"));
		mMain.findViewById(R.id.part).performClick();
		// All-books search counts hits in both books: 10 rows.
		assertEquals(10, search(R.id.srchAll, "ぜい").size());	// 2冊とも

		// 全書籍の検索の後も、検索は選んだ書籍（sample）で
		AppData.getInstance().mSearchItemsCount = 2;
		// With 2 hits per page, the first page holds 2 hits plus the paging row. Clicking that row
		// at index 2 loads the next 2.
		assertEquals(List.of("所得税", "法人税", "次の項目"), search(R.id.srch, "ぜい"));
		((ListView) mMain.findViewById(R.id.rsltList)).performItemClick(null, 2, 0);
		assertEquals(List.of("消費税", "相続税", "次の項目"), results());

		assertEquals(List.of(), search(R.id.srch, "xyz"));
		List<String> messages = new ArrayList<String>();
		// Collects the messages of alert dialogs still showing; only the not-found message may be
		// up.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog instanceof AlertDialog) {
				messages.add(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()));
			}
		}
		assertEquals(List.of("該当する項目が見つかりません。"), messages);
	}

	@Test
	public void opensEntryFollowsLinkAndMovesToNextEntry() throws Exception {
		search(R.id.srch, "贈与");
		String page = open(0);
		assertTrue(page, page.contains("<a name=\"zoyozei\">"));
		// The matched word is wrapped in the sentence tag constants.
		assertTrue(page, page.contains(CDicAccess.CONST_STR_DEFAULT_SENTAGSTART + "贈与" + CDicAccess.CONST_STR_DEFAULT_SENTAGEND));
		assertTrue(page, page.contains("JsObjForOV.show(\"honmon\", \"sozoku\", \"sozokuzei\""));

		// 本文のリンクは JavaScript オブジェクトを呼ぶ
		Object js = webView().getJavascriptInterface(CDicAccess.CONST_JS_OBJECT);
		// Calls show reflectively, as a link in the page would, to jump to sozokuzei.
		js.getClass().getMethod("show", String.class, String.class, String.class, String.class).invoke(js, "honmon", "sozoku", "sozokuzei", "0");
		assertTrue(page(), page().contains("<a name=\"sozokuzei\">"));

		// Prev and next move through the entries in sample's order: 所得税, 法人税, 消費税, 相続税, 贈与税. From
		// 相続税, prev gives 消費税. After the all-books search ends in sample2, next from 消費税 must
		// still give sample's 相続税, not sample2's swapped neighbour.
		mMain.findViewById(R.id.rsltPrev).performClick();
		assertTrue(page().contains("<a name=\"shohizei\">"));
		search(R.id.srchAll, "しょ");	// sample2 を開いたまま終わる
		mMain.findViewById(R.id.rsltNext).performClick();
		assertTrue(page().contains("<a name=\"sozokuzei\">"));

		// ページの先頭でない項目はそのアンカーで開く（一覧の題名の改行タグは改行になる）
		assertEquals(List.of("源泉\r\n徴収"), search(R.id.srch, "げんせん"));
		open(0);
		// An entry that does not start its page is opened by its file plus a #anchor.
		assertTrue(webView().getLastLoadedUrl(), webView().getLastLoadedUrl().endsWith("/kojin.html#gensen"));
	}
}
