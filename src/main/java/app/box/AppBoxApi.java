/*
 * Builds GET URLs from a package name, a version or event, AppBox.getUID() and a fixed client
 * value, then runs each through a background HttpRequestTask. List responses reach the caller's
 * ResultCallback through a ResponseForwarder, while stat reports drop the outcome.
 */
package app.box;

import android.content.Context;
import android.util.Log;

import app.box.net.HttpCallback;
import app.box.net.HttpRequestTask;

import com.norrivik.appbox.AppBox;

public class AppBoxApi {

    public static AppBoxApi instance ;
    public static String currentAppId = "";
    /**
     * Returns an empty string at once, and the list body or error arrives later on the callback.
     * packageName is stored in currentAppId first because the URL reads it from there.
     */
    public static String requestAppList(String packageName, Context context,int version, ResultCallback callback) {
        currentAppId = packageName;
        // Creates the shared instance on first use so that it can be handed to the
        // ResponseForwarder.
        if(instance == null)
        {
            instance = new AppBoxApi();
        }
        String urlParam = "https://api.service.example/appBox/list/app/" + currentAppId + "/ver/" + version
                + "/uid/" + AppBox.getUID() + "/client/16/";

        if(AppBox.DEBUG) {
            Log.d("AppBox", " start request  ");
        }
        HttpRequestTask task = new HttpRequestTask(urlParam, new ResponseForwarder(instance,callback));
        task.execute(null, null, null);  // 执行异步任务

        return "";
    }

    /**
     * Fire-and-forget: both callbacks are empty, so success and failure go unobserved.
     */
    public static void reportStat(String packageName,String event,int deviceId)
    {
        String urlParam = "https://api.service.example/appBox/stat/app/" + packageName + "/type/" + event
                + "/id/" + deviceId + "/uid/" + AppBox.getUID() + "/client/16";
        HttpRequestTask task = new HttpRequestTask(urlParam, new HttpCallback() {
            @Override
            public void onSuccess(String data) {

            }

            @Override
            public void onError(String msg) {

            }
        });

        task.execute(null, null, null);  // 执行异步任务

    }

}
