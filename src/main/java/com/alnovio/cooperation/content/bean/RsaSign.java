/*
 * Signs text with an RSA private key and verifies a signature with a public key, both over the
 * text's UTF-8 bytes. Keys and signatures travel as Base64 strings, and any failure is reported as
 * null or false instead of thrown.
 */
package com.alnovio.cooperation.content.bean;

import com.alnovio.cooperation.content.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * SHA1withRSA signatures in Base64, with Base64 PKCS#8 private and X.509 public keys.
 */
public class RsaSign {
    /**
     * Used for both signing and verifying, so both sides must agree on it.
     */
    private static final String ALGORITHM = "SHA1WithRSA";

    /**
     * Decodes the key from Base64 as PKCS#8, signs, and returns the signature as Base64. Returns
     * null on any exception, such as a malformed key.
     */
    public static String sign(String content, String privateKey) {
        try {
            PrivateKey key = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey)));
            Signature signature = Signature.getInstance(ALGORITHM);
            signature.initSign(key);
            signature.update(content.getBytes("UTF-8"));
            // NO_WRAP gives a single-line result with no line breaks.
            return android.util.Base64.encodeToString(signature.sign(), android.util.Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Decodes an X.509 public key from Base64 and checks the Base64 signature against the content.
     */
    public static boolean doCheck(String content, String sign, String publicKey) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey)));
            Signature signature = Signature.getInstance(ALGORITHM);
            signature.initVerify(key);
            signature.update(content.getBytes("UTF-8"));
            return signature.verify(Base64.decode(sign));
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception gives false, so a malformed key or signature reads the same as a
            // signature that does not match.
            return false;
        }
    }
}
