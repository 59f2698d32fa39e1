/*
 * Holds one HTTP request, built step by step through Builder and read field by field by
 * FunHttpHelper.execute. A fresh Builder gives a GET with a 30 second timeout, no body and no
 * headers, and its callback runs on the worker thread.
 */
package com.fun.sdk.base.http;

import java.util.LinkedHashMap;
import java.util.Map;

public class FunRequest {

    public final String url;
    public final String method;
    public final FunRequestBody body;
    public final Map<String, String> headers;
    public final boolean toUIThread;
    public final int timeout;

    private FunRequest(Builder builder) {
        url = builder.url;
        method = builder.method;
        body = builder.body;
        // The request keeps the builder's own map, not a copy, so headers added to the builder
        // after build show up here too.
        headers = builder.headers;
        toUIThread = builder.toUIThread;
        timeout = builder.timeout;
    }

    public static class Builder {
        private String url;
        private String method = "GET";
        private FunRequestBody body;
        /**
         * Insertion order is kept, and execute sets the headers in that order; adding a key twice
         * keeps only the last value.
         */
        private final Map<String, String> headers = new LinkedHashMap<>();
        private boolean toUIThread;
        private int timeout = 30 * 1000;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder post(FunRequestBody body) {
            this.method = "POST";
            this.body = body;
            return this;
        }

        /** The callback runs on the main thread. */
        public Builder toUIThread() {
            this.toUIThread = true;
            return this;
        }

        /** Connect and read timeout, in milliseconds. */
        public Builder timeout(int timeout) {
            // execute passes this to both HttpURLConnection timeouts, where 0 means waiting
            // without limit.
            this.timeout = timeout;
            return this;
        }

        public Builder addHeader(String key, String value) {
            headers.put(key, value);
            return this;
        }

        public FunRequest build() {
            return new FunRequest(this);
        }
    }
}
