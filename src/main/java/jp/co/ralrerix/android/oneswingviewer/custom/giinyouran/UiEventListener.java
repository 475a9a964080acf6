/*
 * Receives Ui's completion signal; Ui only ever passes true.
 */
package jp.co.ralrerix.android.oneswingviewer.custom.giinyouran;

import java.util.EventListener;

public interface UiEventListener extends EventListener
{
	void onCompleted(boolean aCompleted);
}
