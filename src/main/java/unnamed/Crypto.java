/*
 * Encrypts text for the live-URL cache; LiveVideoTest decrypts stored rows by taking the first 16
 * bytes as the IV.
 */
package unnamed;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class Crypto {

    /**
     * AES/CBC/PKCS5Padding keyed by the SHA-256 of key, with a random IV;
     * returns Base64 of the IV followed by the cipher text.
     */
    public static String encrypt(String text, String key) throws GeneralSecurityException {
        // SHA-256 always yields 32 bytes, so a key string of any length gives an AES-256 key.
        byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        byte[] iv = new byte[16];
        // A fresh random IV on each call means the same text encrypts to different output every
        // time.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        // Sizes: PKCS5 padding rounds up to whole 16-byte blocks. So a 20-byte text gives 32 bytes
        // of cipher text, 48 bytes with the IV, and 64 Base64 characters.
        byte[] out = new byte[iv.length + body.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(body, 0, out, iv.length, body.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    private Crypto() {
    }
}
