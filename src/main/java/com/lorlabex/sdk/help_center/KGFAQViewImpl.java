/*
 * Fills in the KGFAQView hooks for the FAQ window: which links leave the page, the load-failure
 * hint, the close button and the backdrop colour. initCloseView must run before hideCloseView,
 * since only it creates closeView.
 */
package com.lorlabex.sdk.help_center;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlabex.tools.KGLog;

/**
 * The FAQ window: a plain backdrop, a close button until the page has loaded, and links that are
 * not web pages handed to the apps that open them.
 */
public class KGFAQViewImpl extends KGFAQView {

    private static final int BACKGROUND_COLOR = 0xFFF2F3F5;
    private static final int CLOSE_TEXT_COLOR = 0xFF333333;
    private static final int CLOSE_BACKGROUND_COLOR = 0xFFDADCE0;

    private TextView closeView;

    public KGFAQViewImpl(Activity ctx, String url) {
        super(ctx, url);
    }

    @Override
    protected boolean overrideUrlLoading(WebView webView, Uri uri, String url, String path) {
        // Only lower-case http and https count as web links; a scheme written HTTP, or a link with
        // no scheme, takes the app route.
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            return false;
        }
        try {
            // Any other scheme is offered to whatever app handles ACTION_VIEW for it.
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            KGLog.w("[sdk-log-help]", "[KGFAQViewImpl|overrideUrlLoading] no app opens ", url);
        }
        // true is returned whether or not an app opened the link.
        return true;
    }

    @Override
    protected void loadFailedHintView() {
        Toast.makeText(getContext(), "The help center failed to load. Please try again later.", Toast.LENGTH_LONG).show();
    }

    @Override
    protected void initCloseView(Context ctx, int safeAreaWidth, boolean isV2) {
        closeView = new TextView(ctx);
        closeView.setText("Close");
        closeView.setTextColor(CLOSE_TEXT_COLOR);
        closeView.setBackgroundColor(CLOSE_BACKGROUND_COLOR);
        closeView.setGravity(Gravity.CENTER);
        closeView.setPadding(realSize(16f), 0, realSize(16f), 0);
        // The button closes the whole window, not just the page.
        closeView.setOnClickListener(v -> closeCurrentWindow());

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, realSize(37f));
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The v2 page has a header 61 high: the button, 37 high, is centred in it.
        lp.topMargin = realSize(isV2 ? 12f : 8f);
        // safeAreaWidth is added as given, without realSize, plus 8 through realSize; with no
        // inset the margin is just realSize(8).
        lp.rightMargin = safeAreaWidth + realSize(8f);
        addView(closeView, lp);
    }

    @Override
    protected void hideCloseView() {
        // GONE takes the button out of layout, not just out of sight.
        closeView.setVisibility(View.GONE);
    }

    @Override
    protected void setParentContainerBackground(ImageView parentContainer) {
        parentContainer.setBackgroundColor(BACKGROUND_COLOR);
    }
}
