package com.pelmetia.idiom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelmetia.idiom.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.util.DataMode;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import servers.AppBoxServer;
import servers.QuickInstallServer;
import servers.WeChatServer;

/**
 * What the start and the tests do as the host and as a person: start the replacement servers and
 * the app, let time pass, tap what is shown, answer a permission request, change the connection,
 * open the app again, follow a share link, answer a WeChat login.
 */
public class Host {

    /** Starts the replacement servers and launches MainActivity, the game's part being GAME. */
    public static ActivityController<MainActivity> launch(EgretNativeAndroid.Game game) throws Exception {
        // The servers start before the activity, so the app's first requests find them. A system
        // property can swap each data file.
        AppBoxServer.start(new File(System.getProperty("appbox.data", "stubs/appbox.json")));
        QuickInstallServer.start(new File(System.getProperty("quickinstall.data", "stubs/quickinstall.json")));
        WeChatServer.start(new File(System.getProperty("wechat.data", "stubs/wechat.json")));
        // Set before setup, which runs the activity's creation.
        EgretNativeAndroid.game = game;
        // The host keeps the public folders under its external storage, as a device does.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Lets MS pass, on the host's clock and for the app's own threads. */
    public static void settle(long ms, Runnable each) throws InterruptedException {
        // Steps of 50 ms: 120 ms is 50, 50, 20. The real sleep lets the app's threads run, idleFor
        // moves the main looper clock by the same amount, and each runs after every step.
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
        return click(shown(text));
    }

    /** Clicks the topmost shown view, in any window, under X,Y (fractions of the screen) that takes clicks; false if none. */
    public static boolean tap(double x, double y) {
        DisplayMetrics screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
        View found = null;
        // The last window added is taken as topmost and searched first.
        for (int i = roots.size() - 1; i >= 0 && found == null; i--) {
            // At 1080 by 1920, 0.5,0.5 is pixel 540,960.
            found = under(roots.get(i), (int) (x * screen.widthPixels), (int) (y * screen.heightPixels));
        }
        return click(found);
    }

    private static boolean click(View view) {
        if (view == null) {
            return false;
        }
        // performClick skips touch dispatch, so onTouch listeners never run. idle then runs what
        // the click posted.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    private static View under(View view, int x, int y) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // Bounds are half-open, so a point on the right or bottom edge misses the view.
        if (!view.isShown() || x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Later children are drawn on top, so they are tried first.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = under(group.getChildAt(i), x, y);
                if (found != null) {
                    return found;
                }
            }
        }
        // A view that is hit but not clickable gives null, so the parent goes on to the siblings
        // beneath it.
        return view.isClickable() ? view : null;
    }

    /** The shown view, in any window, whose text reads TEXT, or null. */
    public static View shown(String text) {
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            // Only the search text is trimmed. The view's text must match exactly.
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
        // Buttons are TextViews too, so they match by label.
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
        // Both halves are sent because back handling may act on key up.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the activity's last permission request with granted. */
    public static void allow(Activity activity) {
        // Needs an earlier permission request. Without one, request is null and the next line
        // throws.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Granted in the application's state as well, so later permission checks also pass.
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
    }

    /** The phone's connection from now on: KIND is wifi, mobile or none; false for another word. */
    public static boolean network(String kind) {
        // Matches the whole word. "Wifi" returns false and changes nothing.
        if (!kind.matches("wifi|mobile|none")) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        int type = kind.equals("wifi") ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE;
        // "none" leaves no active network. Wi-Fi and mobile both come up connected.
        shadowOf(cm).setActiveNetworkInfo(kind.equals("none") ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        return true;
    }

    /** The person leaves the app and opens it again: CONTROLLER's activity ends, a new MainActivity starts. */
    public static ActivityController<MainActivity> relaunch(ActivityController<MainActivity> controller) {
        controller.get().finish();
        controller.close();
        // Static state, such as DataMode and the singletons, carries over into the new activity.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** A share link gives this phone PARAMS: QuickInstall learns them for the device as the app describes it. */
    public static void share(String params) {
        Context app = RuntimeEnvironment.getApplication();
        float density = app.getResources().getDisplayMetrics().density;
        Point size = new Point();
        ((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(size);
        JsonObject device = new JsonObject();
        // the app's key (MainApplication), as its share page knows it
        device.addProperty("appKey", "YOUR_QUICKINSTALL_APP_KEY");
        // Rounded up: 1080 px at density 3.0 is 360, and 1081 px is 361.
        device.addProperty("dpw", Math.ceil(size.x / density));
        device.addProperty("dph", Math.ceil(size.y / density));
        device.addProperty("w", size.x);
        device.addProperty("h", size.y);
        device.addProperty("density", density);
        device.addProperty("param", params);
        QuickInstallServer.give(device);
    }

    /**
     * WeChat's answer to a login, handed to WXEntryActivity as WeChat hands it: CODE with ERR_OK,
     * or "cancel" with ERR_USER_CANCEL. Returns the activity, which finishes once it has answered.
     */
    public static Activity wechat(String code) {
        Application app = RuntimeEnvironment.getApplication();
        SendAuth.Resp resp = new SendAuth.Resp();
        // Any code other than "cancel" is a successful login.
        resp.errCode = code.equals("cancel") ? BaseResp.ErrCode.ERR_USER_CANCEL : BaseResp.ErrCode.ERR_OK;
        resp.code = code.equals("cancel") ? null : code;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=" + DataMode.wxAppID;
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.send(app, args);
        // send starts an activity. The host takes it as the next started intent, which is null if
        // nothing started.
        Intent intent = shadowOf(app).getNextStartedActivity();
        // setup runs onCreate, so onResp runs here. A successful login carries on in a background
        // thread.
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }
}
