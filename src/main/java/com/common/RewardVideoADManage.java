package com.common;

import android.app.Activity;

import com.common.qq.QQRewardVideoAD;

import java.util.HashMap;
import java.util.Map;

import org.egret.egretnativeandroid.EgretNativeAndroid;

/**
 * 激励视频：先用穿山甲播放，失败时交给广点通一次
 * Reward video: plays on Pangle first; a failed play is handed once to GDT
 */
public class RewardVideoADManage {

    /** 各广告位的收益（updateVersion 设置）; price per ad code, set by updateVersion */
    public static Map<String, Long> wx_ad_price = new HashMap<String, Long>();

    private static RewardVideoADManage instance;
    private Activity activity;
    private EgretNativeAndroid nativeAndroid;
    private String preloadCode;
    private String playCode;
    private String playActtype;
    private boolean handedOver;

    /**
     * Only the first call's activity and bridge are kept; later arguments are ignored.
     */
    public static RewardVideoADManage getInstance(Activity activity, EgretNativeAndroid nativeAndroid) {
        if (instance == null) {
            instance = new RewardVideoADManage();
            instance.activity = activity;
            instance.nativeAndroid = nativeAndroid;
        }
        return instance;
    }

    public void createAD(String codeId, String acttype) {
        // Remembered so checkPlayAD can replay the same code and acttype on GDT.
        playCode = codeId;
        playActtype = acttype;
        // Cleared for every new play, so each play may be handed over once.
        handedOver = false;
        // false here, true in the GDT hand-over.
        ByteRewardVideoAD.getInstance(activity, nativeAndroid).createAD(acttype, codeId, false);
    }

    public void preloadAD(String codeId) {
        // Kept so cacheAD can preload the same code again after each close.
        preloadCode = codeId;
        ByteRewardVideoAD.getInstance(activity, nativeAndroid).cacheAD(codeId);
    }

    /**
     * 关闭后再预加载记下的广告位；预加载失败（true）就此停止
     * After a close, preloads the remembered code again; a failed preload (true) stops there
     */
    public static void cacheAD(boolean failed) {
        // Does nothing before getInstance and preloadAD have both run.
        if (failed || instance == null || instance.preloadCode == null) {
            return;
        }
        ByteRewardVideoAD.getInstance(instance.activity, instance.nativeAndroid).cacheAD(instance.preloadCode);
    }

    /**
     * 播放失败时调用：true 表示已交给广点通重播，调用方不再上报
     * Called when a play fails: true means GDT has taken the play over and the caller reports
     * nothing; false (no play, or GDT failed too) means the caller reports the failure.
     */
    public static boolean checkPlayAD() {
        if (instance == null || instance.playCode == null || instance.handedOver) {
            return false;
        }
        // Set before the GDT call, so a second failure of the same play returns false instead of
        // handing over again.
        instance.handedOver = true;
        QQRewardVideoAD.getInstance(instance.activity, instance.nativeAndroid).createAD(instance.playActtype, instance.playCode, true);
        return true;
    }
}
