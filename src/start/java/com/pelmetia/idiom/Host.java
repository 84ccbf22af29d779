package com.pelmetia.idiom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import servers.AppBoxServer;
import servers.QuickInstallServer;

/**
 * What the start and the tests do as the host and as a person: start the replacement servers and
 * the app, let time pass, tap what is shown, answer a permission request.
 */
public class Host {

    /** Starts the replacement servers and launches MainActivity, the game's part being GAME. */
    public static ActivityController<MainActivity> launch(EgretNativeAndroid.Game game) throws Exception {
        AppBoxServer.start(new File(System.getProperty("appbox.data", "stubs/appbox.json")));
        QuickInstallServer.start(new File(System.getProperty("quickinstall.data", "stubs/quickinstall.json")));
        EgretNativeAndroid.game = game;
        // The host keeps the public folders under its external storage, as a device does.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Lets MS pass, on the host's clock and for the app's own threads. */
    public static void settle(long ms, Runnable each) throws InterruptedException {
        for (long left = ms; left > 0; left -= 50) {
            Thread.sleep(Math.min(50, left));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, left)));
            if (each != null) {
                each.run();
            }
        }
    }

    /** Clicks the shown view, in any window, whose text reads TEXT; false if none does. */
    public static boolean tap(String text) {
        View found = shown(text);
        if (found == null) {
            return false;
        }
        found.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    /** The shown view, in any window, whose text reads TEXT, or null. */
    public static View shown(String text) {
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

    /** Presses and lets go of the back key. */
    public static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the activity's last permission request with granted. */
    public static void allow(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
    }
}
