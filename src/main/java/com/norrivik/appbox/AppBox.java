/*
 * Runs a cross-promotion box of apps inside a host app through one lazily created shared instance.
 * init stores the context, app id and a persistent uid. getAppIcon or showBox then request the app
 * list, keep it versioned in a JSON cache file and shuffle it by weight, and either hand one icon
 * bitmap to a listener or fill the floating grid panel. A tap on the floating icon either opens a
 * link or, after a permission check, starts a single DownloadTask that writes the APK to
 * app-specific storage, reports progress to the panel, and on finish records the app as downloaded
 * and launches the package installer. The inRequest flag lets only one list request run at a time,
 * and the static downloadTask lets only one download run at a time.
 */
package com.norrivik.appbox;

import app.box.AppBoxApi;
import app.box.AppBoxIcon;
import app.box.DownloadCache;
import app.box.ResultCallback;
import app.box.model.AppInfo;
import app.box.model.AppLabel;
import app.box.core.ui.AppGridPanel;
import app.box.core.ui.AppItemClickListener;
import app.box.net.CacheFile;
import app.box.net.ToastUtil;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.norrivik.appbox.utils.ICloseCallback;
import com.norrivik.appbox.utils.IRequestInstallCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Random;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds all SDK state on one shared instance reached through getInstance; the static entry points
 * read and write its public fields, so init must run first to supply the context that the request,
 * cache and install paths use.
 */
public class AppBox {
    /**
     * Created on the first getInstance call and not reset by onDestroy, so the uid, callbacks and
     * appId survive a teardown.
     */
    public static AppBox instance = null;
    public String appId;
    public Context context;
    public AppGridPanel panel;
    public AppBoxIcon iconView;
    public ICloseCallback closeCallback;
    /**
     * Checked by onDestroy together with downloading: a DownloadManager entry is removed only when
     * both show a running download with a positive id.
     */
    public long id = 0;
    public DownloadManager downloadManager;
    public boolean downloading = false;
    public DownloadCache appCache;
    public AppDiceListener listener;
    /**
     * True from the moment a list request is sent until either callback runs; getAppIcon and
     * showBox both return early while it is set.
     */
    public boolean inRequest = false;
    public boolean cacheReady;
    /**
     * Last list read from appbox.json by loadCacheFile, or null when the file is missing or
     * unparsable; its ver is sent with each list request.
     */
    public JSONObject cacheJson;
    public String uid = "";
    public IDownPermissionCheckCallback downPermissionCallback;
    public IRequestInstallCallback installCallback;
    /**
     * Name and URL of the APK to fetch next; set by setDownInfo and required by download.
     */
    public AppLabel downInfo = null;
    /**
     * Ids looked up by checkDownCanceld; contains compares with equals, so a boxed Long matches
     * any Long of equal value.
     */
    public         ArrayList<Long>             canceledIds          = new ArrayList<Long>();
    /**
     * The single running download: while it is non-null, download refuses to start another, and it
     * is cleared by onDownloadFinished and cancelDownload.
     */
    public static  DownloadTask                downloadTask         = null;
    /**
     * Bundle key under which the constructor's Handler reads an int progress value.
     */
    public static  String                      progressKey          = "progress";
    /**
     * Content length of the current download, set in doInBackground and read by onProgressUpdate;
     * it is -1 when the server sends no length, which makes the reported rate 0.
     */
    public static  long                        totalSize            = 0;
    /**
     * Passing this name to showIcon picks one of iconNames at random instead of a fixed drawable.
     */
    public static  String                      ICON_RAND            = "random";
    public static  String                      ICON_PAD1            = "appbox_gameboxicon1";
    public static  String                      ICON_PAD2            = "appbox_gameboxicon2";
    public static  String                      ICON_EVIL            = "appbox_gameboxicon3";
    public static  String                      ICON_FACE            = "appbox_gameboxicon4";
    public static  String                      ICON_PAD5            = "appbox_gameboxicon5";

    /**
     * File name of the APK inside the app's external Downloads directory; the download, the finish
     * check and both install paths all build the same path from it, so each new download
     * overwrites the previous file.
     */
    public final static String APK_NAME    = "appbox-game.apk";

    /**
     * Drawable names the random icon choice draws from, each with equal chance.
     */
    public static ArrayList<String> iconNames = new ArrayList<String>() {{
        add(ICON_PAD1);
        add(ICON_PAD2);
        add(ICON_EVIL);
        add(ICON_FACE);
        add(ICON_PAD5);
    }};

    /**
     * When set, an empty or missing app list is reported with a toast.
     */
    public static boolean DEBUG  = false;
    /**
     * When set, failed list requests and JSON parse errors are reported with toasts.
     */
    public static boolean NOTICE = true;

    /**
     * Membership test on canceledIds of the shared instance.
     */
    public static boolean checkDownCanceld(Long targetId) {
        AppBox instance = AppBox.getInstance();
        return instance.canceledIds.contains(targetId);
    }

    /**
     * cancel(true) asks AsyncTask to interrupt the worker thread; a cancelled task gets
     * onCancelled instead of onPostExecute, so onDownloadFinished does not run for it, and
     * downloadTask is cleared here so download can start a new one.
     */
    public static void cancelDownload() {
        if (null != downloadTask) {
            if (!downloadTask.isCancelled()) {
                downloadTask.cancel(true);
            }
            downloadTask = null;
        }
    }

    /**
     * 返回时触发资源释放！
     */
    public static void onDestroy() {
        Log.d("AppBox", "onDestroy");
        AppBox instance = AppBox.getInstance();
        // Tears the panel down in order: hide it, detach it from its window, stop its timer and
        // pending handler messages, then drop the reference so the next showBox builds a fresh
        // panel.
        if (null != instance && null != instance.panel) {
            instance.panel.hide();
            try {
                // Wrapped because WindowManager.removeView throws for a view that is not attached
                // to it.
                instance.panel.windowManager.removeView(instance.panel);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (null != instance.panel.timer) {
                instance.panel.timer.cancel();
                instance.panel.timer = null;
            }
            try {
                // Removes only pending messages whose what is 1; any failure here is ignored.
                instance.panel.handler.removeMessages(1);
            } catch (Exception e) {

            }
            // Only a DownloadManager entry marked as running with a positive id is removed; the
            // AsyncTask download is stopped only through cancelDownload.
            if (instance.downloading && instance.id > 0) {
                instance.downloadManager.remove(instance.id);
            }
            instance.panel = null;
        }
        if (null != instance && null != instance.appCache) {
            // Dropping the cache discards the shuffled order and the current app; the next
            // getAppIcon success creates a new DownloadCache.
            instance.appCache = null;
        }
        // The floating icon is hidden, detached and dropped, so the next showIcon creates a new
        // one.
        if (null != instance && null != instance.iconView) {
            instance.iconView.setVisibility(View.GONE);
            try {
                instance.iconView.windowManager.removeView(instance.iconView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            instance.iconView = null;
        }
    }

    /**
     * Fetches the app list and later hands the listener one icon bitmap, or null when the request
     * fails or the list is empty or unparsable; the result arrives only through the callback, and
     * a call made while a request is running returns at once without ever calling this listener.
     */
    public static void getAppIcon(final AppDiceListener listener) {
        if (listener == null) {
            Log.e("AppBox", "getAppIcon null ");
            return;
        }
        final AppBox appBox = AppBox.getInstance();
        if (appBox.inRequest) {
            Log.d("AppBox", "Show Box  inRequest ........Please wait ");
            return;
        }
        appBox.listener = listener;
        // The cached list's ver is sent so the server can tell whether that copy is current; with
        // no cache, or no ver in it, the request sends 0.
        appBox.loadCacheFile(appBox.context);
        int cacheVer = 0;
        if (null != appBox.cacheJson) {
            try {
                cacheVer = appBox.cacheJson.getInt("ver");
            } catch (JSONException e) {
                Log.e("AppBox", "cachelistjson error ");
                e.printStackTrace();
            }
        }
        // Set before the request goes out, so a second call made before a callback runs stops at
        // the guard above.
        appBox.inRequest = true;
        final int ver = cacheVer;

        AppBoxApi.requestAppList(appBox.appId, appBox.context, ver, new ResultCallback() {
            @Override
            public void onError(int errcode, String msg) {
                // The guard is cleared before the listener runs, so the listener may start a new
                // request at once.
                setInRequest(appBox, false);
                listener.onSuccess(null);
                if (NOTICE)
                    ToastUtil.showToast(appBox.context, "AppBox: 请求失败 :" + errcode + ",msg = " + msg);
            }

            @Override
            public void onSuccess(String response) {
                setInRequest(appBox, false);
                setCacheReady(appBox, true);
                // The DownloadCache is created once and kept across requests, so the same object,
                // with its downloadIds, serves every later list refresh.
                if (null == appBox.appCache) {
                    appBox.appCache = new DownloadCache(appBox.context, appBox.downPermissionCallback);
                }
                ArrayList<AppInfo> binfos = new ArrayList<>();
                boolean haslist = false;

                JSONObject jsonRet;
                try {
                    JSONObject retbox = new JSONObject(response);
                    Log.d("AppBox", " retbox = " + response);
                    int gettime = retbox.getInt("ver");
                    // A different ver means the response holds a newer list: it is saved to
                    // appbox.json and used. An equal ver means the cached JSON is used instead;
                    // when there is no cache and the server also answers ver 0, jsonRet is null
                    // and no list is built.
                    if (ver != gettime) {
                        AppBox.writeCacheFile(appBox, appBox.context, response);
                        jsonRet = retbox;
                    } else {
                        jsonRet = appBox.cacheJson;
                    }

                    if (null == jsonRet) {
                        if (DEBUG)
                            ToastUtil.showToast(appBox.context, "AppBox:app列表为空");
                    } else {
                        int cols = jsonRet.getInt("cols");
                        int grids = jsonRet.getInt("grids");
                        JSONArray jlist = jsonRet.getJSONArray("list");
                        AppInfo appbox;
                        // Each entry needs name, icon, url, weight, apk and id; a missing key
                        // throws JSONException, which skips the rest of the list, leaves haslist
                        // false and gives the listener null.
                        for (int i = 0; i < jlist.length(); i++) {
                            JSONObject item = jlist.getJSONObject(i);
                            appbox = new AppInfo(item.getString("name"),
                                    item.getString("icon"), item.getString("url"),
                                    item.getInt("weight"), item.getInt("apk"), item.getInt("id"));
                            binfos.add(appbox);
                        }

                        if (jlist.length() == 0) {
                            if (DEBUG)
                                ToastUtil.showToast(appBox.context, "AppBox:app列表为空");
                        } else {
                            haslist = true;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("AppBox", "json parse error:" + e.getMessage());
                    if (NOTICE)
                        ToastUtil.showToast(appBox.context, "AppBox: 取列表失败" + e.getMessage());
                }
                // Only a parsed, non-empty list reaches the icon choice; every other outcome
                // reports null to the listener.
                if (null != appBox.appCache && haslist) {
                    Log.d("AppBox", "getIcon");
                    Bitmap bitmap = null;
                    appBox.appCache.currentInfo = null;
                    // The new list replaces the cache's list, and the orders built below index
                    // into it.
                    appBox.appCache.appInfos = binfos;
                    // running weight sums, used to draw a weighted random order
                    ArrayList<Integer> weightSums = new ArrayList<Integer>();
                    int count = binfos.size();
                    int totalWeight = 0;
                    int weighted = 0;
                    // Example: weights 5, 0, 3 give running sums 5, 5, 8, totalWeight 8 and
                    // weighted 2.
                    for (int i = 0; i < count; i++) {
                        totalWeight += binfos.get(i).weight;
                        weightSums.add(totalWeight);
                        if (binfos.get(i).weight > 0) {
                            weighted++;
                        }
                    }
                    Random random = new Random();
                    ArrayList<Integer> orders = new ArrayList<>();
                    // Each pass draws a value from 0 to totalWeight-1 and takes the first index
                    // whose running sum exceeds it, so an entry wins with chance weight/total:
                    // with sums 5, 5, 8, values 0 to 4 pick index 0 and 5 to 7 pick index 2, while
                    // index 1 can never win. A repeated pick undoes the pass with i--, so the loop
                    // ends only once each positive-weight entry is placed. With totalWeight 0,
                    // weighted is 0 too, so nextInt is never called with 0.
                    for (int i = 0; i < weighted; i++) {
                        int value = random.nextInt(totalWeight);
                        for (int a = 0; a < weightSums.size(); a++) {
                            if (value < weightSums.get(a)) {
                                if (orders.contains(a)) {
                                    i--;
                                } else {
                                    orders.add(a);
                                }
                                break;
                            }
                        }
                    }
                    // games of weight zero are never drawn: they come last, in list order
                    for (int a = 0; a < count; a++) {
                        if (!orders.contains(a)) {
                            orders.add(a);
                        }
                    }
                    // The shuffled order is kept on the cache so onDownloadFinished can pick the
                    // next app from it.
                    appBox.appCache.orders = orders;
                    Log.d("AppBox", "order s =  " + appBox.appCache.orders.toString());
                    Log.e("AppBox", "downedList s =  " + appBox.appCache.downloadIds.toString());
                    String failedReason = null;
                    if (appBox.appCache.orders.size() > 0) {
                        int id2 = -1;
                        int size = appBox.appCache.orders.size();
                        // Walks the shuffled order and stops at the first app whose id, as a
                        // string, is not in downloadIds; when every app was downloaded, id2 stays
                        // -1 and a random position is taken instead.
                        for (int x = 0; x < size; x++) {
                            appBox.appCache.currentInfo = binfos.get(appBox.appCache.orders.get(x));
                            String aid = "" + appBox.appCache.currentInfo.id;
                            if (-1 == appBox.appCache.downloadIds.indexOf(aid)) {
                                id2 = x;
                                break;
                            }
                        }
                        if (id2 == -1) {
                            id2 = random.nextInt(size);
                        }
                        Log.d("AppBox", "  id2 = " + id2 + " ,id = " + appBox.appCache.orders.get(id2));
                        // Re-read by position because the loop above leaves currentInfo on the
                        // last app it tried.
                        appBox.appCache.currentInfo = binfos.get(appBox.appCache.orders.get(id2));
                        Log.d("AppBox", " targetAppinfo =" + appBox.appCache.currentInfo.id + " ,name=" + appBox.appCache.currentInfo.name);
                        String imageData = appBox.appCache.currentInfo.icon;
                        if (TextUtils.isEmpty(imageData)) {
                            failedReason = " image data null  ";
                        } else {
                            try {
                                // The icon field holds Base64 image data: a bad Base64 string
                                // throws and is caught, while undecodable image bytes make
                                // decodeByteArray return null, so the listener can get a null
                                // bitmap even for a non-empty list.
                                byte[] image = Base64.decode(imageData, Base64.DEFAULT);
                                bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
                            } catch (Exception e) {
                                failedReason = "  exception " + e.getMessage();
                            }
                        }
                    } else {
                        failedReason = "order null ";
                    }
                    if (null != failedReason) {
                        Log.e("AppBox", failedReason);
                    }
                    // The chosen app stays in currentInfo, which onClickAppIcon acts on when the
                    // icon is tapped.
                    listener.onSuccess(bitmap);
                } else {
                    listener.onSuccess(null);
                }
            }

        });
    }


    /**
     * Lazily creates the shared instance on first use; every static entry point reaches the state
     * through this method.
     */
    public static AppBox getInstance() {
        if (null == AppBox.instance) {
            AppBox.instance = new AppBox();
        }
        return AppBox.instance;
    }

    public AppBox() {
        // A Handler built without a Looper argument binds to the constructing thread's Looper, so
        // the first getInstance call must come from a thread that has one, such as the main
        // thread. Its handleMessage reads an int under progressKey from the message data and
        // forwards it to the panel when one exists.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int progress = msg.getData().getInt(AppBox.progressKey);
                Log.d("AppBox", "progress =" + progress);
                AppGridPanel gridPanel = AppBox.this.panel;
                if (null != gridPanel) {
                    gridPanel.setProgress(progress);
                }
            }
        };
    }

    public static String getAppId() {
        return AppBox.getInstance().appId;
    }

    /**
     * Empty until init has run.
     */
    public static String getUID() {
        return AppBox.getInstance().uid;
    }

    /**
     * Hides the floating icon without detaching it, so showIcon can show the same view again.
     */
    public static void hideIcon() {
        AppBox instance = AppBox.getInstance();
        if (null != instance && null != instance.iconView) {
            instance.iconView.setVisibility(View.GONE);
        }
    }

    /**
     * Acts on the app chosen by getAppIcon or onDownloadFinished: it returns quietly with no cache
     * or no current app, refuses while a download runs, and otherwise reports a down stat before
     * opening or fetching the app.
     */
    public static void onClickAppIcon() {
        AppBox instance = AppBox.getInstance();
        DownloadCache cache = instance.appCache;
        if (null == cache) {
            return;
        }
        AppInfo info = cache.currentInfo;
        if (null == info) {
            Log.d("AppDownloadIcon", "appifno = null ");
        } else {
            Log.d("AppDownloadIcon", "Click");
            if (cache.downloading) {
                ToastUtil.showToast(cache.context, "还在下载" + cache.downloadName + "中，请稍候");
            } else {
                AppBoxApi.reportStat(AppBox.getAppId(), "down", cache.currentInfo.id);
                // Entries not marked as APK are opened as a link with ACTION_VIEW; a failed
                // activity start, such as no app handling the URL, is shown as a toast.
                if (!info.apk) {
                    String msg = null;
                    Toast.makeText(cache.context, "打开：" + cache.currentInfo.name, Toast.LENGTH_LONG).show();
                    Uri uri = Uri.parse(cache.currentInfo.downloadUrl);
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    try {
                        cache.context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        msg = "打开异常" + e.getMessage();
                        Toast.makeText(cache.context, msg, Toast.LENGTH_LONG).show();
                    }
                } else if (null != cache.permissionCallback) {
                    AppBox.setDownInfo(info.name, info.downloadUrl);
                    if (cache.permissionCallback.onPermissionCheck()) {
                        Log.d("AppGox", "下载 " + cache.currentInfo.downloadUrl);
                        cache.downloadName = cache.currentInfo.name;
                        ToastUtil.showToast(cache.context, cache.downloadName + ":已开始下载");
                        AppBox.download();
                    }
                } else {
                    String msg = "下载未设置回调 : Activity  AppBox.setDownloadCallback ";
                    Toast.makeText(cache.context, msg, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Must run before the other entry points: it stores the context and app id and gives the
     * device a uid kept in the private AppBox preferences, so the uid survives restarts.
     */
    public static void init(Context context, String appid) {
        AppBox inst = AppBox.getInstance();
        inst.context = context;
        inst.appId = appid;
        final SharedPreferences sp = context.getSharedPreferences("AppBox", Context.MODE_PRIVATE);
        if (sp.contains("UUID")) {
            inst.uid = sp.getString("UUID", "");
        } else {
            SharedPreferences.Editor editor = sp.edit();
            // A random UUID with its dashes removed and in lower case, which leaves 32 hex digits.
            inst.uid = UUID.randomUUID().toString().replace("-", "").toLowerCase();
            editor.putString("UUID", inst.uid);
            // commit writes synchronously, so the uid is stored before init returns.
            editor.commit();
        }
    }

    /**
     * Installs the APK already in the Downloads directory through a FileProvider content URI whose
     * authority is the package name plus .fileProvider; getUriForFile throws when no provider with
     * that authority covers the path, and that is not caught here.
     */
    public static void installPackgeAPI28(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        File downloadedFile = new File(context.getExternalFilesDir(
                Environment.DIRECTORY_DOWNLOADS), APK_NAME);
        String authority = context.getPackageName() + ".fileProvider";
        Uri contentUri = FileProvider.getUriForFile(context, authority, downloadedFile);
        final AppBox box = AppBox.getInstance();

        // From Android 8.0 on, installing from this app needs the unknown-sources permission;
        // without it a dialog is shown and the install does not start in this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean b = context.getPackageManager().canRequestPackageInstalls();
            if (!b) {
                new AlertDialog.Builder(context)
                        .setTitle("权限申请")
                        .setMessage("Android8.0未知来源应用安装权限")
                        .setPositiveButton("赏给你", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                if (Build.VERSION.SDK_INT >= 26) {
                                    Log.d("APPBOX", "\u6ca1\u6709\u6743\u9650\uff0c\u7ee7\u7eed\u7533\u8bf7\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01");
                                    // Hands the permission request to the host through
                                    // installCallback, which must have been set with
                                    // setRequestInstallPermission.
                                    box.installCallback.request();
                                }
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            } else {
                /**
                 * 安装软件
                 */
                box.startInstallIntent(context, intent, contentUri);
            }
        } else {
            /**
             * 安装软件
             */
            box.startInstallIntent(context, intent, contentUri);
        }
    }

    /**
     * Forwards the close event to the callback set by setClose; with none set it only logs.
     */
    public static void onCloseFloatView() {
        final AppBox box = AppBox.getInstance();
        Log.d("appbox", "onclose float view ");
        if (null != box.closeCallback) {
            box.closeCallback.close();
        }
    }

    /**
     * 暂停时调用
     */
    public static void onPause() {
        Log.d("AppBox", "onPause");
    }

    public static void setClose(ICloseCallback callback) {
        final AppBox box = AppBox.getInstance();
        box.closeCallback = callback;
    }

    /**
     * Called on an APK click before download, which reads the url from this label.
     */
    public static void setDownInfo(String name, String url) {
        AppBox inst = getInstance();
        inst.downInfo = new AppLabel(name, url);
    }

    /**
     * The callback is handed to the panel and the DownloadCache when they are created, so it must
     * be set before the first showBox or getAppIcon success for them to receive it.
     */
    public static void setDownPermission(IDownPermissionCheckCallback callback) {
        final AppBox box = AppBox.getInstance();
        box.downPermissionCallback = callback;
    }

    public static void setRequestInstallPermission(IRequestInstallCallback callback) {
        final AppBox box = AppBox.getInstance();
        box.installCallback = callback;
    }

    /**
     * Requests the app list and rebuilds the grid panel from it, with the same guard, version
     * cache and weighted shuffle as getAppIcon; the panel is made visible only when a non-empty
     * list was parsed.
     */
    public static void showBox() {
        final AppBox appBox = AppBox.getInstance();
        if (appBox.inRequest) {
            Log.d("AppBox", "Show Box  inRequest ........Please wait ");
            return;
        }
        appBox.loadCacheFile(appBox.context);
        int cacheVer = 0;
        if (null != appBox.cacheJson) {
            try {
                cacheVer = appBox.cacheJson.getInt("ver");
            } catch (JSONException e) {
                Log.e("AppBox", "cachelistjson error ");
                e.printStackTrace();
            }
        }
        appBox.inRequest = true;
        final int ver = cacheVer;
        AppBoxApi.requestAppList(appBox.appId, appBox.context, ver, new ResultCallback() {
            @Override
            public void onError(int errcode, String msg) {
                setInRequest(appBox, false);
                if (AppBox.NOTICE)
                    ToastUtil.showToast(appBox.context, "AppBox: 请求失败 :" + errcode + ",msg = " + msg);
            }

            @Override
            public void onSuccess(String response) {
                setInRequest(appBox, false);
                setCacheReady(appBox, true);
                // The panel is created once and reused; each success rebuilds its table from
                // scratch.
                if (null == appBox.panel) {
                    appBox.panel = new AppGridPanel(appBox.context, appBox.downPermissionCallback);
                }
                ArrayList<AppInfo> binfos = new ArrayList<>();
                boolean haslist = false;
                // Defaults used when no list is parsed: 3 columns over 12 cells.
                int cols = 3;
                int grids = 12;
                JSONObject jsonRet;
                try {
                    JSONObject retbox = new JSONObject(response);
                    Log.d("AppBox", " retbox = " + response);
                    int gettime = retbox.getInt("ver");
                    if (ver != gettime) {
                        AppBox.writeCacheFile(appBox, appBox.context, response);
                        jsonRet = retbox;
                    } else {
                        jsonRet = appBox.cacheJson;
                    }

                    if (null == jsonRet) {
                        if (DEBUG) {
                            ToastUtil.showToast(appBox.context, "AppBox:app列表为空");
                            haslist = false;
                        }
                    } else {
                        cols = jsonRet.getInt("cols");
                        grids = jsonRet.getInt("grids");
                        JSONArray jlist = jsonRet.getJSONArray("list");
                        AppInfo appbox;
                        for (int i = 0; i < jlist.length(); i++) {
                            JSONObject item = jlist.getJSONObject(i);
                            appbox = new AppInfo(item.getString("name"),
                                    item.getString("icon"), item.getString("url"),
                                    item.getInt("weight"), item.getInt("apk"), item.getInt("id"));
                            binfos.add(appbox);
                        }

                        if (jlist.length() == 0) {
                            haslist = false;
                            if (DEBUG)
                                ToastUtil.showToast(appBox.context, "AppBox:app列表为空");
                        } else {
                            haslist = true;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("AppBox", "json parse error:" + e.getMessage());
                    if (NOTICE)
                        ToastUtil.showToast(appBox.context, "AppBox: 取列表失败" + e.getMessage());
                }

                // The grid is rebuilt even when parsing failed, from an empty or partial list;
                // such a panel is not made visible here, but one already visible stays so.
                AppGridPanel panel = appBox.panel;
                Log.d("AppBox", "datas3  ");
                panel.appInfos = binfos;
                panel.cols = cols;
                panel.tableLayout.removeAllViews();
                double total = panel.appInfos.size();
                double colCount = panel.cols;
                double gridCount = grids;
                // Rows cover every grid cell: grids 12 over cols 3 gives 4 rows, and grids 10 over
                // 3 gives ceil(3.33) = 4, so 12 cells with the last two blank. Apps beyond rows
                // times cols are not shown.
                int rows = (int) Math.ceil(gridCount / colCount);
                Log.d("AppBox", "datas " + colCount);
                // The default game drawable fixes the size every decoded icon is drawn at, so all
                // cells match.
                Drawable defaultIcon = panel.getResources().getDrawable(R.drawable.appbox_defaultgame);
                int iconWidth = defaultIcon.getIntrinsicWidth();
                int iconHeight = defaultIcon.getIntrinsicHeight();
                Log.d("AppBox", "defaultGame ,w = " + defaultIcon.getIntrinsicHeight() + ",height = "
                        + defaultIcon.getIntrinsicHeight());
                Log.d("AppBox", "test test ,w = ,height = " + defaultIcon.getIntrinsicHeight());
                Drawable gridBg = panel.getResources().getDrawable(R.drawable.appbox_gridbg);
                // The grid background's intrinsic width serves as the square cell size in pixels.
                int cellSize = gridBg.getIntrinsicWidth();
                Log.e("draw", gridBg.getIntrinsicWidth() + "  ," + gridBg.getMinimumWidth());
                // running weight sums, used to draw a weighted random order
                ArrayList<Integer> weightSums = new ArrayList<>();
                int count = panel.appInfos.size();
                int totalWeight = 0;
                int weighted = 0;
                // Same weighted shuffle as getAppIcon: positive-weight apps come first in weighted
                // random order, then zero-weight ones in list order.
                for (int i = 0; i < count; i++) {
                    totalWeight += panel.appInfos.get(i).weight;
                    weightSums.add(totalWeight);
                    if (panel.appInfos.get(i).weight > 0) {
                        weighted++;
                    }
                }
                Random random = new Random();
                ArrayList<Integer> orders = new ArrayList<>();
                for (int i = 0; i < weighted; i++) {
                    int value = random.nextInt(totalWeight);
                    for (int a = 0; a < weightSums.size(); a++) {
                        if (value < weightSums.get(a)) {
                            if (orders.contains(a)) {
                                i--;
                            } else {
                                orders.add(a);
                            }
                            break;
                        }
                    }
                }
                // games of weight zero are never drawn: they come last, in list order
                for (int a = 0; a < count; a++) {
                    if (!orders.contains(a)) {
                        orders.add(a);
                    }
                }
                Log.d("AppBox", weightSums.toString());
                Log.d("AppBox-orders", orders.toString());
                // Holds the id of the last filled cell; blank cells get no click listener, so a
                // left-over value is not handed on.
                int appId = 0;
                for (int row = 0; row < rows; row++) {
                    TableRow tableRow = new TableRow(panel.context);
                    // The row height leaves 30 pixels beyond the cell size for the name printed
                    // under the icon.
                    tableRow.setMinimumHeight(cellSize + 30);
                    for (int col = 0; col < colCount; col++) {
                        // Cells are numbered row by row: with 3 columns, row 1, col 2 is index 5,
                        // and that index is a position in the shuffled orders, not in the raw
                        // list.
                        int index = (int) (row * colCount + col);
                        TextView view = new TextView(panel.context);
                        view.setWidth(cellSize);
                        view.setHeight(cellSize);
                        String name;
                        String url;
                        boolean apk;
                        boolean empty;
                        // Cells past the last app stay blank and get no listeners.
                        if (index >= total) {
                            name = "";
                            url = "";
                            apk = false;
                            empty = true;
                        } else {
                            AppInfo info = panel.appInfos.get(orders.get(index));
                            name = info.name;
                            url = info.downloadUrl;
                            apk = info.apk;
                            appId = info.id;
                            String imageData = info.icon;
                            boolean iconSet = false;
                            if (!TextUtils.isEmpty(imageData)) {
                                try {
                                    byte[] image = Base64.decode(imageData, Base64.DEFAULT);
                                    Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
                                    BitmapDrawable drawable = new BitmapDrawable(panel.getResources(), bitmap);
                                    drawable.setBounds(0, 0, iconWidth, iconHeight);
                                    view.setCompoundDrawables(null, drawable, null, null);
                                    // A decode that yields null still sets a drawable with no
                                    // bitmap, so iconSet stays false and the default icon replaces
                                    // it; a Base64 error is swallowed with the same result.
                                    iconSet = null != bitmap;
                                } catch (Exception e) {
                                }
                            }
                            if (!iconSet) {
                                // The default icon keeps its own intrinsic bounds.
                                view.setCompoundDrawablesWithIntrinsicBounds(null, defaultIcon, null, null);
                            }
                            empty = false;
                        }
                        view.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                        view.setText(name);
                        view.setTextSize(12.0f);
                        view.setTextColor(Color.parseColor("#FFFFFF"));
                        if (!empty) {
                            // The panel receives touch events of each filled cell; the click
                            // listener gets the app's id, APK flag, name and URL.
                            view.setOnTouchListener(panel);
                            view.setOnClickListener(new AppItemClickListener(panel, appId, apk, name, url));
                        }
                        tableRow.addView(view);
                    }
                    panel.tableLayout.addView(tableRow);
                }

                // Shown only for a parsed, non-empty list.
                if (appBox.panel != null && haslist) {
                    if (appBox.panel.getVisibility() != View.VISIBLE) {
                        appBox.panel.setVisibility(View.VISIBLE);
                    }
                }
            }

        });
    }


    /**
     * Shows the floating icon at 0,0 and leaves its image size unchanged.
     */
    public static void showIcon(String iconName) {
        showIcon(iconName, 0, 0, 0, 0);
    }

    /**
     * Shows the floating icon with the named drawable at x, y from the top left; a positive w
     * resizes the image to w by h, while 0 keeps its current size.
     */
    public static void showIcon(String f_iconName, int x, int y, int w, int h) {
        final AppBox box = AppBox.getInstance();
        if (null == box.iconView) {
            box.iconView = new AppBoxIcon(box.context);
        }
        String iconName = f_iconName;
        // ICON_RAND picks one of the five names in iconNames with equal chance.
        if (ICON_RAND.equals(iconName)) {
            int value = new Random().nextInt(iconNames.size());
            Log.d("AppBox", "showIcon" + iconName);
            iconName = iconNames.get(value);
        }
        AppBoxIcon icon = box.iconView;
        Log.d("AppBox", "showIcon");
        if (icon.getVisibility() != View.VISIBLE) {
            icon.setVisibility(View.VISIBLE);
        }
        icon.setVisibility(View.VISIBLE);
        // getIdentifier looks the name up among the host package's drawables and returns 0 when
        // there is none.
        int resId = icon.context.getResources().getIdentifier(iconName, "drawable", icon.context.getPackageName());
        icon.icon.setImageResource(resId);
        WindowManager windowManager = (WindowManager) icon.context.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_FOCUSABLE lets key input keep going to the window behind the icon.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.x = x;
        params.y = y;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        if (w > 0) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) icon.icon.getLayoutParams();
            layoutParams.width = w;
            layoutParams.height = h;
            icon.icon.setLayoutParams(layoutParams);
        }
        // updateViewLayout only relays out a view already added to this WindowManager; it throws
        // for a view never added or already removed.
        windowManager.updateViewLayout(icon, params);
    }

    /**
     * Called for negative progress codes; shows the panel's error state when a panel exists.
     */
    public static void onDownloadError(String msg) {
        Log.d("AppBox", "onDownloadError = " + msg);
        AppBox box = AppBox.getInstance();
        if (null != box.panel) {
            box.panel.showError();
        }
    }

    /**
     * Runs on the UI thread after each download attempt that was not cancelled, failed ones
     * included; since doInBackground deletes the file on failure, the existence check below is
     * what tells success.
     */
    public static void onDownloadFinished() {
        Log.d("AppBox", "finishNotify");
        AppBox instance = AppBox.getInstance();
        // Cleared first, so another download may start.
        downloadTask = null;
        Intent intent = new Intent();
        int lastid = Build.VERSION_CODES.M;
        Log.i("bbbb", "SDK  = " + Build.VERSION.SDK_INT + " ,lastid = " + lastid);
        final DownloadCache cache = instance.appCache;
        File apkfile = new File(instance.context.getExternalFilesDir(
                Environment.DIRECTORY_DOWNLOADS), APK_NAME);
        Uri uri = null;
        if (null != cache) {
            cache.downloading = false;
        }
        if (apkfile.exists()) {
            Bitmap bitmap = null;
            if (null != cache) {
                AppDiceListener listener = instance.listener;
                if (null != listener) {
                    Log.d("AppBox", "refresh Icon ");
                    if (null != cache.currentInfo) {
                        String id = "" + cache.currentInfo.id;
                        Log.d("AppBox", " save AppInfo =" + cache.currentInfo.id + " ,name=" + cache.currentInfo.name);
                        // Records the app as downloaded once and rewrites the whole list to the
                        // cache file as ids joined with commas, e.g. 3,17,42, so later icon
                        // choices skip it.
                        if (-1 == cache.downloadIds.indexOf(id)) {
                            cache.downloadIds.add(id);
                            StringBuilder iids = new StringBuilder();
                            int itt = 0;
                            for (String s : cache.downloadIds) {
                                if (itt > 0) {
                                    iids.append(",");
                                }
                                iids.append(s);
                                itt++;
                            }
                            CacheFile cacheFile = cache.cacheFile;
                            Context context = cache.context;
                            String content = iids.toString();
                            Log.d("AppBox", "cacheContent" + content);
                            // The file sits in the data folder beside the app's files directory,
                            // the same folder as appbox.json.
                            File file = new File(context.getFilesDir().getParent()
                                    + File.separator + "data", cacheFile.fileName);
                            FileOutputStream fileOutputStream = null;
                            try {
                                File dataDir = new File(context.getFilesDir().getParent()
                                        + File.separator + "data");
                                if (!dataDir.exists()) {
                                    dataDir.mkdir();
                                }
                                fileOutputStream = new FileOutputStream(file);
                                FileChannel fc = fileOutputStream.getChannel();
                                ByteBuffer buffer = Charset.forName("utf8").encode(content);
                                // FileChannel.write may take only part of the buffer; the loop
                                // repeats until a call writes 0 bytes, which happens once the
                                // buffer is empty.
                                while (true) {
                                    int write = fc.write(buffer);
                                    if (write == 0) {
                                        break;
                                    }
                                    System.out.println("写入长度:" + write);
                                }
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                if (null != fileOutputStream) {
                                    try {
                                        fileOutputStream.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        // Picks the next icon as getAppIcon does: the first app in the shuffled
                        // order not yet downloaded, otherwise a random one.
                        int id2 = -1;
                        int size = cache.orders.size();
                        for (int x = 0; x < size; x++) {
                            cache.currentInfo = cache.appInfos.get(cache.orders.get(x));
                            String aid = "" + cache.currentInfo.id;
                            if (-1 == cache.downloadIds.indexOf(aid)) {
                                id2 = x;
                                break;
                            }
                        }
                        if (id2 == -1) {
                            id2 = new Random().nextInt(size);
                        }
                        cache.currentInfo = cache.appInfos.get(cache.orders.get(id2));
                        Log.d("AppBox", "refreshicon result ,id2= " + id2 + "  id =  " + cache.orders.get(id2) + " appinfo=" + cache.currentInfo.name);
                        String imageData = cache.currentInfo.icon;
                        String failedReason = null;
                        if (TextUtils.isEmpty(imageData)) {
                            failedReason = " image data null  ";
                        } else {
                            try {
                                byte[] image = Base64.decode(imageData, Base64.DEFAULT);
                                bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
                            } catch (Exception e) {
                                failedReason = "  exception " + e.getMessage();
                            }
                        }
                        if (null != failedReason) {
                            Log.e("AppBox", failedReason);
                        }
                    }
                    // The listener gets the new icon, or null when there is no current app or its
                    // icon fails to decode.
                    listener.onSuccess(bitmap);
                }
            }
            // Below Android 7.0 the file goes out as a file URI; from 7.0 on, installApk wraps it
            // in a FileProvider content URI.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                uri = Uri.fromFile(apkfile);
                instance.startInstallIntent(instance.context, intent, uri);
            } else {
                Log.i("AppBox", ">=7.0");
                instance.installApk(instance.context, intent);
            }
        }
    }

    /**
     * Runs before the download starts: resets the panel's progress to 0 and marks the cache busy,
     * so onClickAppIcon refuses taps until onDownloadFinished clears it.
     */
    public static void onDownloadStart() {
        Log.d("AppBox", "sendNotify = ");
        AppBox instance = AppBox.getInstance();
        if (null != instance.panel) {
            instance.panel.setProgress(0);
        }
        {
            if (null != instance.appCache) {
                instance.appCache.downloading = true;
            }
        }
    }

    /**
     * Returns the value set, so the call can be used inline.
     */
    public static boolean setInRequest(AppBox box, boolean b) {
        box.inRequest = b;
        return b;
    }

    public static boolean setCacheReady(AppBox box, boolean ready) {
        box.cacheReady = ready;
        return ready;
    }

    /**
     * Starts the background download of downInfo.url; it does nothing without downInfo or while
     * downloadTask is set, so at most one download runs.
     */
    public static void download() {
        final AppBox box = AppBox.getInstance();
        if (null == box.downInfo) {
            Log.e("AppBox", "null downinfo ");
            return;
        }
        if (null != downloadTask) {
            Log.e("AppBox", "有一个正在下载中 ");
            return;
        }

        downloadTask = new DownloadTask();
        downloadTask.execute(box.downInfo.url);
    }

    /**
     * Grants the installer read access to the content URI; exceptions from startInstallIntent are
     * logged, while one from getUriForFile is not caught.
     */
    public final void installApk(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        File downloadedFile = new File(context.getExternalFilesDir(
                Environment.DIRECTORY_DOWNLOADS), APK_NAME);
        String authority = context.getPackageName() + ".fileProvider";
        Uri contentUri = FileProvider.getUriForFile(context, authority, downloadedFile);

        try {
            startInstallIntent(context, intent, contentUri);
        } catch (Exception e) {
            Log.e("AppBox", "install error " + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * NEW_TASK lets a context that is not an activity start the installer, and the APK MIME type
     * routes the data to the package installer.
     */
    public final void startInstallIntent(Context context, Intent intent, Uri uri) {
        Log.d("AppBox", "installpackage3333");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        Log.i("AppBox", "app下载完成了，开始安装。。。" + uri);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * Reads appbox.json from the data folder beside the files directory into cacheJson; a missing
     * or unreadable file or bad JSON leaves cacheJson null, which makes the next request send ver
     * 0.
     */
    public final void loadCacheFile(Context context) {
        File file = new File(context.getFilesDir().getParent()
                + File.separator + "data", "appbox.json");
        FileInputStream fis = null;
        FileChannel fc = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            fis = new FileInputStream(file);

            fc = fis.getChannel();
            // Reads 8 KB at a time; the length returned by each read limits how much of the
            // backing array is copied out.
            ByteBuffer buffer = ByteBuffer.allocate(8192);
            int len = -1;
            while ((len = fc.read(buffer)) != -1) {// 该位置读取到最后，则返回-1
                buffer.flip();// 改写端-->可读端
                baos.write(buffer.array(), 0, len);// 获取有效位数
                buffer.clear();
            }
            String content = baos.toString();
            cacheJson = new JSONObject(content);
        } catch (IOException e) {
            cacheJson = null;
            e.printStackTrace();
        } catch (JSONException e) {
            cacheJson = null;
            e.printStackTrace();
        } finally {
            if (null != fis) {
                try {
                    fis.close();
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Overwrites appbox.json with the raw response text encoded as UTF-8, creating the data folder
     * when needed; errors are only printed, and the caller still uses the response for the current
     * call.
     */
    public static void writeCacheFile(AppBox box, Context context, String content) {
        //将字节全部写入文件
        File file = new File(context.getFilesDir().getParent()
                + File.separator + "data", "appbox.json");
        FileOutputStream fileOutputStream = null;
        FileChannel fc = null;
        try {
            File dataDir = new File(context.getFilesDir().getParent()
                    + File.separator + "data");
            if (!dataDir.exists()) {
                dataDir.mkdir();
            }
            fileOutputStream = new FileOutputStream(file);
            fc = fileOutputStream.getChannel();
            ByteBuffer buffer = Charset.forName("utf8").encode(content);
            // Same write loop as in onDownloadFinished: repeat until the channel accepts 0 bytes.
            while (true) {
                int write = fc.write(buffer);
                if (write == 0) {
                    break;
                }
                System.out.println("写入长度:" + write);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != fileOutputStream) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Downloads one APK on a worker thread: onPreExecute and onPostExecute call into the shared
     * instance on the UI thread, and progress arrives as loaded byte counts or as negative error
     * codes.
     */
    public static class DownloadTask extends AsyncTask<String, Long, Void> {

        @Override
        public void onPreExecute() {
            AppBox.onDownloadStart();
        }

        @Override
        public void onProgressUpdate(Long... len) {
            // Negative values are error codes: -1 bad URL, -2 timeout, -3 interrupted I/O, -4 any
            // other I/O error, a non-200 answer or no storage; only -3 gets its own message.
            long len2 = len[0];
            if (len2 < 0) {
                String msg = null;
                if (len2 == -3) {
                    msg = "用户已取消";
                } else {
                    msg = "请检查网络，空间/权限是否正确";
                }
                AppBox.onDownloadError(msg);
                return;
            }
            // Percent of totalSize: 2,500,000 of 10,000,000 bytes gives 25, and an unknown length
            // of -1 gives 0.
            long rate = totalSize > 0 ? len2 * 100 / totalSize : 0;
            Log.d("AppBox", "updateNotify = " + rate + " loadedLen = " + len2 + " ," + "total len =" + totalSize);
            final AppBox box = AppBox.getInstance();
            if (null != box.panel) {
                box.panel.setProgress((int) rate);
            }
        }

        @Override
        public Void doInBackground(String... params) {
            HttpURLConnection urlConnection = null;
            InputStream is = null;
            FileOutputStream fileOutputStream = null;
            File dir = AppBox.getInstance().context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            File file = new File(dir, APK_NAME);
            boolean done = false;
            try {
                URL url = new URL(params[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                // 25-second connect and read timeouts; either ends in SocketTimeoutException, code
                // -2.
                urlConnection.setConnectTimeout(25000);
                urlConnection.setReadTimeout(25000);
                // no app storage (getExternalFilesDir gives null) fails as a bad answer does
                if (null != dir && urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    is = urlConnection.getInputStream();
                    int fileSize = urlConnection.getContentLength();
                    totalSize = fileSize;
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    fileOutputStream = new FileOutputStream(file);
                    byte[] buffer = new byte[1024 * 4];
                    int len = 0;
                    long loadedLen = 0;
                    // One step is a hundredth of the size: 1,000,000 bytes gives 10,000, so the
                    // first 4 KB read reports and then another report follows each time the total
                    // passes the next step. With no length, -1 / 100 is 0 and every read reports.
                    long gap = fileSize / 100;
                    int count = 0;
                    while ((len = is.read(buffer)) != -1) {
                        loadedLen = loadedLen + len;
                        fileOutputStream.write(buffer, 0, len);
                        // report progress roughly once per percent
                        if (loadedLen > count * gap) {
                            count++;
                            publishProgress(loadedLen);
                        }
                    }
                    fileOutputStream.flush();
                    // Set only after the whole body is written and flushed; the finally block
                    // decides on deletion by it.
                    done = true;
                } else {
                    publishProgress(-4l);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                publishProgress(-1l);
                return null;
            } catch (SocketTimeoutException e) {
                publishProgress(-2l);
                return null;
            } catch (InterruptedIOException e) {
                // Any other interrupted I/O maps to -3, which onProgressUpdate shows as a user
                // cancel.
                e.printStackTrace();
                publishProgress(-3l);
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                publishProgress(-4l);
                return null;
            } finally {
                if (null != is) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (null != fileOutputStream) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // no partial or earlier APK is left for the finish to install
                if (!done) {
                    file.delete();
                }
                if (null != urlConnection) {
                    // The connection is released only after both streams are closed.
                    urlConnection.disconnect();
                }
            }


            // Failed attempts also reach onPostExecute after their catch returns;
            // onDownloadFinished tells them apart by whether the file exists.
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            AppBox.onDownloadFinished();
        }
    }

    /**
     * Hides the panel but keeps it, unlike onDestroy, so showBox can reuse it.
     */
    public static void hideBox() {
        final AppBox appBox = AppBox.getInstance();
        if (null != appBox.panel) {
            appBox.panel.hide();
        }

    }
}
