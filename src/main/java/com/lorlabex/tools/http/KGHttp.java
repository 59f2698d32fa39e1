package com.lorlabex.tools.http;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class KGHttp {

    /** URL-encodes the text as UTF-8. */
    public static String encode(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }
}
