/*
 * Keeps the game's Activity for the SDK and tears down WebViews.
 */
package com.lorlabex.tools;

import android.app.Activity;
import android.view.ViewGroup;

import com.lorlabex.tools.widget.KGWebView;

import java.lang.ref.WeakReference;

public class KGTools {

    /**
     * A weak reference never keeps a finished Activity alive; getActivity is null before
     * setActivity or once it is collected.
     */
    private static WeakReference<Activity> activity = new WeakReference<>(null);

    /** The game's Activity that the SDK was started with. */
    public static Activity getActivity() {
        return activity.get();
    }

    public static void setActivity(Activity gameActivity) {
        activity = new WeakReference<>(gameActivity);
    }

    /** Takes the WebView out of its parent and destroys it; returns null for the caller's field. */
    public static KGWebView destroyWebView(ViewGroup parent, KGWebView webView) {
        if (webView != null) {
            // The WebView leaves the hierarchy before destroy, as WebView requires; callers write
            // webView = destroyWebView(parent, webView).
            parent.removeView(webView);
            webView.stopLoading();
            webView.destroy();
        }
        return null;
    }
}
