/*
 * Tests the login paths the game can call: device login, quick login with a given openid, and
 * WeChat login, with and without WeChat installed. Each test calls a native interface by name with
 * call and reads the newest message of a name with last, parsing JSON answers with Gson. sent
 * keeps the messages in order, so comparing indexOf values checks which message came first. WeChat
 * answers go straight to WXEntryActivity.onResp, and answer waits because a code's result arrives
 * only later.
 */
package com.pelmetia.idiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.pelmetia.idiom.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.util.IDUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class LoginTest extends AppTest {

    @Test
    public void loginAnswersTheInstallIdAndDevice() throws Exception {
        call("login", "hello");
        Map<?, ?> back = new Gson().fromJson(last("loginBack"), Map.class);
        assertEquals(IDUtil.getID(), back.get("openid"));
        // Counts the plus signs: split with limit -1 keeps trailing empty fields, so "a+b+c" and
        // "a+b+" both give 3 pieces, which is 2 after subtracting one.
        assertEquals(2, back.get("deviceid").toString().split("\\+", -1).length - 1);
        assertNotNull(back.get("deviceInfo"));
        call("login", "again");
        // A second login must answer the same openid, so the install id stays fixed between calls.
        assertEquals(back.get("openid"), new Gson().fromJson(last("loginBack"), Map.class).get("openid"));
    }

    @Test
    public void quickLoginAnswersTheOpenidWithTheInstallParametersThenTheVersion() throws Exception {
        call("quicklogin", "guest-42");
        Map<?, ?> back = new Gson().fromJson(last("quickLoginBack"), Map.class);
        assertEquals("guest-42", back.get("openid"));
        assertTrue(back.containsKey("app_url_query"));
        assertEquals("1.0.26", last("updateAppVersion"));
        // The version message must come after the quickLoginBack message in sent.
        assertTrue(sent.indexOf("updateAppVersion 1.0.26") > sent.indexOf("quickLoginBack " + last("quickLoginBack")));
    }

    @Test
    public void weChatLoginWithoutWeChatFails() throws Exception {
        call("loginwx", "");
        assertEquals("", last("loginFail"));
        assertEquals("1.0.26", last("updateAppVersion"));
        assertEquals("未安装微信，使用微信账号登录可领取现金红包哦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatAnswersEndInLoginBackForAKnownCodeAndLoginFailOtherwise() throws Exception {
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        wx.onResp(shared);
        // A share answer is not a login result: it sends no loginFail, yet the activity still
        // closes.
        assertNull(last("loginFail"));
        assertTrue(wx.isFinishing());

        SendAuth.Resp cancelled = new SendAuth.Resp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        wx.onResp(cancelled);
        assertEquals("", last("loginFail"));

        answer(wx, "wx-code-1001");
        Map<?, ?> back = new Gson().fromJson(last("loginBack"), Map.class);
        assertEquals("oIdiom1001", back.get("openid"));
        assertEquals("成语达人", ((Map<?, ?>) back.get("userinfo")).get("nickname"));
        assertEquals("oIdiom1001", ((Map<?, ?>) back.get("userinfo")).get("openid"));
        // Gson reads JSON numbers in a Map as Double, and the expiry must lie in the future.
        assertTrue((Double) back.get("expirationDate") > System.currentTimeMillis());
        // answer cleared sent, so an index above 0 means the version message followed another
        // message.
        assertTrue(sent.indexOf("updateAppVersion 1.0.26") > 0);
        assertNull(last("loginFail"));

        answer(wx, "c0de");
        assertEquals("", last("loginFail"));
        // Since answer cleared sent, null means no loginBack came for this code.
        assertNull(last("loginBack"));
    }

    /** WeChat's ERR_OK answer with CODE, then the wait until the game hears of the login. */
    private void answer(WXEntryActivity wx, String code) throws InterruptedException {
        // Clearing first makes last and the loop below see only what this answer sends, not an
        // earlier result.
        sent.clear();
        SendAuth.Resp ok = new SendAuth.Resp();
        ok.errCode = BaseResp.ErrCode.ERR_OK;
        ok.code = code;
        wx.onResp(ok);
        // Stops on the first loginBack or loginFail, or after 100 rounds of settle(100).
        for (int i = 0; i < 100 && last("loginBack") == null && last("loginFail") == null; i++) {
            settle(100);
        }
    }
}
