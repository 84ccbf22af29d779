// Stand-in for a Pangle splash ad (an ad service, not rebuilt): its placeholder view skips on a
// tap and times over after five seconds.
package com.bytedance.sdk.openadsdk;

import android.view.View;

public class TTSplashAd {

    public interface AdInteractionListener {
        void onAdSkip();
        void onAdTimeOver();
    }

    private final View view;
    private boolean over;

    TTSplashAd(View view) {
        this.view = view;
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(final AdInteractionListener listener) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!over) {
                    over = true;
                    listener.onAdSkip();
                }
            }
        });
        TTAdNative.main.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!over) {
                    over = true;
                    listener.onAdTimeOver();
                }
            }
        }, 5000);
    }
}
