/*
 * ホーダイ ストアアプリの認証サービスの代役。本物(ストアアプリ)は手に入らない。
 * 認証は常に断る: 結果 "ErrUnknown"、ライセンス・署名は空、エラーダイアログ無し。
 * 本物のサービスの応答と同じく、呼び出しの後でメインルーパーから答える。
 * Robolectric は bindService でサービスを生成しないので、テストがこの Binder を
 * ShadowApplication.setComponentNameAndServiceForBindServiceForIntent() で渡す。
 */
package com.aldatix.snmobilehodai.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

public class StandInAuthService extends IAuthService.Stub {

	public void authWithOpenLog(String aPackageName, boolean aShowError, final IAuthCallback aCallback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				try {
					aCallback.result("ErrUnknown", "", "", null);
				} catch (RemoteException e) {
					Log.e("StandInAuthService", "result", e);
				}
			}
		});
	}
}
