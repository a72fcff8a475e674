/*
 * Encrypts and decrypts strings with a key derived from a password. Both directions share key(),
 * the transformation and the IV, so decrypt(p, encrypt(p, s)) gives back s, while ciphertext stays
 * in Base64 text form between the two.
 */
package com.pribelio.ebag.parents.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加解密：密钥为密码的 SHA-256，AES/CBC，IV 全 0，结果 Base64(NO_WRAP)
 */
public class AESCrypt {

	// AES 的块长 16 字节，PKCS5Padding 与 PKCS7 相同
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

	/**
	 * Shared by both directions; encrypt and decrypt must use the same 16 bytes to round-trip.
	 */
	private static final byte[] IV = new byte[16];

	private static SecretKeySpec key(String password) throws GeneralSecurityException {
		MessageDigest digest = MessageDigest.getInstance("SHA-256");
		// SHA-256 always yields 32 bytes, so any password length gives a 256-bit AES key.
		return new SecretKeySpec(digest.digest(password.getBytes(StandardCharsets.UTF_8)), "AES");
	}

	public static String encrypt(String password, String plainText) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, key(password), new IvParameterSpec(IV));
		// Padding rounds up to whole 16-byte blocks: 5 bytes of text become 16 bytes, 24 Base64
		// characters; exactly 16 bytes gain a full padding block, 32 bytes, 44 characters.
		byte[] out = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}

	public static String decrypt(String password, String cipherText) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, key(password), new IvParameterSpec(IV));
		// A wrong password usually fails the padding check with a GeneralSecurityException; text
		// that is not valid Base64 throws IllegalArgumentException from decode instead.
		byte[] out = cipher.doFinal(Base64.decode(cipherText, Base64.NO_WRAP));
		return new String(out, StandardCharsets.UTF_8);
	}
}
