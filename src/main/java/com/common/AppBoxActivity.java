/*
 * Wires the AppBox SDK into a base activity and shows its box or a floating icon. A one-time init
 * registers three callbacks: one for the storage permission, one for the unknown-sources install
 * setting, and one for close. showBox and showIcon both call that init first. showIcon builds one
 * clickable ImageView, sized from the screen width and filled later with a bitmap from AppBox, and
 * places it by screen fractions inside the content view. The permission and settings results come
 * back through onRequestPermissionsResult and onActivityResult, which call AppBox.download or
 * AppBox.installPackgeAPI28.
 */
package com.common;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelmetia.idiom.MainActivity;
import com.norrivik.appbox.AppBox;
import com.norrivik.appbox.AppDiceListener;
import com.norrivik.appbox.IDownPermissionCheckCallback;
import com.norrivik.appbox.utils.ICloseCallback;
import com.norrivik.appbox.utils.IRequestInstallCallback;

public class AppBoxActivity extends Activity {

    /**
     * When true, showIcon inserts the icon just before the content view's last child, so that
     * child stays drawn above the icon.
     */
    public boolean showSplash;

    /**
     * 需要进行检测的权限数组
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    /**
     * Matched in onRequestPermissionsResult; the install-settings screen uses the separate request
     * code 1, checked in onActivityResult.
     */
    private static final int REQUEST_CODE = 14;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Guards init so SDK setup and callback registration run once per activity instance, whichever
     * of showBox or showIcon runs first.
     */
    private boolean isInit;
    private ImageView appIcon;
    /**
     * Display size captured when the icon is first built; every later placement reuses it, so a
     * size change after that does not alter the icon's size or margins.
     */
    private Point screenSize;

    private void init() {
        if (isInit) return;
        isInit = true;
        AppBox.init(this, "appwpugf");
        // Checks and requests go through whichever activity MainActivity.activity holds, so that
        // activity receives the permission result.
        final Activity self = MainActivity.activity;
        AppBox.setDownPermission(new IDownPermissionCheckCallback() {
            @Override
            public boolean onPermissionCheck() {
                // Returns true only when the storage permission is already granted; otherwise it
                // asks for it and returns false, and a later grant reaches AppBox.download in
                // onRequestPermissionsResult.
                int result = ActivityCompat.checkSelfPermission(self, PERMISSIONS[0]);
                if (result == PackageManager.PERMISSION_GRANTED) {
                    return true;
                } else {
                    ActivityCompat.requestPermissions(self, PERMISSIONS, REQUEST_CODE);
                    return false;
                }
            }
        });
        AppBox.setRequestInstallPermission(new IRequestInstallCallback() {
            @Override
            public void request() {
                // Opens the system page that lets this package install unknown apps; returning
                // from it with code 1 leads to installPackgeAPI28.
                Uri packageURI = Uri.parse("package:" + getPackageName());
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                startActivityForResult(intent, 1);
            }
        });
        AppBox.setClose(new ICloseCallback() {
            @Override
            public void close() {
                Log.d("AppBox","我已经关闭了");
            }
        });
    }

    public void showBox() {
        init();
        AppBox.showBox();
    }

    public void showIcon(boolean isShow) {
        // Shows or hides the icon at the top-left corner, fractions 0 and 0.
        showIcon(isShow, 0, 0);
    }

    /**
     * @param isShow 是否显示
     * @param x      百分比，展示左上角的坐标
     * @param y      百分比，展示左上角的坐标
     */
    public void showIcon(boolean isShow, double x, double y) {
        ViewGroup pViewGroup = this.findViewById(android.R.id.content);
        // Hiding only detaches the view; the ImageView and its bitmap are kept, so a later show
        // reuses them without another init or fetch.
        if (!isShow) {
            if (appIcon != null) {
                pViewGroup.removeView(appIcon);
            }
            return;
        }
        if (appIcon == null) {
            init();
            screenSize = new Point();
            this.getWindowManager().getDefaultDisplay().getSize(screenSize);
            appIcon = new ImageView(this);
            // Example: on a 1080-pixel-wide screen the cap is 1080 × 0.1421875 = 153.5625, which
            // intValue truncates to 153 pixels for both sides.
            Double maxSize = (double) (screenSize.x * 0.1421875f);
            appIcon.setMaxWidth(maxSize.intValue());
            appIcon.setMaxHeight(maxSize.intValue());
            appIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppBox.onClickAppIcon();
                }
            });
            // The bitmap arrives later through the listener; a null bitmap leaves the view empty
            // but still placed and clickable.
            AppBox.getAppIcon(new AppDiceListener() {
                @Override
                public void onSuccess(Bitmap t) {
                    if (t != null) {
                        appIcon.setImageBitmap(t);
                    }
                }
            });
        }
        int maxWidth = appIcon.getMaxWidth();
        int maxHeight = appIcon.getMaxHeight();
        // The layout size is the max-size cap on both sides, so the icon's box is square.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(maxWidth, maxHeight);
        // x and y are fractions of the screen: with x = 0.5 on a 1080-wide screen the left margin
        // is 540 pixels.
        layoutParams.leftMargin = new Double(screenSize.x * x).intValue();
        layoutParams.topMargin = new Double(screenSize.y * y).intValue();
        // a shown icon is taken off first, so that a second show moves it
        pViewGroup.removeView(appIcon);
        if (showSplash) {
            // Index childCount - 1 places the icon below the last child; with no children left the
            // index is -1, which addView treats as append.
            pViewGroup.addView(appIcon, pViewGroup.getChildCount() - 1, layoutParams);
        } else {
            pViewGroup.addView(appIcon, layoutParams);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("MainActity", "安装" + requestCode);
        // Only the first result is read because PERMISSIONS holds one entry; an empty
        // grantResults, as from a cancelled request, triggers nothing.
        if (requestCode == REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            AppBox.download();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1 is the request code used when the unknown-sources settings screen was started.
        if (requestCode == 1) {
            AppBox.installPackgeAPI28(this);
        }
    }
}
