package com.zendavel.mallsapp.android.helper;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Message digests as lower-case hex: MD5 signs car-park requests, SHA-256/512 hash passwords when
 * Constants asks for it.
 */
public class CryptoHelper {

    public String md5(String text) {
        return hash("MD5", text);
    }

    public String getSha256Hash(String text) {
        return hash("SHA-256", text);
    }

    public String getSha512Hash(String text) {
        return hash("SHA-512", text);
    }

    private String hash(String algorithm, String text) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // every Java platform has MD5, SHA-256 and SHA-512
            throw new IllegalStateException(e);
        }
    }
}
