/*
 * Entry activity that can show a splash image for half a second and then routes the user onward. A
 * boolean "SWITCH" intent extra, defaulting to true, decides whether the splash is shown; when it
 * is false, startMain runs at once. startMain first sends users for whom LicenseActivity.isChecked
 * is false to that activity. Otherwise checkModel reads the package-name suffix to choose a
 * licence-check activity, MarketBillingActivity with a subscription id and preference key, or
 * main. Each path finishes this activity after starting the next one.
 */
package jp.co.ralrerix.android.oneswingviewer;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ImageView;

import jp.co.ralrerix.android.oneswingviewer.WKSJP002Gksj.R;

public class Splash extends Activity implements Const {

	/** スプラッシュ表示の有無 */
	private boolean mfSplashOn = true;
	private Handler mHandler = new Handler();

	private boolean mfForYahooMarket = false;
	private boolean mfForSubscribrMonthly = false;
	private boolean mfForSubscribrYearly = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mfSplashOn = getIntent().getBooleanExtra("SWITCH", true);

        if (mfSplashOn) {
        	int rid = R.drawable.splash;

        	requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.splash);

            ImageView imageView = (ImageView) findViewById(R.id.IDImageViewSplash);
    		Configuration conf = getResources().getConfiguration();
    		if (conf.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            	Bitmap splash_L = BitmapFactory.decodeResource(getResources(), R.drawable.splash_l);
            	// In landscape the dedicated image is used only if its decoded height exceeds 10
            	// pixels; a shorter image falls back to the portrait splash.
            	if (splash_L.getHeight() > 10) {
            		rid = R.drawable.splash_l;
            	} else {
            		rid = R.drawable.splash;
            	}
    		}
            imageView.setImageResource(rid);

    		// After 500 ms the Handler runs splashHandler, which calls startMain.
    		mHandler.postDelayed(new splashHandler(), 500L);
        } else {
        	startMain();
        }
    }

	class splashHandler implements Runnable {
        public void run() {
        	startMain();
        }
    }

    private void checkModel() {
    	String packageName = getPackageName();
      	// Only the first matching suffix sets a flag. A package name with none of the three
      	// suffixes leaves every flag false, so startMain opens main.
      	if (packageName.endsWith("Gym")) {
      		mfForYahooMarket = true;
      	} else if (packageName.endsWith("Gsm")) {
      		mfForSubscribrMonthly = true;
      	} else if (packageName.endsWith("Gsy")) {
      		mfForSubscribrYearly = true;
      	}
    }

	/**
	 * Splash完了後にアクティビティの起動
	 */
	private void startMain() {
      	Intent intent;

		if (!LicenseActivity.isChecked(this)) {
			// ライセンス情報の表示
  	    	intent = new Intent(getApplication(), LicenseActivity.class);
	    	startActivity(intent);

	    	finish();
		} else {
			checkModel();
			if (mfForYahooMarket) {
    	    	intent = new Intent(getApplication(), YahooLicenseChecker.class);
			} else if (mfForSubscribrMonthly || mfForSubscribrYearly) {
  	    		// アプリ課金の場合は、MarketBillingActivity へ
  	    		intent = new Intent(getApplication(), MarketBillingActivity.class);
  	    		String chargeid = "";
  	    		if (mfForSubscribrMonthly) {
  	    			chargeid = "subscribe.monthly";
  	    		} else if (mfForSubscribrYearly) {
  	    			chargeid = "subscribe.yearly";
  	    		}
  	    		
  	    		
  	    		String s = "";
  	    		if (mfForSubscribrMonthly) {
	    			s = getString(R.string.prefkey_subscribe_monthly);
  	    		} else if (mfForSubscribrYearly) {
	    			s = getString(R.string.prefkey_subscribe_yearly);
  	    		}

  	    		// The monthly case sends "subscribe.monthly" with the monthly preference key
  	    		// string, and the yearly case sends the yearly pair.
  	    		intent.putExtra("id", chargeid);
  	    		intent.putExtra("prefkey", s);
  	    	} else {
		    	intent = new Intent(getApplication(), main.class);
  	    	}
	    	startActivity(intent);
	    		
	    	finish();
		}
	}
}
