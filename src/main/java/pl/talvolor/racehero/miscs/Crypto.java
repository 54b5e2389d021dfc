/*
 * Encrypts and decrypts strings with DES in ECB mode with PKCS5 padding. Text is encoded as UTF-8
 * in both directions, and every checked exception from the JCA calls goes to the caller. Both
 * methods share one key, built on first use from Settings.uuid and cached for the rest of the
 * process.
 */
package pl.talvolor.racehero.miscs;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public final class Crypto {
    /**
     * Cached after the first build, so a later change to Settings.uuid does not change the key.
     */
    private static SecretKey key = null;

    // The key is built from the per-install uuid kept in the settings.
    private static SecretKey getKey() {
        if (key == null) {
            // "RH" plus the first six characters of the uuid gives eight characters. A uuid
            // shorter than six characters makes substring throw.
            String keyText = ("RH" + Settings.getInstance().uuid).substring(0, 8);
            // getBytes uses the platform default charset; for the hex digits and hyphens of a UUID
            // string this gives the eight bytes DES takes.
            key = new SecretKeySpec(keyText.getBytes(), "DES");
        }
        return key;
    }

    public static byte[] encrypt(String text)
            throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // A new Cipher is created per call, so encrypt and decrypt share no cipher state.
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, getKey());
        return cipher.doFinal(text.getBytes("UTF-8"));
    }

    public static String decrypt(byte[] data)
            throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, getKey());
        // Data produced under a different key or altered after encryption usually fails the
        // padding check with BadPaddingException.
        return new String(cipher.doFinal(data), "UTF-8");
    }
}
