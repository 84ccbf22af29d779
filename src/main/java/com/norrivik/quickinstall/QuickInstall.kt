/*
 * Gathers the device's screen size and density into a singleton JSON object and posts it
 * asynchronously to a trace endpoint keyed by the app id. The server's "param" field, or an error,
 * is handed to a QuickInstallCallback. init must run first to store the context and app id.
 * getInstall checks both, fills the JSON and starts a thread that calls requestServer, which
 * enqueues an OkHttp POST. The JSON object lives in the singleton, so repeated getInstall calls
 * overwrite the same keys.
 */
package com.norrivik.quickinstall

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.graphics.Point
import android.os.Build
import android.os.Process
import android.util.Log
import android.view.WindowManager
import java.io.IOException
import kotlin.math.ceil
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject

object QuickInstall {

    private var appContext: Context? = null
    private var appId0 : String = ""

    private val json = JSONObject()

    fun init(context: Context, appId:String = "") {
        appContext = context
        appId0 = appId
    }

    /**
     * enqueue runs the call on OkHttp's dispatcher threads, so the callback methods run off the
     * caller's thread.
     */
    internal fun requestServer(callback: QuickInstallCallback) {


        @Suppress("SpellCheckingInspection")
        val url0 = "https://trace.example:8704/Trace/cTrace/appKey/$appId0/"

        val client = OkHttpClient()
        val JSON =
            MediaType.get("application/json; charset=utf-8")

        Log.i("QuickInstall", "json =" + json)

        val body = RequestBody.create(JSON, json.toString())
        val request = Request.Builder()
            .url(url0)
            .post(body)
            .build()

        //异步调用，并设置回调函数
        client.newCall(request).enqueue(object : Callback {
            // Network-level failures report code 100, the same code used for an unparsable body.
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                Log.d("QuickInstall", "failed $url0 ")
                callback.onFail(100, "failed")
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                response.use {
                    // A non-2xx HTTP status reports code 1 without reading the body.
                    if (!response.isSuccessful) {
                        Log.d("QuickInstall", "not isSuccessful")
                        callback.onFail(1, "no success")
                    } else {
                        val res = response.body()!!.string()

                        Log.d("QuickInstall", "response = $res ")


                        // If the body is not a JSON object or has no "param" key, JSONObject
                        // throws, and the catch reports 100 with the raw body.
                        try {
                            val res2 = JSONObject(res)
                            val param: Any? = res2.get("param")
                            callback.onSuccess(param.toString())

                        } catch (e: java.lang.Exception) {
                            callback.onFail(100, "return error: $res ")
                        }
                    }
                }
            }
        })

    }

    @SuppressLint("ServiceCast")
    private fun getCurrentProcessName(): String {
        /**获取当前进程ID */
        val pid = Process.myPid()
        /**获取进程管理 */
        val manager = appContext?.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Returns the name of the first entry whose pid matches this process, or the empty string
        // when no entry matches.
        for (process in manager.runningAppProcesses) {

            Log.d("QuickInstall", "" + process.pid + " =  " + process.processName)

            if (pid == process.pid) {
                return process.processName
            }
        }

        return ""
    }

    /**
     * Returns "1111" once the request thread has started, and the empty string when the context or
     * app id is missing. The real result arrives later through the callback.
     */
    fun getInstall(callback: QuickInstallCallback): String {
        if (appContext == null) {
            Log.e("QuickInstall", "上下文为空：" + "context is null, please invoke QuickInstall.init(context ,active ,appId ) first.")
            return ""
        }

        //非空appID
        if (appId0 != "") {

            Log.d("QuickInstall", "density")
            val density = appContext?.resources?.displayMetrics?.density

            val point = Point()
            Log.d("QuickInstall", "WindowManager")
            val wm = appContext?.getSystemService(Context.WINDOW_SERVICE) as? WindowManager?
            Log.d("QuickInstall", "size ")
            // Below API 17 only getSize exists, and it excludes system decoration areas.
            // getRealSize gives the full display size.
            if (Build.VERSION.SDK_INT < 17) {
                wm?.defaultDisplay?.getSize(point)
            } else {
                wm?.defaultDisplay?.getRealSize(point)
            }

            Log.d("QuickInstall", "json2 calculate ")

            // 分辨率/dp 取ceil
            val dpWidth = ceil(point.x.toFloat() / density!!)
            // For example, 2340 px high at density 2.75 gives 850.9, which becomes 851.0 dp.
            val dpHeight = ceil(point.y.toFloat() / density)

            json.put("dpw", dpWidth)
            json.put("dph", dpHeight)
            json.put("w", point.x)
            json.put("h", point.y)
            json.put("density", density)

            json.put("version", "1.0")

            Thread(Runnable {
                Log.d("QuickInstall", "thread start ........ ")
                requestServer(callback)
            }).start()

            return "1111"

        } else {
            Log.e("QuickInstall", "AppId 为空 ，AppId " + " is null, please invoke QuickInstall.init(context ,active,appId ) first.")
        }

        return ""
    }

}
