/*
 * Checks a channel payload against a detached RSA signature using a public key bundled as an app
 * asset. loadPublicKey produces the key, or null on any failure, and verify treats a null key, a
 * missing signature or an empty payload as failure.
 */
package org.dallator.library.channel;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

final class SignatureVerifier {

    private static final String signatureAlgorithm = "MD5withRSA";
    private static final String charsetName = ChannelManager.charsetName;
    private static final String publicKeyAssetPath = "eva/public.key";

    public static PublicKey loadPublicKey(Context context) {
        InputStream is = null;
        try {
            is = context.getAssets().open(publicKeyAssetPath);
            // The asset holds Base64 text that decodes to an X.509-encoded RSA public key.
            byte[] pubKeyRaw = new byte[is.available()];
            is.read(pubKeyRaw);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            EncodedKeySpec keySpec = new X509EncodedKeySpec(Base64.decode(pubKeyRaw, Base64.DEFAULT));
            return keyFactory.generatePublic(keySpec);
        } catch (Exception e) {
            Log.e("SignatureVerifier", "Failed to load public key from " + publicKeyAssetPath, e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }

    public static boolean verify(String payload, byte[] signBytes, PublicKey pub) {
        if (TextUtils.isEmpty(payload) || signBytes == null ||
                signBytes.length <= 0 || pub == null) {
            return false;
        }
        try {
            // The payload is verified as its UTF-8 bytes, so the signature must cover exactly that
            // encoding of the string.
            byte[] payloadBytes = payload.getBytes(charsetName);
            Signature verify = Signature.getInstance(signatureAlgorithm);
            verify.initVerify(pub);
            verify.update(payloadBytes);
            return verify.verify(signBytes);
        } catch (Exception e) {

        }
        // Reached only when verification threw an exception, which counts as failure.
        return false;
    }
}
