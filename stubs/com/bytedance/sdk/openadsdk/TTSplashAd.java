// Stand-in for the Pangle ad SDK (not on Maven Central): a plain "广告" view that times over 3 s after it is shown.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class TTSplashAd {
    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    public static final long SHOW_MILLIS = 3000;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final TextView view;
    public AdInteractionListener listener;
    public final Runnable timeOver = () -> {
        if (listener != null) {
            listener.onAdTimeOver();
        }
    };

    public TTSplashAd(Context context) {
        view = new TextView(context);
        view.setText("广告");
        view.setTextSize(32);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0x1E, 0x88, 0xE5));
        view.setGravity(Gravity.CENTER);
        // Only attaching and detaching are watched here, so this stub never calls onAdClicked or
        // onAdSkip, whereas Pangle's splash ad reports taps on the ad and on its skip button
        // through those callbacks.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                shown();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                handler.removeCallbacks(timeOver);
            }
        });
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
        if (view.isAttachedToWindow()) {
            shown();
        }
    }

    /** The view is on screen: report the show, then the time over. */
    public void shown() {
        if (listener != null) {
            listener.onAdShow(view, 1);
            handler.removeCallbacks(timeOver);
            handler.postDelayed(timeOver, SHOW_MILLIS);
        }
    }
}
