/*
 * Exposes native string and byte encryption and decryption taking a key and seed, from the native
 * library rsa. The static initializer loads it once, before any native method runs.
 */
package com.elvalio.itelmobiledialer.e2eencryption;

public class End2EndEncryption
{
	static {
		try {
			// An Exception thrown while loading is printed and not rethrown.
			System.loadLibrary("rsa");
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public static  native String getEncryptedString(String message, String key, String seed);
	public static  native String getDecryptedString(String message, String key, String seed);
	public static  native byte[] getEncryptedByte(String message, String key, String seed);
	public static  native String getDecryptedByte(byte[] message, String key, String seed);
	public static native  byte[] encrypt(byte[] byteArray_Unencrypted, String publicKeyString, String seedString);
	public static native  byte[] decrypt(byte[] byteArray_encrypted, String privateKeyString, String seedString);
}
