/*
 * Routes the game's banner calls to one of two banner implementations based on adChanel. The value
 * "1" uses the BannerActivity singleton; any other value uses QQBannerAD. Only the show state "1"
 * passes the width and height keys on, so BannerActivity can pick a cached banner; other states
 * pass just the state.
 */
package com.common;

import android.app.Activity;

import com.common.qq.QQBannerAD;

import org.egret.egretnativeandroid.EgretNativeAndroid;

public class BannerADManage {

    /**
     * Compared with equals on every call, so it must not be null; any value other than "1" selects
     * the QQ path.
     */
    public static String adChanel = "1";

    public static void createBanner(Activity  activity,EgretNativeAndroid nativeAndroid, String param,String heightLast,String widthLast) {
        if (adChanel.equals("1")) {
            // Relies on BannerActivity.activity, which BannerActivity.onCreate sets.
            BannerActivity.activity.createBanner(param, heightLast, widthLast);
        } else {
            QQBannerAD.getInstance(activity,nativeAndroid).createBanner(param);
        }
    }

    public static void changeBanner(String param) {

        // On the "1" path, BannerActivity compares the height key "0" with its stored key and, if
        // they differ, switches to the banner cached under "0".
        changeBanner(param,"0","0");
    }

    public static void changeBanner(String param,String lastBannerWidthTmp,String lastBannerHeightTmp) {
        if (param.equals("1")){
            if (adChanel.equals("1")) {
                BannerActivity.activity.changeBanner("1", lastBannerWidthTmp,lastBannerHeightTmp);
            } else {
                QQBannerAD.getInstance(null, null).changeBanner(param);
            }
        }else {
            if (adChanel.equals("1")) {
                BannerActivity.activity.changeBanner(param);
            } else {
                QQBannerAD.getInstance(null, null).changeBanner(param);
            }
        }


    }

}
