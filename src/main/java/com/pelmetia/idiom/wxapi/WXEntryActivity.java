/*
 * Receives WeChat's replies. Share replies just close the activity. A refused or cancelled login
 * is reported as a failure to MainActivity. For a granted login, a worker thread trades the code
 * for a token and then for the user's profile through WeChat's HTTP API, records the refresh-token
 * expiry in DataMode, and passes the openid and profile to MainActivity on the UI thread. Every
 * login path ends in finish, once the answer has been delivered.
 */
package com.pelmetia.idiom.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.pelmetia.idiom.MainActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.util.DataMode;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * 微信登录与分享的回调
 * WeChat's answer to a login or a share
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The false turns off the SDK's signature check. The app id must match the one WeChat
        // answers to.
        api = WXAPIFactory.createWXAPI(this, DataMode.wxAppID, false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so getIntent returns this newer intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests from WeChat are not handled; the activity only closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() != ConstantsAPI.COMMAND_SENDAUTH) {
            //分享的回调
            //A share's answer
            finish();
            return;
        }
        if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            //拒绝或取消授权
            //Refused or cancelled
            MainActivity.activity.loginFailSendToJS();
            finish();
            return;
        }
        // The type check above makes this cast hold.
        final String code = ((SendAuth.Resp) resp).code;
        // The two HTTP calls run off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getUserInfo(code);
            }
        }).start();
    }

    //用code换取access_token，再取用户信息
    //Trades the code for the token, then the user info
    private void getUserInfo(String code) {
        try {
            // Only the code is URL-encoded; the id and secret go into the URL as they are.
            JSONObject token = getJson("https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + DataMode.wxAppID
                    + "&secret=" + DataMode.wxAppSecret + "&code=" + URLEncoder.encode(code, "UTF-8")
                    + "&grant_type=authorization_code");
            // An error reply has no openid, so getString throws and the catch reports a failure.
            final String openid = token.getString("openid");
            JSONObject user = getJson("https://api.weixin.qq.com/sns/userinfo?access_token="
                    + token.getString("access_token") + "&openid=" + openid);
            // Some replies to userinfo carry an errcode; any such reply is turned into a failure
            // as well.
            if (user.has("errcode")) {
                throw new Exception(user.toString());
            }
            //refresh_token 30天有效
            //The refresh token lasts 30 days
            DataMode.refresh_token_overtime = System.currentTimeMillis() + 30L * 24 * 60 * 60 * 1000;
            // Gson reads JSON numbers in a raw Map as Double, so a numeric field such as sex
            // arrives as 1.0.
            final Map<String, Object> info = new Gson().fromJson(user.toString(), Map.class);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MainActivity.activity.loginSendToJS(openid, info);
                    finish();
                }
            });
        } catch (Exception e) {
            // Any failure, whether network, JSON or errcode, takes this same path.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MainActivity.activity.loginFailSendToJS();
                    finish();
                }
            });
        }
    }

    private static JSONObject getJson(String url) throws Exception {
        // Each call waits at most 10 seconds to connect and 10 more between reads.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try {
            // On an HTTP error status getInputStream throws, and the exception reaches the caller.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // The whole body is read before parsing, as UTF-8.
            return new JSONObject(out.toString("UTF-8"));
        } finally {
            conn.disconnect();
        }
    }
}
