/*
 * Process-wide static settings: channel is read from the manifest meta-data key "channel", and
 * needsInit reports whether that has happened yet.
 */
package com.solsaza.client.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class AppConfig {
    public static boolean firstLaunch = true;
    public static String channel;

    public static boolean needsInit(Context context) {
        return channel == null;
    }

    public static void init(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing key makes getString return null, so needsInit keeps returning true.
            // NameNotFoundException leaves channel unchanged.
            channel = info.metaData.getString("channel");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
