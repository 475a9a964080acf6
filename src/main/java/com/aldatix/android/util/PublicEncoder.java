/*
 * Encrypts the encoded bytes of a Key with an RSA public key that is read in X.509 DER form from
 * an app asset file.
 */
package com.aldatix.android.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class PublicEncoder {

  private PublicKey mKey;

  public PublicEncoder(Context context, String publicKeyFile) {
    // The buffer is sized from available() and filled by one read. A missing asset becomes a
    // RuntimeException reading "key file not found.", and a malformed key becomes a
    // RuntimeException without a message.
    try {
      InputStream inputStream = context.getAssets().open(publicKeyFile);
      byte[] bin = new byte[inputStream.available()];
      inputStream.read(bin);

      KeyFactory factory = KeyFactory.getInstance("RSA", "BC");
      EncodedKeySpec spec = new X509EncodedKeySpec(bin);
      mKey = factory.generatePublic(spec);
      inputStream.close();
    } catch (GeneralSecurityException e) {
      throw new RuntimeException();
    } catch (IOException e) {
      throw new RuntimeException("key file not found.");
    }
  }

  public PublicEncoder(Context context) {
    this(context, "public.key");
  }

  /**
   * With PKCS#1 v1.5 padding the input can be at most the key length in bytes minus 11; for
   * example, a 2048-bit key accepts up to 245 bytes.
   */
  public byte[] encrypt(Key key) {

    try {

      // RSA暗号を生成
      Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
      cipher.init(Cipher.ENCRYPT_MODE, mKey);
      // 暗号化対象の鍵をバイト配列に変換
      byte[] bin = key.getEncoded();
      byte[] cipherText = cipher.doFinal(bin);
      return cipherText;

    } catch (GeneralSecurityException e) {
      e.printStackTrace();
      throw new RuntimeException();
    }
  }

  /**
   * Encrypts the Key that CommonKey.getKey returns.
   */
  public byte[] encrypt(CommonKey key) {
    return encrypt(key.getKey());
  }
}
