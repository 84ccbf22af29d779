/*
 * Lays a Pangle splash ad over the whole activity content. delayShow waits 500 ms on the main
 * thread, and then loadSplashAd asks for an ad sized to the screen in pixels. When an ad arrives,
 * its view is wrapped in a full-size container inside the ad container and the inherited
 * showSplash flag is set. A load error, a skip or the end of the timer all go through
 * removeSplash, which takes the overlay away and clears the flag.
 */
package com.common;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;

/**
 * 穿山甲开屏广告，盖在整个内容之上
 * Pangle splash ad, laid over the whole content
 */
public class SplashActivity extends BannerActivity {

    private static final String TAG = SplashActivity.class.getSimpleName();
    /**
     * The overlay now shown, or null when none is.
     */
    private FrameLayout splashContainer;

    /**
     * 稍后加载开屏广告
     * Loads the splash ad after a short delay
     */
    public void delayShow(final String codeId) {
        // Posting on the main looper means loadSplashAd always runs on the UI thread, even when
        // delayShow is called from elsewhere.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                loadSplashAd(codeId);
            }
        }, 500);
    }

    private void loadSplashAd(String codeId) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels)
                .build();
        // The 3000 passed last is the SDK's load timeout in milliseconds.
        getMttAdNative().loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d(TAG, "splash error " + code + " " + message);
                // Also clears showSplash, so a failed load never leaves the flag set.
                removeSplash();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                // A finishing activity gets no overlay, and its ad is dropped.
                if (ad == null || isFinishing()) {
                    return;
                }
                // Removes any earlier overlay first, so two splashes never stack.
                removeSplash();
                splashContainer = new FrameLayout(SplashActivity.this);
                splashContainer.addView(ad.getSplashView(), new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                getADContainer().addView(splashContainer, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                showSplash = true;
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdSkip() {
                        removeSplash();
                    }

                    @Override
                    public void onAdTimeOver() {
                        removeSplash();
                    }
                });
            }
        }, 3000);
    }

    /**
     * Can be called more than once: with no overlay it only clears the flag.
     */
    private void removeSplash() {
        if (splashContainer != null) {
            getADContainer().removeView(splashContainer);
            splashContainer = null;
        }
        showSplash = false;
    }
}
