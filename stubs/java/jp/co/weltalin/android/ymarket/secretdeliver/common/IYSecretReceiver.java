/*
 * Yahoo!マーケット ライセンス認証ライブラリ(secretdeliver)の代役。本物は手に入らない。
 * secret を受け取るコールバック。
 */
package jp.co.weltalin.android.ymarket.secretdeliver.common;

public interface IYSecretReceiver {

	void getSecret(byte[] aSecret, int aTime);
}
