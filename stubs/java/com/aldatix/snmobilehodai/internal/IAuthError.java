/*
 * ホーダイ ストアアプリの認証サービス(AIDL)の代役。本物は手に入らない。
 * エラーダイアログの表示内容とボタン動作。代役のサービスはこれを渡さない(null)。
 */
package com.aldatix.snmobilehodai.internal;

import android.os.IInterface;
import android.os.RemoteException;

public interface IAuthError extends IInterface {

	String getTitle() throws RemoteException;

	String getMessage() throws RemoteException;

	String getPositiveButton() throws RemoteException;

	String getNeutralButton() throws RemoteException;

	String getNegativeButton() throws RemoteException;

	void doPositiveButtonAction() throws RemoteException;

	void doNeutralButtonAction() throws RemoteException;

	void doNegativeButtonAction() throws RemoteException;
}
