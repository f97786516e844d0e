/*
 * Splash-ad SDK listener for WelcomeActivity. Load errors and timeouts go straight to the main
 * screen. A loaded ad puts its view into the splash container when the activity can still show it,
 * and otherwise moves on. The ad's skip and time-over callbacks also lead to the main screen.
 */
package app.ui.handlers;

import android.view.View;

import androidx.annotation.MainThread;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.evmetec.vtools.ui.WelcomeActivity;

public class SplashAdHandler implements TTAdNative.SplashAdListener {
    private final WelcomeActivity activity;

    public SplashAdHandler(final WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    @MainThread
    public void onError(final int code, final String message) {
        // The error code and message are not used; any failure moves on to the main screen.
        WelcomeActivity.triggerGoToMain(this.activity);
    }

    @Override
    @MainThread
    public void onTimeout() {
        WelcomeActivity.triggerGoToMain(this.activity);
    }

    @Override
    @MainThread
    public void onSplashAdLoad(final TTSplashAd ad) {
        if (ad == null) {
            // A null ad returns without navigating.
            return;
        }
        final View splashView = ad.getSplashView();
        final WelcomeActivity currentAct = this.activity;
        // Shows the ad only if it has a view, the container exists and the activity is not
        // finishing; otherwise showing it would fail or be wasted.
        if (splashView != null && currentAct.splashContainer != null && !currentAct.isFinishing()) {
            // Cleared first so only this ad view is in the container.
            currentAct.splashContainer.removeAllViews();
            currentAct.splashContainer.addView(splashView);
        }
        else {
            WelcomeActivity.triggerGoToMain(this.activity);
        }
        // Registered on both branches, after the view is shown or skipped.
        ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
            @Override
            public void onAdClicked(final View view, final int type) {
            }

            @Override
            public void onAdShow(final View view, final int type) {
            }

            @Override
            public void onAdSkip() {
                // Skip and time-over use goToMain on the instance, while the failure paths use the
                // static triggerGoToMain.
                SplashAdHandler.this.activity.goToMain();
            }

            @Override
            public void onAdTimeOver() {
                SplashAdHandler.this.activity.goToMain();
            }
        });
    }
}
