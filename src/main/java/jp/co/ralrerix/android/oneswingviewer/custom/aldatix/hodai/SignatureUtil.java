/*
 * Checks that a license string matches its signature. The Base64 signature is RSA-decrypted with
 * the embedded public key and compared with the SHA-256 digest of the license's UTF-8 bytes. Each
 * checked crypto or encoding exception makes the result false instead of propagating.
 */
package jp.co.ralrerix.android.oneswingviewer.custom.aldatix.hodai;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.commons.codec.binary.Base64;

public class SignatureUtil
{
    /**
     * Base64 text of the key bytes in the X.509 encoding that X509EncodedKeySpec expects; it is
     * decoded anew on every check.
     */
    private static final String PUB_KEY =
            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA5" +
            "YE4mxGPVa/pD3hmBXYUKX1+tfIHwXx93qqsPOgJpkesrkA9" +
            "ixydZvYX42dKf7l0DGfsfbfvA/JWbAMMe93HP9q0UOAK/l" +
            "hRm+f6LiMtWrO3Dn4OhJVGkzSWbfLty37oHde91x7guC/C" +
            "Xwaq6vgOlPkZJhVWPuknMX5bfK0fh2egdISqcuzFWgDO+n" +
            "ywJhd7wYevL8QTyTuGk+W6ojziqRVyDqDYxDE+Fojmgi03" +
            "VCRyKa96cTu6NWCT+z9vkJjZ9rmVbHF2O1RD/2nd621SNS" +
            "feM84AqqRATS83LaSMn6+QcSHWonRU+RGALrTi6fd8jNas" +
            "LxGd4vxbI1QnkUX+8wIDAQAB";

    private static final String PUB_KEY_TEST =
            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AM" +
            "IIBCgKCAQEAnnAloRqU+8by8rCTBWR" +
            "qK+zAm/qCfcxp+/pNVPYjtKQZ3p/Z1E" +
            "kRbzH+zDjqXjNdedgywVrYPODIIMejs" +
            "Y7mND9hhyrUfUB0qpabgr5EZHpmuSxC" +
            "PTU3+SFHfjEnYwWq8LdyEP50a5eby058" +
            "8uZFcYA7NXtkv1ywJH4QZU8wnCaFvOE" +
            "7EQhy0WQgOfqo6yhOx6bAdzH6wPq3eV" +
            "zoQ7T2aLIRLPMYtxcsaqNmpXrD2o31U" +
            "QsdLCQjSZzoq958xTAuUhFn6ZfDEgo+" +
            "Dp5HvA6GTO+CTzWLfW5B+uJz5Qk1e4Y" +
            "pM+sVWUR0PQqzldFydiZKnb63FUHT6Q" +
            "DMttYVVREnCwIDAQAB";

    /**
     * Returns true only when the recovered bytes equal the 32-byte digest. A null argument throws
     * NullPointerException, which none of the catches below handle, so it reaches the caller.
     */
    public static boolean checkSignature(String license, String signature)
    {
        boolean bResult = true;



        try
        {
            byte[] sigBytes;


            // Base64 text is ASCII, so the default charset used by getBytes does not change these
            // bytes.
            sigBytes = Base64.decodeBase64(signature.getBytes());



            KeyFactory keyFactory = KeyFactory.getInstance("RSA");

            KeySpec publicKeySpec = new X509EncodedKeySpec(Base64.decodeBase64(PUB_KEY.getBytes()));

            PublicKey publicKey = keyFactory.generatePublic(publicKeySpec);

            // doFinal strips PKCS#1 v1.5 padding; a signature whose length does not fit the key or
            // whose padding is wrong throws IllegalBlockSizeException or BadPaddingException,
            // giving false.
            Cipher instance = Cipher.getInstance("RSA/ECB/PKCS1Padding");

            instance.init(Cipher.DECRYPT_MODE, publicKey);

            byte[] serverHash = instance.doFinal(sigBytes);

            MessageDigest digest = MessageDigest.getInstance("SHA-256");

            byte[] myHash = digest.digest(license.getBytes("UTF-8"));

            // Arrays.equals also requires equal lengths, so recovered bytes longer or shorter than
            // the bare 32-byte hash fail.
            if (Arrays.equals(myHash, serverHash))
            {
            }
            else
            {
                bResult = false;
            }
        }
        catch (NoSuchAlgorithmException e)
        {
            // Each checked exception maps to false; unchecked ones pass through to the caller.
            bResult = false;
        }
        catch (InvalidKeySpecException e)
        {
            bResult = false;
        }
        catch (NoSuchPaddingException e)
        {
            bResult = false;
        }
        catch (InvalidKeyException e)
        {
            bResult = false;
        }
        catch (IllegalBlockSizeException e)
        {
            bResult = false;
        }
        catch (BadPaddingException e)
        {
            bResult = false;
        }
        catch (UnsupportedEncodingException e)
        {
            bResult = false;
        }

        return bResult;
    }
}
