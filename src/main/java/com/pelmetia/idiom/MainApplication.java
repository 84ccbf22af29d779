/*
 * Initializes the Umeng analytics, QuickInstall and GDT ad SDKs once per process, before any
 * activity runs, mostly with ids from DataMode. The LEGACY_MANUAL page mode pairs with the
 * explicit MobclickAgent onResume and onPause calls in MainActivity.
 */
package com.pelmetia.idiom;

import android.app.Application;

import com.qq.e.comm.managers.GDTADManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.util.DataMode;
import com.norrivik.quickinstall.QuickInstall;

public class MainApplication extends Application {
    public void onCreate() {
        super.onCreate();
        //初始化umeng sdk
        UMConfigure.init(this, DataMode.umengAppID, null, UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);


        //初始化 QuickInstall
		//Initialize QuickInstall
        QuickInstall.INSTANCE.init(this, "YOUR_QUICKINSTALL_APP_KEY");


        //初始化广点通广告
		//Initialize GDT ads
        GDTADManager.getInstance().initWith(this,DataMode.qqAdAppID);
    }
}
