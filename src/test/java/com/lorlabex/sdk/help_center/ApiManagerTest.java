/*
 * Checks the code and message that ApiManager.getNewNotice hands its callback. Three cases are
 * covered: StubServer's verdict on the request signature, 1001 when the help center has no
 * instance, and -1 with the exception text when the server can't be reached. askNotice initialises
 * KGHelpCenter again on each call and waits for the callback. This way every ask signs with the
 * secret passed to it.
 */
package com.lorlabex.sdk.help_center;

import static com.lorlabex.TestSupport.await;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ApiManagerTest {

    private StubServer server;
    private Integer code;
    private String msg;

    @Before
    public void setUp() throws Exception {
        // The stub checks the notice signature under this secret. Each test then chooses the
        // verdict by passing either this secret or another one to askNotice.
        server = new StubServer(0, "notice-secret", "upload-key");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void askNotice(String baseUrl, String secretKey) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KGHelpCenter.Instance().init(activity, "{\"baseUrl\":\"" + baseUrl + "\",\"appId\":\"game\",\"secretKey\":\""
                + secretKey + "\",\"userInfo\":{\"fpid\":\"11\",\"uid\":22,\"gameId\":\"33\"}}", result -> { });
        // The field is cleared before each ask so that await waits for this answer and not the
        // previous one.
        code = null;
        ApiManager.getNewNotice((code, msg) -> {
            this.code = code;
            this.msg = msg;
        });
        await(() -> code != null);
    }

    @Test
    public void reportsTheServersVerdictOnTheSignature() throws Exception {
        askNotice(server.url(), "notice-secret");
        assertEquals(0, (int) code);
        assertEquals("no new notice", msg);

        // A different secret gives a different HMAC, so the stub answers code 1002 with "auth
        // fail".
        askNotice(server.url(), "another-secret");
        assertEquals(1002, (int) code);
        assertEquals("auth fail", msg);
    }

    @Test
    public void reportsInitAndNetworkFailures() throws Exception {
        // Setting the private static instance field to null through reflection leaves the help
        // center uninitialised.
        Field instance = KGHelpCenter.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ApiManager.getNewNotice((code, msg) -> {
            this.code = code;
            this.msg = msg;
        });
        // The code is read right after the call, with no wait, so this answer is expected
        // synchronously.
        assertEquals(1001, (int) code);
        assertEquals("init fail", msg);

        String url = server.url();
        // The server is stopped before the ask, so the connection to its old port is refused.
        server.stop();
        askNotice(url, "notice-secret");
        assertEquals(-1, (int) code);
        assertEquals("java.net.ConnectException: Connection refused", msg);
    }
}
