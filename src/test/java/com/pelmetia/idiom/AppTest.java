/*
 * Base for the app tests. Before each test it clears the instance field of several singletons and
 * FileProvider's path cache by reflection, and sets the banner channel to "1". It then launches
 * MainActivity through Host with a game callback that records each message into sent. Subclasses
 * drive the bridge with call, read replies with last and see started activities with nextStarted.
 * Each call settles 300 ms so work the app posted runs before the test checks.
 */
package com.pelmetia.idiom;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.content.FileProvider;

import com.common.BannerADManage;
import com.norrivik.appbox.AppBox;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Launches the app as its start does, the test playing the game's part. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** Each message the game got, as "NAME MESSAGE". */
    protected final List<String> sent = Collections.synchronizedList(new ArrayList<String>());
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void launchApp() throws Exception {
        // a fresh process: no singleton of an earlier test's activity
        for (String name : new String[]{"com.common.ByteRewardVideoAD", "com.common.qq.QQRewardVideoAD",
                "com.common.qq.QQBannerAD", "com.common.RewardVideoADManage",
                "com.common.InteractionExpressActivity", "com.util.UpdateManager", "com.norrivik.appbox.AppBox"}) {
            // Each listed class must have a static field named instance; a missing one throws and
            // fails every test.
            Field field = Class.forName(name).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        // FileProvider keeps its parsed paths per authority in a static cache; clearing it makes
        // the new app's provider read them afresh.
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        // Tests start on channel "1"; AdTest switches to "2" where it needs the other banner
        // source.
        BannerADManage.adChanel = "1";
        controller = Host.launch((name, message) -> sent.add(name + " " + message));
        activity = controller.get();
        settle(300);
    }

    protected void call(String name, String message) throws InterruptedException {
        activity.nativeAndroid.callNative(name, message);
        settle(300);
    }

    protected static void settle(long ms) throws InterruptedException {
        Host.settle(ms, null);
    }

    /** The last message the game got under NAME, or null. */
    protected String last(String name) {
        String found = null;
        // Iterating a synchronized list needs its lock held, or a concurrent add could throw
        // ConcurrentModificationException.
        synchronized (sent) {
            for (String line : sent) {
                // Matching NAME plus a space keeps a longer name that starts with NAME from
                // matching.
                if (line.startsWith(name + " ")) {
                    // Keeps overwriting, so the latest match wins: for lines "x 1" and "x 2",
                    // last("x") gives "2".
                    found = line.substring(name.length() + 1);
                }
            }
        }
        return found;
    }

    protected Intent nextStarted() {
        return shadowOf(activity.getApplication()).getNextStartedActivity();
    }
}
