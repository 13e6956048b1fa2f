/*
 * The stored master value has the form "pbkdf2:" + Base64 salt + ":" + Base64 SHA-256 of the
 * derived key. ozet(String) creates that value, and anahtar re-derives the key from a typed
 * password and returns it only if the value matches. sifrele and coz use that 32-byte key. The
 * round count and the key length are not kept in the stored value. All random salts and IVs come
 * from one shared SecureRandom.
 */
package com.quaranix.sifrekoruyucu;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

// Ana şifre tuzlu PBKDF2 özetiyle saklanır; kayıtların şifreleri ana şifreden
// türetilen anahtarla AES-GCM ile şifrelenir. Anahtar ekranlar arasında
// Intent içinde ANAHTAR adıyla taşınır.
public class sifreleme {
	static final String ANAHTAR = "anahtar";
	static final String OZET = "pbkdf2:";
	private static final String SIFRELI = "aes-gcm:";
	/**
	 * Changing this makes every stored master value stop matching, and every existing ciphertext
	 * can no longer be decrypted.
	 */
	private static final int TUR = 10000;
	private static final int IV_UZUNLUK = 12; // AES-GCM'in önerdiği IV
	private static final SecureRandom rastgele = new SecureRandom();

	// db_ana_sifre'ye yazılacak değer: yeni bir tuz ve anahtarın özeti
	static String ozet(String sifre) {
		byte[] tuz = new byte[16];
		rastgele.nextBytes(tuz);
		// The salt is new on every call, so the same password gives a different string each time;
		// check a password with anahtar, not by comparing strings.
		return ozet(tuz, turet(sifre, tuz));
	}

	// şifre kayıtlı özete uyarsa kayıtların anahtarı, uymazsa null
	static byte[] anahtar(String sifre, String kayitli) {
		if (!kayitli.startsWith(OZET)) {
			return null;
		}
		// Base64 has no ':', so the first ':' after the prefix ends the salt. A value without that
		// colon makes indexOf return -1, and substring then throws.
		byte[] tuz = Base64.decode(
				kayitli.substring(OZET.length(), kayitli.indexOf(':', OZET.length())),
				Base64.NO_WRAP);
		byte[] anahtar = turet(sifre, tuz);
		// The whole expected string is rebuilt with the stored salt and compared with
		// MessageDigest.isEqual, whose running time does not depend on where the bytes differ.
		return MessageDigest.isEqual(ozet(tuz, anahtar).getBytes(),
				kayitli.getBytes()) ? anahtar : null;
	}

	static String sifrele(byte[] anahtar, String metin) {
		try {
			byte[] iv = new byte[IV_UZUNLUK];
			rastgele.nextBytes(iv);
			Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
			c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(anahtar, "AES"),
					new GCMParameterSpec(128, iv));
			byte[] sifreli = c.doFinal(metin.getBytes("UTF-8"));
			// The result is the 12-byte IV followed by the ciphertext with its 16-byte tag. For
			// example, "b1" gives 2+16 cipher bytes, 30 bytes in all, and 40 Base64 characters.
			byte[] hepsi = Arrays.copyOf(iv, iv.length + sifreli.length);
			System.arraycopy(sifreli, 0, hepsi, iv.length, sifreli.length);
			return SIFRELI + Base64.encodeToString(hepsi, Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// şifrelenmeden önce kaydedilmiş bir değer olduğu gibi döner
	static String coz(byte[] anahtar, String kayit) {
		// null and rows saved as plain text pass through unchanged, so old and new rows can be
		// read the same way.
		if (kayit == null || !kayit.startsWith(SIFRELI)) {
			return kayit;
		}
		try {
			byte[] hepsi = Base64.decode(kayit.substring(SIFRELI.length()),
					Base64.NO_WRAP);
			Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
			c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(anahtar, "AES"),
					new GCMParameterSpec(128, hepsi, 0, IV_UZUNLUK));
			return new String(c.doFinal(hepsi, IV_UZUNLUK,
					hepsi.length - IV_UZUNLUK), "UTF-8");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String ozet(byte[] tuz, byte[] anahtar) {
		try {
			return OZET + Base64.encodeToString(tuz, Base64.NO_WRAP) + ":"
					+ Base64.encodeToString(MessageDigest.getInstance("SHA-256")
							.digest(anahtar), Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] turet(String sifre, byte[] tuz) {
		try {
			return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
					.generateSecret(new PBEKeySpec(sifre.toCharArray(), tuz, TUR, 256))
					.getEncoded();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
