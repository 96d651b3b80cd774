package com.oblario.mpos.util;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * RSA with the terminal's private key.
 */
public class RSASignature {

	/**
	 * Decrypts Base64 ciphertext with a Base64 PKCS#8 private key (RSA/ECB/PKCS1Padding) and
	 * returns the plaintext as a UTF-8 string.
	 */
	public static String decrypt(String cipherText, String privateKey) throws Exception {
		PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
				new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(privateKey)));
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, key);
		return new String(cipher.doFinal(Base64.getMimeDecoder().decode(cipherText)), "UTF-8");
	}
}
