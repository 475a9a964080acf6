package jp.co.ralrerix.android.oneswingviewer;

import static jp.co.ralrerix.android.oneswingviewer.TestSupport.dialogMessage;
import static jp.co.ralrerix.android.oneswingviewer.TestSupport.dialogTitle;
import static jp.co.ralrerix.android.oneswingviewer.TestSupport.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import jp.co.ralrerix.android.oneswingviewer.WKSJP002Gksj.R;

/** スクラップブック、共有 */
@RunWith(RobolectricTestRunner.class)
public class ScrapbookTest {

	@Before
	public void start() throws Exception {
		TestSupport.reset();
		TestSupport.installBooks("sample");
	}

	/** aFrom が startActivityForResult で開いた画面を作る */
	private <T extends Activity> T open(Activity aFrom, Class<T> aClass) {
		// If aFrom started nothing for a result, the read returns null and this throws. The class
		// check catches a different screen.
		Intent intent = shadowOf(aFrom).getNextStartedActivityForResult().intent;
		assertEquals(aClass.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(aClass, intent).setup().get();
	}

	private TextViewer textViewer(String aWord) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TextViewer.class);
		// WORD becomes the editor's starting text, as the tests below rely on.
		return Robolectric.buildActivity(TextViewer.class, intent.putExtra("APP", 0).putExtra("POS", -1).putExtra("WORD", aWord)).setup().get();
	}

	private static EditText edit(TextViewer aViewer) {
		return (EditText) aViewer.findViewById(R.id.IDTextViewer_Edittext);
	}

	/** 文章を書いて保存する */
	private static void write(TextViewer aViewer, String aText) {
		edit(aViewer).setText(aText);
		aViewer.findViewById(R.id.IDTextViewer_hozon).performClick();
		assertEquals("保存しました。", dialogMessage());
		press(0);
	}

	private static List<String> titles(ListView aList) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < aList.getAdapter().getCount(); i++) {
			titles.add(((TextManagerListItem) aList.getAdapter().getItem(i)).getTitle());
		}
		return titles;
	}

	private static File scrapbook() {
		// The scrapbook's serialized file; the tests write and read it directly with Java
		// serialization.
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), "scrapbook.ser");
	}

	@Test
	public void writesSavesOpensAndDeletesTexts() throws Exception {
		main activity = Robolectric.buildActivity(main.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(activity).clickMenuItem(R.string.menu_main_scrapbook);
		TextViewer viewer = open(activity, TextViewer.class);
		assertEquals("", edit(viewer).getText().toString());
		// Save is disabled while the editor is empty.
		assertFalse(viewer.findViewById(R.id.IDTextViewer_hozon).isEnabled());	// 空では保存できない

		write(viewer, "一つ目のメモ");
		viewer.findViewById(R.id.IDTextViewer_new).performClick();
		press(0);
		write(viewer, "二つ目のメモ");

		// 一覧は新しい順：古い方を開く
		viewer.findViewById(R.id.IDTextViewer_bunsho).performClick();
		TextManager manager = open(viewer, TextManager.class);
		ListView list = (ListView) manager.findViewById(R.id.IDTextManager_list);
		// Newest first, so position 1 is the older text.
		assertEquals(List.of("二つ目のメモ", "一つ目のメモ"), titles(list));
		list.performItemClick(null, 1, 0);
		// Picking a row finishes the manager at once; its result is then passed back to the viewer
		// here.
		assertTrue(manager.isFinishing());
		shadowOf(viewer).receiveResult(manager.getIntent(), shadowOf(manager).getResultCode(), shadowOf(manager).getResultIntent());
		assertEquals("一つ目のメモ", edit(viewer).getText().toString());

		// 1件に印を付けて削除する
		viewer.findViewById(R.id.IDTextViewer_bunsho).performClick();
		manager = open(viewer, TextManager.class);
		list = (ListView) manager.findViewById(R.id.IDTextManager_list);
		((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.IDTextManager_list_check)).setChecked(true);
		manager.findViewById(R.id.IDTextManager_del).performClick();
		assertEquals("選択した文章を削除しますか？", dialogMessage());
		press(0);
		assertEquals("削除しました。", dialogMessage());
		assertEquals(List.of("一つ目のメモ"), titles((ListView) manager.findViewById(R.id.IDTextManager_list)));
	}

	@Test
	public void unreadableSavedTextsShowTheError() throws Exception {
		// An empty file is not a valid object stream. Both screens show the read error, and the
		// list shows its placeholder row.
		Files.write(scrapbook().toPath(), new byte[0]);	// 読めない保存ファイル
		TextViewer viewer = textViewer("メモ");
		assertEquals("IOException", dialogTitle());
		viewer.findViewById(R.id.IDTextViewer_bunsho).performClick();
		TextManager manager = open(viewer, TextManager.class);
		assertEquals("IOException", dialogTitle());
		assertEquals(List.of("(テキストが存在しません)"), titles((ListView) manager.findViewById(R.id.IDTextManager_list)));
	}

	@Test
	public void eleventhSaveAsksThenDropsOldest() throws Exception {
		TextContentDataArrayList texts = new TextContentDataArrayList();
		// Added from "10件目" down to "1件目", so index 0 is the newest and index 9 the oldest.
		for (int i = 10; i >= 1; i--) {
			TextContentData data = new TextContentData();
			data.mText = i + "件目";
			texts.mTextContentDataArrayList.add(data);
		}
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(scrapbook()));
		out.writeObject(texts);
		out.close();

		// Ten texts are already saved, the limit, so this save is the eleventh.
		TextViewer viewer = textViewer("11件目");
		viewer.findViewById(R.id.IDTextViewer_hozon).performClick();
		assertEquals("保存できるのは10件までです。いちばん古い文章を削除して保存しますか？", dialogMessage());
		press(0);
		assertEquals("保存しました。", dialogMessage());

		ObjectInputStream in = new ObjectInputStream(new FileInputStream(scrapbook()));
		ArrayList<TextContentData> saved = ((TextContentDataArrayList) in.readObject()).mTextContentDataArrayList;
		in.close();
		assertEquals(10, saved.size());
		// The new text goes to index 0 and the oldest, "1件目", is dropped, leaving "2件目" last.
		assertEquals("11件目", saved.get(0).mText);
		assertEquals("2件目", saved.get(9).mText);
	}

	/** 本文の引用（JsObjForOV.quoteString）を呼ぶ */
	private static void quote(main aMain, String aText) throws Exception {
		Object js = shadowOf((WebView) aMain.findViewById(R.id.mainClient)).getJavascriptInterface(CDicAccess.CONST_JS_OBJECT);
		// Only the first argument, the quoted text, is set; the other three are empty.
		js.getClass().getMethod("quoteString", String.class, String.class, String.class, String.class).invoke(js, aText, "", "", "");
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** main を起動し、消費税の項目を表示する（引用のリンクは項目の本文にある） */
	private static main showEntry() throws Exception {
		main activity = Robolectric.buildActivity(main.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		TestSupport.search(activity, R.id.srch, "しょうひ");
		((ListView) activity.findViewById(R.id.rsltList)).performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void quoteOpensTextViewerUnlessBookForbidsIt() throws Exception {
		main activity = showEntry();
		quote(activity, "消費税は消費者が負担する。");
		assertEquals("消費税は消費者が負担する。", edit(open(activity, TextViewer.class)).getText().toString());

		// 引用禁止の書籍：別の書籍（インターネットのコンテンツ）を選んだ後も、表示中の項目の書籍で判定する
		Path osw = TestSupport.storage("oneswing/sample/sample.osw").toPath();
		// Edited before showEntry builds a new main, which reads the changed flag.
		Files.writeString(osw, Files.readString(osw).replace("TextInyouKinshi=0", "TextInyouKinshi=1"));
		activity = showEntry();
		((EditText) activity.findViewById(R.id.srchtext)).setText("");	// 選んだ後に検索せず、項目を表示したまま
		shadowOf(activity).clickMenuItem(R.string.menu_main_selectContents);
		ContentsList contents = open(activity, ContentsList.class);
		ListView list = (ListView) contents.findViewById(R.id.list);
		// Only sample is installed, so row 1 is the internet content.
		list.performItemClick(list.getChildAt(1), 1, 1);
		shadowOf(activity).receiveResult(contents.getIntent(), shadowOf(contents).getResultCode(), shadowOf(contents).getResultIntent());
		quote(activity, "消費税は消費者が負担する。");
		assertEquals("この書籍は引用できません。", dialogMessage());
		// No TextViewer is started when quoting is refused.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	/** ACTION_SEND を受けるアプリを入れる */
	private static void installShareApp(String aPackage, String aLabel) throws Exception {
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = aPackage;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = aPackage;
		info.applicationInfo.nonLocalizedLabel = aLabel;
		pm.installPackage(info);
		// Implicit activity intents carry CATEGORY_DEFAULT, so the filter must include it for
		// ACTION_SEND to match.
		ComponentName name = new ComponentName(aPackage, aPackage + ".Send");
		pm.addActivityIfNotPresent(name);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType("text/plain");
		pm.addIntentFilterForActivity(name, filter);
	}

	/** 共有先の一覧から aAppName を選ぶ */
	private static void choose(String aAppName) {
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.app_dialog_listview);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((App_dialog_ListItem) list.getAdapter().getItem(i)).getAppName().equals(aAppName)) {
				// Stops at the first entry with that label; the click is made by adapter position.
				list.performItemClick(null, i, 0);
				return;
			}
		}
		throw new AssertionError(aAppName + " がない");
	}

	@Test
	public void shareStartsChosenAppWithTextFacebookRefuses() throws Exception {
		installShareApp("jp.example.memo", "メモ");
		installShareApp("com.facebook.katana", "Facebook");
		TextViewer viewer = textViewer("共有する文章");
		viewer.findViewById(R.id.IDTextViewer_kyou).performClick();
		KyoyuDialog kyoyu = open(viewer, KyoyuDialog.class);
		choose("メモ");
		Intent send = shadowOf(kyoyu).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(new ComponentName("jp.example.memo", "jp.example.memo.Send"), send.getComponent());
		assertEquals("共有する文章", send.getStringExtra(Intent.EXTRA_TEXT));

		// Facebook の代役はサインインしないので、何も送らない
		viewer.findViewById(R.id.IDTextViewer_kyou).performClick();
		kyoyu = open(viewer, KyoyuDialog.class);
		choose("Facebook");
		assertNull(shadowOf(kyoyu).getNextStartedActivityForResult());
	}
}
