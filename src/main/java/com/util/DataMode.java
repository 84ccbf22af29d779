/*
 * Holds the app's settings and its login and launch state as static fields, shared by every class
 * that reads them.
 */
package com.util;

/**
 * 全局配置与运行状态
 * Global settings and run state
 */
public class DataMode {

    /**
     * Ids and secrets for WeChat and the other services, read where each service is set up.
     */
    public static String wxAppID = "YOUR_WX_APP_ID";
    public static String wxAppSecret = "YOUR_WX_APP_SECRET";
    public static String gzAppID = "YOUR_GZ_APP_ID";
    public static String callBackUrl = "YOUR_CALLBACK_URL";
    public static String umengAppID = "YOUR_UMENG_APP_ID";
    public static String qqAdAppID = "YOUR_QQ_AD_APP_ID";

    //分享地址
    public static String shareUrl = "";
    /**
     * Empty until a login fills it.
     */
    public static String openid = "";
    //安装/分享携带的启动参数
    public static String gameRunParames = "";
    //微信refresh_token的过期时间
    public static long refresh_token_overtime = 0;
}
