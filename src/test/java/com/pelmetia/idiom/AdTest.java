/*
 * Tests the ad bridge calls: reward video with and without preloading, the interstitial, and
 * banner creation, showing, hiding and destroying. Each test calls a bridge name with a
 * comma-separated message through AppTest.call. It then checks the game's reply with last, or
 * looks for the ad views by their text with Host.shown. Failures are forced through the static
 * errorCode fields of TTAdNative and RewardVideoAD. adsFill sets both back to 0 after every test.
 */
package com.pelmetia.idiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.common.BannerADManage;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AdTest extends AppTest {

    /**
     * Runs after each test so a forced failure doesn't carry into the next test.
     */
    @After
    public void adsFill() {
        TTAdNative.errorCode = 0;
        RewardVideoAD.errorCode = 0;
    }

    @Test
    public void rewardVideoPlaysThroughWithItsCode() throws Exception {
        // The message ends in the ad code; a video played through answers adtype 3 with that code.
        call("openGDTV", "1,0,945");
        assertEquals("{\"adtype\":3,\"adcode\":\"945\"}", last("openGDTVBack"));
    }

    @Test
    public void aPreloadedVideoPlaysWithoutALoadAndEachCloseReloadsIt() throws Exception {
        // Preloaded while ads fill; noFill then makes any new load fail, so this play can only
        // succeed from the preload.
        call("preloadTV", "950");
        noFill();
        call("openGDTV", "1,0,950");
        assertEquals("{\"adtype\":3,\"adcode\":\"950\"}", last("openGDTVBack"));
        // that close could not reload 950; one that can does
        adsFill();
        call("preloadTV", "950");
        call("openGDTV", "1,0,950");
        noFill();
        // Cleared so that last would return null, not the earlier answer, if this play sent
        // nothing.
        sent.clear();
        // Still under noFill: this play succeeds only because the previous close reloaded 950.
        call("openGDTV", "1,0,950");
        assertEquals("{\"adtype\":3,\"adcode\":\"950\"}", last("openGDTVBack"));
    }

    private static void noFill() {
        TTAdNative.errorCode = 20001;
        RewardVideoAD.errorCode = 5004;
    }

    @Test
    public void aFailedPreloadStopsAndAFailedPlayGoesOnceToGdt() throws Exception {
        // Only TTAdNative fails, so the preload fails and the play falls over to RewardVideoAD,
        // which still fills.
        TTAdNative.errorCode = 20001;
        call("preloadTV", "950");
        call("openGDTV", "1,0,950");
        // Pangle failed: GDT played the same code, and only its result reached the game
        assertEquals(1, sent.size());
        assertEquals("{\"adtype\":3,\"adcode\":\"950\"}", last("openGDTVBack"));

        sent.clear();
        // Now both fail. There is still a single answer, adtype 2, carrying RewardVideoAD's error
        // code.
        RewardVideoAD.errorCode = 5004;
        call("openGDTV", "1,0,950");
        assertEquals(1, sent.size());
        assertTrue(last("openGDTVBack").contains("\"adtype\":2"));
        assertTrue(last("openGDTVBack").contains("\"errorCode\":5004"));
    }

    @Test
    public void interstitialIsShownAndATapClosesIt() throws Exception {
        call("openInterstAD", "960,1");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Tapping the ad's own text closes the dialog.
        assertTrue(Host.tap("AD 960"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void pangleBannerShowsHidesAndIsDestroyed() throws Exception {
        // The last number of "946,0,150" is the height; changeBannerShow picks the banner by that
        // same number.
        call("createBanner", "946,0,150");
        assertEquals("{\"adtype\":1}", last("createBannerBack"));
        assertNotNull(Host.shown("AD banner 946"));
        call("changeBannerHide", "");
        assertNull(Host.shown("AD banner 946"));
        call("changeBannerShow", "0,150");
        assertNotNull(Host.shown("AD banner 946"));
        call("changeBannerDestory", "");
        assertNull(Host.shown("AD banner 946"));
        // After destroy, showing at 150 again finds no banner to show.
        call("changeBannerShow", "0,150");
        assertNull(Host.shown("AD banner 946"));
        // nor once another banner exists
        call("createBanner", "948,0,100");
        call("changeBannerShow", "0,150");
        assertNull(Host.shown("AD banner 946"));
    }

    @Test
    public void bannerHeightsKeepTheirOwnBanner() throws Exception {
        call("createBanner", "946,0,150");
        call("createBanner", "947,0,100");
        // Creating a second banner hides the first, so only the newest is on screen.
        assertNull(Host.shown("AD banner 946"));
        assertNotNull(Host.shown("AD banner 947"));
        call("changeBannerHide", "");
        call("changeBannerShow", "0,150");
        View banner = Host.shown("AD banner 946");
        assertNotNull(banner);
        assertNull(Host.shown("AD banner 947"));
        call("changeBannerShow", "0,100");
        assertNull(Host.shown("AD banner 946"));
        assertNotNull(Host.shown("AD banner 947"));
        call("changeBannerHide", "");
        // A height no banner was created with shows none of them.
        call("changeBannerShow", "0,300");
        assertNull(Host.shown("AD banner 946"));
    }

    @Test
    public void aFailedBannerAnswersAdtype2() throws Exception {
        TTAdNative.errorCode = 40018;
        call("createBanner", "946,0,150");
        // A failed banner answers adtype 2 and passes the stub's error code through unchanged.
        assertEquals("{\"adtype\":2,\"errorCode\":40018}", last("createBannerBack"));
    }

    @Test
    public void gdtBannerShowsWhenAsked() throws Exception {
        // Channel "2" picks the other banner source; AppTest resets it to "1" before each test.
        // Unlike channel 1, this banner stays hidden until changeBannerShow.
        BannerADManage.adChanel = "2";
        call("createBanner", "7020,0,150");
        assertEquals("{\"adtype\":1}", last("createBannerBack"));
        assertNull(Host.shown("AD banner 7020"));
        call("changeBannerShow", "0,150");
        assertNotNull(Host.shown("AD banner 7020"));
        call("changeBannerHide", "");
        assertNull(Host.shown("AD banner 7020"));
    }
}
