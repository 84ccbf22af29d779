/*
 * Reads and writes string values in the private "gameData" preferences, using IDUtil's context, so
 * IDUtil.init must run first.
 */
package com.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的键值
 * Values kept on the device
 */
public class SharedDataUtil {

    private static SharedPreferences getSp() {
        return IDUtil.context.getSharedPreferences("gameData", Context.MODE_PRIVATE);
    }

    public static String get(String key) {
        // A missing key reads as "".
        return getSp().getString(key, "");
    }

    public static void set(String key, String value) {
        // apply writes to disk in the background; the new value can be read at once.
        getSp().edit().putString(key, value).apply();
    }
}
