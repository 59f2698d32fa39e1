/*
 * Signs text with HMAC-SHA256 for callers such as KGEncrypt.
 */
package com.fun.sdk.base.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class FunEncrypt {

    /** HMAC-SHA256 of data under key, as lower-case hex. */
    public static String hmacSHA256Encrypt(String key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) {
                // Each byte becomes two hex digits, a negative byte printed unsigned: -1 gives ff
                // and 10 gives 0a, for 64 characters in all.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any failure surfaces unchecked, so callers need no try.
            throw new IllegalStateException(e);
        }
    }
}
