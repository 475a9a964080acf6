/*
 * Creates a random AES key and a Cipher already set to decrypt with it. getKey hands out the key
 * so it can be sent, and decryptToString turns ciphertext back into UTF-8 text. decryptToString
 * does not take the lock itself, so callers that share one instance guard the shared Cipher with
 * lock() and unlock().
 */
package com.aldatix.android.util;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.util.concurrent.locks.ReentrantLock;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * 共通鍵(AES)。
 * 鍵そのものは PublicEncoder で暗号化して相手に渡し、相手がこの鍵で暗号化した結果を復号する。
 */
public class CommonKey {

  private SecretKey mKey;
  private Cipher mCipher;
  private final ReentrantLock mLock = new ReentrantLock();

  public CommonKey(int keyBits) {
    try {
      // 共通鍵を生成
      KeyGenerator generator = KeyGenerator.getInstance("AES");
      // keyBits must be a size AES accepts (128, 192 or 256); any other size throws
      // InvalidParameterException, which is unchecked and is not caught below.
      generator.init(keyBits);
      mKey = generator.generateKey();
      // The name "AES" alone takes the provider's default mode and padding, so the sender must
      // encrypt with the same settings.
      mCipher = Cipher.getInstance("AES");
      mCipher.init(Cipher.DECRYPT_MODE, mKey);
    } catch (GeneralSecurityException e) {
      throw new RuntimeException();
    }
  }

  public Key getKey() {
    return mKey;
  }

  /**
   * 復号を始める。unlock() までこの鍵(Cipher)を他のスレッドに使わせない
   */
  public void lock() {
    mLock.lock();
  }

  /**
   * 復号を終える
   */
  public void unlock() {
    mLock.unlock();
  }

  /**
   * 復号して文字列にする
   *
   * @param src 暗号文
   * @return 平文。復号できない場合は null
   */
  public String decryptToString(byte[] src) {
    try {
      // doFinal resets the cipher to its initialized decrypt state, so the same Cipher can handle
      // the next message. A wrong key or bad padding ends in the null return.
      return new String(mCipher.doFinal(src), "UTF-8");
    } catch (GeneralSecurityException e) {
      e.printStackTrace();
      return null;
    } catch (UnsupportedEncodingException e) {
      return null;
    }
  }
}
