package com.example.jetkwsample;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** エンジンのサンプルプログラム（JetKWSample と test_ct）を外部ストレージ /oneswing/ の書籍で動かす */
@RunWith(RobolectricTestRunner.class)
public class JetKWSampleTest {

	/** サンプル書籍を /oneswing/book1 .. book<aCount> に置く（<名前>/<名前>.osw。test_ct は9冊を見込み、どちらも3番を開く） */
	static void putBooks(int aCount) throws IOException {
		// Each book is a copy of the sample directory, named book1 to bookN, with its .osw file
		// renamed to match.
		for (int i = 1; i <= aCount; i++) {
			File book = new File(Environment.getExternalStorageDirectory(), "oneswing/book" + i);
			// This path is relative to the working directory of the test run.
			copy(new File("stubs/contentserver/oneswing/sample"), book);
			new File(book, "sample.osw").renameTo(new File(book, "book" + i + ".osw"));
		}
	}

	private static void copy(File aFrom, File aTo) throws IOException {
		if (aFrom.isDirectory()) {
			aTo.mkdirs();
			for (String name : aFrom.list()) {
				copy(new File(aFrom, name), new File(aTo, name));
			}
		} else {
			// Files.copy fails if the target file already exists.
			Files.copy(aFrom.toPath(), aTo.toPath());
		}
	}

	@Test
	public void execTestCodeRunsToItsEnd() throws Exception {
		putBooks(9);
		JetKWSample sample = Robolectric.buildActivity(JetKWSample.class).setup().get();
		sample.findViewById(R.id.execTestCode).performClick();
		// 最後に表示するのは何も入れていないバッファ (TRString の null)
		assertEquals("Start Sample\nnull", ((TextView) sample.findViewById(R.id.TextView)).getText().toString());
	}

	@Test
	public void execTestCodeWithoutBookNumberThreeStops() throws Exception {
		// With only three books, execTestCode stops with NG instead of running to the end.
		putBooks(3);
		JetKWSample sample = Robolectric.buildActivity(JetKWSample.class).setup().get();
		sample.findViewById(R.id.execTestCode).performClick();
		assertEquals("Start Sample\nNG", ((TextView) sample.findViewById(R.id.TextView)).getText().toString());
	}

	@Test
	public void startTestsetStopsWhereTheDataDoesNotFit() throws Exception {
		putBooks(9);
		JetKWSample sample = Robolectric.buildActivity(JetKWSample.class).setup().get();
		sample.findViewById(R.id.startTestset).performClick();
		Intent next = shadowOf(sample).getNextStartedActivity();
		// test_ct is built from the same intent JetKWSample started, so it gets the same extras.
		assertEquals(test_ct.class.getName(), next.getComponent().getClassName());
		test_ct testset = Robolectric.buildActivity(test_ct.class, next).setup().get();
		// catalog.jkw はこの形式には無い: extractToStringL が空を返して NG で止まる
		assertEquals("Start TEST\nTEST:getVersionInfo\nTEST:getContentListL\nTEST:selectContentL\nTEST:setKFTypeL\n"
				+ "TEST:findStart/findL/findEndL\nTEST:extractToStringL\nNG",
				((TextView) testset.findViewById(R.id.EditText)).getText().toString());
	}
}
