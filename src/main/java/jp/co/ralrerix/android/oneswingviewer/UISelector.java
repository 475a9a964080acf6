/*
 * Lets the user pick one of five UI layouts, marks one choice with a star and blue text, and
 * returns the pick to the caller as a string extra under "UI". onCreate binds the buttons through
 * setView, then estimates the screen's physical diagonal and reads the user agent to choose a
 * fitting layout. The layout the caller passed under "UI" is marked if it names a known layout;
 * otherwise the fitting one is marked. Every button click and the back key go through
 * setResultAndFinish, which sends mUI back with RESULT_OK and closes the screen.
 */
package jp.co.ralrerix.android.oneswingviewer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import jp.co.ralrerix.android.oneswingviewer.WKSJP002Gksj.R;

public class UISelector extends Activity implements Const
{
	Button mButtonV2 = null;
	Button mButtonV3Mobile = null;
	Button mButtonV3Tablet = null;
	Button mButtonV3MiniTabletHD = null;
	Button mButtonV3TabletHD = null;
	TextView mTextViewGuide = null;
	/**
	 * Holds the layout to return; it stays INI until a button is clicked, so leaving with the back
	 * key before any click returns INI.
	 */
	AppData.UI mUI = AppData.UI.INI;
	
	final String Mark = "★ ";
	final int SelColor = Color.BLUE;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// アプリケーションの初期化処理
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ui_selector);
		
		// setView needs the layout inflated first, and the marking steps below use the button
		// fields it fills.
		setView();
		
		final AppData.UI defaultUI = AppData.UI.V3_MOBILE;
		
		Intent intent = getIntent();
		String beforeUI = intent.getStringExtra("UI");
		
		//適切なデバイスを判定
		AppData.UI fitUI = defaultUI;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		double displayWidth  = dm.widthPixels;
		double displayHeight = dm.heightPixels;

		// Pixels divided by dots per inch gives inches; for example, 1200 px at 200 xdpi is 6
		// inches, and with a height of 8 inches the diagonal below is sqrt(36 + 64) = 10 inches.
		double deviceWidth  = displayWidth / dm.xdpi;
		double deviceHeight = displayHeight / dm.ydpi;
		double deviceWidth2  = Math.pow(deviceWidth, 2);
		double deviceHeight2 = Math.pow(deviceHeight, 2);
		double deviceSize = Math.sqrt(deviceWidth2 + deviceHeight2);
		
		AppData ad = AppData.getInstance();
		
		// A "Mobile" user agent picks the phone layout unless AppData reports an Amazon model;
		// otherwise a diagonal under 8 inches picks the mini tablet HD layout, density at or below
		// 1.0 the plain tablet layout, and anything else the tablet HD layout.
		if (ad.getUserAgent().indexOf("Mobile") > -1 && !ad.isModelAmazon())
		{
			fitUI = AppData.UI.V3_MOBILE;
		}
		else if (deviceSize < 8.0)
		{
			fitUI = AppData.UI.V3_MINITABLETHD;
		}
		else if (dm.density <= 1.0)
		{
			fitUI = AppData.UI.V3_TABLET;
		}
		else
		{
			fitUI = AppData.UI.V3_TABLETHD;
		}

		// Matches against the enum's toString form, the same form setResultAndFinish sends back;
		// marking prefixes the star to the button's existing label.
		if (beforeUI.equals(AppData.UI.V2.toString()))
		{
			mButtonV2.setText(Mark + mButtonV2.getText());
			mButtonV2.setTextColor(SelColor);
			AppData.UI selectedUI = AppData.UI.V2;
		}
		else if (beforeUI.equals(AppData.UI.V3_MOBILE.toString()))
		{
			mButtonV3Mobile.setText(Mark + mButtonV3Mobile.getText());
			mButtonV3Mobile.setTextColor(SelColor);
			AppData.UI selectedUI = AppData.UI.V3_MOBILE;
		}
		else if (beforeUI.equals(AppData.UI.V3_TABLET.toString()))
		{
			mButtonV3Tablet.setText(Mark + mButtonV3Tablet.getText());
			mButtonV3Tablet.setTextColor(SelColor);
			AppData.UI selectedUI = AppData.UI.V3_TABLET;
		}
		else if (beforeUI.equals(AppData.UI.V3_MINITABLETHD.toString()))
		{
			mButtonV3MiniTabletHD.setText(Mark + mButtonV3MiniTabletHD.getText());
			mButtonV3MiniTabletHD.setTextColor(SelColor);
			AppData.UI selectedUI = AppData.UI.V3_MINITABLETHD;
		}
		else if (beforeUI.equals(AppData.UI.V3_TABLETHD.toString()))
		{
			mButtonV3TabletHD.setText(Mark + mButtonV3TabletHD.getText());
			mButtonV3TabletHD.setTextColor(SelColor);
			AppData.UI selectedUI = AppData.UI.V3_TABLETHD;
		}
		else  //それ以外は適切なデバイスに印を付ける
		{
			// fitUI is only ever one of these four values, so V2 needs no case here.
			switch (fitUI)
			{
				case V3_MOBILE:
					mButtonV3Mobile.setText(Mark + mButtonV3Mobile.getText());
					mButtonV3Mobile.setTextColor(SelColor);
					break;
				case V3_TABLET:
					mButtonV3Tablet.setText(Mark + mButtonV3Tablet.getText());
					mButtonV3Tablet.setTextColor(SelColor);
					break;
				case V3_MINITABLETHD:
					mButtonV3MiniTabletHD.setText(Mark + mButtonV3MiniTabletHD.getText());
					mButtonV3MiniTabletHD.setTextColor(SelColor);
					break;
				case V3_TABLETHD:
					mButtonV3TabletHD.setText(Mark + mButtonV3TabletHD.getText());
					mButtonV3TabletHD.setTextColor(SelColor);
					break;
			}
		}
	}

	private void setView()
	{
		mButtonV2 = (Button)findViewById(R.id.IDUISelectorButtonUIV2);
		mButtonV3Mobile = (Button)findViewById(R.id.IDUISelectorButtonUIV3Mobile);
		mButtonV3Tablet = (Button)findViewById(R.id.IDUISelectorButtonUIV3Tablet);
		mButtonV3MiniTabletHD = (Button)findViewById(R.id.IDUISelectorButtonUIV3MiniTabletHD);
		mButtonV3TabletHD = (Button)findViewById(R.id.IDUISelectorButtonUIV3TabletHD);
		
		// Each listener stores its layout in mUI and returns it at once.
		mButtonV2.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				mUI = AppData.UI.V2;
				setResultAndFinish();
			}
		});

		mButtonV3Mobile.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				mUI = AppData.UI.V3_MOBILE;
				setResultAndFinish();
			}
		});

		mButtonV3Tablet.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				mUI = AppData.UI.V3_TABLET;
				setResultAndFinish();
			}
		});

		mButtonV3MiniTabletHD.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				mUI = AppData.UI.V3_MINITABLETHD;
				setResultAndFinish();
			}
		});

		mButtonV3TabletHD.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				mUI = AppData.UI.V3_TABLETHD;
				setResultAndFinish();
			}
		});
		mTextViewGuide = (TextView)findViewById(R.id.IDUISelectorGuide);
	}
	
	//戻るキーで結果を返して終了
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			//呼び出し側へ戻る。
			setResultAndFinish();
			// Returning true consumes the key, so the default back handling does not also close
			// the activity.
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	private void setResultAndFinish()
	{
		Intent intent = new Intent();
		// Uses the same key and string form that onCreate reads from its incoming intent.
		intent.putExtra("UI", mUI.toString());
		setResult(Activity.RESULT_OK, intent);
		finish();
		// Called right after finish so the custom close animation replaces the default transition.
		overridePendingTransition(R.anim.act_close_enter_anim, R.anim.act_close_exit_anim);
	}
}
