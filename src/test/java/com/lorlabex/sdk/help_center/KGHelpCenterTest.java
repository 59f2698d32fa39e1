/*
 * Checks the FAQ window that KGHelpCenter opens over the activity. The tests cover which URL its
 * WebView loads for each config and how its WebView client handles page finish, load errors and
 * special paths. They also cover the close button, keyboard margins and a WebView that throws.
 * Events passed to the init callback are collected in order. lastEvent requires code 0 and reads
 * the sdkEvent of the newest one. Robolectric's WebView shadow only records loaded URLs, so no
 * page is fetched.
 */
package com.lorlabex.sdk.help_center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlabex.common.view.KGLoading;
import com.lorlabex.tools.http.KGHttp;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KGHelpCenterTest {

    private static final String V1 = "{\"baseUrl\":\"http://faq.test\",\"appId\":\"a\",\"userInfo\":{\"uid\":\"7\",\"lang\":\"en\"}}";

    /**
     * The init callback fills this list in order, so events.get(0) is a test's first event.
     */
    private final List<JSONObject> events = new ArrayList<>();
    private Activity activity;
    private ViewGroup content;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        content = activity.findViewById(android.R.id.content);
    }

    private KGFAQView open(String config) {
        KGHelpCenter.Instance().init(activity, config, events::add);
        KGHelpCenter.Instance().showFAQ();
        // open may run several times in one test, so the newest window is taken as the last child.
        return (KGFAQView) content.getChildAt(content.getChildCount() - 1);
    }

    private static String loadedUrl(KGFAQView view) {
        return shadowOf(view.webView).getLastLoadedUrl();
    }

    private static WebViewClient client(KGFAQView view) {
        return shadowOf(view.webView).getWebViewClient();
    }

    private String lastEvent() {
        JSONObject event = events.get(events.size() - 1);
        assertEquals(0, event.optInt("code"));
        // Events are expected as {code, data: {sdkEvent, ...}}. optJSONObject returns null when
        // data is missing, so such an event fails here with a NullPointerException.
        return event.optJSONObject("data").optString("sdkEvent");
    }

    private static View child(ViewGroup group, Class<?> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (type.isInstance(group.getChildAt(i))) {
                return group.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void opensTheFaqPageOfEachConfigOverTheActivity() {
        KGFAQView view = open(V1);
        assertEquals(content, view.getParent());
        // game_data is the userInfo object, URL-encoded with KGHttp.encode. Only the start of the
        // query is checked, because the rest isn't fixed here.
        assertTrue(loadedUrl(view), loadedUrl(view).startsWith("http://faq.test/ss/home?game_data="
                + KGHttp.encode("{\"uid\":\"7\",\"lang\":\"en\"}") + "&os=android&sdk_version=1.0.0&"));
        assertNotNull(child(view, KGLoading.class));

        // With isFaqV2 set to 1, baseUrlV2 is used instead of baseUrl. gameId and serverId become
        // gameid and sid, and a numeric serverId of 3 still gives sid=3.
        view = open("{\"baseUrl\":\"http://faq.test\",\"baseUrlV2\":\"http://v2.test\",\"isFaqV2\":1,"
                + "\"userInfo\":{\"gameId\":\"5\",\"serverId\":3}}");
        assertEquals("the window replaces the open one", 1, content.getChildCount());
        assertTrue(loadedUrl(view), loadedUrl(view).startsWith("http://v2.test/main?gameid=5&sid=3&"));
        // The header height is 61 passed through the view's realSize, so the expected value
        // follows whatever realSize returns.
        assertTrue(loadedUrl(view).endsWith("&head_height=" + view.realSize(61f)));

        // With is_redirect set to 1, the history page is loaded. The trailing slash on baseUrl is
        // not doubled in front of the path.
        view = open("{\"baseUrl\":\"http://faq.test/\",\"is_redirect\":1}");
        assertTrue(loadedUrl(view), loadedUrl(view).startsWith("http://faq.test/history?game_data="));
    }

    @Test
    public void pageFinishedRemovesLoadingAndCloseButton() {
        KGFAQView view = open(V1);
        // The close button is the view's first TextView child. It shows until the page finishes
        // loading.
        View close = child(view, TextView.class);
        assertEquals(View.VISIBLE, close.getVisibility());
        client(view).onPageFinished(view.webView, loadedUrl(view));
        assertNull(child(view, KGLoading.class));
        assertEquals(View.GONE, close.getVisibility());
    }

    @Test
    public void loadErrorClosesTheWindowAndShowsTheHint() {
        KGFAQView view = open(V1);
        // A load error removes the window, sends closeView and shows a toast. The error code and
        // description passed here are only examples.
        client(view).onReceivedError(view.webView, -2, "offline", loadedUrl(view));
        assertNull(view.getParent());
        assertEquals("closeView", lastEvent());
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pagePathsGiveTheirEvents() {
        KGFAQView view = open(V1);
        WebView webView = view.webView;
        // A /concat path on the FAQ host is handled natively as openConversation. Its source query
        // value is copied into the event data.
        assertTrue(client(view).shouldOverrideUrlLoading(webView, "http://faq.test/concat?source=faq"));
        assertEquals("openConversation", lastEvent());
        assertEquals("faq", events.get(0).optJSONObject("data").optString("source"));

        // Ordinary article paths return false, so the WebView loads them itself.
        assertFalse(client(view).shouldOverrideUrlLoading(webView, "http://faq.test/ss/article?id=1"));
        // A market: URL is handed on as an ACTION_VIEW intent, which shows up as the activity's
        // next started intent.
        assertTrue(client(view).shouldOverrideUrlLoading(webView, "market://details?id=com.game"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(client(view).shouldOverrideUrlLoading(webView, "mailto:help@faq.test"));

        // The /close path only closes the window on the FAQ host. The same path on another host is
        // left to the WebView, and the window stays.
        assertFalse("another host asks no native action", client(view).shouldOverrideUrlLoading(webView, "http://other.test/close"));
        assertEquals(content, view.getParent());

        // Closing removes the view, clears its webView field and destroys the WebView. That is why
        // the WebView was saved in a local variable before this call.
        assertTrue(client(view).shouldOverrideUrlLoading(webView, "http://faq.test/close"));
        assertNull(view.getParent());
        assertNull(view.webView);
        assertTrue(shadowOf(webView).wasDestroyCalled());
        assertEquals("closeView", lastEvent());
    }

    @Test
    public void closeButtonClosesTheWindow() {
        KGFAQView view = open(V1);
        child(view, TextView.class).performClick();
        assertNull(view.getParent());
        assertEquals("closeView", lastEvent());
    }

    @Test
    public void webViewFollowsTheKeyboard() {
        KGFAQView view = open(V1);
        view.keyBoardShow(300);
        // The bottom margin follows the keyboard height, so the page stays above the keyboard.
        // After the keyboard hides, the margin goes back to 0.
        assertEquals(300, ((RelativeLayout.LayoutParams) view.webView.getLayoutParams()).bottomMargin);
        view.keyBoardHide(300);
        assertEquals(0, ((RelativeLayout.LayoutParams) view.webView.getLayoutParams()).bottomMargin);
    }

    @Test
    @Config(shadows = CrashingWebView.class)
    public void webViewCrashIsReported() {
        open(V1);
        assertEquals("webViewCrash", lastEvent());
        assertTrue(events.get(0).optJSONObject("data").optString("errorStack").contains("no WebView"));
    }

    @Implements(WebView.class)
    public static class CrashingWebView extends ShadowWebView {
        @Implementation
        @Override
        protected void loadUrl(String url) {
            throw new IllegalStateException("no WebView");
        }
    }
}
