package jp.co.ralrerix.android.oneswingviewer.uiparts;

import java.util.EventListener;

public interface OVLinearLayoutEventListener extends EventListener {

	void onSizeChanged(OVLinearLayout aTarget, int w, int h, int oldw, int oldh);
	
}
