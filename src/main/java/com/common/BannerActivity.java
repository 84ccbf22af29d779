/*
 * Loads, shows and caches TTAdSdk express banner ads in the activity's content view. Each outcome
 * goes to the game as JSON through EgretNativeAndroid's createBannerBack interface. createBanner
 * works out sizes and starts a load stamped with a time-based adKey. The load listener and then
 * the render listener must each still match the latest adKey before a view is attached, so answers
 * to older requests are dropped. Views, ads and layouts are kept in three maps keyed by the raw
 * height string, which changeBanner uses to show, hide, or destroy and forget a banner. showStat
 * is shared by all of these and says whether a banner should be visible.
 */
package com.common;

import android.graphics.Point;
import android.os.Bundle;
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

/**
 * 在Android中接入穿山甲Banner广告。
 */
public class BannerActivity extends AppBoxActivity {

    private static final String TAG = BannerActivity.class.getSimpleName();
    /**
     * Sentinel code: calling a listener's own error method with it passes in the request key
     * instead of reporting a failure.
     */
    private static int TYPECODE = 999999999;

    private ViewGroup mExpressContainer;//广告展示的容器
    private TTAdNative mTTAdNative;
    private View bannerView;
    private TTNativeExpressAd mTTAd;
    /**
     * Time in milliseconds of the most recent load; listeners compare their copied key with it to
     * ignore answers from superseded loads.
     */
    private long adKey;

    /**
     * Never assigned in this class, so it must be set from outside before the first report.
     */
    public  EgretNativeAndroid nativeAndroid;
    public static BannerActivity activity;
    private Point screenSize;
    public TTAdNative getMttAdNative(){
        if(mTTAdNative==null)
            mTTAdNative=TTAdSdk.getAdManager().createAdNative(getApplicationContext());
        return mTTAdNative;
    }

    public ViewGroup getADContainer(){
        return mExpressContainer;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this;
        // The banner container is the activity's content frame, so banners sit over the layout.
        mExpressContainer = this.findViewById(android.R.id.content);
        screenSize = new Point();
        this.getWindowManager().getDefaultDisplay().getSize(screenSize);
    }

    public void createBanner(String codeId,String heightLast,String widthLast){
        TTAdManager ttAdManager = TTAdSdk.getAdManager();
        if (mTTAdNative == null) {
            mTTAdNative = ttAdManager.createAdNative(getApplicationContext());
        }
        // A banner already on screen is detached first; its ad and cache entries stay in the maps.
        if(bannerView!=null){
            removeBv();
            bannerView=null;

        }
        // Set before the load starts, so a hide arriving mid-load makes the loaded ad be
        // destroyed.
        showStat=true;
        // Defaults to 600 by 150 when a value is absent or "undefined"; a non-numeric string makes
        // parseInt throw NumberFormatException.
        int ww = 600;
        if(widthLast != null && widthLast.length() > 0 && !widthLast.equals("undefined")){
            ww = Integer.parseInt(widthLast);
        }
        int hh = 150;
        if(heightLast != null && heightLast.length() > 0 && !heightLast.equals("undefined")){
            hh = Integer.parseInt(heightLast);
        }
        // The raw height string is the cache key, not the parsed number, so "" and "150" are
        // different keys even though both give 150.
        lastBannerHeight = heightLast;
        lastXY = getUnifiedBannerLayoutParams(ww,hh);
        // Example: 600 by 150 on a 1080-wide screen asks the SDK for 600 by 150*600/1080 = 83, by
        // integer division.
        int expressHeight = hh*ww/screenSize.x;
        loadExpressAd(codeId,ww,  expressHeight);
    }
    private String lastBannerHeight = "";
    private FrameLayout.LayoutParams lastXY;
    private Map<String,View> bvMaps =new HashMap<>();
    private Map<String,TTNativeExpressAd> mTTAdMaps =new HashMap<>();
    private Map<String,FrameLayout.LayoutParams> xyMaps =new HashMap<>();
    private boolean showStat;
    public void changeBanner(String state){
       changeBanner(state,"","");
    }
    //state  1 显示Banner  2 隐藏不销毁 3 隐藏并销毁
    public void changeBanner(String state,String lastBannerWidthTmp,String lastBannerHeightTmp){
        // Hiding states clear showStat even when no banner exists yet, so an ad still loading is
        // discarded.
        if(state.equals("2")|| state.equals("3")){
            showStat=false;
        }
        // Nothing can be shown or hidden before the first successful render or after a destroy.
        if(bannerView==null){
            return;
        }
        try{
            if(state.equals("1")){
                // A different height key takes the shown banner off and switches to the cached view,
                // ad and layout for that key; if any is missing, nothing is shown.
                if(!lastBannerHeight.equals(lastBannerHeightTmp)){
                    removeBv();
                    bannerView = bvMaps.get(lastBannerHeightTmp);
                    mTTAd = mTTAdMaps.get(lastBannerHeightTmp);
                    lastXY = xyMaps.get(lastBannerHeightTmp);
                    if(bannerView==null||mTTAd==null||lastXY==null){
                        return;
                    }
                }
                showStat=true;
                lastBannerHeight =lastBannerHeightTmp;
                mExpressContainer.addView(bannerView,lastXY);
            }else if(state.equals("2")){
                removeBv();
            }else if(state.equals("3")){
                removeBv();
                bannerView=null;
                if(mTTAd!=null){
                    mTTAd.destroy();
                    mTTAd=null;
                }
                // the destroyed banner is not shown again for its height
                bvMaps.remove(lastBannerHeight);
                mTTAdMaps.remove(lastBannerHeight);
                xyMaps.remove(lastBannerHeight);
            }
        }catch (Exception e){
            Log.d("EgretNative","-------error:"+e.toString());

        }
    }

    /**
     * Removal errors are swallowed, so this can be called whatever state the view is in.
     */
    private void removeBv(){
        try{
            mExpressContainer.removeView(bannerView);
        }catch (Exception e){}
    }

    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams(float ww,float hh) {
         // Keeps the requested aspect at full screen width, bottom-aligned: 600 by 150 on a
         // 1080-wide screen gives 1080 by round(1080/600*150) = 270.
         return new FrameLayout.LayoutParams(screenSize.x,Math.round(screenSize.x/ww*hh), Gravity.BOTTOM);
    }

    private void loadExpressAd(String codeId, int expressViewWidth, int expressViewHeight) {
        // Each load replaces adKey; the key is passed to the listener below before the request is
        // sent.
        adKey = System.currentTimeMillis();
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight) //期望模板广告view的size,单位dp
                .build();
        TTAdNative.NativeExpressAdListener mTTNativeExpressAdListener = new TTAdNative.NativeExpressAdListener() {
            // Key of the request this listener belongs to.
            public long adKey2;
            @Override
            public void onError(int code, String msgs) {
                // TYPECODE 调用只用于记录本次请求的 adKey
                if(code==TYPECODE){
                    adKey2 = Long.valueOf(msgs);
                    return;
                }
                reportBannerStat(2,code);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0){
                    // An empty result is reported as a failure with error code 0.
                    reportBannerStat(2,0);
                    return;
                }
                // The banner was hidden while loading, so the ad is dropped.
                if(showStat==false){
                    ads.get(0).destroy();
                    return;
                }
                // A newer createBanner has started, so this ad is stale.
                if(adKey2!=adKey){
                    ads.get(0).destroy();
                    return;
                }
                mTTAd = ads.get(0);
                // The key is passed on so the render listener can repeat the staleness check.
                bindAdListener(mTTAd,adKey2);
                mTTAd.render();
                // an earlier ad of this height is replaced: it is destroyed with its view
                TTNativeExpressAd old = mTTAdMaps.put(lastBannerHeight,mTTAd);
                if(old!=null){
                    old.destroy();
                    bvMaps.remove(lastBannerHeight);
                }

            }
        };
        // The self-call stores adKey in adKey2 via the sentinel, and Long.valueOf parses it back
        // from the string.
        mTTNativeExpressAdListener.onError(TYPECODE,adKey+"");
        mTTAdNative.loadBannerExpressAd(adSlot, mTTNativeExpressAdListener);

    }

    private void bindAdListener(TTNativeExpressAd ad,long key) {
        TTNativeExpressAd.ExpressAdInteractionListener listener =  new TTNativeExpressAd.ExpressAdInteractionListener() {
            public long adKey3;
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // Same sentinel trick: the call at the end of bindAdListener stores the key in
                // adKey3 with a null view.
                if(code==TYPECODE&&view==null){
                    adKey3 = Long.valueOf(msg);
                    return;
                }
                reportBannerStat(2,code);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // Success is reported even for stale requests; only the latest request's view is
                // kept and attached.
                reportBannerStat(1);
                if(adKey3!=adKey){
                    return;
                }
                bannerView = view;
                // The view is cached under the current key even while hidden, but the layout is
                // cached only when shown; switching keys later needs both entries.
                bvMaps.put(lastBannerHeight,bannerView);
                if(showStat==true){
                    xyMaps.put(lastBannerHeight,lastXY);
                    mExpressContainer.addView(view,lastXY);

                }
            }
        };
        listener.onRenderFail(null,key+"",TYPECODE);
       ad.setExpressInteractionListener(listener);
    }


    /**
     * Success report: only adtype 1, no error code.
     */
    private void reportBannerStat(int type) {
        Map<String, Object> map = new HashMap<>();
        map.put("adtype", type);
        String json = new Gson().toJson(map);
        nativeAndroid.callExternalInterface("createBannerBack", json);
    }

    /**
     * Failure report: adtype together with the SDK error code.
     */
    private void reportBannerStat(int type,int code) {
        Map<String, Object> map = new HashMap<>();
        map.put("adtype", type);
        map.put("errorCode", code);
        String json = new Gson().toJson(map);
        nativeAndroid.callExternalInterface("createBannerBack", json);
    }
}
