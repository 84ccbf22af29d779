/*
 * Gives the app's ids. getID keeps a random id in SharedDataUtil, and the other methods read the
 * device's own ids and model. init must run first, because both the stored id and the android id
 * use its context.
 */
package com.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

/**
 * 设备与用户标识
 * Device and user ids
 */
public class IDUtil {

    public static Context context;

    public static void init(Context ctx) {
        // Keeps the application context, so the stored context does not depend on the caller's
        // activity.
        context = ctx.getApplicationContext();
    }

    /**
     * 本次安装的固定id
     * An id that stays for this install
     */
    public static String getID() {
        String id = SharedDataUtil.get("installId");
        // An empty string means no id has been saved yet.
        if (id.equals("")) {
            // A UUID without its dashes, which leaves 32 hex characters.
            id = UUID.randomUUID().toString().replace("-", "");
            SharedDataUtil.set("installId", id);
        }
        return id;
    }

    /**
     * android id、硬件序列号、设备指纹
     * android id, hardware serial, build fingerprint
     */
    public static String[] getIDArr() {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null android id becomes "", so the array never holds null for it.
        return new String[]{androidId == null ? "" : androidId, Build.SERIAL, Build.FINGERPRINT};
    }

    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }
}
