/*
 * Loads and plays TTAdSdk reward videos as a singleton. Outcomes go to the game through the
 * openGDTVBack interface, and matching analytics events go to MobclickAgent. createAD plays an ad
 * preloaded by cacheAD when one is stored; otherwise it loads one, and the load callback hands
 * playback to the handler made in getInstance. Reward verification sets playComple, which
 * onAdClose reads to tell a rewarded view from an early close. Load and play errors are reported
 * only while RewardVideoADManage.checkPlayAD returns false.
 */
package com.common;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.util.DataMode;

import java.util.HashMap;
import java.util.Map;

import org.egret.egretnativeandroid.EgretNativeAndroid;

public class ByteRewardVideoAD {

    private TTAdNative mTTAdNative;
    private final String TAG = "ByteRewardVideoAD";
    private TTRewardVideoAd mttRewardVideoAd;
    private String acttype;
    private Activity activity;
    private boolean playComple;
    private Handler mHandler;
    private boolean mHasShowDownloadActive = false;
    private long startTime;
    private EgretNativeAndroid nativeAndroid;
    private String currentCode;

    private static ByteRewardVideoAD instance;

    /**
     * Only the first call's activity and bridge are kept; later arguments are ignored.
     */
    public static ByteRewardVideoAD getInstance(Activity ac,EgretNativeAndroid nat) {
        if (instance == null) {
            instance = new ByteRewardVideoAD();
            instance.activity = ac;
            instance.nativeAndroid = nat;
            instance.mTTAdNative = TTAdSdk.getAdManager().createAdNative(ac.getApplicationContext());
            instance.addHandLvent();
        }
        return instance;
    }


    public void createAD(String param,String code,boolean isCache) {

        acttype = param;
        TTAdManager ttAdManager = TTAdSdk.getAdManager();
        if (mTTAdNative == null) {
            mTTAdNative = ttAdManager.createAdNative(activity.getApplicationContext());
        }
        // Only calls with isCache false log the video_clicked event.
        if(isCache==false)
            reportADumeng(0);
        // Reset before each show so an earlier reward cannot mask an early close.
        playComple = false;
        // A preloaded ad is used once: it is played, then cleared so the next call loads or takes
        // a new preload.
        if (mttRewardVideoAd != null) {
            playAD(mttRewardVideoAd);
            mttRewardVideoAd = null;
        } else {
            loadAd(code, TTAdConstant.VERTICAL);
        }
    }

    private void loadAd(String code, int orientation) {
        //step4:创建广告请求参数AdSlot
        startTime = System.currentTimeMillis();
        // Recorded for the reward report and the price lookup in reportADumeng.
        currentCode = code;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(code)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(500,500)
                .setUserID(DataMode.openid)//用户id,必传参数
                .setMediaExtra("media_extra")//附加参数，可选
                .setOrientation(orientation)//必填参数，期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                .build();
        //step5:请求广告
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // Load errors are silenced while checkPlayAD returns true.
                if(RewardVideoADManage.checkPlayAD()){
                    return;
                }
                Log.e(TAG, "onError: " + code + ", " + message);
                reportADStat(2,code,String.valueOf(message));
                reportADumeng(2);
            }

            //视频广告加载后，视频资源缓存到本地的回调，在此回调后，播放本地视频，会有播放loading状态。
            @Override
            public void onRewardVideoCached() {
            }

            //视频广告的素材加载完毕，比如视频url等，在此回调后，可以播放在线视频，网络不好可能出现loading状态，网络好基本不会
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {

                mttRewardVideoAd = ad;
                // Playback is posted through the handler, so showing runs on its looper rather
                // than the SDK callback's thread; the message carries nothing.
                mHandler.sendMessage(new Message());
            }


        });

    }

    private void addHandLvent() {
        // The no-argument Handler binds to the looper of the thread that first called getInstance.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    playAD(mttRewardVideoAd);
                    mttRewardVideoAd = null;
                } catch (Exception e) {
                    // a play that can't start fails as onVideoError does
                    if(!RewardVideoADManage.checkPlayAD()){
                        reportADStat(2);
                        reportADumeng(2);
                    }
                }
            }
        };
    }



    private void playAD(TTRewardVideoAd ad){
        //设置广告互动监听回调
        ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdVideoBarClick() {

            }

            @Override
            public void onAdClose() {
                // A close without a verified reward is reported as adtype 4.
                if (!playComple) {
                    reportADStat(4);
                    reportADumeng(4);
                }
                // Every close, rewarded or not, then calls RewardVideoADManage.cacheAD(false).
                RewardVideoADManage.cacheAD(false);
            }

            /**
             * 视频播放完成回调
             */
            @Override
            public void onVideoComplete() {

            }

            /**
             * 视频播放出错的回调
             */
            @Override
            public void onVideoError() {
                if(RewardVideoADManage.checkPlayAD()){
                    return;
                }
                reportADStat(2);
                reportADumeng(2);
            }

            /**
             * 奖励校验回调
             *
             * @param rewardVerify 是否有效
             * @param rewardAmount 奖励的数量
             * @param rewardName   奖励的名称
             * @param errorCode    校验错误码
             * @param errorMsg     和 errorCode 相关的错误信息
             */
            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                // Only a verified reward counts as completion, with adtype 3.
                if(rewardVerify){
                    playComple = true;
                    reportADStat(3);
                    reportADumeng(3);
                }
            }

            @Override
            public void onSkippedVideo() {

            }

        });


        //step6:在获取到广告后展示
        ad.showRewardVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
    }

    private void reportADStat(int type) {
        Map<String, Object> map = new HashMap<>();
        map.put("adtype", type);
        // Only reward reports carry the ad code.
        if(type==3&&currentCode!=null){
            map.put("adcode", currentCode);
        }
        String json = new Gson().toJson(map);
        nativeAndroid.callExternalInterface("openGDTVBack", json);
    }

    /**
     * Load-error report with the SDK code and message.
     */
    private void reportADStat(int type, int code, String msg) {
        Map<String, Object> map = new HashMap<>();
        map.put("adtype", type);
        map.put("errorCode", code);
        map.put("errMsg", msg);
        String json = new Gson().toJson(map);
        nativeAndroid.callExternalInterface("openGDTVBack", json);
    }

    /**
     * Event names by type: 2 load failed, 3 reward (video_close), 4 early close; any other type,
     * such as 0, logs video_clicked.
     */
    private void reportADumeng(int type) {
        Map<String, Object> map = new HashMap<>();
        map.put("acttype", acttype);
        map.put("openid", DataMode.openid);
        String eventName = "video_clicked";
        if(type==2){
            eventName="video_load_failed";
        }else if(type==3){
            eventName="video_close";
        }else if(type==4){
            eventName="video_nocomlete";
        }
        MobclickAgent.onEventObject(activity.getApplication(), eventName, map);

        // A reward also logs a payment event priced from wx_ad_price for currentCode, defaulting
        // to 1.
        if(type==3){
            Map<String, Object> mapSec = new HashMap<>();
            mapSec.put("game_item", "goods");
            mapSec.put("game_amount", 1);
            mapSec.put("game_price", 1);
            if(RewardVideoADManage.wx_ad_price.containsKey(currentCode)){
                mapSec.put("game_price", RewardVideoADManage.wx_ad_price.get(currentCode));
            }
            MobclickAgent.onEventObject(activity.getApplication(), "__finish_payment", mapSec);
        }
    }

    /**
     * Preloads an ad for the next createAD and sets currentCode at once, so a later reward reports
     * this code.
     */
    public void cacheAD(String code) {
        currentCode = code;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(code)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(500,500)
                .setUserID(DataMode.openid)//用户id,必传参数
                .setMediaExtra("media_extra")//附加参数，可选
                .setOrientation(TTAdConstant.VERTICAL)//必填参数，期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                .build();
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // A preload error calls RewardVideoADManage.cacheAD(true).
                RewardVideoADManage.cacheAD(true);
            }

            //视频广告加载后，视频资源缓存到本地的回调，在此回调后，播放本地视频，会有播放loading状态。
            @Override
            public void onRewardVideoCached() {

            }

            //视频广告的素材加载完毕，比如视频url等，在此回调后，可以播放在线视频，网络不好可能出现loading状态，网络好基本不会
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // Replaces any ad preloaded earlier without playing it.
                mttRewardVideoAd = ad;
            }

        });
    }
}
