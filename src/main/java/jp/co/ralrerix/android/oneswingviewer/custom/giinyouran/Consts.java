/*
 * Holds the server URLs for licence checks, latest app and contents version lookups, and APK
 * download.
 */
package jp.co.ralrerix.android.oneswingviewer.custom.giinyouran;

public class Consts
{
	/**
	 * These fields are static but not final, so any code can reassign them at runtime.
	 */
	public static String URL_AUTH = "https://license-server.example/giinyouran/licence.php";
	public static String URL_GETLEATESTAPPVERSION = "https://license-server.example/giinyouran/getLatestAppVersion.php";
	public static String URL_GETLEATESTCONTENSVERSION = "https://license-server.example/giinyouran/getLatestContentsVersion_t.php";
	public static String URL_APKDOWNLOAD = "https://download-site.example/syosekik";
}
