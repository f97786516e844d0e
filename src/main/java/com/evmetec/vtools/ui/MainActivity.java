/*
 * Main screen hosting three fragments (home, course, mine) in a NoScrollViewPager that the bottom
 * RadioGroup switches without animation. initView builds the pager once and shows a privacy
 * WebView dialog unless "app.privacy" is "0". It also registers MainActionReceiver for two
 * broadcast actions and, on first launch, asks MdidSdkHelper for the OAID and stores it in
 * preferences. uploadDeviceInfo gathers device identifiers into a VObdResp.VOData and posts them
 * as JSON, ignoring the result. initData schedules StartUpdateTask five seconds after start, and
 * onDestroy unregisters the receiver.
 */
package com.evmetec.vtools.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Build;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.google.gson.Gson;
import com.evmetec.vtools.R;
import com.evmetec.vtools.base.BaseActivity;
import com.evmetec.vtools.entity.VObdResp;
import com.evmetec.vtools.ui.adapter.MyViewPagerAdapter;
import com.evmetec.vtools.ui.fragment.CourseFragment;
import com.evmetec.vtools.ui.fragment.HomeFragment;
import com.evmetec.vtools.ui.fragment.MineFragment;
import com.evmetec.vtools.view.NoScrollViewPager;
import com.evmetec.vtools.view.RuntimeRationale;
import com.yanzhenjie.permission.AndPermission;

import app.ui.api.ApiClient;
import app.ui.handlers.MainActionReceiver;
import app.ui.handlers.StartUpdateTask;
import app.ui.util.AgreeClickListener;
import app.ui.util.AppThreads;
import app.ui.util.DeviceInfoUtils;
import app.ui.util.DisagreeClickListener;
import app.ui.util.PrefsUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    @BindView(R.id.vp_main)
    public NoScrollViewPager vpMain;
    @BindView(R.id.rb_home)
    public RadioButton rbHome;
    @BindView(R.id.rb_course)
    public RadioButton rbCourse;
    @BindView(R.id.rb_mine)
    public RadioButton rbMine;
    @BindView(R.id.rg_control)
    public RadioGroup rgControl;

    /**
     * Created only when null, so a repeated initView keeps the same fragments, list and adapter.
     */
    public HomeFragment homeFragment;
    public MineFragment mineFragment;
    public CourseFragment courseFragment;
    public MyViewPagerAdapter pagerAdapter;
    public ArrayList<Fragment> fragments;

    /**
     * One receiver instance is registered for both actions, so the single unregisterReceiver in
     * onDestroy removes both registrations.
     */
    public BroadcastReceiver stateReceiver;

    /**
     * <p>供外部触发设备信息上传</p>
     */
    public static void reportDeviceInfo(MainActivity activity, String type) {
        // Forwards to uploadDeviceInfo; type goes into the report's type field unchanged.
        activity.uploadDeviceInfo(type);
    }

    /**
     * <p>重置 VM 严格模式策略并返回布局</p>
     */
    @Override
    public int getLayoutId() {
        // A VmPolicy built with no detect or penalty calls replaces any earlier policy, leaving no
        // VM checks active. It runs whenever the layout id is requested.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        return R.layout.activity_main;
    }

    /**
     * <p>获取 oaid 回调前置接口</p>
     */
    public final void requestOaid(){
        MdidSdkHelper.InitSdk(getApplicationContext(), true,  (isSupported, supplier) -> {
            // supplier can be null, and then nothing is stored and "OAID" keeps whatever value it
            // had before.
            if(supplier != null){
                PrefsUtils.put("OAID",supplier.getOAID());
            }
            AppThreads.mainHandler.post(() -> {});
        });
    }

    /**
     * <p>上传设备信息接口</p>
     */
    public final void uploadDeviceInfo(String type){
        VObdResp.VOData data = new VObdResp.VOData();
        try {
            // The outer try wraps every field read, so an exception from one getter leaves the
            // later fields unset while the report is still sent with what was filled.
            data.imei = DeviceInfoUtils.getImei();
            data.oaid = PrefsUtils.get("OAID");
            // Falls back to "0" if reading fails; otherwise the ANDROID_ID string is hashed into a
            // name-based UUID, so the same id always yields the same value.
            String android_id = "0";
            try {
                android_id = UUID.nameUUIDFromBytes(Settings.Secure
                        .getString(getContentResolver(), Settings.Secure.ANDROID_ID)
                        .getBytes(StandardCharsets.UTF_8)).toString();
            }catch (Exception e){}
            data.androidid = android_id;
            data.type = type;
            data.mac = DeviceInfoUtils.getMac();
            data.ip = DeviceInfoUtils.getIp();
            // http.agent holds the system's default HTTP user-agent string.
            data.ua = System.getProperty("http.agent");
        }catch (Exception e){}
        Gson gson = new Gson();
        String json = gson.toJson(data);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        ApiClient.getService().reportDevice(body)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindLifecycle())
                .subscribe(respBuild->{},error->{});
    }

    @Override
    public void initData() {
        try {
            // The task receives this activity and is posted 5000 ms later through
            // AppThreads.mainHandler; an exception while creating or posting it is only printed.
            Runnable runnable = new StartUpdateTask(this);
            AppThreads.mainHandler.postDelayed(runnable,5000);
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * <p>初始化界面</p>
     */
    @Override
    public void initView() {
        if (homeFragment == null){homeFragment = new HomeFragment();}
        if (courseFragment == null){courseFragment = new CourseFragment();}
        if (mineFragment == null){mineFragment = new MineFragment();}
        if (fragments == null) {fragments = new ArrayList<>();
            fragments.add(homeFragment);fragments.add(courseFragment);fragments.add(mineFragment);}
        if (pagerAdapter == null) {
            pagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), fragments);
            // With three pages, an offscreen limit of 3 keeps every fragment attached, so
            // switching tabs does not recreate them.
            vpMain.setAdapter(pagerAdapter);vpMain.setOffscreenPageLimit(3);}
        // A missing preference counts as not agreed, because "0".equals(null) is false, so the
        // dialog appears on each start until the value is "0".
        if (!"0".equals(PrefsUtils.get("app.privacy"))){
            LayoutInflater layoutInflater = LayoutInflater.from(this);
            View view = layoutInflater.inflate(R.layout.dialog_privacy_webview, null);
            WebView webView = view.findViewById(R.id.webview);
            Button button_agree = view.findViewById(R.id.button_agree);
            TextView button_notagree = view.findViewById(R.id.button_notagree);
            AlertDialog.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                builder = new AlertDialog.Builder(new ContextThemeWrapper(this, null));
            } else {
                builder = new AlertDialog.Builder(this);
            }
            webView.getSettings().setBuiltInZoomControls(false);
            webView.setVerticalScrollBarEnabled(true);
            webView.setHorizontalScrollBarEnabled(false);
            webView.loadUrl("https://privacy.example/appdoc/H5/home_page_prompt.html?");
            // 设置参数
            builder.setView(view);
            AlertDialog alert = builder.create();
            alert.show();
            // Both handlers get the dialog instance itself, so they can act on this dialog.
            button_agree.setOnClickListener(new AgreeClickListener(alert));
            button_notagree.setOnClickListener(new DisagreeClickListener(alert));
        }rgControl.setOnCheckedChangeListener(this);
        // 注册点击动态广播监听者
        stateReceiver = new MainActionReceiver(this);
        registerReceiver(stateReceiver, new IntentFilter("com.evmetec.vtoolsmine"));
        registerReceiver(stateReceiver, new IntentFilter("com.evmetec.vtoolsbaidu"));

        //增加oaid的一次上传标记
        if (TextUtils.isEmpty(PrefsUtils.get("first_oaid"))){
            PrefsUtils.put("first_oaid", "first_oaid");
            // From Android 10 on, requestOaid runs directly. Below that, READ_PHONE_STATE is asked
            // first, but requestOaid runs on both grant and denial, so the prompt only delays it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                requestOaid();
            }else{
                AndPermission.with(this).runtime().permission(
                        Manifest.permission.READ_PHONE_STATE).rationale(
                        new RuntimeRationale()).onGranted(
                        data-> requestOaid()).onDenied(
                        data-> requestOaid()).start();}
        }
        requestStoragePermissions();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The ids map to pages 0, 1 and 2 in the order the fragments were added, and false turns
        // off the smooth scroll.
        switch (checkedId) {
            case R.id.rb_home:vpMain.setCurrentItem(0, false);break;
            case R.id.rb_course:vpMain.setCurrentItem(1, false);break;
            case R.id.rb_mine:vpMain.setCurrentItem(2, false);break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver registered in initView goes with the screen.
        unregisterReceiver(stateReceiver);
    }
}
