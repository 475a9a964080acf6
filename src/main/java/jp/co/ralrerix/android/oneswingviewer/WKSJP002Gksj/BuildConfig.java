package jp.co.ralrerix.android.oneswingviewer.WKSJP002Gksj;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
