/*
 * Handles phone-number login with an SMS code, and onViewClicked switches on the clicked id to
 * close the screen, request a code or log in. Both requests serialize a LoginResp.Login with Gson
 * into a JSON body, run on the io scheduler, and deliver results on the main thread tied to the
 * activity through bindLifecycle. A successful code request starts CodeCountDownTimer, which shows
 * the remaining seconds on tvCode and blocks clicks until it ends. A successful login closes the
 * screen and posts "login" on the application event bus. saveLoginResult writes token and mobile
 * to preferences when the error code is "200".
 */
package com.evmetec.vtools.ui;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.evmetec.vtools.R;
import com.evmetec.vtools.base.BaseActivity;
import com.evmetec.vtools.base.BaseApplication;
import com.evmetec.vtools.entity.LoginResp;

import app.ui.api.ApiClient;
import app.ui.handlers.LoginRespMapper;
import app.ui.util.PrefsUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class LoginActivity extends BaseActivity {
    @BindView(R.id.im_back)
    public ImageView imBack;
    @BindView(R.id.et_mobile)
    public EditText etMobile;
    @BindView(R.id.et_code)
    public EditText etCode;
    @BindView(R.id.tv_code)
    public TextView tvCode;
    @BindView(R.id.tv_login)
    public TextView tvLogin;

    /**
     * Holds at most one running countdown: it is cancelled before a new one starts and again in
     * onDestroy.
     */
    public CodeCountDownTimer codeTimer;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }
    @Override
    public void initData() {}
    @Override
    public void initView() {
        // Tints the status bar with color_top, then switches to light mode so the status bar icons
        // are drawn dark on it.
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_top), 1);
        StatusBarUtil.setLightMode(this);
    }

    /**
     * Cancelling stops later onTick or onFinish calls from touching tvCode after the activity is
     * destroyed.
     */
    @Override
    public void onDestroy() {super.onDestroy();if (codeTimer!=null){codeTimer.cancel();}}

    @OnClick
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case com.qushuiyin.dsqushuiyin.R.id.im_back: //返回
                finish();
                break;
            case R.id.tv_code: //获取验证码
                // The value is trimmed, so a field holding only spaces counts as empty and stops
                // here with a toast.
                String mobile = etMobile.getText().toString().trim();//手机号码
                if (TextUtils.isEmpty(mobile)) {
                    showToast("请输入手机号");
                    return;
                }
                LoginResp.Login login1 = new LoginResp.Login();
                login1.mobile = mobile;
                Gson gson1 = new Gson();
                String json1 = gson1.toJson(login1);
                // Only mobile is set on this object, and Gson leaves null fields out by default,
                // so the JSON carries just the mobile number.
                RequestBody body1 = RequestBody.create(MediaType.parse("application/json"), json1);
                ApiClient.getService().sendVerifyCode(body1)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(bindLifecycle())
                        .subscribe(respBuild -> {
                            // The server marks success with the string "200" in error; any other
                            // value shows the server's msg instead.
                            if (respBuild.error.equals("200")){
                                showToast("获取验证码成功！");
                                if (codeTimer!=null){codeTimer.cancel();}
                                // 30000 ms in 1000 ms steps gives about thirty ticks, and tvCode
                                // counts down from about 30 by whole seconds.
                                codeTimer = new CodeCountDownTimer(30000, 1000);codeTimer.start();
                            }else{showToast(respBuild.msg);}
                            tvCode.setEnabled(true);
                        },error -> {showToast(error.getLocalizedMessage());tvCode.setEnabled(true); });
                break;
            case R.id.tv_login: //登陆
                String mobile1 = etMobile.getText().toString().trim();//手机号码
                String ver_code = etCode.getText().toString().trim();//验证码
                if (TextUtils.isEmpty(mobile1)) {
                    showToast("请输入手机号");
                    return;
                }
                if (TextUtils.isEmpty(ver_code)) {
                    showToast("请输入验证码");
                    return;
                }
                // Disabled while the request is in flight. Both the success and error handlers
                // re-enable it, so a second tap can't start a parallel login.
                tvLogin.setEnabled(false);
                LoginResp.Login loginUser = new LoginResp.Login();
                // Unlike the code request, this body carries both the mobile number and the
                // entered code.
                loginUser.mobile = mobile1;loginUser.ver_code = ver_code;
                Gson gson2 = new Gson();
                String json2 = gson2.toJson(loginUser);
                RequestBody body = RequestBody.create(MediaType.parse("application/json"), json2);
                ApiClient.getService().login(body)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .map(new LoginRespMapper(mobile1))
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(this.bindLifecycle())
                        .subscribe(respBuild -> {
                                    if (respBuild.error.equals("200")){
                                        showToast("登录成功！");
                                        // finish only marks the activity as finishing, so the
                                        // event post and the re-enable below still run.
                                        finish();
                                        // Posts the plain string "login" on the shared event bus
                                        // for any subscriber to react to.
                                        BaseApplication.eventBus.post("login");
                                    }else{showToast(respBuild.msg);}
                                    tvLogin.setEnabled(true);
                                },
                                error -> {showToast(error.getLocalizedMessage());tvLogin.setEnabled(true);});
                break;
        }
    }

    /**
     * Declared as an inner class so its callbacks can reach tvCode and getResources of the
     * enclosing activity.
     */
    public class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onFinish() {
            tvCode.setTextColor(getResources().getColor(R.color.text_main));
            tvCode.setText("重新获取");
            tvCode.setClickable(true);
        }
        @Override
        public void onTick(long millisUntilFinished) {
            // Every tick re-blocks clicks and greys the text; onFinish restores the main colour,
            // the retry label and clickability.
            tvCode.setClickable(false);
            tvCode.setTextColor(getResources().getColor(R.color.text_99));
            // Integer division drops the remainder; for example, 12500 ms left shows "12".
            tvCode.setText(millisUntilFinished / 1000 + "");
        }
    }

    /**
     * Stores the token and mobile under "user.token" and "user.mobile" when the login succeeded,
     * and returns the response unchanged.
     */
    public static LoginResp saveLoginResult(String mobile, LoginResp respBuild) throws Exception {
        // Comparing from the literal side means a null error code counts as failure and does not
        // throw.
        if ("200".equals(respBuild.error)) {
            PrefsUtils.put("user.token", respBuild.data.token);
            PrefsUtils.put("user.mobile", mobile);
        }
        // Returns the same object, so the caller gets the response whether or not anything was
        // stored.
        return respBuild;
    }
}
