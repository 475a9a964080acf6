/*
 * Holds the icon, package name, app name and class name of one row in a list of apps, each read
 * and written through plain getters and setters.
 */
package jp.co.ralrerix.android.oneswingviewer;

import android.graphics.drawable.Drawable;

/**
 * 共有先アプリ一覧（KyoyuDialog）の１行
 */
public class App_dialog_ListItem {

	/**
	 * Only the icon starts as null; the three strings start empty.
	 */
	private Drawable mIcon = null;
	private String mPackageName = "";
	private String mAppName = "";
	private String mName = "";

	public Drawable getIcon() {
		return mIcon;
	}

	public void setIcon(Drawable aIcon) {
		mIcon = aIcon;
	}

	public String getPackageName() {
		return mPackageName;
	}

	public void setPackageName(String aPackageName) {
		mPackageName = aPackageName;
	}

	public String getAppName() {
		return mAppName;
	}

	public void setAppName(String aAppName) {
		mAppName = aAppName;
	}

	/** アクティビティのクラス名 */
	public String getName() {
		return mName;
	}

	public void setName(String aName) {
		mName = aName;
	}
}
