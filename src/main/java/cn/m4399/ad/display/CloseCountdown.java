/*
 * Counts down on the main thread and dismisses an ad at the end: tick writes the remaining seconds
 * into the text view and reposts itself every second, and run keeps ticking until remaining drops
 * below zero.
 */
package cn.m4399.ad.display;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import cn.m4399.ad.controller.BaseAdView;

/**
 * 倒计时定时器
 */
class CloseCountdown implements Runnable {
    private BaseAdView ad;
    private final String format;
    private TextView closeText;
    private int remaining;
    private Handler handler;

    CloseCountdown(BaseAdView ad, TextView close, int delay, String format) {
        this.ad = ad;
        this.closeText = close;
        this.remaining = delay;
        this.format = format;
        handler = new Handler(Looper.getMainLooper());
    }

    void cancel() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        remaining = -1;
        closeText = null;
        ad = null;
        handler = null;
    }

    /**
     * With a delay of 3 the text reads 3, 2, 1, 0, and the run after 0 dismisses, about four
     * seconds after the first tick.
     */
    void tick() {
        closeText.setText(String.format(format, remaining));
        remaining -= 1;
        handler.postDelayed(this, 1000);
    }

    @Override
    public void run() {
        if (remaining > -1) {
            tick();
        } else {
            // ad.dismiss may already have cancelled this countdown, which is why cancel tolerates
            // a null handler.
            if (ad != null) {
                ad.dismiss();
            }
            cancel();
        }
    }
}
