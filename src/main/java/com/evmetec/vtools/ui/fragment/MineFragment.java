/*
 * Fills the account tab and keeps it current. showUser writes the two labels from stored
 * preferences, and loadUserInfo asks the server for the user behind the stored token, stores the
 * returned level and calls showUser again. Both run on each onResume and when the event bus
 * delivers the string "login". The fragment is on the bus from onCreate to onDestroy, so events
 * may arrive before the view exists, which is why showUser returns early while the labels are not
 * yet found.
 */
package com.evmetec.vtools.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.evmetec.vtools.R;
import com.evmetec.vtools.base.BaseApplication;
import com.evmetec.vtools.entity.UserResp;
import com.evmetec.vtools.ui.ActivityServiceWx;
import com.evmetec.vtools.ui.HelpActivity;
import com.evmetec.vtools.ui.LoginActivity;
import com.evmetec.vtools.ui.PayActivity;
import com.google.gson.Gson;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.ui.api.ApiClient;
import app.ui.util.PathUtil;
import app.ui.util.PrefsUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Mine tab: the logged-in mobile (or a login entry), the VIP level, VIP purchase, help and customer
 * service. The level is fetched again on each resume and after each login.
 */
public class MineFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onCreateView; null until then, checked by showUser.
     */
    public TextView tvMobile;
    public TextView tvLevel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate rather than with the view, so a login event arriving while the
        // view is gone still reaches onEvent; onDestroy is the matching unregister.
        BaseApplication.eventBus.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        tvMobile = view.findViewById(R.id.tv_mobile);
        tvLevel = view.findViewById(R.id.tv_level);
        tvMobile.setOnClickListener(this);
        view.findViewById(R.id.mine_vip).setOnClickListener(this);
        view.findViewById(R.id.mine_help).setOnClickListener(this);
        view.findViewById(R.id.mine_service).setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this tab, so a login or purchase made in another screen shows up
        // without a separate refresh.
        showUser();
        loadUserInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BaseApplication.eventBus.unregister(this);
    }

    /**
     * ThreadMode.MAIN delivers on the main thread, which the view updates in showUser need; any
     * other string posted on the bus is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        if ("login".equals(event)) {
            showUser();
            loadUserInfo();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_mobile) {
            // Opens the login screen only when no token is stored; a tap from a logged-in user
            // does nothing.
            if (TextUtils.isEmpty(PrefsUtils.get("user.token"))) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        } else if (id == R.id.mine_vip) {
            startActivity(new Intent(getActivity(), PayActivity.class));
        } else if (id == R.id.mine_help) {
            startActivity(new Intent(getActivity(), HelpActivity.class));
        } else if (id == R.id.mine_service) {
            startActivity(new Intent(getActivity(), ActivityServiceWx.class));
        }
    }

    /**
     * Shows the stored mobile (or "点击登录") and the level stored as "user.level".
     */
    public void showUser() {
        if (tvMobile == null) {
            return;
        }
        String mobile = PrefsUtils.get("user.mobile");
        // Both a token and a mobile must be stored; a token with an empty mobile still shows the
        // login prompt.
        boolean loggedIn = !TextUtils.isEmpty(PrefsUtils.get("user.token")) && !TextUtils.isEmpty(mobile);
        tvMobile.setText(loggedIn ? mobile : "点击登录");
        // The level label follows PathUtil.isVip().
        tvLevel.setText(PathUtil.isVip() ? "VIP会员" : "普通用户");
    }

    /**
     * Asks the server for the user with the stored token and stores the level it returns.
     */
    public void loadUserInfo() {
        UserResp.User user = new UserResp.User();
        // No check for a stored token is made, so a logged-out user still sends the request; an
        // answer other than success is ignored below.
        user.token = PrefsUtils.get("user.token");
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(user));
        // The call runs on the io scheduler and its result is handled on the main thread;
        // AutoDispose cancels it at ON_DESTROY so the callback cannot run on a destroyed fragment.
        ApiClient.getService().getUserInfo(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.<UserResp>autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(resp -> {
                    // Only an error field equal to "200" together with data counts as success;
                    // other answers and network errors, whose handler is empty, leave the stored
                    // level unchanged.
                    if ("200".equals(resp.error) && resp.data != null) {
                        PrefsUtils.put("user.level", resp.data.level);
                        showUser();
                    }
                }, error -> {});
    }
}
