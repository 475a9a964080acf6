package jp.co.ralrerix.android.oneswingviewer;

import android.app.Activity;
import android.os.Bundle;

/**
 * メイン画面
 */
public class main extends Activity implements Const {

	public enum DOWNLOADTYPE {
		NONE,
		NEW,
		UPDATE,
		ICON,
	}

	public enum DOWNLOADFROM {
		NORMAL,
		STORAGE,
	}

	public CommonDialog commonDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		commonDialog = new CommonDialog(this);
	}

	/**
	 * UIスレッドで結果を反映し、次の処理を呼ぶ
	 */
	void setTaskAndCallNext() {
	}
}
