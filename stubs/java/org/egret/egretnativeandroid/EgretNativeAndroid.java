// Stand-in for the Egret native runtime (the game engine; no registry serves it). It renders
// nothing: it keeps the app's native interfaces by name for the game's part to call, and hands
// what the app sends to the game's part.
package org.egret.egretnativeandroid;

import android.app.Activity;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.HashMap;
import java.util.Map;

public class EgretNativeAndroid {

    /** The game's part: receives each message the app sends to the game. */
    public interface Game {
        void onMessage(String name, String message);
    }

    public static Game game;

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
    }

    public final Config config = new Config();
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    private final FrameLayout rootFrameLayout;

    public EgretNativeAndroid(Activity activity) {
        rootFrameLayout = new FrameLayout(activity);
    }

    /**
     * Always true, with no OpenGL ES check.
     */
    public boolean checkGlEsVersion() {
        return true;
    }

    /**
     * Ignores the url, loads nothing, always true.
     */
    public boolean initialize(String url) {
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return rootFrameLayout;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface callback) {
        interfaces.put(name, callback);
    }

    /** The game's side calls the app's interface NAME. */
    public void callNative(String name, String message) {
        INativePlayer.INativeInterface callback = interfaces.get(name);
        if (callback == null) {
            throw new IllegalArgumentException("no native interface " + name);
        }
        callback.callback(message);
    }

    public void callExternalInterface(String name, String message) {
        Game g = game;
        if (g != null) {
            g.onMessage(name, message);
        }
    }

    public void pause() {
    }

    public void resume() {
    }

    public void exitGame() {
        interfaces.clear();
    }
}
