package kd.ebg.egf.common.utils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of stored secrets. The key is derived from the system property "ebg.aes.key".
 */
public class AESUtil {

    private static final String KEY_PROPERTY = "ebg.aes.key";
    private static final String DEFAULT_KEY = "ebg-aqap-default-key";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * AES/GCM with a random 12-byte IV; the result is Base64 of IV followed by the cipher text.
     */
    public static String encrypt(String plain) {
        try {
            byte[] key = MessageDigest.getInstance("SHA-256")
                    .digest(System.getProperty(KEY_PROPERTY, DEFAULT_KEY).getBytes(StandardCharsets.UTF_8));
            byte[] iv = new byte[12];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key, 16), "AES"), new GCMParameterSpec(128, iv));
            byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(ByteBuffer.allocate(iv.length + encrypted.length).put(iv).put(encrypted).array());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
