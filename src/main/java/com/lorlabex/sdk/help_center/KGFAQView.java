/*
 * Shows the full-screen help-center page in a KGWebView. The constructor stacks a background
 * image, a loading spinner and the web view, loads the given URL, and has the subclass add a close
 * view. Navigations from the page are intercepted: same-origin paths /concat, /openFile and /close
 * are handled here as a host event, an album pick with upload, and closing, while all other URLs
 * go to the subclass. Results return to the page through callJsApi on the UI thread, and keyboard
 * changes move the web view's bottom margin. Detaching unregisters the keyboard listener, destroys
 * the web view and sends a closeView event.
 */
package com.lorlabex.sdk.help_center;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obterex.sdk.upload.FunUploadListener;
import com.obterex.sdk.upload.FunUploadSDK;
import com.obterex.sdk.upload.bean.FPUploadFile;
import com.lorlabex.common.view.KGLoading;
import com.lorlabex.sdk.help_center.utils.FileSizeUtils;
import com.lorlabex.tools.ICalRealScale;
import com.lorlabex.tools.JsonUtil;
import com.lorlabex.tools.KGLog;
import com.lorlabex.tools.KGTools;
import com.lorlabex.tools.KeyBoardListener;
import com.lorlabex.tools.ThreadUtil;
import com.lorlabex.tools.widget.KGViewGroup;
import com.lorlabex.tools.widget.KGWebView;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class KGFAQView extends KGViewGroup implements ICalRealScale, KeyBoardListener.OnKeyBoardChangeListener {
    /**
     * Set from calculateScale and used by realSize to turn design units into pixels, e.g. 61 with
     * SCALE 2.0 gives 122.
     */
    protected final float SCALE;
    /**
     * Non-null only until the first finished page load; nulling it makes the removal run once.
     */
    private KGLoading loading;
    private KeyBoardListener keyBoardListener;

    public KGWebView webView;

    public KGFAQView(Activity ctx, String url) {
        super(ctx);
        setWindowGroup(KGHelpCenter.GROUP_VIEW_ID);
        setWindowIdentifier(KGFAQView.class.getName());
        SCALE = calculateScale();

        keyBoardListener = new KeyBoardListener(ctx);
        keyBoardListener.registerKeyBoardChangeListener(this);

        // Added first so it sits beneath the spinner and the web view.
        ImageView parentContainer = new ImageView(getContext());
        parentContainer.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(parentContainer, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setParentContainerBackground(parentContainer);

        loading = KGLoading.create(0);
        RelativeLayout.LayoutParams loadingLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        loadingLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(loading, loadingLp);

        KGConfig kgConfig = KGHelpCenter.Instance().getConfig();

        try {
            webView = new KGWebView(ctx);
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            webView.setBackgroundColor(Color.TRANSPARENT);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // Both sides are inset by cutoutWidth; the same width is passed to initCloseView
            // below.
            layoutParams.leftMargin = layoutParams.rightMargin = kgConfig.cutoutWidth;
            addView(webView, layoutParams);

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    KGLog.i("[sdk-log-help]", "[KGFAQView|onPageStarted]==> url: ", url);
                }

                @Override
                public void onPageFinished(WebView webView, String url) {
                    KGLog.i("[sdk-log-help]", "[KGFAQView|onPageFinished]");
                    // Turns automatic image loading back on if it was off when the page finished.
                    if (!webView.getSettings().getLoadsImagesAutomatically()) {
                        webView.getSettings().setLoadsImagesAutomatically(true);
                    }
                    // The first finished load removes the spinner and hides the close view; later
                    // loads return early because loading is null.
                    removeLoadingViewAndCloseView();
                }

                @Override
                public void onReceivedError(WebView webView, int errCode, String desc, String failingUrl) {
                    KGLog.w_F("[sdk-log-help]", "[KGFAQView|onReceivedError] errCode:{0}, desc:{1}, failingUrl:{2}", errCode, desc, failingUrl);
                    // The window is closed and the subclass then shows its failure hint.
                    closeCurrentWindow();
                    loadFailedHintView();
                }

                @Override
                public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                    KGLog.w("[sdk-log-help]", "[KGFAQView|onRenderProcessGone]");
                    // 返回 true 表示已处理 WebView 渲染进程崩溃，应用不会随之崩溃。
                    return true;
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    // Both overloads funnel into the same private method; this one passes a null
                    // Uri, so the URL string is parsed there.
                    if (overrideUrlLoading(webView, null, url)) {
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(webView, url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    Uri uri = request.getUrl();
                    if (overrideUrlLoading(view, uri, uri.toString())) {
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(view, request);
                }
            });
            if (kgConfig.isFaqV2) {
                // The head height is given in scaled pixels and appended with '&', so the URL is
                // expected to carry a query string already.
                int headHeight = realSize(61f);
                url = url + "&head_height=" + headHeight;
            }
            webView.loadUrl(url);

        } catch (Throwable e) {
            // A construction failure is sent to the host as a webViewCrash event with the stack
            // trace, and the close view is still set up after it.
            e.printStackTrace();

            JSONObject event = new JSONObject();
            JsonUtil.put(event, "sdkEvent", "webViewCrash");
            JsonUtil.put(event, "errorStack", Log.getStackTraceString(e));
            KGHelpCenter.Instance().getCallback().onCallback(KGHelpCenter.buildJson(0, "action", "ok", event));
        }
        initCloseView(ctx, kgConfig.cutoutWidth, kgConfig.isFaqV2);
    }

    private void removeLoadingViewAndCloseView() {
        if (loading == null) {
            return;
        }
        loading.setVisibility(View.GONE);
        removeView(loading);
        loading = null;
        hideCloseView();
    }

    @Override
    public float currentScale() {
        return SCALE;
    }

    @Override
    public int realSize(float size) {
        return (int) (size * SCALE);
    }

    @Override
    public float realSizeF(float size) {
        return size * SCALE;
    }

    @Override
    protected void onDetached() {
        keyBoardListener.unRegisterKeyBoardChangeListener();
        // The field takes the helper's return value; callJsApi and the keyboard handlers skip
        // their work while it is null.
        webView = KGTools.destroyWebView(this, webView);
        notifyCloseCurrentView();
    }

    /**
     * 处理网页发起的内部路径(/concat、/openFile、/close)，其他路径交给子类处理。
     *
     * @param webView
     * @param uri
     * @param url
     * @return 是否已拦截
     */
    private boolean overrideUrlLoading(WebView webView, Uri uri, String url) {
        KGLog.i("[sdk-log-help]", "[KGFAQView|overrideUrlLoading]==> url: ", url);

        // A null uri comes from the String overload and is parsed from url.
        uri = uri == null ? Uri.parse(url) : uri;
        String path = uri.getPath();
        // 仅帮助中心页面所在的源(scheme 与 host)可发起内部路径；mailto: 等不透明链接没有 path。
        Uri page = Uri.parse(KGHelpCenter.Instance().getConfig().baseUrl);
        boolean isPageOrigin = TextUtils.equals(page.getScheme(), uri.getScheme()) && TextUtils.equals(page.getAuthority(), uri.getAuthority());
        // A foreign or pathless URL switches on "" and reaches the default branch, which passes
        // the possibly null path to the subclass.
        switch (isPageOrigin && path != null ? path : "") {
            case "/concat":
                concat(uri);
                return true;
            case "/openFile":
                clickOpenPhotoAlbum(uri);
                return true;
            case "/close":
                closeCurrentWindow();
                return true;
            default:
                return overrideUrlLoading(webView, uri, url, path);
        }
    }

    /**
     * Forwards the page's source query parameter, null if absent, to the host as an
     * openConversation event.
     */
    private void concat(Uri uri) {
        String source = uri.getQueryParameter("source");
        JSONObject event = new JSONObject();
        JsonUtil.put(event, "sdkEvent", "openConversation");
        JsonUtil.put(event, "source", source);
        JSONObject back = KGHelpCenter.buildJson(0, "action", "ok", event);
        KGHelpCenter.Instance().getCallback().onCallback(back);
    }

    /**
     * Each missing input is logged and init is skipped, but clickOpenPhotoAlbum still opens the
     * album afterwards.
     */
    private void initUploadSDK(String url, String fpid, String storage) {
        KGConfig kgConfig = KGHelpCenter.Instance().getConfig();
        if (kgConfig == null) {
            KGLog.e("HelpCenter", "KGFAQView | initUploadSDK error: config == null");
            return;
        }
        if (url == null || url.isEmpty()) {
            KGLog.e("HelpCenter", "KGFAQView | initUploadSDK error: url == null || url.isEmpty");
            return;
        }
        if (fpid == null || fpid.isEmpty()) {
            KGLog.e("HelpCenter", "KGFAQView | initUploadSDK error: fpid == null || fpid.isEmpty");
            return;
        }
        if (storage == null || storage.isEmpty()) {
            KGLog.e("HelpCenter", "KGFAQView | initUploadSDK error: storage == null || storage.isEmpty");
            return;
        }

        FunUploadSDK.Builder builder = new FunUploadSDK.Builder().setAppId("YOUR_UPLOAD_APP_ID")
                .setApiKey("YOUR_UPLOAD_API_KEY")
                .setServerUrl(url)
                .setFpId(fpid)
                .setStorage(storage)
                .setUserId(kgConfig.userInfo.optString("uid", ""))
                .setServerId(kgConfig.userInfo.optString("serverId", ""))
                .setGameId(kgConfig.userInfo.optString("gameId", ""))
                .setChannel(kgConfig.userInfo.optString("pkgChannel", ""))
                .setLang(kgConfig.userInfo.optString("lang", ""));
        // The upload SDK is initialised against the activity returned by KGTools.getActivity.
        FunUploadSDK.getInstance().init(KGTools.getActivity(), builder);
    }

    private void clickOpenPhotoAlbum(Uri uri) {
        String count = uri.getQueryParameter("count");
        String actionId = uri.getQueryParameter("actionId");
        String albumType = uri.getQueryParameter("albumType");

        String fileUploadUrl = uri.getQueryParameter("fileUploadUrl");
        // fpid comes from the config; the upload URL, storage and picker options come from the
        // page's URL.
        String fpid = KGHelpCenter.Instance().getConfig().userInfo.optString("fpid");
        String storage = uri.getQueryParameter("storage");

        initUploadSDK(fileUploadUrl, fpid, storage);

        // count and albumType are parsed as ints for the picker, while albumType is compared as
        // the string "2" below.
        KGPictureSelectorHelper.openAlbum(Integer.parseInt(count), Integer.parseInt(albumType), new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> result) {
                if (result != null) {
                    List<String> pathList = new ArrayList<>();
                    // In album type 2, one file of 50 MB or more marks the whole batch as
                    // oversized.
                    boolean isSizeRight = true;
                    for (LocalMedia localMedia : result) {
                        String path = localMedia.getRealPath();
                        pathList.add(path);
                        if (albumType.equals("2")) {
                            // albumType 为 2 时，文件不小于 50MB 即视为超限
                            if (FileSizeUtils.getFileOrFilesSize(path, FileSizeUtils.SIZETYPE_MB) >= 50) {
                                isSizeRight = false;
                            }
                        }
                    }
                    int code = 0;
                    if (!isSizeRight) {
                        code = 11000;// 文件超限
                    }
                    // The page is always told how many files were picked, with code 11000 if any
                    // is oversized. An oversized batch stops here and nothing is uploaded.
                    callJsStartUploadPicture(code, actionId, result.size());
                    if (!isSizeRight) {
                        return;
                    }
                    KGPictureSelectorHelper.uploadFile(pathList, new FunUploadListener() {
                        @Override
                        public void process(double progress) {

                        }

                        @Override
                        public void onComplete(List<FPUploadFile> list) {
                            // Each uploaded file becomes a file_type/url/file_name object; a null
                            // list yields an empty array that is still reported with code 0.
                            JSONArray data = new JSONArray();
                            if (list != null) {
                                for (FPUploadFile fpUploadFile : list) {
                                    JSONObject imgJson = new JSONObject();
                                    JsonUtil.put(imgJson, "file_type", fpUploadFile.getType());
                                    JsonUtil.put(imgJson, "url", fpUploadFile.getUrl());
                                    JsonUtil.put(imgJson, "file_name", fpUploadFile.getName());
                                    data.put(imgJson);
                                }
                            }
                            callJsUploadPictureEnd(actionId, data);
                        }

                        @Override
                        public void onFail(String msg) {
                            // A failed upload reports code 1 with no file data.
                            callJsUploadPictureEnd(actionId, null);
                        }
                    });
                } else {
                    // A null result reports code 0 with count 0, and no upload follows.
                    callJsStartUploadPicture(0, actionId, 0);
                }

            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void notifyCloseCurrentView() {
        JSONObject event = new JSONObject();
        JsonUtil.put(event, "sdkEvent", "closeView");
        KGHelpCenter.Instance().getCallback().onCallback(KGHelpCenter.buildJson(0, "action", "ok", event));
    }

    @Override
    public void keyBoardShow(int height) {
        if (webView != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) webView.getLayoutParams();
            // The bottom margin equals the keyboard height so the page ends above the keyboard;
            // keyBoardHide resets it to 0.
            layoutParams.bottomMargin = height;
            webView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void keyBoardHide(int height) {
        if (webView != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) webView.getLayoutParams();
            layoutParams.bottomMargin = 0;
            webView.setLayoutParams(layoutParams);
        }
    }

    private void callJsStartUploadPicture(int code, String actionId, int count) {
        JSONObject jsonBody = new JSONObject();
        JsonUtil.put(jsonBody, "code", code);
        JsonUtil.put(jsonBody, "actionId", actionId);
        JsonUtil.put(jsonBody, "count", count);
        // WebView methods must run on the UI thread, and this is called from picker callbacks.
        ThreadUtil.runOnUI(() -> {
            callJsApi("chooseFinish", jsonBody.toString());
        });

    }

    private void callJsUploadPictureEnd(String actionId, JSONArray dataArray) {
        JSONObject jsonBody = new JSONObject();
        JsonUtil.put(jsonBody, "actionId", actionId);
        // Code 1 marks a failed upload (null array) and 0 marks success.
        JsonUtil.put(jsonBody, "code", dataArray == null ? 1 : 0);
        JsonUtil.put(jsonBody, "data", dataArray);
        ThreadUtil.runOnUI(() -> {
            callJsApi("backImgUrl", jsonBody.toString());
        });
    }

    /**
     * Receives URLs that are not same-origin internal paths, and returns true if it handled them;
     * false lets WebViewClient load the URL normally.
     */
    protected abstract boolean overrideUrlLoading(WebView webView, Uri uri, String url, String path);

    protected abstract void loadFailedHintView();

    /**
     * safeAreaWidth receives the config's cutoutWidth, and isV2 receives isFaqV2.
     */
    protected abstract void initCloseView(Context ctx, int safeAreaWidth, boolean isV2);

    protected abstract void hideCloseView();

    protected abstract void setParentContainerBackground(ImageView parentContainer);

    protected void callJsApi(String method, String jsonBody) {
        // Calls are dropped once the web view has been destroyed or was never created.
        if (webView == null) {
            return;
        }
        webView.callJSApi(method, jsonBody);
    }
}
