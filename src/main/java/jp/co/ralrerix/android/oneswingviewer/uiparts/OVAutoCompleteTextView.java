package jp.co.ralrerix.android.oneswingviewer.uiparts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import jp.co.ralrerix.android.oneswingviewer.Const;

public class OVAutoCompleteTextView extends EditText implements Const {

	public OVAutoCompleteTextView(Context context) {
	    super(context);
	}

	public OVAutoCompleteTextView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	}

	public OVAutoCompleteTextView(Context context, AttributeSet attrs,
	        int defStyle) {
	    super(context, attrs, defStyle);
	}

	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
	    return super.dispatchKeyEventPreIme(event);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
	    return super.dispatchKeyEvent(event);
	}
	
}
