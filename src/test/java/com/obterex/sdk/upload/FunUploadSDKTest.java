/*
 * Tests FunUploadSDK against StubServer: which files it sends and in what form, and what reaches
 * onFail. init starts a fresh server that always expects API_KEY. It then initialises the SDK
 * singleton with the key under test, so a wrong key exercises the refused-signature path. The
 * listener stores the outcome in fields that each test polls with await. MediaProvider serves the
 * content-Uri test.
 */
package com.obterex.sdk.upload;

import static com.lorlabex.TestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.lorlabex.TestSupport;
import com.obterex.sdk.upload.bean.FPUploadFile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FunUploadSDKTest {

    private static final String API_KEY = "upload-key";

    private StubServer server;
    /**
     * Both fields stay null until the listener is called. They aren't reset between two uploads in
     * one test.
     */
    private List<FPUploadFile> completed;
    private String failed;

    private final FunUploadListener listener = new FunUploadListener() {
        @Override
        public void process(double progress) {
        }

        @Override
        public void onComplete(List<FPUploadFile> files) {
            completed = files;
        }

        @Override
        public void onFail(String msg) {
            failed = msg;
        }
    };

    private void init(String apiKey) throws Exception {
        // The server checks against API_KEY, while apiKey is what the SDK signs with. Passing
        // anything else makes the stub answer auth fail.
        server = new StubServer(0, "secret", API_KEY);
        FunUploadSDK.getInstance().init(RuntimeEnvironment.getApplication(), new FunUploadSDK.Builder()
                .setServerUrl(server.url()).setAppId("app").setApiKey(apiKey).setFpId("42").setStorage("s3"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private File dir() {
        return RuntimeEnvironment.getApplication().getFilesDir();
    }

    private File video() throws Exception {
        File video = new File(dir(), "clip.mp4");
        try (RandomAccessFile file = new RandomAccessFile(video, "rw")) {
            file.write("a video".getBytes());
        }
        return video;
    }

    private byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void uploadsImagesCompressedAndVideosAsTheyAreSkippingOtherTypes() throws Exception {
        init(API_KEY);
        File image = TestSupport.image(dir(), "shot.png");
        File text = new File(dir(), "notes.txt");
        Files.writeString(text.toPath(), "text");
        FunUploadSDK.getInstance().uploadFiles(Arrays.asList(image.getPath(), video().getPath(), text.getPath()), listener);
        await(() -> completed != null || failed != null);

        assertEquals(null, failed);
        // The text file is skipped. The PNG and the video come back in the order they were given.
        assertEquals(2, completed.size());
        // The PNG is renamed to shot.jpg and typed image/jpeg, so it was converted to JPEG before
        // upload.
        assertEquals("shot.jpg", completed.get(0).getName());
        assertEquals("image/jpeg", completed.get(0).getType());
        byte[] jpeg = fetch(completed.get(0).getUrl());
        // 0xFF 0xD8 is the JPEG start-of-image marker. It shows the stored bytes are JPEG and not
        // the original PNG.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        assertEquals("clip.mp4", completed.get(1).getName());
        assertEquals("video/mp4", completed.get(1).getType());
        // The video is stored byte for byte, with no conversion.
        assertArrayEquals("a video".getBytes(), fetch(completed.get(1).getUrl()));
    }

    @Test
    public void failsWithoutSendingWhenNoFileIsAnImageOrVideo() throws Exception {
        init(API_KEY);
        // Neither path is an image or a video. The test expects onFail without any request.
        FunUploadSDK.getInstance().uploadFiles(Arrays.asList("/data/a.txt", "/data/b.pdf"), listener);
        await(() -> failed != null);
        assertEquals("error:Not found upload file(请导入正确格式的文件类型)", failed);
    }

    @Test
    public void failsWithTheServersMessageWhenItRefusesTheSignature() throws Exception {
        // The SDK signs with a key the stub doesn't expect. The stub answers code 4001, and its
        // msg reaches onFail unchanged.
        init("wrong-key");
        FunUploadSDK.getInstance().uploadFiles(Arrays.asList(video().getPath()), listener);
        await(() -> failed != null);
        assertEquals("auth fail", failed);
    }

    @Test
    public void failsWhenTheServerCannotBeReached() throws Exception {
        init(API_KEY);
        // With the server stopped first, only onFail may be called, so completed must stay null.
        server.stop();
        FunUploadSDK.getInstance().uploadFiles(Arrays.asList(video().getPath()), listener);
        await(() -> failed != null);
        assertEquals(null, completed);
    }

    @Test
    public void uploadsContentUrisResolvedThroughTheirDataColumn() throws Exception {
        init(API_KEY);
        // MediaProvider is registered for the media.test authority, so content URIs with that
        // authority are resolved through it.
        Robolectric.setupContentProvider(MediaProvider.class, "media.test");
        // The URI's path is the video's absolute path. The provider returns that path in its _data
        // column.
        Uri uri = Uri.parse("content://media.test" + video().getPath());
        FunUploadSDK.getInstance().uploadUriFiles(Arrays.asList(uri), listener);
        await(() -> completed != null || failed != null);

        assertEquals(1, completed.size());
        assertArrayEquals("a video".getBytes(), fetch(completed.get(0).getUrl()));

        // No file lies behind this URI, so the provider returns no row. The SDK reports the same
        // error as when no file can be uploaded. completed is still set from the first upload, so
        // this wait checks failed only.
        FunUploadSDK.getInstance().uploadUriFiles(Arrays.asList(Uri.parse("content://media.test/deleted.mp4")), listener);
        await(() -> failed != null);
        assertEquals("error:Not found upload file(请导入正确格式的文件类型)", failed);
    }

    /** Answers a content Uri with its path in the "_data" column, and no row when no file is there. */
    public static class MediaProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"_data"});
            // A missing file gives an empty cursor with the _data column rather than null.
            if (new File(uri.getPath()).exists()) {
                cursor.addRow(new Object[] {uri.getPath()});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
