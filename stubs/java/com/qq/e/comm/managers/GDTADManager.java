// Stand-in for the GDT ad SDK's manager (an ad service, not rebuilt; no registry serves it).
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTADManager {
    private static final GDTADManager instance = new GDTADManager();
    public String appId;

    public static GDTADManager getInstance() {
        return instance;
    }

    /**
     * Always succeeds.
     */
    public boolean initWith(Context context, String appId) {
        this.appId = appId;
        return true;
    }
}
