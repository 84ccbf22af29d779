// Stand-in for the Pangle ad SDK's loader (an ad service, not rebuilt). Each load answers on the
// main thread with a filled ad: a plain placeholder of the requested size. Only a test sets
// errorCode, to have loads answer with that error instead.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

public class TTAdNative {

    public static int errorCode = 0;

    public interface NativeExpressAdListener {
        void onError(int code, String message);
        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);
        void onRewardVideoCached();
        void onRewardVideoAdLoad(TTRewardVideoAd ad);
    }

    public interface SplashAdListener {
        void onError(int code, String message);
        void onSplashAdLoad(TTSplashAd ad);
    }

    static final Handler main = new Handler(Looper.getMainLooper());
    private final Context context;

    public TTAdNative(Context context) {
        this.context = context;
    }

    /** A placeholder ad of width x height dp (0 fills its parent). */
    static View placeholder(Context context, float width, float height, int color, String text) {
        TextView view = new TextView(context);
        float density = context.getResources().getDisplayMetrics().density;
        view.setMinimumWidth((int) (width * density));
        view.setMinimumHeight((int) (height * density));
        view.setBackgroundColor(color);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        return view;
    }

    public void loadBannerExpressAd(final AdSlot slot, final NativeExpressAdListener listener) {
        loadExpress(slot, listener, Color.rgb(39, 174, 96), "AD banner " + slot.codeId);
    }

    public void loadInteractionExpressAd(final AdSlot slot, final NativeExpressAdListener listener) {
        loadExpress(slot, listener, Color.rgb(142, 68, 173), "AD " + slot.codeId);
    }

    private void loadExpress(final AdSlot slot, final NativeExpressAdListener listener, final int color, final String text) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (errorCode != 0) {
                    listener.onError(errorCode, "no ad");
                    return;
                }
                View view = placeholder(context, slot.width, slot.height, color, text);
                // A list of exactly one ad, because the stub builder drops the count set on the
                // slot.
                listener.onNativeExpressAdLoad(Collections.singletonList(new TTNativeExpressAd(view, slot)));
            }
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (errorCode != 0) {
                    listener.onError(errorCode, "no ad");
                    return;
                }
                // Both callbacks fire at once here; Pangle calls onRewardVideoCached only after
                // the video has been downloaded.
                listener.onRewardVideoAdLoad(new TTRewardVideoAd());
                listener.onRewardVideoCached();
            }
        });
    }

    /**
     * The timeout is ignored in this stub; Pangle uses it as the longest wait for the splash ad.
     */
    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener, int timeout) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (errorCode != 0) {
                    listener.onError(errorCode, "no ad");
                    return;
                }
                listener.onSplashAdLoad(new TTSplashAd(placeholder(context, slot.width, slot.height,
                        Color.rgb(211, 84, 0), "AD splash " + slot.codeId)));
            }
        });
    }
}
