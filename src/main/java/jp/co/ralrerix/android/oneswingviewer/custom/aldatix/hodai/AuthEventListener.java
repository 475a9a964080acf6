/*
 * Receives Auth's outcome: true after any failed check, false after success.
 */
package jp.co.ralrerix.android.oneswingviewer.custom.aldatix.hodai;

import java.util.EventListener;

public interface AuthEventListener extends EventListener
{
	void onResult(boolean aFinish);
}
