/*
 * Fetches the help-center notice status. getNewNotice reads the shared KGConfig from KGHelpCenter,
 * builds a JSON body from appId and selected userInfo fields, signs it with signature, and posts
 * it to baseUrl plus the notice path. Every outcome ends in exactly one listener call with a code
 * and a message: a missing config, an HTTP failure or a parse exception all count. The config must
 * already hold userInfo, otherwise no request is sent.
 */
package com.lorlabex.sdk.help_center;

import com.lorlabex.tools.JsonUtil;
import com.lorlabex.tools.KGLog;
import com.lorlabex.tools.http.Callback;
import com.lorlabex.tools.http.KGRequest;
import com.lorlabex.tools.http.KGRequestBody;
import com.lorlabex.tools.http.KGResponse;

import org.json.JSONObject;

public class ApiManager {

    /**
     * Appended directly to kgConfig.baseUrl, so baseUrl is expected to carry no trailing slash
     * here.
     */
    private static String GET_NOTICE_API = "/api/v1/notice";

    public interface OnGetNewNoticeListener {
        /**
         * The code is the server's "code" field on HTTP 200, the HTTP status on other responses
         * and errors, or 1001 for local failures.
         */
        void onGetNewNoticeFinish(int code, String msg);
    }

    public static void getNewNotice(OnGetNewNoticeListener listener) {
        KGConfig kgConfig = KGHelpCenter.Instance().getConfig();
        // Reports 1001 synchronously on the caller's thread and sends no request.
        if( kgConfig == null || kgConfig.userInfo == null ){
            listener.onGetNewNoticeFinish(1001, "init fail");
            return;
        }

        JSONObject body = new JSONObject();
        JsonUtil.put(body, "appId", kgConfig.appId);
        // Only keys present in userInfo are added; optLong accepts numeric strings and falls back
        // to 0.
        if (kgConfig.userInfo.has("fpid")) {
            JsonUtil.put(body, "fpid", kgConfig.userInfo.optLong("fpid", 0));
        }
        if (kgConfig.userInfo.has("uid")) {
            JsonUtil.put(body, "uid", kgConfig.userInfo.optLong("uid", 0));
        }
        if (kgConfig.userInfo.has("gameId")) {
            JsonUtil.put(body, "gameId", kgConfig.userInfo.optLong("gameId", 0));
        }

        JsonUtil.put(body, "ts", System.currentTimeMillis());
        // Computed after ts is set so the timestamp is covered; auth itself is not part of the
        // signed string.
        JsonUtil.put(body, "auth", signature(kgConfig.secretKey, body));

        KGRequestBody requestBody = new KGRequestBody().json(body.toString());
        KGRequest request = new KGRequest();
        request.url(kgConfig.baseUrl + GET_NOTICE_API)
                .post()
                .body(requestBody)
                .callback(new Callback() {
                    @Override
                    public void onResponse(KGResponse response) {
                        try {
                            if( response.code() == 200 ) {
                                KGLog.i("[sdk-log-help]", "[from-unity|getNewNotice]==> ", response.string());

                                JSONObject respBody = JsonUtil.buildJSONObject(response.string());
                                // A missing "code" is reported as -1 and a missing "msg" as an
                                // empty string.
                                int code = -1;
                                if( respBody.has("code") ) {
                                    code = respBody.optInt("code");
                                }
                                String msg = "";
                                if( respBody.has("msg") ) {
                                    msg = respBody.optString("msg");
                                }

                                listener.onGetNewNoticeFinish(code, msg);

                            } else {
                                listener.onGetNewNoticeFinish(response.code(), response.message());
                            }

                        } catch ( Throwable throwable ) {
                            // Any exception thrown while handling the response, such as an
                            // unparsable body, is reported as 1001 with the exception's message.
                            listener.onGetNewNoticeFinish(1001, throwable.getMessage());
                        }
                    }

                    @Override
                    public void onError(KGResponse response) {
                        KGLog.i("[sdk-log-help]", "[from-unity|getNewNotice]  error==> ", response.code());
                        listener.onGetNewNoticeFinish(response.code(), response.message());
                    }
                }).start();
    }

    private static String signature(String secretKey, JSONObject body) {
        // Keys are in a fixed alphabetical order. Absent fpid, gameId or uid sign as 0 because
        // optLong defaults to 0, e.g. "appId=a&fpid=0&gameId=7&ts=…&uid=0". The receiver must
        // build the same string for the HMAC to match.
        String concat = "appId=" + body.optString("appId")
                + "&fpid=" + body.optLong("fpid")
                + "&gameId=" + body.optLong("gameId")
                + "&ts=" + body.optLong("ts")
                + "&uid=" + body.optLong("uid");

        return KGEncrypt.hmacSHA256Encrypt(secretKey, concat);
    }
}
