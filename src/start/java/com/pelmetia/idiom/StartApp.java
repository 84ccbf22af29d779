/*
 * Drives the app by hand from a script file. It launches MainActivity through Host with a game
 * callback that prints each message the app sends, then reads the file named by the game property
 * line by line. Each line is echoed and handed to play, then followed by a 300 ms Host.settle with
 * report as its callback, so the toasts, dialogs and started activities a step caused are printed
 * before the next line. play reads and replaces the shared controller. report keeps its own
 * counters so each toast, dialog or activity is printed once.
 */
package com.pelmetia.idiom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: launches MainApplication and MainActivity under Robolectric (this project's Android
 * host) with the replacement servers, then plays the game's part from the file -Dgame names, a
 * line each: "NAME MESSAGE" calls bridge interface NAME; back, pause, resume, wait MS, tap TEXT,
 * tap X,Y, allow and relaunch do what a person does; network wifi|mobile|none, share PARAMS and
 * wechat CODE|cancel what the phone does. It prints what the app sends to the game, each toast,
 * each dialog and each activity the app starts.
 * mvn test -Dtest=StartApp -Dgame=FILE [-Dappbox.data=FILE] [-Dquickinstall.data=FILE] [-Dwechat.data=FILE]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Replaced on relaunch, so play calls controller.get() afresh for each line instead of holding
     * one activity.
     */
    private ActivityController<MainActivity> controller;
    /**
     * How many toasts have already been printed; report compares ShadowToast's running count
     * against it.
     */
    private int toasts;
    /**
     * Dialogs already printed, so a dialog that stays showing across several settles is reported
     * only once.
     */
    private final List<Dialog> dialogs = new ArrayList<>();
    /**
     * Wraps report as a Runnable so it can be handed to Host.settle as its callback.
     */
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            report();
        }
    };

    @Test
    public void start() throws Exception {
        // The anonymous Game prints each message the app sends to the game, prefixed "game <- ".
        controller = Host.launch(new EgretNativeAndroid.Game() {
            @Override
            public void onMessage(String name, String message) {
                System.out.println("game <- " + name + " " + message);
            }
        });
        // Settles once before the script runs, so output from startup itself is reported.
        Host.settle(300, report);
        // The whole script is read up front; without -Dgame, new File(null) throws
        // NullPointerException.
        for (String line : Files.readAllLines(new File(System.getProperty("game")).toPath(), StandardCharsets.UTF_8)) {
            // Skips blank lines and lines starting with #; a # after leading spaces is not skipped
            // and goes to play.
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            play(line);
            Host.settle(300, report);
        }
    }

    private void play(String line) throws Exception {
        // Splits at the first space only: for "tap 0.5,0.25", word is tap and rest is "0.5,0.25".
        // A line with no space gets an empty rest.
        int space = line.indexOf(' ');
        String word = space == -1 ? line : line.substring(0, space);
        String rest = space == -1 ? "" : line.substring(space + 1);
        // Read before the switch, so after a relaunch line the next line acts on the new activity.
        MainActivity activity = controller.get();
        switch (word) {
            case "back":
                Host.back(activity);
                break;
            case "pause":
                controller.pause();
                break;
            case "resume":
                controller.resume();
                break;
            case "wait":
                // The trimmed rest must be a whole number; anything else throws
                // NumberFormatException and ends the run.
                Host.settle(Long.parseLong(rest.trim()), report);
                break;
            case "tap":
                // Coordinates are two runs of digits and dots joined by one comma, such as
                // "0.5,0.25". Negative numbers, or a space after the comma, fall through to
                // tapping by text.
                if (rest.matches("[0-9.]+,[0-9.]+")) {
                    String[] place = rest.split(",");
                    if (!Host.tap(Double.parseDouble(place[0]), Double.parseDouble(place[1]))) {
                        System.out.println("nothing shown there");
                    }
                } else if (!Host.tap(rest)) {
                    System.out.println("nothing shown reads " + rest);
                }
                break;
            case "allow":
                Host.allow(activity);
                break;
            case "network":
                // Host.network returns false for a word it doesn't take, and the usage line is
                // printed instead.
                if (!Host.network(rest.trim())) {
                    System.out.println("network wifi|mobile|none");
                }
                break;
            case "relaunch":
                // The returned controller replaces the field, so later lines and play's next
                // controller.get() use the relaunched activity.
                controller = Host.relaunch(controller);
                break;
            case "share":
                Host.share(rest);
                break;
            case "wechat":
                // Polls the answer activity in 50 ms settles until it is finishing. It gives up
                // after 300 rounds, about 15 seconds of settle time.
                Activity answer = Host.wechat(rest.trim());
                for (int i = 0; i < 300 && !answer.isFinishing(); i++) {
                    Host.settle(50, report);
                }
                break;
            default:
                // Any other word is a bridge call: a bare "getAppInfo" calls getAppInfo with an
                // empty message.
                activity.nativeAndroid.callNative(word, rest);
        }
    }

    private void report() {
        int count = ShadowToast.shownToastCount();
        // If the count grew by more than one between calls, only the latest toast's text is
        // printed.
        if (count > toasts) {
            toasts = count;
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!dialogs.contains(dialog)) {
                dialogs.add(dialog);
                // AlertDialogs print their title and message; any other dialog only notes that one
                // was shown.
                if (dialog instanceof AlertDialog) {
                    ShadowAlertDialog shadow = shadowOf((AlertDialog) dialog);
                    System.out.println("dialog: " + shadow.getTitle() + " / " + shadow.getMessage());
                } else {
                    System.out.println("dialog shown");
                }
            }
        }
        Intent intent;
        // Drains the started-activity queue, so each started activity is printed once and never
        // again.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            System.out.println("activity: " + intent.getAction() + " " + intent.getData() + " " + intent.getType());
        }
    }
}
