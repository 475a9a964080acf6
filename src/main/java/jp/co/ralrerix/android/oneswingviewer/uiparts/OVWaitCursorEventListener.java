package jp.co.ralrerix.android.oneswingviewer.uiparts;

import java.util.EventListener;

public interface OVWaitCursorEventListener  extends EventListener {

	void onCalceled(OVWaitCursor aTarget);
	
}
