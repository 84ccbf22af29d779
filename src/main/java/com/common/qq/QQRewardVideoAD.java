/*
 * Loads and plays rewarded video ads for the Egret game and reports outcomes to the game bridge
 * ("openGDTVBack") and to Umeng events. The single instance from getInstance holds two ad slots:
 * rewardVideoAD, the ad to show, and cacheAd, a preload started by cacheAD. createAD either plays
 * a ready, unexpired preload or loads a fresh ad. The SDK then calls onADLoad, which shows the
 * fresh ad or marks the preload ready. Closing reports completed (3) or not completed (4), and
 * load or show failures report 2 unless RewardVideoADManage.checkPlayAD() returns true.
 */
package com.common.qq;

import android.app.Activity;
import android.os.SystemClock;
import android.util.Log;

import com.common.RewardVideoADManage;
import com.google.gson.Gson;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;
import com.util.DataMode;

import java.util.HashMap;
import java.util.Map;

import org.egret.egretnativeandroid.EgretNativeAndroid;

public class QQRewardVideoAD implements RewardVideoADListener {
    private final String TAG = "QQRewardVideoAD";
    private Activity activity;
    private static QQRewardVideoAD instance = null;

    /**
     * Sent as acttype with every Umeng event.
     */
    private String acttype;
    /**
     * Position ID of the latest load or preload. It is sent as adcode on completion and is the key
     * for the wx_ad_price lookup.
     */
    private String currentCode;
    /**
     * Reset by each createAD and set by onVideoComplete; it chooses between report 3 and report 4
     * on close.
     */
    private boolean playComple;

    private boolean adLoaded;
    /**
     * True only when onADLoad ran while cacheAd was set, meaning the preload is ready to play.
     */
    private boolean videoCached;
    private RewardVideoAD rewardVideoAD;
    private RewardVideoAD cacheAd;

    private EgretNativeAndroid nativeAndroid;

    public QQRewardVideoAD() {

    }

    public static QQRewardVideoAD getInstance(Activity activity, EgretNativeAndroid nativeAndroid) {
        if (instance == null) {
            instance = new QQRewardVideoAD();
            instance.activity = activity;
            instance.nativeAndroid = nativeAndroid;
        }

        return instance;
    }

    public void createAD(final String acttype, final String currentCode, final boolean skipReport) {
        this.acttype = acttype;
        playComple = false;
        // For example, with an expiry of 50,000 ms and a current time of 49,500 ms, 49,500 is not
        // below 49,000, so the preload is dropped and a fresh ad is loaded.
        if ((cacheAd != null) && adLoaded && videoCached) {
            videoCached = false;
            rewardVideoAD = cacheAd;
            cacheAd = null;
            // use the preloaded ad unless it expires within the next second
            if (SystemClock.elapsedRealtime() < rewardVideoAD.getExpireTimestamp() - 1000) {
                showAD();
                return;
            }
        }
        // Clearing adLoaded keeps showAD from playing a stale ad before the new onADLoad arrives.
        cacheAd = null;
        adLoaded = false;

        this.currentCode = currentCode;

        // Passing skipReport suppresses the adType 0 event, which reportADumeng sends as
        // "video_clicked".
        if (! skipReport) {
            reportADumeng(0);
        }
        rewardVideoAD = new RewardVideoAD(activity, currentCode, QQRewardVideoAD.this);
        rewardVideoAD.loadAD();
    }

    public void onADLoad() {
        adLoaded = true;
        // onADLoad fires for both fresh loads and preloads. createAD nulls cacheAd before a fresh
        // load, so a non-null cacheAd is taken to mean the preload finished.
        if (cacheAd != null) {
            videoCached = true;
        }else {
            showAD();
        }

    }

    public void onVideoCached() {
    }

    public void onADShow() {
    }

    public void onADExpose() {
    }

    public void onReward() {
    }

    public void onADClick() {
    }

    public void onVideoComplete() {
        playComple = true;
    }

    public void onADClose() {
        reportADStat(playComple ? 3 : 4);
        reportADumeng(playComple ? 3 : 4);

        RewardVideoADManage.cacheAD(false);

        Log.i(TAG, "onADClose");
    }

    public void onError(AdError adError) {
        // An error while a preload is pending goes only to RewardVideoADManage.cacheAD(true);
        // nothing is sent to the game.
        if (cacheAd != null) {
            RewardVideoADManage.cacheAD(true);
            return;
        }

        if(RewardVideoADManage.checkPlayAD()) return;

        reportADStat(2, adError.getErrorCode(), adError.getErrorMsg());
        reportADumeng(2);
    }

    private void showAD() {
        String errMsg;
        // The checks run in order: not loaded, already shown, unexpired (which plays), then
        // expired. Each failure is reported with error code -99 and its message.
        if (!adLoaded || rewardVideoAD == null) {
            errMsg = "未成功加载广告";

        } else if (rewardVideoAD.hasShown()) {
            errMsg = "此条广告已经展示过";

        } else if (SystemClock.elapsedRealtime() < rewardVideoAD.getExpireTimestamp() - 1000) {
            rewardVideoAD.showAD();

            return;

        } else {
            errMsg = "激励视频广告已过期";

        }

        if(RewardVideoADManage.checkPlayAD()) return;

        reportADStat(2, -99, errMsg);
        reportADumeng(2);
    }

    private void reportADStat(int adtype) {
        Map<String, Object> mapMsg = new HashMap<String, Object>();
        mapMsg.put("adtype", adtype);
        // adcode is attached only to completed reports.
        if (adtype == 3 && currentCode != null) {
            mapMsg.put("adcode", currentCode);
        }
        Gson gson = new Gson();
        String msg = gson.toJson(mapMsg);
        nativeAndroid.callExternalInterface("openGDTVBack", msg);
    }

    private void reportADStat(int adtype, int errorCode, String errMsg) {
        Map<String, Object> mapMsg = new HashMap<String, Object>();
        mapMsg.put("adtype", adtype);
        mapMsg.put("errorCode", errorCode);
        mapMsg.put("errMsg", errMsg);
        Gson gson = new Gson();
        String msg = gson.toJson(mapMsg);
        nativeAndroid.callExternalInterface("openGDTVBack", msg);
    }

    private void reportADumeng(int adType) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("acttype", acttype);
        map.put("openid", DataMode.openid);

        String eventId;
        // Any adType other than 2, 3 or 4, including the 0 used by createAD, maps to
        // "video_clicked".
        switch (adType) {
            case 2:
                eventId = "video_load_failed";
                break;
            case 3:
                eventId = "video_close";
                break;
            case 4:
                eventId = "video_nocomlete";
                break;
            default:
                eventId = "video_clicked";
                break;
        }

        MobclickAgent.onEventObject(activity.getApplication(), eventId, map);

        // A completed view also logs "__finish_payment". Its price comes from wx_ad_price for
        // currentCode and is "1" when the code has no entry.
        if (adType == 3) {
            map = new HashMap<String, Object>();
            map.put("game_item", "goods");
            map.put("game_amount", 1);
            map.put("game_price", "1");

            if (RewardVideoADManage.wx_ad_price.containsKey(currentCode)) {
                map.put("game_price", RewardVideoADManage.wx_ad_price.get(currentCode));
            }

            MobclickAgent.onEventObject(activity.getApplication(), "__finish_payment", map);

        }
    }

    public void cacheAD(final String currentCode) {
        // Overwrites currentCode, so later reports use the preload's code even while another ad is
        // playing.
        this.currentCode = currentCode;
        cacheAd = new RewardVideoAD(activity, currentCode, QQRewardVideoAD.this);
        cacheAd.loadAD();
    }

}
