/*
 * Builds the help-center page URL from the parsed config, device data from DeviceData and build
 * properties from android.os.Build. The query starts with user data, either individual V2 fields
 * or one encoded JSON blob, followed by fixed environment parameters and a timestamp.
 */
package com.lorlabex.sdk.help_center;

import android.os.Build;
import android.text.TextUtils;

import com.lorlabex.sdk.help_center.utils.DeviceData;
import com.lorlabex.tools.http.KGHttp;

public final class KGConfigImpl extends KGConfig {

    @Override
    public String getFAQUrl() {
        // The path is recomputed on each call with the same rules as parseConfig, so changes to
        // isFaqV2, baseUrlV2 or isRedirect take effect here. baseUrl itself is not re-chosen.
        if (isFaqV2 && !TextUtils.isEmpty(baseUrlV2)) {
            this.path = "main";
        } else {
            this.path = "ss/home";
        }
        if (this.isRedirect) {
            this.path = "history";
        }
        return this.baseUrl +
                (this.baseUrl != null && this.baseUrl.endsWith("/") ? this.path : "/" + this.path) +
                "?" + getUserData() +
                "&os=" + this.os +
                "&sdk_version=" + this.sdkVersion() +
                "&track_key=" + KGHttp.encode(this.biTrackKey) +
                "&is_redirect=" + this.isRedirect +
                "&device_type=" + Build.MANUFACTURER + "-" + Build.MODEL +
                "&os_version=" + Build.VERSION.RELEASE +
                "&app_version=" + DeviceData.getVersionName() +
                "&rom_gb=" + DeviceData.getRomGB() +
                "&remain_rom=" + DeviceData.getRemainingStorageMB() +
                "&ram_mb=" + DeviceData.getRamMB() +
                "&network_info=" + DeviceData.getNetworkType() +
                "&json_data=" + KGHttp.encode(this.jsonData) +
                "&ts=" + System.currentTimeMillis();
    }

    private String getUserData() {
        // V2 sends each user field as its own encoded parameter, and sid uses optInt, so a
        // non-numeric serverId becomes 0. The legacy form sends the whole userInfo JSON as the
        // single game_data parameter.
        if (isFaqV2) {
            return "gameid=" + KGHttp.encode(userInfo.optString("gameId", "")) +
                    "&sid=" + userInfo.optInt("serverId") +
                    "&fpid=" + KGHttp.encode(userInfo.optString("fpid", "")) +
                    "&uid=" + KGHttp.encode(userInfo.optString("uid", "")) +
                    "&game_token=" + KGHttp.encode(userInfo.optString("gameToken", "")) +
                    "&channel=" + KGHttp.encode(userInfo.optString("pkgChannel", "")) +
                    "&lang=" + KGHttp.encode(userInfo.optString("lang", "")) +
                    "&name=" + KGHttp.encode(name) +
                    "&avatar=" + KGHttp.encode(avatar) +
                    "&portrait=" + KGHttp.encode(portrait) +
                    "&is_redirect=" + (isRedirect ? "true" : "false") +
                    "&server_time=" + KGHttp.encode(serverTime);
        }
        return "game_data=" + KGHttp.encode(userInfo.toString());
    }

    @Override
    public String sdkVersion() {
        // Reported to the page as the sdk_version query parameter.
        return "1.0.0";
    }
}
