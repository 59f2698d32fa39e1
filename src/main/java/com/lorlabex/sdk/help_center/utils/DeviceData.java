/*
 * Reads app version, storage, memory and network state, each on demand with no caching. The
 * methods that need a Context take the Activity stored in KGTools, so KGHelpCenter.init must have
 * run first.
 */
package com.lorlabex.sdk.help_center.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;

import com.lorlabex.tools.KGTools;

/**
 * Facts of the device the game runs on, for the FAQ page.
 */
public class DeviceData {

    private static final long MB = 1024L * 1024L;

    public static String getVersionName() {
        Context context = KGTools.getActivity();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static long getRomGB() {
        // Whole gigabytes of 1024 MB, rounded down: 60,000,000,000 bytes gives 55.
        return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes() / (MB * 1024L);
    }

    public static long getRemainingStorageMB() {
        // Counts space free to apps on the data partition, in whole MB rounded down.
        return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes() / MB;
    }

    public static long getRamMB() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ActivityManager manager = (ActivityManager) KGTools.getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        manager.getMemoryInfo(info);
        // Whole MB rounded down: 4,000,000,000 bytes gives 3814.
        return info.totalMem / MB;
    }

    /** "wifi", "mobile" for any other connection, or "none". */
    public static String getNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) KGTools.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A network that exists but is not connected counts as none.
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }
}
