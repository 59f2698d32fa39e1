/*
 * Exposes one shared upload entry point. A lazily created instance keeps the Android Context and a
 * Builder of account and server settings, and hands path or Uri upload requests, with its single
 * FunUploadApi, to FunUploadSDKImpl. init must run before any upload, because FunUploadApi reads
 * the Builder through getInstance() when it builds each request, and the Uri path queries the
 * stored Context.
 */
package com.obterex.sdk.upload;

import android.content.Context;
import android.net.Uri;

import com.obterex.sdk.upload.api.FunUploadApi;
import com.obterex.sdk.upload.imp.FunUploadSDKImpl;

import java.util.List;

public class FunUploadSDK {

    public static final String VERSION = "1.0.0";

    private Context mContext;
    private Builder builder;

    private final FunUploadApi api = new FunUploadApi();

    private final FunUploadSDKImpl impl = new FunUploadSDKImpl();

    /**
     * Created on the first getInstance call and reused afterwards, so every upload sees the
     * Context and Builder stored by init.
     */
    private static FunUploadSDK instance;

    public static FunUploadSDK getInstance() {
        if (instance == null) {
            instance = new FunUploadSDK();
        }
        return instance;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * A second call replaces both values. Later uploads use the new settings, because the Builder
     * fields are read only when a request is built.
     */
    public void init(Context context, Builder builder) {
        this.mContext = context;
        this.builder = builder;
    }

    public Builder getBuilder() {
        return builder;
    }

    /**
     * Returns at once; filtering, compression and sending run on a worker thread, and results are
     * reported through the listener.
     */
    public void uploadFiles(List<String> filePaths, FunUploadListener listener) {
        impl.upload(api, filePaths, listener);
    }

    public void uploadUriFiles(List<Uri> uris, FunUploadListener listener) {
        impl.uploadUri(api, uris, listener);
    }

    /**
     * Mutable settings holder whose setters return itself for chaining; FunUploadApi reads the
     * public fields directly. mServerUrl is the base of the request URL, mApiKey only keys the
     * AUTH signature and is not sent, and the rest become headers.
     */
    public static class Builder {

        public String mServerUrl;

        public String mAppId;

        public String mApiKey;

        public String mFpId;

        public String mStorage;

        public String mUserId;

        public String mServerId;

        public String mGameId;

        public String mChannel;

        public String mLang;

        public Builder setServerUrl(String serverUrl) {
            this.mServerUrl = serverUrl;
            return this;
        }

        public Builder setFpId(String fpId) {
            this.mFpId = fpId;
            return this;
        }

        public Builder setAppId(String appId) {
            this.mAppId = appId;
            return this;
        }

        public Builder setApiKey(String apiKey) {
            this.mApiKey = apiKey;
            return this;
        }

        public Builder setStorage(String storage) {
            this.mStorage = storage;
            return this;
        }

        public Builder setUserId(String userId) {
            this.mUserId = userId;
            return this;
        }

        public Builder setServerId(String serverId) {
            this.mServerId = serverId;
            return this;
        }

        public Builder setGameId(String gameId) {
            this.mGameId = gameId;
            return this;
        }

        public Builder setChannel(String channel) {
            this.mChannel = channel;
            return this;
        }

        public Builder setLang(String lang) {
            this.mLang = lang;
            return this;
        }

    }

}
