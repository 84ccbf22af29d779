/*
 * Tests the game box and its floating icon against AppBoxServer, which serves a games list from a
 * JSON file. A test can call serve to edit the list in stubs/appbox.json and restart the server on
 * an edited copy before the app asks for it. Downloads are judged by the ACTION_VIEW intent
 * started on the FileProvider APK uri. Downloaded game ids are judged by the appDownIds file,
 * which downloaded writes beforehand to set up state. started and gameIcon only read app state,
 * and settle gives network and UI work time to finish between steps.
 */
package com.pelmetia.idiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import app.box.AppBoxApi;
import app.box.AppBoxIcon;
import app.box.DownloadCache;
import app.box.ResponseForwarder;
import app.box.ResultCallback;
import app.box.net.HttpRequestTask;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrivik.appbox.AppBox;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import servers.AppBoxServer;

public class AppBoxTest extends AppTest {

    /**
     * The uri every install intent carries here. It is the same for different games, since the APK
     * is saved under AppBox.APK_NAME.
     */
    private static final String APPBOX_APK = "content://com.pelmetia.idiom.fileProvider/appbox_download/appbox-game.apk";

    private File downIds() {
        // Resolves to a data folder beside files, inside the app's data directory.
        return new File(activity.getFilesDir().getParent() + File.separator + "data", "appDownIds");
    }

    private void downloaded(String ids) throws Exception {
        // The folder may not exist in a fresh app, so it is created first.
        downIds().getParentFile().mkdirs();
        Files.write(downIds().toPath(), ids.getBytes(StandardCharsets.UTF_8));
    }

    /** The next started activity with ACTION, skipping others. */
    private Intent started(String action) {
        Intent intent;
        // Consumes each non-matching intent on the way; returns null once the queue runs out
        // without a match.
        while ((intent = nextStarted()) != null && !action.equals(intent.getAction())) {
        }
        return intent;
    }

    /** The server's games from now on: stubs/appbox.json's list as CHANGE leaves it. */
    private static void serve(Consumer<JsonArray> change) throws Exception {
        // Relative path, so it resolves against the working directory and tests must run from the
        // project root.
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(new File("stubs/appbox.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        // The edited copy is written under target, and ../stubs/files reaches stubs/files from
        // there.
        data.addProperty("files", "../stubs/files");
        // Only apps.appwpugf.list is handed to CHANGE, which edits the parsed tree in place before
        // it is written.
        change.accept(data.getAsJsonObject("apps").getAsJsonObject("appwpugf").getAsJsonArray("list"));
        File file = new File("target", "appbox-test.json");
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        AppBoxServer.start(file);
    }

    private ImageView gameIcon() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Takes the last child of the content view, so the icon must be the most recently added
        // view.
        return (ImageView) content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void boxShowsTheServersGamesOpensLinksAndInstallsApks() throws Exception {
        call("showADBox", "");
        settle(1000);
        assertNotNull(Host.shown("成语接龙"));
        assertNotNull(Host.shown("诗词填空"));

        assertTrue(Host.tap("猜灯谜"));
        // A game with a web link opens that link, and the tap is reported to the server as a down
        // stat for id 103.
        assertEquals("https://api.service.example/play/riddle.html", started(Intent.ACTION_VIEW).getDataString());
        settle(500);
        assertTrue(AppBoxServer.stats.contains("appwpugf down 103"));

        assertTrue(Host.tap("成语接龙"));
        // An APK game first asks for storage write permission; nothing downloads until Host.allow
        // grants it.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        Host.allow(activity);
        settle(1000);
        assertEquals(APPBOX_APK, started(Intent.ACTION_VIEW).getDataString());
        // kept in the app's own folder, not the shared Download one
        assertTrue(new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), AppBox.APK_NAME).exists());

        assertTrue(Host.tap("关闭"));
        assertNull(Host.shown("成语接龙"));
    }

    @Test
    public void aFailedDownloadInstallsNothing() throws Exception {
        // Points the first listed game at a file the server doesn't have.
        serve(list -> list.get(0).getAsJsonObject().addProperty("url", "https://api.service.example/files/missing.apk"));
        call("showADBox", "");
        settle(1000);
        assertTrue(Host.tap("诗词填空"));
        Host.allow(activity);
        settle(1000);
        // The unchanged game downloads and installs, so the download path itself still works.
        assertEquals(APPBOX_APK, started(Intent.ACTION_VIEW).getDataString());

        assertTrue(Host.tap("成语接龙"));
        // No Host.allow here, because the permission granted above still holds.
        settle(1000);
        assertNull(started(Intent.ACTION_VIEW));
        assertNotNull(Host.shown("下载失败"));
    }

    @Test
    public void gamesOfWeightZeroKeepTheListsOrder() throws Exception {
        serve(list -> {
            for (JsonElement game : list) {
                // With every weight 0, the order must follow the list, so the first row's third
                // child is expected to read 猜灯谜.
                game.getAsJsonObject().addProperty("weight", 0);
            }
        });
        call("showADBox", "");
        settle(1000);
        TableRow row = (TableRow) AppBox.getInstance().panel.tableLayout.getChildAt(0);
        assertEquals("猜灯谜", ((TextView) row.getChildAt(2)).getText().toString());
        call("showADIcon", "{\"v\":true,\"x\":0,\"y\":0}");
        settle(1000);
        // orders holds list indexes; zero weights leave them as 0, 1, 2 in list order.
        assertEquals(Arrays.asList(0, 1, 2), AppBox.getInstance().appCache.orders);
    }

    @Test
    public void iconShowsAGameNotYetDownloadedAndHides() throws Exception {
        // With 101 and 102 marked as downloaded, the icon must offer 103, the riddle game.
        downloaded("101,102");
        call("showADIcon", "{\"v\":true,\"x\":0.1,\"y\":0.2}");
        settle(1000);
        ImageView icon = gameIcon();
        assertNotNull(icon.getDrawable());
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        // x and y are fractions of the display: x 0.1 on a 480-pixel width gives leftMargin 48.
        assertEquals((int) (width * 0.1), ((ViewGroup.MarginLayoutParams) icon.getLayoutParams()).leftMargin);
        // A second show moves the same view rather than adding another, and needs no settle.
        call("showADIcon", "{\"v\":true,\"x\":0.5,\"y\":0.2}");
        assertEquals((int) (width * 0.5), ((ViewGroup.MarginLayoutParams) icon.getLayoutParams()).leftMargin);

        icon.performClick();
        assertEquals("打开：猜灯谜", ShadowToast.getTextOfLatestToast());
        assertEquals("https://api.service.example/play/riddle.html", started(Intent.ACTION_VIEW).getDataString());

        call("showADIcon", "{\"v\":false}");
        // Hiding removes the view from its parent rather than only making it invisible.
        assertNull(icon.getParent());
    }

    @Test
    public void anIconDownloadIsRecordedAndTheOrderHoldsEachGameOnce() throws Exception {
        // With 102 and 103 downloaded, the icon offers 101, and its download must be recorded.
        downloaded("102,103");
        call("showADIcon", "{\"v\":true,\"x\":0,\"y\":0}");
        settle(1000);
        List<Integer> order = new ArrayList<>(AppBox.getInstance().appCache.orders);
        Collections.sort(order);
        // Sorted first: the order may vary, but it must hold each of the three indexes exactly
        // once.
        assertEquals(Arrays.asList(0, 1, 2), order);

        gameIcon().performClick();
        Host.allow(activity);
        settle(1000);
        assertEquals(APPBOX_APK, started(Intent.ACTION_VIEW).getDataString());
        // The new id is appended after the existing ones with a comma.
        assertEquals("102,103,101", new String(Files.readAllBytes(downIds().toPath()), StandardCharsets.UTF_8));
        // A fresh DownloadCache reads the file back in the same order.
        assertEquals(Arrays.asList("102", "103", "101"), new DownloadCache(activity, null).downloadIds);

        downIds().delete();
        // With the file gone, the cache starts empty rather than failing.
        assertTrue(new DownloadCache(activity, null).downloadIds.isEmpty());
    }

    @Test
    public void libraryIconOpensTheBoxAndInstallAsksForThePermissionFirst() throws Exception {
        // Clears any icon the app put up at start, so the library calls below begin with none
        // shown.
        AppBox.hideIcon();
        activity.showBox();
        settle(1000);
        AppBox.hideBox();
        // Shows the icon directly through the library with a drawable name and a position; tapping
        // it must open the panel.
        AppBox.showIcon("appbox_gameboxicon2", 10, 20, 0, 0);
        AppBoxIcon icon = AppBox.getInstance().iconView;
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertNotNull(icon.icon.getDrawable());
        icon.icon.performClick();
        settle(1000);
        assertEquals(View.VISIBLE, AppBox.getInstance().panel.getVisibility());

        // This install path first shows a dialog. Tapping its button opens the unknown-sources
        // settings screen for a result.
        AppBox.installPackgeAPI28(activity);
        assertTrue(Host.tap("赏给你"));
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        // Granting install rights and returning RESULT_OK from settings lets the install intent go
        // out.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
        assertEquals(APPBOX_APK, started(Intent.ACTION_VIEW).getDataString());
    }

    @Test
    public void requestErrorsReachTheCallbackAs101() throws Exception {
        final List<String> got = Collections.synchronizedList(new ArrayList<String>());
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                got.add("ok");
            }

            @Override
            public void onError(int code, String msg) {
                got.add(code + "");
            }
        };
        // An unknown app name and, below, an unreachable host must each report code 101 to
        // onError.
        AppBoxApi.requestAppList("nosuchapp", activity, 0, callback);
        new HttpRequestTask("https://nohost.example/appBox/list/", new ResponseForwarder(null, callback)).execute();
        // Polls in settles of 100 ms, at most 50 of them, stopping once both callbacks have
        // arrived.
        for (int i = 0; i < 50 && got.size() < 2; i++) {
            settle(100);
        }
        assertEquals(Arrays.asList("101", "101"), got);
    }
}
