/*
 * Hosts an Egret native game runtime in a full-screen activity and bridges it to Android and SDK
 * services. onCreate builds the runtime and registers named callbacks the game script can invoke:
 * ads, vibration, sharing, login, clipboard, photo saving and app info. It then registers with the
 * Weixin API and fetches launch parameters before the game page loads. Replies go back to the game
 * through nativeAndroid.callExternalInterface under names such as loginBack, quickLoginBack,
 * onShowParame and updateAppVersion. SharedDataUtil keeps the splash flags and the last handled
 * launch parameters across runs, while static fields in DataMode, BannerADManage and
 * RewardVideoADManage carry server settings between callbacks.
 */
package com.pelmetia.idiom;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.common.BannerADManage;
import com.common.InteractionExpressActivity;
import com.common.RewardVideoADManage;
import com.common.SplashActivity;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.util.DataMode;
import com.util.IDUtil;
import com.util.ImgUtils;
import com.util.ObjectUtil;
import com.util.SharedDataUtil;
import com.util.UpdateManager;
import com.norrivik.quickinstall.QuickInstall;
import com.norrivik.quickinstall.QuickInstallCallback;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import net.sourceforge.simcpux.Util;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;

public class MainActivity extends SplashActivity {

    /**
     * Static reference assigned in onCreate so anonymous callbacks and the QuickInstall callback
     * can reach the current instance; it always holds the most recently created activity.
     */
    public  static  MainActivity activity;





    /**
     * Created in regToWx; the Weixin login and share paths call it, so they depend on onCreate
     * having got past the OpenGL check.
     */
    private IWXAPI api;
    /**
     * Registered in regToWx and unregistered in onDestroy; it stays null when onCreate returns
     * early before regToWx.
     */
    private BroadcastReceiver mReceiver;
    private final String TAG = "MainActivity";
    /**
     * Wall-clock time of the last onPause, compared in onResume; it is 0 until the first pause.
     */
    private long hideTime;
    /**
     * In-memory copy of the last launch parameter string handled, loaded lazily from
     * SharedDataUtil so repeats are ignored even after a restart.
     */
    private String lastShareParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.activity = this;

        nativeAndroid = new EgretNativeAndroid(this);

        // On failure only the toast is shown: no content view is attached and interfaces, SDKs,
        // the Weixin receiver and the launch parameter fetch are all skipped.
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }

		/**
         * 设置调试模式，开启后，可以弹出时时显示FPS的面板
		 * Set debug mode. After turning on, it can pop up a panel that always shows FPS
         */
        nativeAndroid.config.showFPS = false;
        nativeAndroid.config.fpsLogTime = 30;
        nativeAndroid.config.disableNativeRender = false;
        nativeAndroid.config.clearCache = false;
        nativeAndroid.config.loadingTimeout = 0;

        /**
         * mainActivity初始化
		 * mainActivity initialization
         */

        setExternalInterfaces();

        // Both utilities are set up before the game page loads, because the login, vibrate and
        // clipboard callbacks read from them.
        ObjectUtil.init(this);
        IDUtil.init(this);
        regToWx();
        // Called with inGame false, so a new value is parked in DataMode.gameRunParames and
        // delivered later inside the login reply, not pushed to the game directly.
        getRunParame();

        // The interfaces were registered above, before the runtime starts loading the game page;
        // if initialize fails, the view is never attached.
        if (!nativeAndroid.initialize("https://tool.egret-labs.org/Weiduan/game/index.html")) {
            Toast.makeText(this, "Initialize native failed.", Toast.LENGTH_LONG).show();
            return;
        }

        setContentView(nativeAndroid.getRootFrameLayout());

        initTTAD("YOUR_TT_APP_ID");
		
		//判断是否是老玩家
		// Judging whether it is an older player
		boolean closeSplashAD = SharedDataUtil.get("closeSplashAD").equals("true");
		// A user counts as old when a stored timestamp exists and is more than 600000 ms (10
		// minutes) in the past. For example, a stored 1,000,000 and a current time of 1,700,001
		// give 700,001, so oldUser is true. A value that does not parse as a long throws, the
		// exception is swallowed, and oldUser stays false.
		boolean oldUser=false;
		try{
			long time=Long.parseLong(SharedDataUtil.get("oldUserSplashAD"));
			if(time!=0)
			{
				long cttime = System.currentTimeMillis();
				oldUser=(cttime-time)>600000;
			}
		}catch (Exception e){

		}
		// delayShow runs only when the server has not set the close flag and the user qualifies as
		// old under the rule above.
		if(!closeSplashAD && oldUser){
			delayShow("887428569");
		}

        //保持屏幕常亮，防止息屏
		//Keep the screen on constant and prevent the screen from going out
        activity.findViewById(android.R.id.content).setKeepScreenOn(true);

        //提示信息
       if(!ObjectUtil.isNetworkAvailable()){
           ObjectUtil.showTips("联网失败，请检查设置网络是否开启",5000);
       }

        MobclickAgent.onEvent(getApplication(), "__register");
    }


    //初始化穿山甲广告
	//Initialize Pangle ads
    private void initTTAD(String appId){
        // Any exception from SDK setup or the permission request is reported to MobclickAgent
        // instead of breaking onCreate.
        try {
            TTAdSdk.init(this,
                    new TTAdConfig.Builder()
                            .appId(appId)
                            .useTextureView(true)
                            .appName(activity.getString(R.string.app_name))
                            .titleBarTheme(1)
                            .allowShowNotify(true)
                            .allowShowPageWhenScreenLock(true)
                            .debug(false)
                            .directDownloadNetworkType(4, 5)
                            .supportMultiProcess(true)
                            .needClearTaskReset()
                            .build());
            //请求权限方法
            TTAdSdk.getAdManager().requestPermissionIfNecessary(this);
        }catch (Exception e){
            MobclickAgent.reportError(this.getApplicationContext(), e);
        }
    }

    @Override
    protected void onPause() {
        // Recorded before super.onPause, so onResume can measure how long the activity was in the
        // background.
        hideTime = System.currentTimeMillis();
        super.onPause();
        this.nativeAndroid.pause();

        MobclickAgent.onPause(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        this.nativeAndroid.resume();

        MobclickAgent.onResume(this);

        // Launch parameters are fetched again only after more than 4000 ms away. For example, a
        // pause at 10,000 and a resume at 15,000 give 5,000, so a fetch runs with inGame true. On
        // the first resume after onCreate, hideTime is 0, so a second fetch always happens, and
        // the duplicate check drops a value it has already seen.
        long t = System.currentTimeMillis() - hideTime;
        if(t > 4000){
            getRunParame(true);
        }
    }


    // 返回键弹出退出确认框
	// Back key asks for exit confirmation
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and opens the exit dialog; every other key, including Home, falls
        // through to the superclass.
        switch(keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                showConfirm(getString(R.string.app_name), "确定要退出吗？", null);
                return true;
            case KeyEvent.KEYCODE_HOME:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 注册供游戏调用的原生接口
	// Register native interfaces callable from the game
    private void setExternalInterfaces() {
        nativeAndroid.setExternalInterface("updateVersion", new INativePlayer.INativeInterface(){
            public void callback(String message) {
                Gson gson = new Gson();
                // Gson parses the message into a generic map, and the raw message is also handed
                // unchanged to UpdateManager.
                Map<String,Object> obj = gson.fromJson(message, Map.class);

                //初始化更新
				//Initialize Update
                UpdateManager.getInstance(ObjectUtil.mainActivity).init(message);

                //关闭开屏广告
				//Turn off start screen advertisement
                String wx_ad_close_splash = String.valueOf(obj.get("wx_ad_close_splashad"));
                // String.valueOf turns a missing key into the text "null". When the field is
                // missing or empty, the stored close flag is cleared; otherwise it is set to
                // "true". Each write happens only when the stored flag would change.
                boolean closeSplashAD = SharedDataUtil.get("closeSplashAD").equals("true");
                if(wx_ad_close_splash=="null" || wx_ad_close_splash.equals("")){
                    if(closeSplashAD){
                        SharedDataUtil.set("closeSplashAD", "");
                    }
                }else{
                    if(!closeSplashAD){
                        SharedDataUtil.set("closeSplashAD", "true");
                    }
                }

                long curTime = System.currentTimeMillis();
                // Every updateVersion call stamps the current time, which the next onCreate
                // compares against the 600000 ms threshold.
                SharedDataUtil.set("oldUserSplashAD", curTime+"");

                //广告收益
				//advertisement earnings
                if(obj.containsKey("wx_ad_price")){
                    // The whole price map is replaced only when the key is present; otherwise the
                    // previous value stays.
                    RewardVideoADManage.wx_ad_price = (Map<String, Long>)obj.get("wx_ad_price");
                }

                // 分享地址
				// share address
                String url = String.valueOf(obj.get("shareUrl"));
                // The share URL and the banner channel are overwritten only by values that are
                // neither missing nor empty, so earlier settings survive a sparse message.
                if(url!="null" && !url.equals("")){
                    DataMode.shareUrl = url;
                }

                //修改banner广告渠道
				// Modify banner advertising channel
                String adChanel = String.valueOf(obj.get("banner_adtype"));
                if(adChanel!="null" && !adChanel.equals("")){
                    BannerADManage.adChanel = adChanel;
                }
            }
        });

        nativeAndroid.setExternalInterface("vibrateShort", new INativePlayer.INativeInterface(){
            public void callback(String message) {
                ObjectUtil.vibrate(100);
            }
        });

        nativeAndroid.setExternalInterface("vibrateLong", new INativePlayer.INativeInterface(){
            public void callback(String message) {
                ObjectUtil.vibrate(500);
            }
        });

        nativeAndroid.setExternalInterface("openUrl", new INativePlayer.INativeInterface(){
            public void callback(String message) {
                // The message is taken as a complete URI and handed to whichever app handles
                // ACTION_VIEW for it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(message)));
            }
        });

        // 微信登录
		// Weixin login
        nativeAndroid.setExternalInterface("loginwx", new INativePlayer.INativeInterface(){
            public void callback(String message){
                // Without the Weixin app, the game receives loginFail plus the app version, and a
                // toast is shown. Otherwise an auth request with scope snsapi_userinfo is sent,
                // and this callback does not reply to the game itself.
                if (!api.isWXAppInstalled()) {
                    //提醒用户没有安装微信
					//Remind users that they do not have Weixin installed
                    MobclickAgent.onEvent(getApplication(), "wechat_click");
                    loginFailSendToJS();
                    Toast.makeText(activity, "未安装微信，使用微信账号登录可领取现金红包哦", Toast.LENGTH_LONG).show();
                    return;
                }

                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "";
                api.sendReq(req);
                MobclickAgent.onEvent(getApplication(), "wechat_click");
            }
        });

        // 快速登陆（游客登录）
		// Quick login (Guest login)
        nativeAndroid.setExternalInterface("quicklogin", new INativePlayer.INativeInterface(){
            public void callback(String message) {
                // The guest id supplied by the game is echoed back as the openid;
                // quickLoginSendToJS also delivers and clears any pending launch parameters.
                DataMode.openid = message;
                quickLoginSendToJS(message);
            }
        });


        // 账号密码登陆
		// account password login
        nativeAndroid.setExternalInterface("login", new INativePlayer.INativeInterface(){
            public void callback(String messsage) {
                Map<String,Object> userInfo = new HashMap<String,Object>();
                // The openid comes from IDUtil, and deviceid joins the first three entries of
                // getIDArr with "+", so {"a","b","c"} becomes "a+b+c". The reply has no
                // app_url_query, so pending launch parameters stay in DataMode.
                String openid = IDUtil.getID();
                userInfo.put("openid",openid);
                userInfo.put("session_key", "");
                //user deviceid
                String[] ids = IDUtil.getIDArr();
                String did = ids[0]+"+"+ids[1]+"+"+ids[2];
                userInfo.put("deviceid", did);
                userInfo.put("deviceInfo",IDUtil.getDeviceInfo());

                DataMode.openid=openid;

                Gson gson = new Gson();
                String json = gson.toJson(userInfo);
                nativeAndroid.callExternalInterface("loginBack", json);
            }
        });

        //打开激励视频广告
		//Open reward video ad
        nativeAndroid.setExternalInterface("openGDTV",new INativePlayer.INativeInterface(){
            @Override
            public void callback(String s) {
                // Expects at least three comma-separated fields: field 0 is the action type, field
                // 2 the ad id, and field 1 is ignored. For example, "1,x,abc" creates ad abc with
                // type "1".
                String[] arr = s.split(",");
                String acttype= arr[0];
                String id = arr[2];
                RewardVideoADManage.getInstance(activity,nativeAndroid).createAD(id,acttype);
            }
        });

        //预加载视频ID
		//Preload video ID
        nativeAndroid.setExternalInterface("preloadTV",new INativePlayer.INativeInterface(){
            @Override
            public void callback(String s) {
                RewardVideoADManage.getInstance(activity,nativeAndroid).preloadAD(s);
            }
        });

        //打开穿山甲插屏广告
		//Open Pangle interstitial ad
        nativeAndroid.setExternalInterface("openInterstAD",new INativePlayer.INativeInterface(){
            @Override
            public void callback(String s) {
                // Only the first comma-separated field is used as the ad id.
                String[] arr = s.split(",");
                String id = arr[0];
                InteractionExpressActivity.getInstance(activity,nativeAndroid).loadAD(id);
            }
        });

        //创建Banner广告
		//create Banner ad
        nativeAndroid.setExternalInterface("createBanner", new INativePlayer.INativeInterface(){
            public void callback(String message) {
                // Uses field 0 as the id and field 2 as the height; field 1 is ignored, and an
                // empty string is passed as the last argument.
                String[] arr = message.split(",");
                String id = arr[0];
                String height = arr[2];
                BannerADManage.createBanner(activity,nativeAndroid,id,height,"");
            }
        });

        //修改banner显示
		//Modify banner display
        nativeAndroid.setExternalInterface("changeBannerShow", new INativePlayer.INativeInterface(){
            public void callback(String message) {
                String[] arr = message.split(",");
                String width = arr[0];
                String height = arr[1];
                // The first argument of changeBanner picks the action: "1" is used here together
                // with a size, while the hide and destroy interfaces below pass "2" and "3".
                BannerADManage.changeBanner("1",width,height);
            }
        });

        //隐藏Banner
		// hide Banner
        nativeAndroid.setExternalInterface("changeBannerHide", new INativePlayer.INativeInterface(){
            public void callback(String message) {
                BannerADManage.changeBanner("2");
            }
        });

        //销毁Banner
		// destroy Banner
        nativeAndroid.setExternalInterface("changeBannerDestory", new INativePlayer.INativeInterface(){
            public void callback(String message) {
                BannerADManage.changeBanner("3");
            }
        });


        // 分享
		//share
        nativeAndroid.setExternalInterface("shareMessage", new INativePlayer.INativeInterface(){
            public void callback(String messsage) {
                Gson gson = new Gson();
                Map<String,Object> obj = gson.fromJson(messsage, Map.class);
                // Gson turns JSON numbers into Double, hence the cast for wxtype; a missing key
                // makes toString throw. An empty title selects an image share, where imgurl
                // carries base64 image data, and the game is then told processImgComplete. A
                // non-empty title shares a webpage link instead.
                String title = obj.get("title").toString();
                String imgurl = obj.get("imgurl").toString();
                String path = obj.get("path").toString();
                int wxtype = ((Double)obj.get("wxtype")).intValue();

                if (title.isEmpty()) {
                    shareImg(title,imgurl,path,wxtype);
                    nativeAndroid.callExternalInterface("processImgComplete", "");
                }else{
                    share(title,imgurl,path,wxtype);
                }
            }
        });

        // 保存截屏到相册
		//Save Screenshot to Photo Album
        nativeAndroid.setExternalInterface("savePhoto", new INativePlayer.INativeInterface(){
            public void callback(String messsage) {
                // processImgComplete is sent whether or not the save succeeded, so the game can
                // continue in either case.
                boolean resultImg = ImgUtils.saveImageToGallery(activity,messsage);
                Toast.makeText(IDUtil.context, resultImg?"保存成功":"保存失败", Toast.LENGTH_SHORT).show();
                nativeAndroid.callExternalInterface("processImgComplete", "");
            }
        });

        // 复制内容到剪贴板
		// Copy content to clipboard
        nativeAndroid.setExternalInterface("copyToClip", new INativePlayer.INativeInterface(){
            public void callback(String messsage) {
                ObjectUtil.copyToClip(messsage);
            }
        });

        // 系统软件下载
		// System software download
        nativeAndroid.setExternalInterface("downApkFile", new INativePlayer.INativeInterface(){
            public void callback(String message) {
				UpdateManager.getInstance().sysDownLoadFile(message);
            }
        });

        //取渠道参数
		//Take the channel parameters
        nativeAndroid.setExternalInterface("getAppInfo", new INativePlayer.INativeInterface(){
            public void callback(String messsage) {
                String chanelVal = "";
                try{
                    // Reads the UMENG_CHANNEL entry from manifest meta-data. Any failure,
                    // including missing meta-data, leaves the channel as an empty string, so the
                    // game always receives getAppInfoBack.
                    ApplicationInfo appInfo = ObjectUtil.mainActivity.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                    chanelVal = appInfo.metaData.getString("UMENG_CHANNEL");
                }catch (Exception ex){

                }

                Map<String,Object> appInfo = new HashMap<String,Object>();
                appInfo.put("channel",chanelVal);
                Gson gson = new Gson();
                String json = gson.toJson(appInfo);
                nativeAndroid.callExternalInterface("getAppInfoBack", json);
            }
        });

        //显示广告框
		//Show ad box
        nativeAndroid.setExternalInterface("showADBox", new INativePlayer.INativeInterface(){
            public void callback(String messsage) {
                showBox();
            }
        });

        nativeAndroid.setExternalInterface("showADIcon", new INativePlayer.INativeInterface(){
            public void callback(String messsage) {
                Gson gson = new Gson();
                Map<String,Object> obj = gson.fromJson(messsage, Map.class);
                // v is parsed from its string form; x and y are read only when v is true and
                // arrive as Double from Gson, which selects the three-argument showIcon.
                boolean v =  Boolean.parseBoolean(obj.get("v").toString());
                if(v){
                    double x =  (double)obj.get("x");
                    double y = (double)obj.get("y");
                    showIcon(v,x,y);
                }else{
                    showIcon(v);
                }

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // This guard covers an onCreate that returned before regToWx ran, so no receiver was ever
        // registered.
        if(mReceiver != null){
            unregisterReceiver(mReceiver);
        }
    }

    /**
     * Confirming stamps oldUserSplashAD, so a launch more than 10 minutes later counts as an old
     * user, then exits the runtime and finishes; cancelling only closes the dialog.
     */
    private AlertDialog showConfirm(String title, String msg, Object tag){
        return new AlertDialog.Builder(this).setTitle(title).setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SharedDataUtil.set("oldUserSplashAD", System.currentTimeMillis()+"");
                        nativeAndroid.exitGame();
                        finish();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
    }

    //注册到微信
	//Register with wechat
    private void regToWx() {
        // The receiver repeats registerApp whenever the ACTION_REFRESH_WXAPP broadcast arrives,
        // keeping the app registered with the Weixin client.
        api = WXAPIFactory.createWXAPI(this, DataMode.wxAppID, true);
        api.registerApp(DataMode.wxAppID);
        mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                api.registerApp(DataMode.wxAppID);
            }
        };
        registerReceiver(mReceiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }



    //获取安装/分享携带的启动参数
	//Get the launch parameters carried by install/share
    private void getRunParame() {
        getRunParame(false);
    }

    private void getRunParame(final boolean inGame) {

        // Handles each parameter string once. Empty values are ignored, the cache is filled from
        // storage on first use, and a value equal to the cache is dropped. A new value is cached
        // and persisted before dispatch. For example, "room=5" at launch goes to DataMode; a later
        // resume that reports "room=5" again is dropped, while "room=6" is pushed to onShowParame.
        // Failures are ignored.
        final QuickInstallCallback callback = new QuickInstallCallback() {
            @Override
            public void onSuccess(String value) {
                //处理携带的参数
                if(value.equals("")){
                    return;
                }

                if(activity.lastShareParams==null){
                    activity.lastShareParams = SharedDataUtil.get("lastShareParams");
                }

                if(value.equals(activity.lastShareParams)){
                    return;
                }

                activity.lastShareParams = value;

                SharedDataUtil.set("lastShareParams", value);

                if(inGame){
                    nativeAndroid.callExternalInterface("onShowParame",value);
                }else{
                    DataMode.gameRunParames = value;
                }


            }

            @Override
            public void onFail(int i, String s) {
                //处理 error ，i 为错误码，s 为错误信息
            }
        };
        QuickInstall.INSTANCE.getInstall(callback);
    }

    private byte[] getThumb(Bitmap _bmp) {
        // Scales to 150x150 and recycles the source, so callers must not use the bitmap they
        // passed in afterwards.
        Bitmap bmp = Bitmap.createScaledBitmap(_bmp, 150, 150, true);
        _bmp.recycle();
        byte[] bmpByte = Util.bmpToByteArray(bmp, true);
        return bmpByte;
    }

    private void share2(String title,byte[] photo, String params) {
        WXWebpageObject webpage = new WXWebpageObject();
        String urlstr = DataMode.callBackUrl + URLEncoder.encode("?"+params);
        webpage.webpageUrl = "https://open.weixin.qq.com/connect/oauth2/authorize?appid="+DataMode.gzAppID+"&redirect_uri="+urlstr+"&response_type=code&scope=snsapi_userinfo&state=STATE#wechat_redirect";

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description =""+title;
        if (photo == null) {// If miniature is empty, sets the default miniature of the application.
            Bitmap bmp1 = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
            photo = getThumb(bmp1);
        }
        msg.thumbData = photo;


        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");// Unique identifier for this request
        req.message = msg;
        req.scene = 0;

        api.sendReq(req);
    }

    private void share(String title,String photo, String pathParams, int wxType) {
        WXWebpageObject webpage = new WXWebpageObject();
        // The link is the share base plus "?" plus the path parameters; for example, base S and
        // "a=1" give "S?a=1".
        webpage.webpageUrl = DataMode.shareUrl + "?" + pathParams;

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description ="";
        // The thumbnail is always the application icon
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
        msg.thumbData = getThumb(bmp);


        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");// Unique identifier for this request
        req.message = msg;
        // wxType 2 posts to Timeline, and any other value sends to a chat session.
        req.scene = wxType==2?SendMessageToWX.Req.WXSceneTimeline:SendMessageToWX.Req.WXSceneSession;

        api.sendReq(req);

        MobclickAgent.onEvent(getApplication(), "click_share");
    }

    private void shareImg(String title,String base64Txt, String pathParams, int wxType){
        WXMediaMessage msg = new WXMediaMessage();

        // The base64 text is decoded into a bitmap and re-encoded as JPEG, and that full image is
        // sent as the WXImageObject.
        byte[] bys = ObjectUtil.base64ToByteArry(base64Txt);
        Bitmap bm = BitmapFactory.decodeByteArray(bys,0,bys.length);
        byte[] thumb = Util.bmpToJPEGByteArray(bm,true);
        msg.mediaObject = new WXImageObject(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = wxType==2?SendMessageToWX.Req.WXSceneTimeline:SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);

        MobclickAgent.onEvent(getApplication(), "click_share");
    }


    private static String buildTransaction(final String type) {
        // Prefixes the current millisecond time with the type; "img" at 1700000000000 gives
        // "img1700000000000", and a null type gives only the time.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 登录成功的通知原生
	 * Successful login notification native
     * */
    public void loginSendToJS(String openid,Map<String,Object> info){
        // The pending launch parameters go out in this reply and are then cleared, so they reach
        // the game only once; the app version follows.
        Map<String,Object> userInfo = new HashMap<String,Object>();
        DataMode.openid = openid;
        userInfo.put("openid",openid);
        userInfo.put("session_key", "");
        userInfo.put("expirationDate", DataMode.refresh_token_overtime);
        userInfo.put("app_url_query", DataMode.gameRunParames);
        userInfo.put("userinfo", info);

        Gson gson = new Gson();
        String json = gson.toJson(userInfo);

        nativeAndroid.callExternalInterface("loginBack", json);
        DataMode.gameRunParames = "";
        sendAppVersionToJS();

        MobclickAgent.onEvent(getApplication(), "__login");
    }

    /**
     * 微信登录失败的通知
	 * Notification of weixin login failure
     * */
    public void loginFailSendToJS(){
        nativeAndroid.callExternalInterface("loginFail", "");

        sendAppVersionToJS();

        MobclickAgent.onEvent(getApplication(), "guest_login");
    }


    /**
     * Unlike loginSendToJS, the reply carries only the openid and the pending launch parameters,
     * which are then cleared.
     */
    public void quickLoginSendToJS(String openid){
        Map<String,Object> userInfo = new HashMap<String,Object>();
        userInfo.put("openid",openid);
        userInfo.put("app_url_query", DataMode.gameRunParames);

        Gson gson = new Gson();
        String json = gson.toJson(userInfo);

        nativeAndroid.callExternalInterface("quickLoginBack", json);
        DataMode.gameRunParames = "";
        sendAppVersionToJS();


    }

    //通知原生当前的应用版本
    private void sendAppVersionToJS(){
        // Any failure while reading versionName is swallowed, and the game then simply gets no
        // updateAppVersion call.
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            nativeAndroid.callExternalInterface("updateAppVersion", info.versionName);
        } catch (Exception e) {


        }
    }

}
