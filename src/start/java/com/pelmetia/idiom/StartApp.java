package com.pelmetia.idiom;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import servers.AppBoxServer;
import servers.QuickInstallServer;

/**
 * The start: launches MainApplication and MainActivity under Robolectric (this project's Android
 * host) with the replacement servers, then plays the game's part from the file -Dgame names.
 * mvn test -Dtest=StartApp -Dgame=FILE [-Dappbox.data=FILE] [-Dquickinstall.data=FILE]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private ActivityController<MainActivity> controller;
    private int toasts;
    private final List<Dialog> dialogs = new ArrayList<>();

    @Test
    public void start() throws Exception {
        AppBoxServer.start(new File(System.getProperty("appbox.data", "stubs/appbox.json")));
        QuickInstallServer.start(new File(System.getProperty("quickinstall.data", "stubs/quickinstall.json")));
        EgretNativeAndroid.game = new EgretNativeAndroid.Game() {
            @Override
            public void onMessage(String name, String message) {
                System.out.println("game <- " + name + " " + message);
            }
        };
        // The host keeps the public folders under its external storage, as a device does.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle(300);
        for (String line : Files.readAllLines(new File(System.getProperty("game")).toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            play(line);
            settle(300);
        }
    }

    private void play(String line) throws Exception {
        int space = line.indexOf(' ');
        String word = space == -1 ? line : line.substring(0, space);
        String rest = space == -1 ? "" : line.substring(space + 1);
        MainActivity activity = controller.get();
        switch (word) {
            case "back":
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "pause":
                controller.pause();
                break;
            case "resume":
                controller.resume();
                break;
            case "wait":
                settle(Long.parseLong(rest.trim()));
                break;
            case "tap":
                View view = find(rest);
                if (view == null) {
                    System.out.println("nothing shown reads " + rest);
                } else {
                    view.performClick();
                }
                break;
            case "allow":
                ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
                shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
                int[] granted = new int[request.requestedPermissions.length];
                java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
                break;
            default:
                activity.nativeAndroid.callNative(word, rest);
        }
    }

    /** Lets time pass, on the host's clock and for the app's own threads, printing what shows. */
    private void settle(long ms) throws InterruptedException {
        for (long left = ms; left > 0; left -= 50) {
            Thread.sleep(Math.min(50, left));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, left)));
            report();
        }
    }

    private void report() {
        int count = ShadowToast.shownToastCount();
        if (count > toasts) {
            toasts = count;
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!dialogs.contains(dialog)) {
                dialogs.add(dialog);
                if (dialog instanceof AlertDialog) {
                    ShadowAlertDialog shadow = shadowOf((AlertDialog) dialog);
                    System.out.println("dialog: " + shadow.getTitle() + " / " + shadow.getMessage());
                } else {
                    System.out.println("dialog shown");
                }
            }
        }
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            System.out.println("activity: " + intent.getAction() + " " + intent.getData() + " " + intent.getType());
        }
    }

    /** The shown view, in any window, whose text reads TEXT. */
    private static View find(String text) {
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            View found = find(root, text.trim());
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
