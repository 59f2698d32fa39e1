/*
 * Passes HMAC-SHA256 signing on to FunEncrypt, giving the same hex string for the same key and
 * data.
 */
package com.lorlabex.sdk.help_center;

import com.fun.sdk.base.utils.FunEncrypt;

public class KGEncrypt {

    /** HMAC-SHA256 of data under key, as lower-case hex. */
    public static String hmacSHA256Encrypt(String key, String data) {
        return FunEncrypt.hmacSHA256Encrypt(key, data);
    }
}
