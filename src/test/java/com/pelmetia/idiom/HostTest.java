/*
 * Tests startup and lifecycle: SDK setup and install parameters, the returning-player splash, the
 * offline tip, the exit dialog and the parameters sent on coming back. relaunch starts a second
 * MainActivity through Host with the same recording callback. awayFor pauses and resumes the
 * current controller around a settle to stand for leaving the app. Values set through
 * SharedDataUtil before relaunch are what the next launch reads.
 */
package com.pelmetia.idiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.qq.e.comm.managers.GDTADManager;
import com.util.DataMode;
import com.util.SharedDataUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class HostTest extends AppTest {

    /**
     * The install parameters expected after startup, as stored under lastShareParams.
     */
    private static final String PARAM = "inviter=1001&room=8";

    private MainActivity relaunch() throws Exception {
        // The first activity is left as it is; the new one is returned, and its messages also land
        // in sent.
        MainActivity again = Host.launch((name, message) -> sent.add(name + " " + message)).get();
        settle(300);
        return again;
    }

    private void awayFor(long ms) throws InterruptedException {
        controller.pause();
        settle(ms);
        controller.resume();
        settle(500);
    }

    @Test
    public void startSetsUpTheSdksAndFetchesTheInstallParameters() throws Exception {
        assertEquals(DataMode.qqAdAppID, GDTADManager.getInstance().appId);
        boolean weChat = false;
        for (ShadowApplication.Wrapper wrapper : shadowOf(activity.getApplication()).getRegisteredReceivers()) {
            // Looks for a registered receiver whose filter has the refresh action.
            weChat |= wrapper.getIntentFilter().hasAction("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        }
        assertTrue(weChat);
        // Polls up to 30 settles of 100 ms until lastShareParams has been stored.
        for (int i = 0; i < 30 && SharedDataUtil.get("lastShareParams").isEmpty(); i++) {
            settle(100);
        }
        assertEquals(PARAM, SharedDataUtil.get("lastShareParams"));
    }

    @Test
    public void aReturningPlayerGetsASplashUnlessSettingsCloseIt() throws Exception {
        // A last splash time 700000 ms ago, about 11.7 minutes, marks a returning player who gets
        // a splash on relaunch.
        SharedDataUtil.set("oldUserSplashAD", (System.currentTimeMillis() - 700000) + "");
        MainActivity returning = relaunch();
        settle(500);
        assertTrue(returning.showSplash);
        ViewGroup content = returning.findViewById(android.R.id.content);
        int withSplash = content.getChildCount();
        // Five seconds of main-looper time later the splash is gone and its view removed, leaving
        // one child fewer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(returning.showSplash);
        assertEquals(withSplash - 1, content.getChildCount());

        // closeSplashAD set to true suppresses the splash even with the same old timestamp.
        SharedDataUtil.set("closeSplashAD", "true");
        MainActivity closed = relaunch();
        settle(500);
        assertFalse(closed.showSplash);
    }

    @Test
    public void offlineStartShowsATip() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network at relaunch gives the offline toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        relaunch();
        assertEquals("联网失败，请检查设置网络是否开启", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAsksAndOnlyOkLeaves() throws Exception {
        Host.back(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("成语", shadowOf(dialog).getTitle().toString());
        assertEquals("确定要退出吗？", shadowOf(dialog).getMessage().toString());
        // Cancel leaves the activity running; only the OK button finishes it.
        assertTrue(Host.tap("取消"));
        assertFalse(activity.isFinishing());
        Host.back(activity);
        assertTrue(Host.tap("确定"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void returningAfterFourSecondsSendsOnlyNewInstallParameters() throws Exception {
        settle(1000);
        sent.clear();
        // Away 4.5 s, longer than the four-second threshold, but the parameters are unchanged, so
        // nothing is sent.
        awayFor(4500);
        // the same parameters again are dropped
        assertNull(last("onShowParame"));

        // Host.share supplies new install parameters.
        Host.share("inviter=2002");
        // Away only 1 s, under the threshold: nothing is sent even though the parameters are new.
        awayFor(1000);
        assertNull(last("onShowParame"));
        // Away 4.5 s with new parameters: they reach the game under onShowParame.
        awayFor(4500);
        assertEquals("inviter=2002", last("onShowParame"));
    }
}
