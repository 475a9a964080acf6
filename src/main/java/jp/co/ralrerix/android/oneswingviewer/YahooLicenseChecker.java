/*
 * Runs a license check through the YSecretDeliver library each time the activity resumes, and
 * turns the reported status into one result code. eventHandler reads the status, then starts
 * activation, requests the secret, checks it, or shows an error dialog whose buttons retry or end.
 * SecretReceiver stores the delivered bytes in mSecret and posts eventHandler back onto the main
 * looper, so the check runs again with the new status. finish(int) is the single exit: it stores
 * the code in AppData, opens main only on code 0, and closes this screen.
 */
package jp.co.ralrerix.android.oneswingviewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.util.Arrays;

import jp.co.weltalin.android.ymarket.secretdeliver.YSecretDeliver;
import jp.co.weltalin.android.ymarket.secretdeliver.common.IYSecretDeliverStatus;
import jp.co.weltalin.android.ymarket.secretdeliver.common.IYSecretReceiver;

/* -----------------------------------------------------------------------
 * Yahoo!ライセンス認証
 * -----------------------------------------------------------------------
 */
public class YahooLicenseChecker extends Activity implements IYSecretDeliverStatus {

    /**
     * Result code stored when a secret arrives but does not equal the expected bytes; 0 means
     * success.
     */
    public static final int EX_ERR_INVALID_SECRET = 10000;
    
    /**
     * Written by SecretReceiver before eventHandler runs again and null until then; Arrays.equals
     * with null gives false, so an absent secret counts as invalid.
     */
    private byte[] mSecret  = null;
    /**
     * Bound to the main looper so the receiver callback can re-run eventHandler on the UI thread,
     * where dialogs can be shown.
     */
    private Handler mHandler = null;
    private YSecretDeliver mSecretDeliver = null;
    private Context mContext = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before any content is set, so it sits right after
        // super.onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);     // タイトルなしのオプション項目
        
        mContext = this;
        
        mSecretDeliver = new YSecretDeliver(this);
        Looper looper = getMainLooper();
        mHandler = new Handler(looper);
        
        
    }
    @Override
    public void onResume() {
        super.onResume();
        // Running the check on every resume, not only in onCreate, lets the activity re-read the
        // status each time it returns to the front.
        eventHandler();
    }
    
    /**
     * ライセンス認証の状態に応じた処理を行う
     */
    private void eventHandler() {
        // Status and error code are read once up front; the dialog click handlers capture
        // errorcode, so the code stored on exit matches the one shown.
        SecretDeliverStatus status    = mSecretDeliver.getStatus();
        int                 errorcode = mSecretDeliver.getErrorCode();
        
        switch (status) {
            case NOT_ACTIVATED: // 未アクティベーション
                // Nothing else happens here; the status is read again on the next onResume.
                mSecretDeliver.startActivate(this.getClass().getCanonicalName());
                break;
            case ACTIVATED: // アクティベーション完了
                // The secret comes back asynchronously through SecretReceiver, which triggers
                // another pass of this method.
                mSecretDeliver.getSecret(new SecretReceiver());
                break;
            case SECRET_GETTED: // secret取得完了
                
                // SECRETの検証
                String packageName = getApplicationInfo().packageName;
                // The expected secret is the package name twice, joined by "$". For package
                // jp.co.ralrerix.android.oneswingviewer, the bytes compared are those of
                // "jp.co.ralrerix.android.oneswingviewer$jp.co.ralrerix.android.oneswingviewer",
                // encoded with the platform default charset.
                String originalSecret = packageName + "$" + packageName;        // 独自の暗号規約
                byte[] originalSecretByteArray = originalSecret.getBytes();

                // Both lengths and every byte must match; success exits with 0 and opens main.
                if (Arrays.equals(mSecret, originalSecretByteArray) == true) {
                    // 正常終了
                    finish(0);
                    
                } else {
                    // 不正なSECRET
                    finish(EX_ERR_INVALID_SECRET);
                }
                
                break;
            case SECRET_CANNOT_GETTED: // secret取得失敗
                // The text is the library message, then the code, then a help line.
                Spannable txt = new SpannableString(
                        mSecretDeliver.getErrorMsg(errorcode) +
                        "\n(エラーコード" + mSecretDeliver.getErrorCode() + ")" +
                        "\n\n" +
                        "ヘルプ・お問い合わせ\n");
                
                // setSpan takes start and end character offsets into the whole text, so these
                // fixed values depend on the length of the library message for this code. They
                // must stay within the text length or setSpan throws.
                txt.setSpan(new LinkClickableSpan(), 52, 63, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                (new AlertDialog.Builder(this))
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setTitle(mSecretDeliver.getErrorTitle(errorcode))
                    .setView(getErrorTextView(txt))
                    .setPositiveButton("終了",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Ending from this dialog records the library's error code
                                    // rather than 0, so main is not opened.
                                    finish(errorcode);
                                }
                            }).show();
                break;
            case ACTIVATE_CANCELLED:    // アクティベーションをキャンセルした場合
                // Same layout as above but without the code line, so the span offsets differ.
                txt = new SpannableString(
                        mSecretDeliver.getErrorMsg(errorcode) + 
                        "\n\n" +
                        "ヘルプ・お問い合わせ\n");
                
                txt.setSpan(new LinkClickableSpan(), 67, 77, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                
                (new AlertDialog.Builder(this))
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setTitle(mSecretDeliver.getErrorTitle(errorcode))
                    .setView(getErrorTextView(txt))
                    .setPositiveButton("認証",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Retrying starts activation again without finishing, so this
                                    // activity re-checks on its next resume.
                                    mSecretDeliver.startActivate(YahooLicenseChecker.this.getClass().getCanonicalName());
                                }
                            })
                    .setNegativeButton("終了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish(errorcode);
                                }
                            })
                    .show();
                break;
            case ACTIVATE_FAILED:       // アクティベーション失敗した場合
                txt = new SpannableString(
                        mSecretDeliver.getErrorMsg(errorcode) + 
                        "\n(エラーコード" + mSecretDeliver.getErrorCode() + ")" +
                        "\n\n" +
                        "ヘルプ・お問い合わせ\n");
                
                // Each listed error code gets its own span range; any other code falls to the last
                // range.
                if (errorcode == 205) {
                    txt.setSpan(new LinkClickableSpan(), 71, 82, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                } else if (errorcode == 206) {
                    txt.setSpan(new LinkClickableSpan(), 83, 95, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                } else if (errorcode == 207) {
                    txt.setSpan(new LinkClickableSpan(), 40, 52, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                } else {
                    txt.setSpan(new LinkClickableSpan(), 88, 100, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                (new AlertDialog.Builder(this))
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setTitle(mSecretDeliver.getErrorTitle(errorcode))
                    .setView(getErrorTextView(txt))
                    .setPositiveButton("終了",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish(errorcode);
                                }
                            }).show();
                break;
            // A version-up status is handled like a missing activation, by starting activation
            // again.
            case CHECK_VERSION_UP:
                mSecretDeliver.startActivate(this.getClass().getCanonicalName());
                break;
            // Any other status does nothing, leaving this screen open until the next resume.
            default:
                break;
        }
    }

    /**
     * Yahoo！のエラーメッセージ表示のViewを生成
     * @param span
     * @return TextView txtView
     */
    private TextView getErrorTextView(Spannable span) {
        TextView txtView;
        txtView = new TextView(this);
        // LinkMovementMethod is what makes the ClickableSpan respond to taps; without it the span
        // would render but not react.
        txtView.setMovementMethod(LinkMovementMethod.getInstance());
        txtView.setTextColor(Color.WHITE);
        txtView.setLinkTextColor(Color.WHITE);
        txtView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        txtView.setPadding(6, 0, 6, 0);
        txtView.setText(span);
        return txtView;
    }
    
    /**
     * 認証結果を保存して画面を終了する
     * @param aErrorCode
     */
    private void finish(int aErrorCode) {
        // エラーコードを保存する
        AppData.getInstance().setErrorCodeYahooMarket(aErrorCode);
        
        // Non-zero codes are only logged; in both cases the code is already saved in AppData
        // before this point.
        if (aErrorCode != 0) {
            Log.e("YahooLicenseChecker" , "finish:" + Integer.toString(aErrorCode));
        } else {
            // 正常終了時はメイン画面へ飛ばす
            Intent intent = new Intent(getApplication(), main.class);
            // Main is started before this activity finishes, so on success the app moves on to it.
            startActivity(intent);
        }
        
        // 終了処理
        finish();
        
    }

    /**
     * Opens a fixed web address with ACTION_VIEW, started from the activity held in mContext.
     */
    private class LinkClickableSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(Intent.ACTION_VIEW, 
                    Uri.parse("http://srd.yahoo.jp/ymk/android/help/top"));
            mContext.startActivity(intent);
        }
    }

    /**
     * Callback handed to YSecretDeliver.getSecret; the time argument is not used.
     */
    private class SecretReceiver implements IYSecretReceiver {
        /**
         * Secret取得完了時に呼ばれる
         * 
         * @param secret Secret値
         * @param time
         */
        @Override
        public void getSecret(byte[] secret, int time) {
            mSecret = secret;
            // The re-check is posted to mHandler rather than called directly, so it runs on the
            // main thread whatever thread delivers the secret.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    eventHandler();
                }
            });
        }
    }
}
