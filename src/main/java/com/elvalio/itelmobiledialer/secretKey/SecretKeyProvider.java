/*
 * Declares static native methods served by the secret_key library, which the static block loads
 * when the class is first initialized.
 */
package com.elvalio.itelmobiledialer.secretKey;

public class SecretKeyProvider {
    /*
     * Loads the native 'secret_key' library that provides the key methods below.
     */

    static {
        try {
            System.loadLibrary("secret_key");
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * The three generators take a package name. The three getters below take no argument.
     */
    public static native String generateSharedKey(String packageName);
    public static native String generateDatabaseKey(String packageName);
    public static native String generateInitVector(String packageName);

    public static native String getSharedPrefCodec();
    public static native String getSharedPrefAlgorithm();
    public static native String getSharedPrefCipherAlgorithmMode();
}
