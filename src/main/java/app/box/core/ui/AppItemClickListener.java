/*
 * Handles a tap on one game in the panel. A stat is reported first. An APK game is downloaded only
 * when the panel's permission callback agrees, and any other game opens its url in whatever app
 * handles the link.
 */
package app.box.core.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import app.box.AppBoxApi;
import app.box.net.ToastUtil;

import com.norrivik.appbox.AppBox;

/**
 * Does for a game in the panel what AppBox.onClickAppIcon does for the icon: an APK is
 * downloaded once the permission is there, anything else is opened as a link.
 */
public class AppItemClickListener implements View.OnClickListener {
    /**
     * Set once per game when the listener is built, so each tap replays the same data.
     */
    private final AppGridPanel panel;
    private final int appId;
    private final boolean apk;
    private final String name;
    private final String url;

    public AppItemClickListener(AppGridPanel panel, int appId, boolean apk, String name, String url) {
        this.panel = panel;
        this.appId = appId;
        this.apk = apk;
        this.name = name;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        // Reported before the branch, so every tap is counted, even one that downloads nothing or
        // fails to open.
        AppBoxApi.reportStat(AppBox.getAppId(), "down", appId);
        if (apk) {
            AppBox.setDownInfo(name, url);
            // With no callback, or a denied check, the download info is still stored but nothing
            // starts.
            if (panel.downPermissionCallback != null && panel.downPermissionCallback.onPermissionCheck()) {
                ToastUtil.showToast(panel.context, name + ":已开始下载");
                AppBox.download();
            }
        } else {
            Toast.makeText(panel.context, "打开：" + name, Toast.LENGTH_LONG).show();
            // ACTION_VIEW passes the url to whichever app handles it.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                panel.context.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(panel.context, "打开异常" + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
