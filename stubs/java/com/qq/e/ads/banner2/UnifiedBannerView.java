// Stand-in for the GDT ad SDK's banner (an ad service, not rebuilt): a load answers on the main
// thread with a plain placeholder. Only a test sets errorCode, to have loads answer with it.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

import java.util.Map;

public class UnifiedBannerView extends FrameLayout {

    public static int errorCode = 0;

    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
        TextView text = new TextView(activity);
        text.setText("AD banner " + posId);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        setBackgroundColor(Color.rgb(41, 128, 185));
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Ignored: the real banner refreshes at this interval; this one never reloads.
     */
    public void setRefresh(int seconds) {
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (errorCode != 0) {
                    listener.onNoAD(new AdError(errorCode, "no ad"));
                } else {
                    listener.onADReceive();
                }
            }
        });
    }

    public Map<String, Object> getExt() {
        return null;
    }
}
