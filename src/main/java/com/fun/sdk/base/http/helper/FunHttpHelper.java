/*
 * Sends a FunRequest over HttpURLConnection on a background thread and reports the outcome to a
 * FunCallback. send runs execute, turns an IOException into FunHttpException and picks the thread
 * the callback runs on. execute does the blocking work: timeouts, method, headers, body, then
 * reading the answer.
 */
package com.fun.sdk.base.http.helper;

import android.os.Handler;
import android.os.Looper;

import com.fun.sdk.base.exceptions.FunHttpException;
import com.fun.sdk.base.http.FunRequest;
import com.fun.sdk.base.http.FunResponse;
import com.fun.sdk.base.http.interfaces.FunCallback;
import com.fun.sdk.base.utils.thread.ThreadUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class FunHttpHelper {

    /**
     * Sends the request off the main thread. Any HTTP answer goes to onResponse; no answer goes to
     * onFailure. Both run on the main thread when the request asked toUIThread().
     */
    public static void send(FunRequest request, FunCallback callback) {
        ThreadUtil.exec(() -> {
            Runnable result;
            try {
                FunResponse response = execute(request);
                result = () -> callback.onResponse(response);
            } catch (IOException e) {
                // The message is the exception's toString, so it carries the exception class as
                // well as its text.
                FunHttpException exception = new FunHttpException(e.toString(), e);
                result = () -> callback.onFailure(exception);
            }
            if (request.toUIThread) {
                new Handler(Looper.getMainLooper()).post(result);
            } else {
                result.run();
            }
        });
    }

    private static FunResponse execute(FunRequest request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
        try {
            connection.setConnectTimeout(request.timeout);
            connection.setReadTimeout(request.timeout);
            connection.setRequestMethod(request.method);
            for (Map.Entry<String, String> header : request.headers.entrySet()) {
                if (header.getValue() != null) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (request.body != null) {
                connection.setDoOutput(true);
                // Chunk length 0 lets the connection choose its default chunk size, so file bodies
                // stream without their length being known first.
                connection.setChunkedStreamingMode(0);
                // Set after the header loop, this replaces any Content-Type header the caller
                // added.
                connection.setRequestProperty("Content-Type", request.body.contentType);
                try (OutputStream out = connection.getOutputStream()) {
                    request.body.writeTo(out);
                }
            }
            // Reading the status completes the exchange, so the body must already be fully written
            // and its stream closed.
            int code = connection.getResponseCode();
            // From status 400 up the body is on the error stream, which can be null; a 404 with no
            // body, for example, gives an empty string.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return new FunResponse(code, connection.getResponseMessage(), body);
        } finally {
            connection.disconnect();
        }
    }
}
