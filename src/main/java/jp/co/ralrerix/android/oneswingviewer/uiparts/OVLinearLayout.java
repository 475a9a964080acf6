package jp.co.ralrerix.android.oneswingviewer.uiparts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import jp.co.ralrerix.android.oneswingviewer.Const;

public class OVLinearLayout extends LinearLayout implements Const {

	OVLinearLayoutEventListener mEventListener = null;
	
	public OVLinearLayout(Context aContext) {
		super(aContext);
		ini(aContext);
	}
	public OVLinearLayout(Context aContext, AttributeSet aAttributeSet) {
		super(aContext, aAttributeSet);
		ini(aContext);
	}

	private void ini(Context aContext) {
	}
	
	public void setEventListener(OVLinearLayoutEventListener aListener) {
		mEventListener = aListener;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (null != mEventListener) {
			mEventListener.onSizeChanged(this, w, h, oldw, oldh);
		}
	}
}
