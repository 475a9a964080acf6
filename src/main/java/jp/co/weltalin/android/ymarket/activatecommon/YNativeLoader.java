/*
 * Base class for loading one native library. Subclasses name it, may give its directory, call
 * load(), and then read getFlagLoaded() for the outcome.
 */
package jp.co.weltalin.android.ymarket.activatecommon;

import android.os.Build;

public abstract class YNativeLoader {
	private String libName = null;
	private String libPath = null;
	private boolean flagLoaded = false;

	protected String getLibPathArmeabi() {
		return null;
	}

	protected boolean getFlagLoaded() {
		return flagLoaded;
	}

	protected abstract String getLibNameArmeabi();

	private void getLibnameFromBuild() {

		// Only ABIs whose name contains "armeabi", including "armeabi-v7a", get a library; any
		// other ABI leaves libName null, so nothing loads.
		if (Build.CPU_ABI.indexOf("armeabi") >= 0) {
			libName = getLibNameArmeabi();
			libPath = getLibPathArmeabi();

		} else {
			libName = null;
			libPath = null;
		}
	}

	protected void load() {
		getLibnameFromBuild();
		if (libName != null) {
			try {
				if (libPath == null) {
					System.loadLibrary(libName);
				} else {
					System.load(libPath + "/lib" + libName + ".so");
				}
				flagLoaded = true;
			} catch (Error e) {
				flagLoaded = false;
			}
		} else {
			flagLoaded = false;
		}
	}

}
