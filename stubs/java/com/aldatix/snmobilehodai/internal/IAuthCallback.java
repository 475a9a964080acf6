/*
 * ホーダイ ストアアプリの認証サービス(AIDL)の代役。本物は手に入らない。
 * 認証結果を受け取るコールバック。
 */
package com.aldatix.snmobilehodai.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IAuthCallback extends IInterface {

	void result(String aResult, String aLicense, String aSignature, IAuthError aAuthError) throws RemoteException;

	/**
	 * Unlike an AIDL stub, it has no onTransact.
	 */
	public static abstract class Stub extends Binder implements IAuthCallback {

		public IBinder asBinder() {
			return this;
		}
	}
}
