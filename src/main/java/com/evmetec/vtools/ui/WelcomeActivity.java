/*
 * Launch screen that decides, after a few checks, whether to show a splash ad or go straight to
 * MainActivity. A second launcher start over an existing task just finishes, and an offline device
 * gets a toast and no navigation. Otherwise it fires a user-info request whose result is ignored
 * and an ad-switch request. Its value is stored in preferences, and then either a splash ad loads
 * into SplashAdHandler or goToMain runs. skipOnResume, set in onStop, makes the next onResume go
 * to MainActivity.
 */
package com.evmetec.vtools.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.evmetec.vtools.R;
import com.evmetec.vtools.base.BaseApplication;
import com.evmetec.vtools.entity.ADResp;
import com.evmetec.vtools.entity.UserResp;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import app.ui.handlers.SplashAdHandler;
import app.ui.api.ApiClient;
import app.vtools.core.net.NetworkUtils;
import app.ui.util.PathUtil;
import app.ui.util.PrefsUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class WelcomeActivity extends AppCompatActivity {
    public static final String TAG = WelcomeActivity.class.getSimpleName();
    public FrameLayout splashContainer;
    public String adCodeId = "YOUR_SPLASH_AD_CODE_ID";
    /**
     * False until the first onStop. After the screen has been left and is shown again, onResume
     * sends the user to MainActivity.
     */
    public boolean skipOnResume = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcom);
        splashContainer = findViewById(R.id.splash_container);
        StatusBarUtil.setLightMode(WelcomeActivity.this);
        //非任务栈根且由桌面图标启动时直接关闭
        Intent intent = getIntent();
        // Finishing here, before any request is made, lets an already running task come forward
        // instead of starting a second launch flow.
        if (!isTaskRoot()) {
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                    finish();
                    return;
                }
            }
        }
        //先判断网络  -》 再判断用不用显示开屏广告  -》  再判断是否是vip用户  -》  再进入首页
        if (!NetworkUtils.isConnected(this)) {
            Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
            // Returns with the screen left open; nothing moves on to MainActivity in this case.
            return;
        }
        UserResp.User user = new UserResp.User();
        Gson gson = new Gson();
        String reqdata = gson.toJson(user);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), reqdata);
        // Both handlers are empty, so the response and any error are discarded. AutoDispose
        // disposes the subscription when the activity reaches ON_DESTROY.
        ApiClient.getService().getUserInfo(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(resp -> {}, error -> {});

        UserResp.User adUser = new UserResp.User();
        String adReqdata = gson.toJson(adUser);
        RequestBody adReqBody = RequestBody.create(MediaType.parse("application/json"), adReqdata);
        ApiClient.getService().getAdSwitch(adReqBody).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(resp -> {
                    // Runs on the io thread before the error code is checked, so the data is
                    // stored in prefs even when the response is not a success.
                    PrefsUtils.put("ad.switch", resp.data);
                    return resp;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(adSwit -> {
                    if (adSwit.error.equals("200")) {
                        // A splash ad loads only for error "200" with data "1" while
                        // PathUtil.isVip() is true; any other response goes straight to
                        // MainActivity.
                        if (adSwit.data.equals("1") && PathUtil.isVip()) {
                            AdSlot adSlot = new AdSlot.Builder()
                                    .setCodeId(adCodeId) //广告位id
                                    .setImageAcceptedSize(BaseApplication.screenWidth, BaseApplication.screenHeight)
                                    .build();
                            // SplashAdHandler gets the load callbacks for this activity, and 3000
                            // is passed as the load timeout.
                            TTAdSdk.getAdManager().createAdNative(this).loadSplashAd(adSlot, new SplashAdHandler(this), 3000);
                        } else {
                            goToMain();
                        }
                    } else {
                        goToMain();
                    }
                }, throwable -> {
                    // On a failed ad-switch request the user sees a toast and stays on this
                    // screen.
                    throwable.printStackTrace();
                    Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
                });

    }

    /**
     * Finishing after starting MainActivity keeps this screen off the back stack.
     */
    public final void goToMain() {
        Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (splashContainer != null) {
            // Removing the children releases any splash views put into the container.
            splashContainer.removeAllViews();
        }
    }

    @Override
    public void onResume() {
        if (skipOnResume) {
            // goToMain runs before super.onResume, once the screen has been stopped at least once.
            goToMain();
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        skipOnResume = true;
    }

    /**
     * Static entry point that calls goToMain on the given activity.
     */
    public static void triggerGoToMain(WelcomeActivity activity) {
        activity.goToMain();
    }

    /**
     * Stores resp.data under "ad.switch", as the ad-switch map step does, and returns resp
     * unchanged.
     */
    public static ADResp storeAdSwitch(ADResp resp) {
        PrefsUtils.put("ad.switch", resp.data);
        return resp;
    }
}
