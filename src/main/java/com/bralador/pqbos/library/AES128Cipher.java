/*
 * Encrypts text to Base64 and decrypts it back with AES in ECB mode with PKCS5 padding. Both
 * directions use a cipher that getCipher builds anew on each call from the key string.
 */
package com.bralador.pqbos.library;

import android.util.Base64;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/** AES-128; the key is the key string's first 16 UTF-8 bytes, padded with zeros. */
public class AES128Cipher
{
	private static Cipher getCipher(int nMode, String strKey)
			throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException
	{
		Cipher objCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// Arrays.copyOf cuts or pads the key's UTF-8 bytes to exactly 16. A 20-byte key keeps its
		// first 16 bytes, and a 10-byte key gets six zero bytes, so keys that share their first 16
		// bytes act alike.
		objCipher.init(nMode, new SecretKeySpec(Arrays.copyOf(strKey.getBytes("UTF-8"), 16), "AES"));
		return objCipher;
	}

	public static String AES_Encode(String strText, String strKey)
			throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException,
			InvalidKeyException, IllegalBlockSizeException, BadPaddingException
	{
		// Padding makes the cipher text a multiple of 16 bytes, so 5 bytes of text become 16.
		// NO_WRAP keeps line breaks out of the Base64.
		byte[] baCipher = getCipher(Cipher.ENCRYPT_MODE, strKey).doFinal(strText.getBytes("UTF-8"));
		return Base64.encodeToString(baCipher, Base64.NO_WRAP);
	}

	public static String AES_Decode(String strText, String strKey)
			throws IOException, NoSuchAlgorithmException, NoSuchPaddingException,
			InvalidKeyException, IllegalBlockSizeException, BadPaddingException
	{
		// The input must be NO_WRAP Base64 of text encrypted under the same 16 key bytes; a
		// different key or damaged text usually makes doFinal throw BadPaddingException or
		// IllegalBlockSizeException.
		byte[] baPlain = getCipher(Cipher.DECRYPT_MODE, strKey).doFinal(Base64.decode(strText, Base64.NO_WRAP));
		return new String(baPlain, "UTF-8");
	}
}
