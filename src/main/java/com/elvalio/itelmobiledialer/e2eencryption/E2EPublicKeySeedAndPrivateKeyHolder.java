/*
 * Plain mutable holder for a public key, seed and private key.
 */
package com.elvalio.itelmobiledialer.e2eencryption;

public class E2EPublicKeySeedAndPrivateKeyHolder {
    public String publicKey = null;
    public String seed = null;
    public String privateKey = null;
}
