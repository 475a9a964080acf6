/*
 * Defines the integer status codes used by license activation, 2xx results such as cancellation,
 * tampering and timeout, and 4xx internal failures, and maps a code to a dialog title and message.
 * Both lookup methods follow the same rule: codes 300 to 399 give an empty string, four codes get
 * their own text, and every other code gets the generic license-error text.
 */
package jp.co.weltalin.android.ymarket.activatecommon;

public class YActivateError {

	/**
	 * Codes 401 to 421 and 499 cover internal failures of the activation sequence; none has its
	 * own text, so each maps to the generic license-error title and message.
	 */
	public static final int ACTIVATE_ERROR_WAIT_TIMEOUT = 402;
	public static final int ACTIVATE_ERROR_SECRET_DELIVER_SESSION_NOTEXIST = 404;
	public static final int ACTIVATE_ERROR_CANNOT_GET_CHECKSUM = 407;
	public static final int ACTIVATE_ERROR_CANNOT_SERVICE_BINDED_TO_LOGIN = 410;
	public static final int ACTIVATE_ERROR_CANNOT_SAVE_SECRET = 413;
	public static final int ACTIVATE_ERROR_CANNOT_GEN_RESPONSE = 415;
	public static final int ACTIVATE_ERROR_CANNOT_GET_CHALLENGE = 414;
	public static final int ACTIVATE_ERROR_CANNOT_GET_CREDENTIAL = 416;

	public static final int ACTIVATE_ERROR_CALL_CLIENT = 418;

	public static final int ACTIVATE_ERROR_UNDEFINED_ERROR = 499;
	public static final int UNDEFINED_SEQUENCE = 401;

	/**
	 * ACTIVATE_ERROR_SOCKET_TIMEOUT <br>内容: ソケット通信のタイムアウト <br>エラーコード:420
	 */
	public static final int ACTIVATE_ERROR_SOCKET_TIMEOUT = 420;

	/**
	 * ACTIVATE_ERROR_SOCKET_OPEN <br>内容: ソケットのオープン失敗 <br>エラーコード:419
	 */
	public static final int ACTIVATE_ERROR_SOCKET_OPEN = 419;
	
	/**
	 *  ACTIVATE_ERROR_SOCKET_ACCEPT <br>内容: ソケット通信のACCEPT失敗 <br>エラーコード:421
	 */
	public static final int ACTIVATE_ERROR_SOCKET_ACCEPT = 421;

	public static final int ACTIVATE_ERROR_CHECKSUM_CANNOT_SAVE_TO_CLIENT = 412;
	public static final int ACTIVATE_ERROR_CLIENTID_CANNOT_SAVE_TO_LOCAL = 406;
	public static final int ACTIVATE_ERROR_APP_PKG_DOWNLOAD_ERROR = 405;
	public static final int ACTIVATE_ERROR_CLIENTID_CANNOT_SAVE_TO_CLIENT = 408;
	public static final int ACTIVATE_ERROR_LIBRARY_CANNOT_SAVE_TO_CLIENT = 409;

	public static final int ACTIVATE_ERROR_CLIENT_CERTIFY_ERROR = 411;

	/*
	 * ロード用エラーコード
	 */
	public static final int ACTIVATE_ERROR_CLIENT_LIBRARY_LOAD = 417;

	/**
	 * 認証処理の途中で、サービスが停止させられるなどしてエラーが起こった時
	 */
	public static final int ACTIVATE_ERROR_INTERUPTED = 403;

	/**
	 * アプリを購入していないユーザのエラー
	 */
	public static final int APP_NOT_PURCHASE = 204;

	/**
	 * 改竄チェック
	 */
	public static final int MAKED_ALTERATIONS_ON_APP = 205;

	/**
	 * 認証処理のキャンセル時のエラーコード
	 */
	public static final int ACTIVATE_CANCELLED = 202;

	/**
	 * ライセンス認証のタイムアウト時のエラーコード
	 */
	public static final int TIMEOUT_OF_ACTIVATE = 207;

	/**
	 * 回線エラー時
	 */
	public static final int CANNOT_CONNECT_INTERNET = 208;

	/**
	 * Like 205, this code has its own title and message in both lookups; 203, 204, 208 and 209 do
	 * not, and fall back to the generic text.
	 */
	public static final int MAKED_ALTERATIONS_ON_ACTIVATE_APP = 206;

	/**
	 * APPLICATION側でライセンスが不足のエラー
	 */
	public static final int LACK_OF_LICENSE = 203;

	/**
	 * メンテナンスモード時のエラーコード
	 */
	public static final int MENTE_MODE = 209;

	/**
	 * Dialog texts for the codes handled in the switches below; the ERROR pair is the fallback for
	 * any code without its own case.
	 */
	private static final String MAKED_ALTERATIONS_ONACTIVATE_APP_MSG = "Yahoo!マーケットアプリに何らかの問題があります。\n"
			+ "Yahoo!マーケットアプリをインストールし直してから再度アプリを起動させてください。";
	private static final String MAKED_ALTERATIONS_ON_ACTIVATE_APP_TITLE = "データが不正です";

	private static final String MAKED_ALTERATIONS_ON_APP_MSG = "インストールしたアプリに何らかの問題がありました。\n"
			+ "アプリをインストールし直してから再度アプリを起動させてください。";
	private static final String MAKED_ALTERATIONS_ON_APP_TITLE = "アプリのデータが不正です";

	private static final String ACTIVATE_CANCELLE_TITLE = "ライセンス認証を中断する";
	private static final String ACTIVATE_CANCELLE_MSG = "ライセンス認証をキャンセルしました。\n"
			+ "認証が完了していないためアプリを起動させることはできません。\n"
			+ "中断してアプリを終了しますか？";

	private static final String ACTIVATE_ERROR_TITLE = "ライセンスエラー";
	private static final String ACTIVATE_ERROR_MSG = "ライセンス認証中にエラーが発生しました。\n"
			+ "一度、アプリを終了させて、再度お試しください。\n"
			+ "エラーが再度発生した場合は少し時間をおいてからお試しください。";

	private static final String TIMEOUT_TITLE = "タイムアウトしました";
	private static final String TIMEOUT_MSG = "タイムアウトしました。\n再度アプリを起動させてください。";

	/**
	 * Returns the dialog title for a code. For example, 205 gives the tampered-app title, 402
	 * gives the generic license-error title, and 350 skips the switch and returns the initial
	 * empty string.
	 */
	public static String getActivateErrorTitle(int errorcode) {
		String title = "";

		// The range test excludes only 300 through 399; the bounds 299 and 400 still reach the
		// switch and get the generic title.
		if (!(299 < errorcode && errorcode < 400)) {
			switch (errorcode) {
				case MAKED_ALTERATIONS_ON_ACTIVATE_APP:
					title = MAKED_ALTERATIONS_ON_ACTIVATE_APP_TITLE;
				break;
				case ACTIVATE_CANCELLED:
					title = ACTIVATE_CANCELLE_TITLE;
				break;
				case MAKED_ALTERATIONS_ON_APP:
					title = MAKED_ALTERATIONS_ON_APP_TITLE;
				break;
				case TIMEOUT_OF_ACTIVATE:
					title = TIMEOUT_TITLE;
				break;
				default:
					title = ACTIVATE_ERROR_TITLE;
				break;
			}
		}

		return title;
	}

	/**
	 * Has the same range rule and cases as getActivateErrorTitle, so the title and message for a
	 * code come from matching cases; a new case must be added to both methods.
	 */
	public static String getActivateErrorMsg(int errorcode) {
		String msg = "";
		if (!(299 < errorcode && errorcode < 400)) {
			switch (errorcode) {
				case MAKED_ALTERATIONS_ON_ACTIVATE_APP:
					msg = MAKED_ALTERATIONS_ONACTIVATE_APP_MSG;
				break;
				case ACTIVATE_CANCELLED:
					msg = ACTIVATE_CANCELLE_MSG;
				break;
				case MAKED_ALTERATIONS_ON_APP:
					msg = MAKED_ALTERATIONS_ON_APP_MSG;
				break;
				case TIMEOUT_OF_ACTIVATE:
					msg = TIMEOUT_MSG;
				break;
				default:
					msg = ACTIVATE_ERROR_MSG;
				break;
			}
		}

		return msg;
	}
}
