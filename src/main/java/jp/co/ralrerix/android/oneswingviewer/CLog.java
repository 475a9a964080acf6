/*
 * Wraps android.util.Log.d behind a flag fixed at construction; when the flag is false, both Log
 * overloads do nothing.
 */
package jp.co.ralrerix.android.oneswingviewer;

import android.util.Log;

/**
 * デバッグ用ログ出力クラス
 */
public class CLog {
	
	boolean mDebugge = false;
	
	public CLog( boolean bln ){
		mDebugge = bln;
	}
	
	public void Log( String tag, String msg ){
		if( mDebugge ){
			Log.d( tag, msg );
		}
	}
	
	public void Log( String tag, String msg, Throwable tr ){
		if( mDebugge ){
			Log.d( tag, msg, tr );
		}
	}
}
