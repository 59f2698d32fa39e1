/*
 * Runs both SDKs end to end against a local StubServer under Robolectric and prints what each one
 * reports. The help center is initialised with a JSON config whose baseUrl is the stub, and its
 * FAQ window is opened and closed. Then a new notice is requested, and an image plus a small video
 * are uploaded through FunUploadSDK. The notice answer and the upload outcome both come back
 * later. A latch of two counts them, and the test drives the main looper until both have arrived.
 * The server is stopped only after that.
 */
package com.lorlabex;

import static com.lorlabex.TestSupport.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;

import com.lorlabex.sdk.help_center.ApiManager;
import com.lorlabex.sdk.help_center.KGFAQView;
import com.lorlabex.sdk.help_center.KGHelpCenter;
import com.obterex.sdk.upload.FunUploadListener;
import com.obterex.sdk.upload.FunUploadSDK;
import com.obterex.sdk.upload.bean.FPUploadFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import stubserver.StubServer;

/** The game's part: `mvn -q test -Dtest=HostExample`. */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() throws Exception {
        // Port 0 lets the system pick a free port, and url() reports the port that was bound. The
        // secret and the upload key given here must match the ones in the help-center config and
        // the upload builder, or the stub answers auth fail.
        StubServer server = new StubServer(0, "example-secret", "YOUR_UPLOAD_API_KEY");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The first count is for the notice callback. The second is for whichever of onComplete or
        // onFail ends the upload.
        CountDownLatch answers = new CountDownLatch(2);

        KGHelpCenter.Instance().init(activity, "{\"baseUrl\":\"" + server.url() + "\",\"appId\":\"example\","
                + "\"secretKey\":\"example-secret\",\"userInfo\":{\"fpid\":\"1\",\"uid\":\"2\",\"gameId\":\"3\"}}",
                result -> System.out.println("help center event: " + result));
        KGHelpCenter.Instance().showFAQ();
        // The FAQ window is read back as the first child of the activity's content view, so that
        // its WebView's last loaded URL can be printed.
        KGFAQView faq = (KGFAQView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("FAQ page: " + shadowOf(faq.webView).getLastLoadedUrl());
        faq.closeCurrentWindow();

        ApiManager.getNewNotice((code, msg) -> {
            System.out.println("notice: code " + code + ", msg " + msg);
            answers.countDown();
        });

        FunUploadSDK.getInstance().init(activity, new FunUploadSDK.Builder().setServerUrl(server.url())
                .setAppId("YOUR_UPLOAD_APP_ID").setApiKey("YOUR_UPLOAD_API_KEY").setFpId("1").setStorage("s3"));
        File video = new File(activity.getFilesDir(), "clip.mp4");
        Files.writeString(video.toPath(), "a short video");
        String image = TestSupport.image(activity.getFilesDir(), "screenshot.png").getPath();
        FunUploadSDK.getInstance().uploadFiles(Arrays.asList(image, video.getPath()), new FunUploadListener() {
            @Override
            public void process(double progress) {
            }

            @Override
            public void onComplete(List<FPUploadFile> files) {
                for (FPUploadFile file : files) {
                    System.out.println("uploaded: " + file.getName() + " " + file.getType() + " " + file.getUrl());
                }
                answers.countDown();
            }

            @Override
            public void onFail(String msg) {
                System.out.println("upload failed: " + msg);
                // A failed upload also counts down, so the wait ends either way.
                answers.countDown();
            }
        });
        // await fails the test after 30 s if either answer never comes.
        await(() -> answers.getCount() == 0);
        server.stop();
    }
}
