// Stand-in for the Pangle ad SDK's manager (an ad service, not rebuilt).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    /** The stand-in asks for nothing. */
    public void requestPermissionIfNecessary(Context context) {
    }
}
