/*
 * Checks the bridge calls that reach phone services: vibration lengths, opening a link, sharing,
 * saving an image, the clipboard and the app info reply. Each test sends one call through
 * AppTest.call. It then reads the Robolectric shadow of the service, the started intent, the
 * latest toast or the game's reply.
 */
package com.pelmetia.idiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Vibrator;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class BridgeTest extends AppTest {

    /** A 2x2 PNG, as the game's canvas gives it. */
    static final String PNG = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR42mM4IScHRAwQCgAfJgQRSo6NIAAAAABJRU5ErkJggg==";

    @Test
    public void vibrateShortAndLong() throws Exception {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        call("vibrateShort", "");
        // The shadow keeps only the last duration: 100 ms for the short call, then 500 ms for the
        // long one.
        assertEquals(100, shadowOf(vibrator).getMilliseconds());
        call("vibrateLong", "");
        assertEquals(500, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void openUrlOpensIt() throws Exception {
        call("openUrl", "https://share.example/rules.html");
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://share.example/rules.html", intent.getDataString());
    }

    @Test
    public void shareAnImageAnswersProcessImgCompleteAndALinkDoesNot() throws Exception {
        call("shareMessage", "{\"title\":\"来挑战\",\"imgurl\":\"\",\"path\":\"room=8\",\"wxtype\":1}");
        // A share with an empty imgurl sends no processImgComplete; one with a data-URI image
        // answers it with an empty message.
        assertNull(last("processImgComplete"));
        call("shareMessage", "{\"title\":\"\",\"imgurl\":\"" + PNG + "\",\"path\":\"\",\"wxtype\":2}");
        assertEquals("", last("processImgComplete"));
    }

    @Test
    public void savePhotoSavesToThePicturesFolder() throws Exception {
        // savePhoto takes the data URI, toasts on success and answers processImgComplete, like an
        // image share.
        call("savePhoto", PNG);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", last("processImgComplete"));
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        // Exactly one non-empty file must land in the shared Pictures folder.
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
    }

    @Test
    public void copyToClipSetsTheClipboard() throws Exception {
        call("copyToClip", "邀请码 8848");
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("邀请码 8848", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void getAppInfoAnswersTheChannel() throws Exception {
        call("getAppInfo", "");
        // The reply is a JSON object holding only the channel.
        assertEquals("{\"channel\":\"official\"}", last("getAppInfoBack"));
    }
}
