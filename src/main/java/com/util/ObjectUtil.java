/*
 * Holds the main activity given to init and builds shared helpers on it: network checks, toasts,
 * vibration, the clipboard, dialogs, base64 decoding, file download and delete, and exit. Every
 * helper that uses mainActivity needs init to have run first. The update dialogs and downLoadFile
 * reach UpdateManager, and download progress travels through sendToMain to its handler.
 */
package com.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.os.Vibrator;
import android.util.Base64;
import android.widget.Toast;

import com.common.BannerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 通用工具
 * Common helpers
 */
public class ObjectUtil {

    /**
     * Set by init and used as the context for every helper here.
     */
    public static Activity mainActivity;

    public static void init(Activity activity) {
        mainActivity = activity;
    }

    private static NetworkInfo getActiveNetwork() {
        ConnectivityManager cm = (ConnectivityManager) mainActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // null when there is no manager or no active network; the callers treat both as offline.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = getActiveNetwork();
        return info != null && info.isConnected();
    }

    /**
     * 1 Wi-Fi，2 其他网络，0 无网络
     * 1 Wi-Fi, 2 another network, 0 none
     */
    public static int getNetWorkType() {
        NetworkInfo info = getActiveNetwork();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Any connected type other than Wi-Fi, such as mobile or ethernet, gives 2.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    public static void showTips(String text, int ms) {
        // 2000 gives a short toast, and 2001 gives a long one.
        Toast.makeText(mainActivity, text, ms > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void vibrate(long ms) {
        Vibrator vibrator = (Vibrator) mainActivity.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(ms);
    }

    public static void copyToClip(String text) {
        ClipboardManager cm = (ClipboardManager) mainActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * 解码base64，可带 data:image/...;base64, 前缀
     * Decodes base64, with or without a data:image/...;base64, prefix
     */
    public static byte[] base64ToByteArry(String text) {
        // "base64," is 7 characters, so "data:image/png;base64,AAA" keeps "AAA". Text without it
        // is decoded whole.
        int comma = text.indexOf("base64,");
        if (comma != -1) {
            text = text.substring(comma + 7);
        }
        return Base64.decode(text, Base64.DEFAULT);
    }

    public static void showConfirm(String title, String msg) {
        new AlertDialog.Builder(mainActivity).setTitle(title).setMessage(msg)
                .setPositiveButton("确定", null).show();
    }

    /**
     * 强制更新：确定下载，取消退出游戏
     * Forced update: OK downloads, cancel leaves the game
     */
    public static void showConfirmUpdate(String title, String msg) {
        // Not cancelable, so the back key cannot dismiss it and one of the two buttons must be
        // chosen.
        new AlertDialog.Builder(mainActivity).setTitle(title).setMessage(msg).setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        UpdateManager.getInstance().start2gDownLoad();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        exitGame();
                    }
                }).show();
    }

    /**
     * 建议更新：确定后台下载，取消不处理
     * Offered update: OK downloads in the background, cancel does nothing
     */
    public static void showConfirmUpdate2(String title, String msg) {
        new AlertDialog.Builder(mainActivity).setTitle(title).setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        UpdateManager.getInstance().backgroundDownLoad();
                    }
                })
                .setNegativeButton("取消", null).show();
    }

    public static void sendToMain(int what, String text) {
        // Sends what and text as a message to UpdateManager's handler.
        UpdateManager.getInstance().mHandler.obtainMessage(what, text).sendToTarget();
    }

    /**
     * 下载文件到 dir/name，进度以 sendToMain(2, 百分比) 通知；失败返回 null
     * Downloads to dir/name, reporting the percent through sendToMain(2, ...); null on failure
     */
    public static File downLoadFile(String url, String dir, String name) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // Any status other than 200 returns null, and nothing is written.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            // An unknown length is -1, so the percent stays 0 for the whole download.
            long total = conn.getContentLength();
            File folder = new File(dir);
            folder.mkdirs();
            File file = new File(folder, name);
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long loaded = 0;
                int lastPer = -1;
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    loaded += len;
                    // With 200000 bytes in total and 50000 loaded, this gives 25.
                    int per = total > 0 ? (int) (loaded * 100 / total) : 0;
                    // A message goes out only when the percent changes, so a known length sends at
                    // most 101.
                    if (per != lastPer) {
                        lastPer = per;
                        sendToMain(2, String.valueOf(per));
                    }
                }
            } finally {
                // Closed in finally, so both streams are released when a read or write throws.
                out.close();
                in.close();
            }
            return file;
        } catch (Exception e) {
            // Every exception becomes null for the caller.
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public static void deleteFolder(File dir) {
        // null for a plain file, which then falls through to the delete below.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                // Children are removed first, because a folder can only be deleted once it is
                // empty.
                deleteFolder(f);
            }
        }
        dir.delete();
    }

    /**
     * 退出游戏，同返回键的确认
     * Leaves the game as the back key's confirm does
     */
    public static void exitGame() {
        ((BannerActivity) mainActivity).nativeAndroid.exitGame();
        // Finishes the activity after the game has exited.
        mainActivity.finish();
    }
}
