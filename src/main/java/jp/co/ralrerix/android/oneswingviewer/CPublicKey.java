/*
 * Exposes a single String constant that holds a Base64 public key for license checks.
 */
package jp.co.ralrerix.android.oneswingviewer;

public interface CPublicKey {
	
	// ライセンス検証用公開鍵
	public static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";

}
