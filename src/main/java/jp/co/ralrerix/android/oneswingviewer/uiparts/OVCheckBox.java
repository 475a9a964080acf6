package jp.co.ralrerix.android.oneswingviewer.uiparts;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import jp.co.ralrerix.android.oneswingviewer.Const;

public class OVCheckBox extends ImageView implements Const, View.OnTouchListener {
	
	private Bitmap mBmpOn = null;
	private Bitmap mBmpOff = null;
	private boolean mState = false;
	
	public OVCheckBox(Context aContext) {
		super(aContext);
		ini(aContext);
	}
	public OVCheckBox(Context aContext, AttributeSet aAttributeSet) {
		super(aContext, aAttributeSet);
		ini(aContext);
	}
	public OVCheckBox(Context aContext, AttributeSet aAttributeSet, int aVal) {
		super(aContext, aAttributeSet, aVal);
		ini(aContext);
	}
	
	private void ini(Context aContext) {
		Resources r = aContext.getResources();
		mBmpOn = BitmapFactory.decodeResource(r, android.R.drawable.checkbox_on_background);
		mBmpOff = BitmapFactory.decodeResource(r, android.R.drawable.checkbox_off_background);
		setState(true);
		setOnTouchListener(this);
		setOnClickListener(this);
	}

	// リスナーは登録しない
	private void setOnClickListener(OVCheckBox aCheckBox) {
	}

	private void setOnTouchListener(OVCheckBox aCheckBox) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	public void setState(boolean aState) {
		if (aState) {
			setImageBitmap(mBmpOn);
		}
		else {
			setImageBitmap(mBmpOff);
		}
		mState = aState;
	}
	
	public boolean getState() {
		return mState;
	}
	
}
