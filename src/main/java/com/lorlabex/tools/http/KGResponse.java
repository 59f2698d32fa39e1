/*
 * Holds a status code, message and body; only the http package creates one, with code -1 for a
 * request that failed.
 */
package com.lorlabex.tools.http;

public class KGResponse {

    private final int code;
    private final String message;
    private final String body;

    KGResponse(int code, String message, String body) {
        this.code = code;
        this.message = message;
        this.body = body;
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }

    /** The body text; it can be read any number of times. */
    public String string() {
        return body;
    }
}
