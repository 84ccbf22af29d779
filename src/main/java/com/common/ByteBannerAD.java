/*
 * Loads, shows, hides and destroys one bottom banner ad from the ad SDK inside an Egret native
 * activity, and reports each outcome to the game. createBanner starts a load; the load listener
 * keeps the first ad and binds a render listener; the render listener attaches the rendered view
 * to the content container. Each request is stamped with the shared adKey, and each listener gets
 * its request key through a TYPECODE call before it is registered, so callbacks from older
 * requests are dropped. Views, ads and layout params are cached by the height string so that
 * changeBanner can show them again later. getInstance must run first, because it supplies the
 * activity and container.
 */
package com.common;

import android.app.Activity;
import android.graphics.Point;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.egret.egretnativeandroid.EgretNativeAndroid;

public class ByteBannerAD {

    private static ByteBannerAD instance;
    private EgretNativeAndroid nativeAndroid;
    private Activity activity;
    private static final String TAG = ByteBannerAD.class.getSimpleName();
    
    private TTAdNative mTTAdNative;
    private TTNativeExpressAd mTTAd;
    private FrameLayout.LayoutParams lastLayoutParams;
    private View bannerView;
    private ViewGroup mExpressContainer;
    private boolean showStat;
    private String lastBannerHeight = "";
    private long adKey;
    private static int TYPECODE = 999999999;

    private Map<String, View> bannerViewMap = new HashMap<String, View>();
    private Map<String, TTNativeExpressAd> ttAdMap = new HashMap<String, TTNativeExpressAd>();
    private Map<String, FrameLayout.LayoutParams> layoutParamsMap = new HashMap<String, FrameLayout.LayoutParams>();

    /**
     * Only the first call stores the activity, bridge and container; later calls return the
     * existing instance and ignore their arguments.
     */
    public static ByteBannerAD getInstance(Activity activity, EgretNativeAndroid nativeAndroid) {
        if (instance == null) {
            instance = new ByteBannerAD();
            instance.activity = activity;
            instance.nativeAndroid = nativeAndroid;
            instance.mExpressContainer = (ViewGroup)activity.findViewById(android.R.id.content);
        }
        return instance;
    }


    /**
     * The height string picks the requested size in dp: "100" asks for 640x56, and any other value
     * asks for 640x100. Setting showStat before the load lets a later hide or destroy cancel this
     * request's result.
     */
    public void createBanner(String id, String height){
        TTAdManager ttAdManager = TTAdSdk.getAdManager();
        if (mTTAdNative == null) {
            mTTAdNative = ttAdManager.createAdNative(activity.getApplicationContext());
        }
        if(bannerView != null){
            removeBv();
            bannerView = null;
        }

        showStat = true;
        lastBannerHeight = height; //保存最近调用banner的高度
        if(height.equals("100")){
            loadExpressAd(id, 640, 56);
        } else {
            loadExpressAd(id, 640, 100);
        }
    }


    public void changeBanner(String type){
        changeBanner(type, "", "");
    }
    /**
     * Type "1" shows the banner, "2" hides it and "3" destroys it. Types 2 and 3 clear showStat
     * before the null check, so a load still in flight is discarded even when no view is on screen
     * yet.
     */
    public void changeBanner(String type, String id, String height){
        if(type.equals("2") || type.equals("3")){
            showStat = false;
        }
        if(bannerView == null){
            return;
        }
        try{
            if(type.equals("1")){
                // Switching height takes the shown banner off and restores the cached view, ad and
                // layout for that height; if any of the three was never cached, nothing is shown
                // and the state fields are left null.
                if(!lastBannerHeight.equals(height)){
                    removeBv();
                    bannerView = bannerViewMap.get(height);
                    mTTAd = ttAdMap.get(height);
                    lastLayoutParams = layoutParamsMap.get(height);

                    if(bannerView == null || mTTAd == null || lastLayoutParams == null){
                        return;
                    }
                }

                showStat = true;
                lastBannerHeight = height;
                
                mExpressContainer.addView(bannerView, lastLayoutParams);
                
            } else if(type.equals("2")){
                removeBv();
            } else if(type.equals("3")){
                // Type 3 destroys the current ad and drops its cached entries.
                removeBv();
                bannerView = null;
                if(mTTAd != null){
                    mTTAd.destroy();
                    mTTAd = null;
                }
                bannerViewMap.remove(lastBannerHeight);
                ttAdMap.remove(lastBannerHeight);
                layoutParamsMap.remove(lastBannerHeight);
            }
        } catch(Exception e){
            Log.d("EgretNative", "-------error:" + e.toString());
        }
    }

    /**
     * Detaches the current view from the content container, and any exception thrown by the
     * removal is ignored.
     */
    private void removeBv(){
        try{
            mExpressContainer.removeView(bannerView);
        } catch(Exception e){

        }
    }



    /**
     * The banner fills the screen width and keeps the rendered aspect ratio. For example, on a
     * 1080 px wide screen a 640x100 render gets round(1080/640*100) = round(168.75) = 169 px, and
     * a 640x56 render gets round(94.5) = 95 px.
     */
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams(float expressViewWidth, float expressViewHeight) {
        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / expressViewWidth * expressViewHeight), Gravity.BOTTOM);
    }

    private void loadExpressAd(String strId, int expressViewWidth, int expressViewHeight) {
        // The field is stamped before the listener is built, so the key injected below belongs to
        // this request; any newer call overwrites it and makes this request stale.
        adKey = System.currentTimeMillis();

        AdSlot slot = new AdSlot.Builder().setCodeId(strId)
        .setSupportDeepLink(true)
        .setAdCount(1)
        .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)//期望模板广告view的size,单位dp
        .build();

        TTAdNative.NativeExpressAdListener mNativeAdListener = new TTAdNative.NativeExpressAdListener() {
            
            public long adKey2;
            @Override
            public void onError(int code, String message) {
                // A TYPECODE error is not an SDK failure. It carries this listener's request key,
                // which is later compared with adKey.
                if(code == TYPECODE){
                    adKey2 = Long.valueOf(message);
                    return;
                }
                // Real load errors are reported as adtype 2 with the SDK code.
                reportBannerStat(2, code);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty result is reported as a failure with code 0.
                if (ads == null || ads.size() == 0) {
                    reportBannerStat(2, 0);
                    return;
                }
                // The ad is destroyed when the banner was hidden or destroyed during loading, or
                // when a newer request has replaced this one.
                if(!showStat){
                    ads.get(0).destroy();
                    return;
                }
                if(adKey2 != adKey){
                    ads.get(0).destroy();
                    return;
                }
                // Only the first ad is used, matching the count of 1 in the slot; it becomes
                // current and is bound with this request's key before rendering.
                mTTAd = ads.get(0);
                bindAdListener(mTTAd, adKey2);
                mTTAd.render();

                //按高度缓存最近展示的banner对象，可能会在取消后再次展示
                // an earlier ad of this height is replaced: it is destroyed with its view
                TTNativeExpressAd old = ttAdMap.put(lastBannerHeight, mTTAd);
                if(old != null){
                    old.destroy();
                    bannerViewMap.remove(lastBannerHeight);
                }
            }
        };

        //借用TYPECODE把本次请求的adKey写入监听器，用于丢弃过期的回调
        mNativeAdListener.onError(TYPECODE, adKey + "");
        mTTAdNative.loadBannerExpressAd(slot, mNativeAdListener);
    }

    /**
     * The render listener receives ak the same way the load listener does, so a render that
     * finishes after a newer request is ignored.
     */
    private void bindAdListener(TTNativeExpressAd ad, long ak) {

        TTNativeExpressAd.ExpressAdInteractionListener mExpressAdInteractionListener = new TTNativeExpressAd.ExpressAdInteractionListener() {
            public long adKey3;
            @Override
            public void onAdClicked(View view, int type) {
                
            }

            @Override
            public void onAdShow(View view, int type) {
                
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                if(code == TYPECODE && view == null){
                    adKey3 = Long.valueOf(msg);
                    return;
                }
                reportBannerStat(2, code);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // 返回view的宽高 单位 dp
                reportBannerStat(1);

                // A stale render is reported but neither kept nor added to the container.
                if(adKey3 != adKey){
                    return;
                }
                // The view is cached even when the banner is hidden. Layout params are cached only
                // when it is shown, so changeBanner("1") cannot restore a height whose params were
                // never stored.
                bannerView = view;
                bannerViewMap.put(lastBannerHeight, bannerView);

                if(showStat){
                    lastLayoutParams = getUnifiedBannerLayoutParams(width, height);

                    //按高度缓存最近展示的banner布局参数，可能会在取消后再次展示
                    layoutParamsMap.put(lastBannerHeight, lastLayoutParams);

                    mExpressContainer.addView(view, lastLayoutParams);
                }
            }
        };

        //借用TYPECODE把请求时的adKey写入监听器
        mExpressAdInteractionListener.onRenderFail(null, ak + "", TYPECODE);

        //给广告设置广告行为监听器
        ad.setExpressInteractionListener(mExpressAdInteractionListener);
    }

    /**
     * Sends {"adtype":type} to the game's createBannerBack handler; type 1 marks a successful
     * render.
     */
    private void reportBannerStat(int type){
        Map<String, Object> obj = new HashMap<String, Object>();
        obj.put("adtype", type);
        String jsonStr = new Gson().toJson(obj);
        nativeAndroid.callExternalInterface("createBannerBack", jsonStr);
    }
    /**
     * Sends adtype together with errorCode, for example {"adtype":2,"errorCode":0} when the SDK
     * returns no ads.
     */
    private void reportBannerStat(int type, int code){
        Map<String, Object> obj = new HashMap<String, Object>();
        obj.put("adtype", type);
        obj.put("errorCode", code);
        String jsonStr = new Gson().toJson(obj);
        nativeAndroid.callExternalInterface("createBannerBack", jsonStr);
    }

}
