/*
 * ホーダイ ストアアプリの認証サービス(AIDL)の代役。本物は手に入らない。
 * 同じプロセス内の Binder だけを扱う(Proxy は持たない)。答えるのは StandInAuthService。
 */
package com.aldatix.snmobilehodai.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IAuthService extends IInterface {

	void authWithOpenLog(String aPackageName, boolean aShowError, IAuthCallback aCallback) throws RemoteException;

	public static abstract class Stub extends Binder implements IAuthService {

		private static final String DESCRIPTOR = "com.aldatix.snmobilehodai.internal.IAuthService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IAuthService asInterface(IBinder aBinder) {
			if (aBinder == null) {
				return null;
			}
			IInterface iin = aBinder.queryLocalInterface(DESCRIPTOR);
			// Unlike AIDL-generated code, a binder from another process gives null here, not a
			// Proxy.
			return (iin instanceof IAuthService) ? (IAuthService)iin : null;
		}

		public IBinder asBinder() {
			return this;
		}
	}
}
