/*
 * URL-encodes text for query strings.
 */
package com.lorlabex.tools.http;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class KGHttp {

    /** URL-encodes the text as UTF-8; null gives "null", as string concatenation does. */
    public static String encode(String text) {
        // Form encoding: "a b&c" becomes a+b%26c.
        return URLEncoder.encode(String.valueOf(text), StandardCharsets.UTF_8);
    }
}
