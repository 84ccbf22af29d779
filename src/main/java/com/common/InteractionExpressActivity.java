/*
 * Loads and shows one Pangle interstitial at a time. getInstance builds a single shared object
 * that keeps the first activity and an ad loader made from its application context. loadAD asks
 * for one 300×300 dp express ad and keeps it in mTTAd, destroying any ad it held before. It then
 * renders the ad, and the render callback shows it over the stored activity.
 */
package com.common;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

import org.egret.egretnativeandroid.EgretNativeAndroid;

/**
 * 穿山甲插屏广告
 * Pangle interaction (interstitial) express ad
 */
public class InteractionExpressActivity {

    private static final String TAG = InteractionExpressActivity.class.getSimpleName();
    /**
     * Shared by every caller; created on the first getInstance.
     */
    private static InteractionExpressActivity instance;
    private Activity activity;
    private TTAdNative mTTAdNative;
    /**
     * The ad most recently loaded, or null before any has loaded.
     */
    private TTNativeExpressAd mTTAd;

    /**
     * Only the first call's activity is kept; later arguments are ignored. The ad reports nothing
     * to the game.
     */
    public static InteractionExpressActivity getInstance(Activity activity, EgretNativeAndroid nativeAndroid) {
        if (instance == null) {
            instance = new InteractionExpressActivity();
            instance.activity = activity;
            // Uses the application context so the loader does not depend on the activity's own
            // context.
            instance.mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity.getApplicationContext());
        }
        return instance;
    }

    public void loadAD(String codeId) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(300, 300) //期望模板广告view的size,单位dp
                .build();
        mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d(TAG, "load error " + code + " " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty answer changes nothing, and the previous ad stays held.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                if (mTTAd != null) {
                    // Destroyed before being replaced, so at most one loaded ad is kept.
                    mTTAd.destroy();
                }
                mTTAd = ads.get(0);
                bindAdListener(mTTAd);
                // Rendering is asynchronous, and showing waits for onRenderSuccess.
                mTTAd.render();
            }
        });
    }

    private void bindAdListener(final TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdDismiss() {
                // A dismissed ad is destroyed at once.
                ad.destroy();
            }

            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // A failed render is only logged, so the ad is never shown.
                Log.d(TAG, "render fail " + code + " " + msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                //渲染成功后展示
                //Shown once rendered
                ad.showInteractionExpressAd(activity);
            }
        });
    }
}
