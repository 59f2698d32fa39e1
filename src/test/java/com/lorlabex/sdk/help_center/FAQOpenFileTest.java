/*
 * Exercises the FAQ page's openFile request. Each test first calls the WebView client with an
 * /openFile URL, as the page would. The picker then hands back the newest files in the shared
 * Pictures or Movies folder, so the tests put files there before opening. The view answers the
 * page by evaluating chooseFinish(json). After an upload to StubServer it evaluates
 * backImgUrl(json). openFile parses these payloads from the last evaluated JavaScript and returns
 * them.
 */
package com.lorlabex.sdk.help_center;

import static com.lorlabex.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.view.ViewGroup;

import com.lorlabex.TestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FAQOpenFileTest {

    /** The api key that KGFAQView gives the upload SDK. */
    private static final String UPLOAD_API_KEY = "YOUR_UPLOAD_API_KEY";

    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private static String lastJs(KGFAQView view) {
        return shadowOf(view.webView).getLastEvaluatedJavascript();
    }

    /** Opens the FAQ, lets the page ask /openFile and returns chooseFinish's and, after an upload, backImgUrl's JSON. */
    private JSONObject[] openFile(String apiKey, String albumType) throws Exception {
        // Each test starts its own server, and tearDown stops it.
        server = new StubServer(0, "secret", apiKey);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KGHelpCenter.Instance().init(activity, "{\"baseUrl\":\"http://faq.test\",\"userInfo\":{\"fpid\":\"11\","
                + "\"uid\":\"22\",\"serverId\":\"3\",\"gameId\":\"33\",\"pkgChannel\":\"gp\",\"lang\":\"en\"}}", result -> { });
        KGHelpCenter.Instance().showFAQ();
        ViewGroup content = activity.findViewById(android.R.id.content);
        KGFAQView view = (KGFAQView) content.getChildAt(0);

        // A true return means the view handled the URL itself instead of loading it. The tests
        // pair albumType 1 with images in Pictures and 2 with a video in Movies. fileUploadUrl
        // points the upload at the stub.
        assertTrue(shadowOf(view.webView).getWebViewClient().shouldOverrideUrlLoading(view.webView,
                "http://faq.test/openFile?count=2&albumType=" + albumType + "&actionId=a1&fileUploadUrl="
                        + server.url() + "&storage=s3"));
        JSONObject chooseFinish = json(lastJs(view), "chooseFinish(");
        // A non-zero chooseFinish code means no upload follows, so there is no backImgUrl call to
        // wait for.
        if (chooseFinish.getInt("code") != 0) {
            return new JSONObject[] {chooseFinish};
        }
        // The upload answers later. Waiting until the last evaluated script is the backImgUrl call
        // makes sure its payload is present.
        await(() -> lastJs(view).startsWith("backImgUrl("));
        return new JSONObject[] {chooseFinish, json(lastJs(view), "backImgUrl(")};
    }

    private static JSONObject json(String js, String call) throws Exception {
        assertTrue(js, js.startsWith(call));
        // Only the call name and the closing parenthesis are stripped. For example,
        // chooseFinish({"code":0}) leaves {"code":0}.
        return new JSONObject(js.substring(call.length(), js.length() - 1));
    }

    private static File gallery(String folder) {
        return Environment.getExternalStoragePublicDirectory(folder);
    }

    @Test
    public void picksUploadsAndHandsThePageTheUrls() throws Exception {
        TestSupport.image(gallery(Environment.DIRECTORY_PICTURES), "one.png");
        TestSupport.image(gallery(Environment.DIRECTORY_PICTURES), "two.png");
        JSONObject[] js = openFile(UPLOAD_API_KEY, "1");

        // A count of 2 matches the two PNGs, since count=2 allows both to be picked.
        assertEquals("{\"code\":0,\"actionId\":\"a1\",\"count\":2}", js[0].toString());
        assertEquals("a1", js[1].getString("actionId"));
        JSONArray data = js[1].getJSONArray("data");
        assertEquals(2, data.length());
        for (int i = 0; i < data.length(); i++) {
            // The PNGs come back as image/jpeg. StubServer echoes each part's Content-Type, so the
            // SDK sent them as JPEG.
            assertEquals("image/jpeg", data.getJSONObject(i).getString("file_type"));
            HttpURLConnection stored = (HttpURLConnection) new URL(data.getJSONObject(i).getString("url")).openConnection();
            // The stub's /files/ path answers 200 only for a file it stored, so each URL must
            // point at a stored upload.
            assertEquals(200, stored.getResponseCode());
        }
    }

    @Test
    public void aVideoOf50MbOrMoreIsOverTheLimit() throws Exception {
        gallery(Environment.DIRECTORY_MOVIES).mkdirs();
        try (RandomAccessFile video = new RandomAccessFile(new File(gallery(Environment.DIRECTORY_MOVIES), "big.mp4"), "rw")) {
            // The file is exactly 50 MiB, the boundary itself. Code 11000 shows that this size is
            // already refused before any upload.
            video.setLength(50L * 1024 * 1024);
        }
        JSONObject[] js = openFile(UPLOAD_API_KEY, "2");
        assertEquals(11000, js[0].getInt("code"));
        assertEquals(1, js[0].getInt("count"));
    }

    @Test
    public void aRefusedUploadGivesThePageNoFiles() throws Exception {
        TestSupport.image(gallery(Environment.DIRECTORY_PICTURES), "one.png");
        // The stub refuses the signature. Picking still reports code 0, but backImgUrl reports
        // code 1 and carries no data.
        JSONObject[] js = openFile("another-key", "1");
        assertEquals(0, js[0].getInt("code"));
        assertEquals(1, js[1].getInt("code"));
        assertFalse(js[1].has("data"));
    }
}
