/*
 * Tests how the app acts on the game's updateVersion settings: the values it stores, the forced
 * and suggested update prompts, downloads on and off Wi-Fi, and downApkFile's install intent.
 * version builds the settings JSON. Judging by these tests, code 26 prompts nothing, code 27
 * offers an update, and min_code 27 forces it. Off Wi-Fi the app asks first, quoting the weight in
 * megabytes; on Wi-Fi it downloads at once. Downloads land where downloaded() points, and
 * dialogMessage reads the showing alert.
 */
package com.pelmetia.idiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.common.BannerADManage;
import com.common.RewardVideoADManage;
import com.util.DataMode;
import com.util.SharedDataUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class UpdateTest extends AppTest {

    private static String version(int code, int minCode) {
        // weight 12.5 appears as 12.5M in the prompts, and apkname is the file name the download
        // is saved under.
        return "{\"code\":" + code + ",\"min_code\":" + minCode + ",\"weight\":12.5,"
                + "\"apkurl\":\"https://api.service.example/files/\",\"apkname\":\"idiom-1.0.27.apk\","
                + "\"shareUrl\":\"https://share.example/idiom\",\"banner_adtype\":\"2\","
                + "\"wx_ad_price\":{\"945\":2},\"wx_ad_close_splashad\":\"1\"}";
    }

    private void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes the active network a connected Wi-Fi one; without it the tests expect the app to
        // ask before downloading.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no alert exists or the latest one was dismissed, so a tapped button leaves
        // null.
        return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString();
    }

    private File downloaded() {
        return new File(activity.getExternalFilesDir("download"), "idiom-1.0.27.apk");
    }

    @Test
    public void updateVersionStoresTheSettings() throws Exception {
        call("updateVersion", version(26, 1));
        assertEquals("https://share.example/idiom", DataMode.shareUrl);
        assertEquals("2", BannerADManage.adChanel);
        // wx_ad_close_splashad "1" is stored as the string "true".
        assertEquals("true", SharedDataUtil.get("closeSplashAD"));
        assertFalse(SharedDataUtil.get("oldUserSplashAD").isEmpty());
        assertTrue(RewardVideoADManage.wx_ad_price.containsKey("945"));
        // Code 26 brings no prompt.
        assertEquals(null, dialogMessage());
    }

    @Test
    public void belowMinCodeOffTheWifiAsksAndCancelLeaves() throws Exception {
        call("updateVersion", version(27, 27));
        assertEquals("游戏有重要更新，请下载最新版本（将消耗12.5M流量），确定吗？", dialogMessage());
        // Cancelling a forced update finishes the activity.
        assertTrue(Host.tap("取消"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void belowMinCodeOnWifiDownloadsAndRefusesAForeignApk() throws Exception {
        onWifi();
        call("updateVersion", version(27, 27));
        settle(1500);
        assertTrue(downloaded().exists());
        // The served APK is not accepted for install, so the forced path shows this failure and
        // starts nothing.
        assertEquals("更新失败，请手动下载最新版本", dialogMessage());
        assertEquals(null, nextStarted());
        // No progress dialog may still be showing once the download has ended.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }
    }

    @Test
    public void belowCodeOffTheWifiOffersAndOkDownloadsInTheBackground() throws Exception {
        call("updateVersion", version(27, 1));
        assertEquals("游戏有更新，建议下载最新版本（将消耗12.5M流量），确定吗？", dialogMessage());
        assertTrue(Host.tap("确定"));
        settle(1500);
        assertTrue(downloaded().exists());
        // a foreign APK is not offered for install
        assertEquals(null, dialogMessage());
        // A suggested update leaves the game running after the download.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void belowCodeOnWifiDownloadsAtOnce() throws Exception {
        onWifi();
        call("updateVersion", version(27, 1));
        // On Wi-Fi a suggested update needs no prompt.
        assertEquals(null, dialogMessage());
        settle(1500);
        assertTrue(downloaded().exists());
    }

    @Test
    public void downApkFileDownloadsAndStartsTheInstall() throws Exception {
        // Code 26 comes first, so no update prompt gets in the way of the direct download.
        call("updateVersion", version(26, 1));
        call("downApkFile", "https://api.service.example/files/game-a.apk");
        settle(1500);
        assertEquals("开始下载安装包", ShadowToast.getTextOfLatestToast());
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The install opens the file through the app's FileProvider content URI, under its
        // download path.
        assertEquals("content://com.pelmetia.idiom.fileprovider/download/game-a.apk", install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
