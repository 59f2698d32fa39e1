/*
 * Holds the help-center settings parsed from a host-supplied JSON object. parseConfig fills the
 * fields and picks the base URL and page path, and subclasses build the page URL from them through
 * getFAQUrl and sdkVersion.
 */
package com.lorlabex.sdk.help_center;

import android.text.TextUtils;

import org.json.JSONObject;

public abstract class KGConfig {
    public String baseUrlV2;

    public boolean isRedirect = false;

    public String appId;
    public String name;
    public String avatar;
    public String portrait;
    public String secretKey;

    public String uploadUrl;

    public String os = "android";
    public String path;
    public String baseUrl;

    public String biTrackKey;
    public String jsonData;
    public String serverTime;

    public JSONObject userInfo;

    public int cutoutWidth;
    public boolean isFaqV2;

    public abstract String getFAQUrl();

    public abstract String sdkVersion();

    public void parseConfig(JSONObject config) {
        String baseUrl = config.optString("baseUrl");
        this.baseUrlV2 = config.optString("baseUrlV2", "");
        if (config.has("is_redirect")) {
            this.isRedirect = config.optInt("is_redirect") == 1;
        }
        this.isFaqV2 = config.optInt("isFaqV2", 0) == 1;
        this.appId = config.optString("appId");
        this.secretKey = config.optString("secretKey");
        // The V2 base URL is used only when isFaqV2 is 1 and baseUrlV2 is non-empty; otherwise the
        // plain baseUrl and "ss/home" are used. isRedirect then overrides the path to "history" in
        // either case.
        if (this.isFaqV2 && !TextUtils.isEmpty(this.baseUrlV2)) {
            this.baseUrl = this.baseUrlV2;
            this.path = "main";
        } else {
            this.baseUrl = baseUrl;
            this.path = "ss/home";
        }
        if (this.isRedirect) {
            this.path = "history";
        }
        // optDouble returns NaN when the key is absent, and casting NaN to int yields 0.
        this.cutoutWidth = (int) config.optDouble("cutoutWidth");
        this.uploadUrl = config.optString("uploadUrl");
        this.userInfo = config.optJSONObject("userInfo");
        // Replaced with an empty object so later readers of userInfo need no null check.
        if (this.userInfo == null) {
            this.userInfo = new JSONObject();
        }
    }
}
