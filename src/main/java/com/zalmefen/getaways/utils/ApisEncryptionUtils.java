package com.zalmefen.getaways.utils;

import android.util.Base64;

import com.zalmefen.connect.utils.CLibController;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The request encryption of the API: AES/CBC/PKCS5Padding with a key made from the setting
 * api_encryption_key (the first 16 bytes of its SHA-256), a random IV sent in front of the
 * ciphertext, all in Base64. Also hands out the Basic-auth pair of the v6 API from the settings.
 */
public class ApisEncryptionUtils {
    private static ApisEncryptionUtils instance;
    private String basicCred;

    public static synchronized ApisEncryptionUtils getInstance() {
        if (instance == null) {
            instance = new ApisEncryptionUtils();
        }
        return instance;
    }

    private SecretKeySpec getKey() throws Exception {
        String key = CLibController.getInstance().getSetting("api_encryption_key");
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
    }

    /** Base64 of IV || ciphertext, or null when it can't be made. */
    public String encryptString(String plain) {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, getKey(), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /** The plain text, or null when the text isn't such a ciphertext (either Base64 alphabet). */
    public String decryptString(String encrypted) {
        try {
            String text = encrypted.trim().replace('-', '+').replace('_', '/');
            byte[] data = Base64.decode(text, Base64.DEFAULT);
            if (data.length < 32 || data.length % 16 != 0) {
                return null;
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, getKey(), new IvParameterSpec(data, 0, 16));
            return new String(cipher.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** "user:password" of the v6 API, read from the settings once until reset. */
    public synchronized String getApiUserBasicCred() {
        if (basicCred == null) {
            CLibController settings = CLibController.getInstance();
            basicCred = settings.getSetting("api_v6_user") + ":" + settings.getSetting("api_v6_password");
        }
        return basicCred;
    }

    /** Forgets the credential after a 401, so the next request reads it again. */
    public synchronized void resetBasicAuth() {
        basicCred = null;
    }
}
