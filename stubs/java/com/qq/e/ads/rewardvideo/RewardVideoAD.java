// Stand-in for the GDT ad SDK's reward video (an ad service, not rebuilt): a load answers on the
// main thread; a shown video plays through: shown, rewarded, completed, closed. Only a test sets
// errorCode, to have loads answer with it.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.qq.e.comm.util.AdError;

public class RewardVideoAD {

    public static int errorCode = 0;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final RewardVideoADListener listener;
    private long expireTimestamp;
    private boolean shown;

    /**
     * The position id is ignored: every position gets the same ad.
     */
    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (errorCode != 0) {
                    listener.onError(new AdError(errorCode, "no ad"));
                    return;
                }
                expireTimestamp = SystemClock.elapsedRealtime() + 30 * 60 * 1000;
                listener.onADLoad();
                listener.onVideoCached();
            }
        });
    }

    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    public boolean hasShown() {
        return shown;
    }

    public void showAD() {
        shown = true;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onADShow();
                listener.onADExpose();
                listener.onReward();
                listener.onVideoComplete();
                listener.onADClose();
            }
        });
    }
}
