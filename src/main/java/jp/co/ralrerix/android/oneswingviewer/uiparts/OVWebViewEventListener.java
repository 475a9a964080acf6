package jp.co.ralrerix.android.oneswingviewer.uiparts;

import java.util.EventListener;

public interface OVWebViewEventListener extends EventListener {

	void onLongTap(OVWebView aTarget);

	void onTextSelected(OVWebView aTarget);

	void onTouchListener(OVWebView aTarget);
	
}
