// Stand-in for the Pangle ad SDK's entry point (an ad service, not rebuilt; no registry serves it).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static final TTAdManager manager = new TTAdManager();

    /**
     * Sets nothing up, unlike the real SDK.
     */
    public static void init(Context context, TTAdConfig adConfig) {
    }

    public static TTAdManager getAdManager() {
        return manager;
    }
}
