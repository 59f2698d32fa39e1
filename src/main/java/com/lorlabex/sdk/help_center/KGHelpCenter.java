/*
 * Holds the help center's state for the game process, the parsed KGConfig and the callback given
 * to init, behind a lazily created single instance. init also stores the Activity in KGTools,
 * where showFAQ, DeviceData and KGPictureSelectorHelper read it, so init must come before any of
 * them.
 */
package com.lorlabex.sdk.help_center;

import android.app.Activity;

import com.lorlabex.tools.JsonUtil;
import com.lorlabex.tools.KGTools;

import org.json.JSONObject;

/**
 * What the game calls: init once with its Activity, the config JSON and a callback, then showFAQ.
 * Every event of the help center reaches the callback as buildJson's object.
 */
public class KGHelpCenter {

    public static final String GROUP_VIEW_ID = "KGHelpCenter";

    public interface HelpCenterCallback {
        void onCallback(JSONObject result);
    }

    private static KGHelpCenter instance;

    private KGConfig config;
    private HelpCenterCallback callback;

    public static KGHelpCenter Instance() {
        if (instance == null) {
            instance = new KGHelpCenter();
        }
        return instance;
    }

    public void init(Activity activity, String configJson, HelpCenterCallback callback) {
        KGTools.setActivity(activity);
        KGConfigImpl kgConfig = new KGConfigImpl();
        // Text that is not a JSON object leaves an empty object for parseConfig to read instead of
        // failing here.
        kgConfig.parseConfig(JsonUtil.buildJSONObject(configJson));
        this.config = kgConfig;
        this.callback = callback;
    }

    /** Opens the FAQ window over the game's Activity. */
    public void showFAQ() {
        Activity activity = KGTools.getActivity();
        // A new window is built on each call from the FAQ URL in the config.
        new KGFAQViewImpl(activity, config.getFAQUrl()).show(activity);
    }

    public KGConfig getConfig() {
        return config;
    }

    public HelpCenterCallback getCallback() {
        return callback;
    }

    /** {"code": code, "type": type, "msg": msg, "data": data} */
    public static JSONObject buildJson(int code, String type, String msg, JSONObject data) {
        JSONObject json = new JSONObject();
        JsonUtil.put(json, "code", code);
        JsonUtil.put(json, "type", type);
        JsonUtil.put(json, "msg", msg);
        // Android's JSONObject drops a key whose value is null, so buildJson(0, "t", null, null)
        // gives {"code":0,"type":"t"}.
        JsonUtil.put(json, "data", data);
        return json;
    }
}
