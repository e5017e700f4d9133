/*
 * Turns a password into a Base64 AES ciphertext. With ECB mode and a key rebuilt from the same
 * fixed string on every call, equal inputs always give equal outputs.
 */
package app.fendenia.security;

import android.util.Base64;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the password before it leaves the phone. The result must be the same every time for
 * the same text, because the server only compares it with what it stored at sign-up.
 */
public class StringEncrypter {

	// the key is derived from a fixed app string, so every install encrypts alike
	private static final String KEY_TEXT = "FendeNia password key";

	public StringEncrypter() {
	}

	/** AES/ECB/PKCS5Padding over the UTF-8 text, Base64 without line breaks. */
	public String encrypt(String text) throws Exception {
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(KEY_TEXT.getBytes("UTF-8"));
		// The first 16 bytes of the 32-byte SHA-256 digest form a 128-bit AES key. The digest is
		// recomputed on every call.
		SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		// NO_WRAP keeps the result on one line with no trailing newline.
		return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
	}
}
