/*
 * Decrypts RSA data with a private key rebuilt from PKCS#8 DER bytes, using the same
 * RSA/ECB/PKCS1Padding transformation that PublicEncoder encrypts with.
 */
package com.aldatix.android.util;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.EncodedKeySpec;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

public class PrivateDecorder {

  private PrivateKey mKey;

  public PrivateDecorder(byte[] keygen) {
    restorePrivateKey(keygen);
  }

  /**
   * 秘密鍵を復元
   *
   * @param bin DERエンコードされたデータ
   */
  private void restorePrivateKey(byte[] bin) {
    // The RSA KeyFactory is requested from the provider named BC. If restoring the key fails, the
    // exception is only printed and mKey stays null.
    try {
      KeyFactory factory = KeyFactory.getInstance("RSA", "BC");
      // 秘密鍵をPKCS#8データから復元
      EncodedKeySpec privateKeySpec = new PKCS8EncodedKeySpec(bin);
      mKey = factory.generatePrivate(privateKeySpec);
    } catch (GeneralSecurityException e) {
      e.printStackTrace();
    }
  }

  public byte[] decrypt(byte[] src) {

    // Any cipher failure, including one caused by an unset key, is rethrown as a RuntimeException
    // without a message.
    try {

      // RSA暗号を生成
      Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
      cipher.init(Cipher.DECRYPT_MODE, mKey);

      return cipher.doFinal(src);

    } catch (GeneralSecurityException e) {
      e.printStackTrace();
      throw new RuntimeException();
    }
  }
}
