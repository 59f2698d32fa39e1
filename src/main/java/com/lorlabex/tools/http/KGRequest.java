/*
 * A small builder over FunRequest: start turns it into a FunRequest with toUIThread set, sends it
 * through FunHttpHelper and maps each FunResponse or failure to a KGResponse for the Callback. url
 * and callback must be set before start, and body too when post was called.
 */
package com.lorlabex.tools.http;

import com.fun.sdk.base.exceptions.FunHttpException;
import com.fun.sdk.base.http.FunRequest;
import com.fun.sdk.base.http.FunResponse;
import com.fun.sdk.base.http.helper.FunHttpHelper;
import com.fun.sdk.base.http.interfaces.FunCallback;

/**
 * An asynchronous HTTP request; its callback runs on the main thread.
 */
public class KGRequest {

    private String url;
    private boolean post;
    private KGRequestBody body;
    private Callback callback;

    public KGRequest url(String url) {
        this.url = url;
        return this;
    }

    public KGRequest post() {
        this.post = true;
        return this;
    }

    public KGRequest body(KGRequestBody body) {
        this.body = body;
        return this;
    }

    public KGRequest callback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public void start() {
        FunRequest.Builder builder = new FunRequest.Builder().url(url).toUIThread();
        if (post) {
            // A body set without post() is not sent; the request stays a GET.
            builder.post(body.body);
        }
        FunHttpHelper.send(builder.build(), new FunCallback() {
            @Override
            public void onResponse(FunResponse response) {
                callback.onResponse(new KGResponse(response.code, response.message, response.body));
            }

            @Override
            public void onFailure(FunHttpException e) {
                // The message is the IOException's toString, the exception class followed by its
                // text.
                callback.onError(new KGResponse(-1, e.getMessage(), ""));
            }
        });
    }
}
