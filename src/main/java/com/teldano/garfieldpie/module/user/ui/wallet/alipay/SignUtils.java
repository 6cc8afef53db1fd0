package com.teldano.garfieldpie.module.user.ui.wallet.alipay;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * RSA signature of a payment order, as the payment SDK checks it.
 */
public class SignUtils {

    /**
     * Signs content (UTF-8) with SHA1withRSA using the Base64 PKCS#8 private key; the signature in
     * Base64, or null when the key cannot sign.
     */
    public static String sign(String content, String privateKey) {
        try {
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initSign(key);
            signature.update(content.getBytes("UTF-8"));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (GeneralSecurityException | java.io.UnsupportedEncodingException | IllegalArgumentException e) {
            return null;
        }
    }
}
