/*
 * Gives SDK pages a preset WebView and a way to call a page function.
 */
package com.lorlabex.tools.widget;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The SDK's WebView: JavaScript on, images held back until the page has loaded.
 */
public class KGWebView extends WebView {

    public KGWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadsImagesAutomatically(false);
    }

    /** Calls the page's JavaScript function with the JSON as its argument. */
    public void callJSApi(String method, String jsonBody) {
        // jsonBody goes in as script text and must be a valid expression: method onResult with
        // {"code":0} runs onResult({"code":0}); like any WebView call, it must run on the main
        // thread.
        evaluateJavascript(method + "(" + jsonBody + ")", null);
    }
}
