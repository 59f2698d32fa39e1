/*
 * Sends a batch of prepared files to the storage service as one POST and turns the JSON reply into
 * FPUploadFile results. The request headers come from the shared Builder plus fixed and generated
 * values. They are signed with HMAC-SHA256 over a sorted key=value string built by
 * getURLParamSign, and the callback is delivered to the listener through FunHttpHelper.
 * FunUploadSDKImpl calls upload from a worker thread after it has filtered the files.
 */
package com.obterex.sdk.upload.api;

import com.fun.sdk.base.exceptions.FunHttpException;
import com.fun.sdk.base.http.FunRequest;
import com.fun.sdk.base.http.FunRequestBody;
import com.fun.sdk.base.http.FunResponse;
import com.fun.sdk.base.http.helper.FunHttpHelper;
import com.fun.sdk.base.http.interfaces.FunCallback;
import com.fun.sdk.base.log.FunLog;
import com.fun.sdk.base.utils.FunEncrypt;
import com.obterex.sdk.upload.FunUploadListener;
import com.obterex.sdk.upload.FunUploadSDK;
import com.obterex.sdk.upload.bean.FPUploadFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FunUploadApi {

    public void upload(List<File> files, FunUploadListener listener) {
        FunLog.d("[FunUploadApi|upload] filePath：" + files);
        // Neither this early return nor the empty-list one below calls the listener, so the caller
        // gets no result.
        if (FunUploadSDK.getInstance().getBuilder() == null) {
            FunLog.d("[FunUploadApi|upload] plz init builder");
            return;
        }

        if (files == null || files.size() == 0) {
            FunLog.d("[FunUploadApi|upload] filePaths is null  or size == 0");
            return;
        }

        // The fixed path is appended to mServerUrl as given, so the base is expected to have no
        // trailing slash.
        String url = FunUploadSDK.getInstance().getBuilder().mServerUrl + "/api/storage/put";

        Map<String, Object> headers = new HashMap<>();

        headers.put("appId", FunUploadSDK.getInstance().getBuilder().mAppId);

        headers.put("clientId", "1");

        headers.put("storage", FunUploadSDK.getInstance().getBuilder().mStorage);

        headers.put("uid", FunUploadSDK.getInstance().getBuilder().mUserId);

        headers.put("gameId", FunUploadSDK.getInstance().getBuilder().mGameId);

        headers.put("channel", FunUploadSDK.getInstance().getBuilder().mChannel);

        headers.put("fpid", FunUploadSDK.getInstance().getBuilder().mFpId);

        headers.put("sdk_version", FunUploadSDK.VERSION);

        headers.put("os", "android");

        headers.put("sid", FunUploadSDK.getInstance().getBuilder().mServerId);

        headers.put("lang",  FunUploadSDK.getInstance().getBuilder().mLang);

        // The millisecond timestamp is part of the signed set, so the AUTH value changes with each
        // request.
        headers.put("ts", String.valueOf(System.currentTimeMillis()));

        FunRequestBody funRequestBody = FunRequestBody.createFileBody(files);

        // 4 * 60 * 1000 = 240000, which is four minutes if the unit is milliseconds. toUIThread
        // asks for the callbacks to be delivered on the UI thread.
        FunRequest.Builder builder = new FunRequest.Builder().url(url).post(funRequestBody).toUIThread().timeout(4 * 60 * 1000);

        for (String key : headers.keySet()) {
            builder.addHeader(key, (String) headers.get(key));
        }

        // The signature covers only what is in the headers map at this point, so a new signed
        // header must be put into the map above. AUTH and Sec-Tag are added after signing and are
        // not part of the signed string. mApiKey is the HMAC key.
        builder.addHeader("AUTH", FunEncrypt.hmacSHA256Encrypt(FunUploadSDK.getInstance().getBuilder().mApiKey, getURLParamSign(headers)));
        builder.addHeader("Sec-Tag", FunUploadSDK.getInstance().getBuilder().mAppId);

        FunHttpHelper.send(builder.build(), new FunCallback() {
            @Override
            public void onResponse(FunResponse response) {
                JSONObject jsonObject = response.bodyJson();
                FunLog.e("[FunUploadApi|upload] onResponse:" + jsonObject);
                // optInt returns 0 when "code" is missing, so success then depends only on a
                // non-empty "data" array.
                int code = jsonObject.optInt("code");
                String msg = jsonObject.optString("msg");
                if (code == 0) {
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        List<FPUploadFile> uploadFiles = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject data = jsonArray.optJSONObject(i);
                            // An entry that lacks any of the three fields is logged and skipped.
                            // onComplete can therefore get fewer results than the server listed,
                            // or an empty list.
                            try {
                                uploadFiles.add(new FPUploadFile(data.getString("file_name"),data.getString("file_type"),data.getString("url")));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if(listener != null) {
                            listener.onComplete(uploadFiles);
                        }
                    } else {
                        if(listener != null) {
                            listener.onFail("upload error:return null");
                        }
                    }
                } else {
                    if(listener != null) {
                        listener.onFail(msg);
                    }
                }
            }

            @Override
            public void onFailure(FunHttpException e) {
                e.printStackTrace();
                FunLog.e("[FunUploadApi|upload] onFailure:" + e.getMessage());
                if(listener != null) {
                    listener.onFail(e.getMessage());
                }
            }
        });

    }

    /**
     * Builds key=value pairs, sorts the whole strings and joins them with "&". For {uid=7,
     * appId=3} this gives "appId=3&uid=7". The sort is case-sensitive String order, and a null
     * value is written as the text null.
     */
    private String getURLParamSign(Map<String, Object> paramMap) {
        StringBuilder valuesBuilder = new StringBuilder();
        List<String> values = new ArrayList<>();
        Iterator<String> iterator = paramMap.keySet().iterator();

        while (iterator.hasNext()) {
            String key = iterator.next();
            values.add(key + "=" + paramMap.get(key));
        }

        Collections.sort(values);

        for (int i = 0; i < values.size(); ++i) {
            if (i > 0) {
                valuesBuilder.append("&");
            }
            valuesBuilder.append(values.get(i));
        }
        FunLog.d("getURLParamSign:" + valuesBuilder.toString());
        return valuesBuilder.toString();
    }
}
