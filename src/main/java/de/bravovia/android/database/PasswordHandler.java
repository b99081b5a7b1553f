/*
 * Produces random salts and SHA-512 digests of a password followed by a salt; the private
 * constructor leaves only the static methods usable.
 */
package de.bravovia.android.database;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class PasswordHandler {

	private PasswordHandler() {
	}

	public static byte[] createSalt() {
		SecureRandom random = new SecureRandom();
		byte[] bytes = new byte[32];
		random.nextBytes(bytes);
		return bytes;
	}

	public static byte[] hash(String password, byte[] salt) {
		// Shorter salts are rejected, matching the 32 bytes that createSalt produces.
		if (salt.length < 32) {
			throw new IllegalArgumentException("salt must be at least 32 bytes long");
		}
		
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-512");
			md.reset();
			// The password bytes go in before the salt; swapping the order changes the digest, so
			// stored hashes would no longer match.
			md.update(password.getBytes("UTF-8"));
			md.update(salt);
			byte[] digest = md.digest();
			return digest;
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
