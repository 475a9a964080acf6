package jp.co.ralrerix.android.oneswingviewer;

import android.app.Activity;

/**
 * お知らせ表示（InitializeManager の呼ばれない NewsView() からのみ参照される）
 */
public class NewsViewActivity extends Activity {
}
