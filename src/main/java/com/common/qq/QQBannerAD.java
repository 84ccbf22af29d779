/*
 * Shows a bottom banner ad over the host Activity's content view and reports load results to the
 * Egret game as JSON through callExternalInterface("createBannerBack"). The first getInstance call
 * captures the activity, the bridge and the android.R.id.content container, and later calls return
 * that same instance unchanged. createBanner builds the banner view once and loads an ad, and
 * changeBanner attaches it ("1") or detaches it ("2"). The SDK callbacks report success (adtype 1)
 * or failure (adtype 2 with the error code), and the refushStat flag lets a reload re-attach the
 * banner once its new ad arrives.
 */
package com.common.qq;

import android.app.Activity;
import android.graphics.Point;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

import org.egret.egretnativeandroid.EgretNativeAndroid;

public class QQBannerAD implements UnifiedBannerADListener {

    private final static String TAG = QQBannerAD.class.getSimpleName();

    private Activity activity;
    private static QQBannerAD instance = null;
    private UnifiedBannerView bannerView;
    /**
     * Set while a reload started by createBanner is waiting for its ad. While it is set,
     * changeBanner("1") does nothing. onADReceive, onNoAD and changeBanner("2") clear it.
     */
    private boolean refushStat;
    private ViewGroup bannerContainer;
    private EgretNativeAndroid nativeAndroid;

    public QQBannerAD() { }

    /**
     * Arguments passed on later calls are ignored, so the first activity and bridge stay in the
     * static instance.
     */
    public static QQBannerAD getInstance(Activity activity, EgretNativeAndroid nativeAndroid) {
        if (instance == null) {
            instance = new QQBannerAD();
            instance.activity = activity;
            instance.nativeAndroid = nativeAndroid;
            instance.bannerContainer = (ViewGroup)activity.findViewById(android.R.id.content);
        }

        return instance;
    }

    public void createBanner(String posID) {
        if (bannerView == null) {
            bannerView = new UnifiedBannerView(activity, posID, QQBannerAD.this);
            bannerView.setRefresh(0);
        }else {
            // a reload of an existing banner re-attaches it once the new ad arrives
            refushStat = true;
        }
        // The first load does not attach the view, so the caller must follow it with
        // changeBanner("1"). A reload re-attaches the view through onADReceive instead.
        bannerView.loadAD();
    }

    public void changeBanner(String stat) {
        if (bannerView == null) {
            return;
        }

        // A null stat throws inside this try and is only logged.
        try {

            if (stat.equals("1")) {
                if (refushStat) {
                    return;
                }
                bannerContainer.addView(bannerView, getUnifiedBannerLayoutParams());

            } else if (stat.equals("2")) {
                refushStat = false;
                bannerContainer.removeView(bannerView);

            } else if (stat.equals("3")) {
            }

        }catch(Exception e) {
            Log.d("EgretNative", "-------error:" + e.toString());
        }

    }

    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        // The banner is as wide as the screen and 1/6.4 as tall, anchored at the bottom; for
        // example, 1080 px wide gives 168.75, which rounds to 169 px.
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4f), Gravity.BOTTOM);
    }

    @Override
    public void onNoAD(AdError adError) {
        // Clearing the flag lets a later changeBanner("1") attach the existing view after a failed
        // reload.
        refushStat = false;
        reportBannerStat(2, adError.getErrorCode());
    }

    @Override
    public void onADReceive() {
        // Only a reload sets the flag, so the first ad is reported but not shown here. The flag is
        // cleared first because changeBanner returns early while it is set.
        if (refushStat) {
            refushStat = false;
            changeBanner("1");
        }

        Log.i(TAG, "onADReceive");
        reportBannerStat(1);
    }

    @Override
    public void onADExposure() {
        Log.i(TAG, "onADExposure");

    }

    @Override
    public void onADClosed() {
        Log.i(TAG, "onADClosed");
    }

    @Override
    public void onADClicked() {
        Log.i(TAG, "onADClicked : " + (bannerView.getExt() != null ? bannerView.getExt().get("clickUrl") : ""));
    }

    @Override
    public void onADLeftApplication() {
        Log.i(TAG, "onADLeftApplication");
    }

    @Override
    public void onADOpenOverlay() {
        Log.i(TAG, "onADOpenOverlay");

    }

    @Override
    public void onADCloseOverlay() {
        Log.i(TAG, "onADCloseOverlay");

    }

    private void reportBannerStat(int adtype) {
        Map<String, Object> mapMsg = new HashMap<String, Object>();
        mapMsg.put("adtype", adtype);
        Gson gson = new Gson();
        String msg = gson.toJson(mapMsg);
        nativeAndroid.callExternalInterface("createBannerBack", msg);
    }

    /**
     * Produces a JSON object with adtype and errorCode keys, for example adtype 2 with the SDK
     * code from onNoAD.
     */
    private void reportBannerStat(int adtype, int errorCode) {
        Map<String, Object> mapMsg = new HashMap<String, Object>();
        mapMsg.put("adtype", adtype);
        mapMsg.put("errorCode", errorCode);
        Gson gson = new Gson();
        String msg = gson.toJson(mapMsg);
        nativeAndroid.callExternalInterface("createBannerBack", msg);
    }

}
