/*
 * Shows a license text read from the app's assets and stores the user's agreement as a boolean
 * flag in the default shared preferences. On creation, if the flag is already set, it starts the
 * Splash screen and finishes. Otherwise the agree button stores the flag and moves on, and the
 * decline button closes the screen. The static isChecked reads the same flag from any Context.
 */
package jp.co.ralrerix.android.oneswingviewer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import jp.co.ralrerix.android.oneswingviewer.WKSJP002Gksj.R;

public class LicenseActivity extends Activity implements Const {

	private static final String TAG = "LicenseActivity";
	
	/**
	 * Preference key for the agreement flag; renaming it would leave earlier agreements unread, so
	 * the license would be shown again.
	 */
	public static final String SP_LinsenceChecked = "linsenceChecked";  ///<ライブラリ利用許可の確認完了フラグ
	
	private TextView mTextViewLicense = null;
	private Button mButtonAgree = null;
	private Button mButtonNotagree = null;
	private SharedPreferences mPrefs = null;
	
	public static boolean isChecked(Context aContext) {
		// A missing key reads as false, so a fresh install always counts as not yet agreed.
		boolean fChecked = PreferenceManager.getDefaultSharedPreferences(aContext).getBoolean(SP_LinsenceChecked, false);
		return(fChecked);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.license_activity);
		mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		// When already agreed, startMain launches Splash and calls finish, but setViews below
		// still runs on the finishing activity.
		if ( isChecked(this) == true ) {
			startMain();
		}
		setViews();
	}

	private void setViews() {
		mButtonAgree = ((Button) findViewById(R.id.IDButtonAgree));
		mButtonAgree.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
		    	SharedPreferences.Editor prefEditor = mPrefs.edit();
		    	prefEditor.putBoolean(SP_LinsenceChecked, true);
		    	// commit writes synchronously, so the flag is stored before startMain ends this
		    	// screen.
		    	prefEditor.commit();
		        startMain();
			}
		});
		mButtonNotagree = ((Button) findViewById(R.id.IDButtonNotagree));
		mButtonNotagree.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Declining finishes without writing the flag, so the license is shown again on
				// the next launch.
				finish();
			}
		});

		String licenseText = loadLicenseText();
		mTextViewLicense = ((TextView) findViewById(R.id.IDTextViewLicense));
		mTextViewLicense.setText(licenseText);
	}
	
	private void startMain() {
		Intent intent = new Intent( getApplication(), Splash.class );
		intent.putExtra("SWITCH", false);
		startActivity(intent);
		// Finishing here keeps this screen off the back stack, so Back from Splash does not return
		// to it.
		finish();
	}
	
	private String loadLicenseText() {
		AssetManager as = this.getResources().getAssets();
		StringBuffer sb = new StringBuffer();
		try {
			String filename = "license/license.txt";
			InputStream is = as.open(filename);
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			// Each line gets a trailing "\n", so an asset with lines "A" and "B" yields "A\nB\n"
			// even without a final newline.
			while(true) {
				String str = br.readLine();
				if(str == null) {
					break;
				}
				sb.append(str + "\n");
			}
		} catch (Exception e) {
			// On any failure, such as a missing asset, the error is logged and a fallback message
			// is appended after any lines already read.
			Log.e(TAG, e.toString());
			sb.append("License Term is not found");
		}
		return(sb.toString());
	}
}
