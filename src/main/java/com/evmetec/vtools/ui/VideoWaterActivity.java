/*
 * Takes a short-video share link typed by the user or found on the clipboard, extracts the
 * URL-shaped parts, and sends them to a server that returns the address of a watermark-free copy,
 * which then opens in VideoPlayActivity. initView fills a five-column grid of 25 platform logos
 * and a help list built from string resources. Each resume checks the clipboard, and a matching
 * link opens a dialog that offers to clean it. The go button and that dialog both write the shared
 * url field and then call removeWatermark, which reads it, replaces it with the extracted links,
 * and gates the request on login and on a stored free-use flag. dialogShowing tracks the clipboard
 * dialog so Back is ignored while it is open.
 */
package com.evmetec.vtools.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.evmetec.vtools.R;
import com.evmetec.vtools.base.BaseActivity;
import com.evmetec.vtools.base.BaseApplication;
import com.evmetec.vtools.decoration.GridSectionAverageGapItemDecoration;
import com.evmetec.vtools.entity.Course;
import com.evmetec.vtools.entity.CourseEntity;
import com.evmetec.vtools.entity.WaterResp;
import com.evmetec.vtools.ui.adapter.HelpAdapter;
import com.evmetec.vtools.ui.adapter.VideoLogoAdapter;

import app.ui.api.ApiClient;
import app.ui.util.PathUtil;
import app.ui.util.PrefsUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class VideoWaterActivity extends BaseActivity {

    @BindView(R.id.im_back)
    public ImageView imBack;
    @BindView(R.id.tv_title)
    public TextView tvTitle;
    @BindView(R.id.tv_right)
    public TextView tvRight;
    @BindView(R.id.et_url)
    public EditText etUrl;
    @BindView(R.id.tv_go)
    public TextView tvGo;
    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;
    @BindView(R.id.recyclerView2)
    public RecyclerView recyclerView2;

    /**
     * Replaced in initView by the freshly built list, which is the list handed to the adapter.
     */
    public List<CourseEntity> logoList = new ArrayList<>();
    public List<Course> helpList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_water_mark;
    }

    @Override
    public void initView() {
        tvTitle.setText("短视频去水印");
        // Five columns; the 25 logo entries below fill five rows.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        recyclerView.addItemDecoration(new GridSectionAverageGapItemDecoration(0, 18, 0, 0));
        List<CourseEntity> dataList = new ArrayList<CourseEntity>();
        dataList.add(new CourseEntity(false, new Course(R.mipmap.logo_dy, "抖音")));
        dataList.add(new CourseEntity(false, new Course(R.mipmap.logo_wb, "微博")));
        dataList.add(new CourseEntity(false, new Course(R.mipmap.logo_ks, "快手")));
        dataList.add(new CourseEntity(false, new Course(R.mipmap.logo_hs, "火山视频")));
        dataList.add(new CourseEntity(false, new Course(R.mipmap.logo_xy, "小影")));
        dataList.add(new CourseEntity(false, new Course(R.mipmap.logo_xhs, "小红书")));
        dataList.add(new CourseEntity(false, new Course(R.mipmap.logo_xg, "西瓜视频")));
        dataList.add(new CourseEntity(false, new Course(R.mipmap.logo_ws, "微视")));
        dataList.add(new CourseEntity(false, new Course(R.mipmap.logo_mip, "秒拍")));
        dataList.add(new CourseEntity(false, new Course(R.mipmap.logo_ppx, "皮皮虾")));
        dataList.add(new CourseEntity(false, new Course(R.mipmap.logo_mep, "美拍")));
        dataList.add(new CourseEntity(false, new Course(R.mipmap.logo_tb, "淘宝")));
        dataList.add(new CourseEntity(false, new Course(R.mipmap.logo_tt, "头条")));
        dataList.add(new CourseEntity(false, new Course(R.mipmap.logo_zy, "最右")));
        dataList.add(new CourseEntity(false, new Course(R.mipmap.logo_xkx, "小咖秀")));
        dataList.add(new CourseEntity(false, new Course(R.mipmap.logo_qtt, "趣头条")));
        dataList.add(new CourseEntity(false, new Course(R.mipmap.logo_mm, "陌陌")));
        dataList.add(new CourseEntity(false, new Course(R.mipmap.logo_bili, "哔哩哔哩")));
        dataList.add(new CourseEntity(false, new Course(R.mipmap.logo_yk, "映客")));
        dataList.add(new CourseEntity(false, new Course(R.mipmap.logo_jd, "京东")));
        dataList.add(new CourseEntity(false, new Course(R.mipmap.logo_qq, "QQ看点")));
        dataList.add(new CourseEntity(false, new Course(R.mipmap.logo_qm, "全民小视频")));
        dataList.add(new CourseEntity(false, new Course(R.mipmap.logo_jy, "剪映")));
        dataList.add(new CourseEntity(false, new Course(R.mipmap.logo_kksp, "看看视频")));
        dataList.add(new CourseEntity(false, new Course(R.mipmap.logo_sb, "刷宝")));
        logoList = dataList;
        VideoLogoAdapter adapter = new VideoLogoAdapter(R.layout.item_video_logo, R.layout.item_course_head, logoList);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);

        // The help list scrolls vertically, one entry per row, each built from a title and a text
        // string resource.
        recyclerView2.setLayoutManager(new LinearLayoutManager(this));
        List<Course> helpData = new ArrayList<>();
        helpData.add(new Course(getString(R.string.help_title_13), getString(R.string.help_context_13)));
        helpData.add(new Course(getString(R.string.help_title_14), getString(R.string.help_context_14)));
        helpData.add(new Course(getString(R.string.help_title_15), getString(R.string.help_context_15)));
        helpData.add(new Course(getString(R.string.help_title_16), getString(R.string.help_context_16)));
        helpList = helpData;
        HelpAdapter helpAdapter = new HelpAdapter(helpList);
        recyclerView2.setAdapter(helpAdapter);
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed while the clipboard dialog is up; the flag drops only in that dialog's
        // dismiss listener.
        if (dialogShowing) {
            return;
        }
        super.onBackPressed();
    }

    @OnClick({R.id.im_back, R.id.tv_go})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.im_back:
                finish();
                break;
            case R.id.tv_go:
                // The trimmed text goes into the shared url field, because removeWatermark takes
                // its input from that field rather than from a parameter.
                url = etUrl.getText().toString().trim();
                if (TextUtils.isEmpty(url)) {
                    showToast("请输入视频链接");
                } else {
                    removeWatermark();
                }
                break;
        }
    }


    /**
     * Current link input, overwritten by the go button, by every clipboard check (sometimes with
     * null) and by removeWatermark with the extracted links; parsedUrl holds the address returned
     * by the server.
     */
    public String url;
    public String parsedUrl;

    @Override
    public void onResume() {
        super.onResume();
        // From Android 10 on, the platform lets an app read the clipboard only while its window
        // has input focus, so there the check is posted 1500 ms later on the decor view instead of
        // running right away.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {//10
            checkClipboard();
        } else {
            getWindow().getDecorView().postDelayed(() -> checkClipboard(), 1500);
        }

    }

    public final void checkClipboard() {
        // Reads the clipboard through the application context, so this works the same from any
        // activity instance.
        ClipboardManager clipboardManager = (ClipboardManager) BaseApplication.appContext.getSystemService(BaseApplication.appContext.CLIPBOARD_SERVICE);
        //判断是否有剪贴板数据
        if (null != clipboardManager && clipboardManager.hasPrimaryClip() && clipboardManager.getPrimaryClip().getItemCount() > 0) {
            //只考虑第一组数据
            String item = String.valueOf(clipboardManager.getPrimaryClip().getItemAt(0).getText());
            //查看是否有http
            if (TextUtils.isEmpty(item) || !item.contains("http") || (!item.contains("douyin.com")
                    && !item.contains("kuaishou.com")
                    && !item.contains("toutiao")
                    && !item.contains("weishi")
                    && !item.contains("pipix")
                    && !item.contains("huoshan"))) {
                // Text with no "http", or with "http" but none of the six host substrings, is
                // discarded. A clip whose first item has no text becomes the string "null" through
                // String.valueOf, which has no "http" and is discarded too.
                item = null;
            }
            // url is overwritten even when no link was found, which is why the dialog's clean
            // button writes its own copy back before cleaning.
            url = item;
            //有链接就弹出解析去水印链接
            if (url != null) {
                // Any exception while building or showing the dialog is dropped, so a failure
                // there does not break onResume.
                try {
                    showWaterDialog(url);
                } catch (Exception E) {

                }
            }
        } else {
            // An empty clipboard also clears url.
            url = null;
        }
    }

    /**
     * Builds a dialog with the app's dialog style and centers it. It shows the dialog and then
     * widens it to 80% of the display width. On a 1080 px wide display, 1080 × 0.8 gives 864 px.
     * If the activity is already destroyed, the dialog is returned without being shown, and
     * callers still attach their listeners to it.
     */
    public static Dialog createCenteredDialog(View view, Activity activity) {
        Dialog baseDialog = new Dialog(activity, R.style.pub_dialog);
        baseDialog.setContentView(view);
        baseDialog.getWindow().setGravity(Gravity.CENTER);
        if (activity.isDestroyed()) {
            return baseDialog;
        }
        if (activity.isDestroyed()) {
            return baseDialog;
        }
        baseDialog.show();
        //设置dialog尺寸
        Display display = activity.getWindowManager().getDefaultDisplay();
        // The window attributes are changed after show(), and the new width takes effect when they
        // are set back on the window.
        WindowManager.LayoutParams lp = baseDialog.getWindow().getAttributes();
        lp.width = (int) (display.getWidth() * 0.8);
        if (activity.isDestroyed()) {
            return baseDialog;
        }
        baseDialog.getWindow().setAttributes(lp);
        return baseDialog;

    }

    /**
     * True from the start of showWaterDialog until its dialog is dismissed; read only by
     * onBackPressed.
     */
    public boolean dialogShowing = false;

    /**
     * The flag is set before the dialog is built, so Back is already blocked while it appears. The
     * clean button puts this parameter back into the url field, which a later clipboard check may
     * have cleared, and calls removeWatermark.
     */
    public final void showWaterDialog(String url) {
        dialogShowing = true;
        View dView = LayoutInflater.from(this).inflate(R.layout.layout_water_dialog, null);
        Dialog dialog = createCenteredDialog(dView, this);
        TextView tvContent = dView.findViewById(R.id.tv_content);
        tvContent.setText(url);
        dView.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            if (dialog != null) {
                dialog.dismiss();
            }
        });
        dView.findViewById(R.id.tv_clean_water).setOnClickListener(v -> {
            if (dialog != null) {
                dialog.dismiss();
            }
            this.url = url;
            removeWatermark();
        });
        // Clearing the flag in the dismiss listener rather than in each button resets it whichever
        // button closed the dialog.
        dialog.setOnDismissListener(dialog1 -> {
            dialogShowing = false;
        });
    }

    /**
     * Runs a URL pattern over url and joins each match with CR LF, so several links in one text
     * become one multi-line string sent as a single request. A link followed by a space keeps that
     * trailing space before the CR LF, because the last character of the pattern only has to be
     * something other than a CJK ideograph. A link followed directly by Chinese text is cut just
     * before the first Chinese character. Text with no match leaves url empty and shows the
     * enter-a-link toast instead of sending anything.
     */
    public final void removeWatermark() {
        String s = url;
        Pattern pattern = Pattern.compile("(http|https)://[\\S\\.]+[:\\d]?[/\\S]+\\??[\\S=\\S&?]+[^\\u4e00-\\u9fa5]");
        Matcher matcher = pattern.matcher(s);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            result.append(matcher.group()).append("\r\n");
        }
        url = result.toString();
        if (TextUtils.isEmpty(url)) {
            showToast("请输入视频链接");
            return;
        }
        // When not logged in, checkLogin opens LoginActivity and nothing further happens here.
        if (PathUtil.checkLogin(this)) {
            // Non-members get one free parse: each successful parse by a non-member stores
            // free_use "1", so the next attempt shows the membership dialog instead; a member's
            // success stores "0".
            if (!(PathUtil.isVip()) && "1".equals(PrefsUtils.get("free_use"))) {
                View dView = LayoutInflater.from(this).inflate(R.layout.layout_opnvip_dialog, null);
                Dialog dialog = createCenteredDialog(dView, this);
                TextView tvContent = dView.findViewById(R.id.tv_content);
                dView.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                });
                // Dismisses first, then opens PayActivity; this screen stays on the back stack.
                dView.findViewById(R.id.tv_open).setOnClickListener(v -> {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    openActivity(PayActivity.class, null);
                });
                dialog.setOnDismissListener(dialog1 -> {

                });
            } else {
                // The loading indicator and the disabled go button block repeat requests; every
                // outcome below restores both.
                showLoading("解析中...");
                tvGo.setEnabled(false);
                WaterResp.WaterMark waterMark = new WaterResp.WaterMark();
                Gson gson = new Gson();
                waterMark.url = url;
                // The request body is the JSON form of a WaterMark whose url holds the CR
                // LF–joined links.
                String reqdata = gson.toJson(waterMark);
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), reqdata);
                // The network call runs on an io thread, and the response is handled on the main
                // thread because it touches views and opens activities.
                ApiClient.getService().parseWaterMark(requestBody)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .map(resp -> resp)
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(bindLifecycle())
                        .subscribe(resp -> {
                            // An error field equal to "200" means success; any other code shows
                            // the server's msg as a toast.
                            if (resp.error.equals("200")) {
                                if (PathUtil.isVip()) {
                                    PrefsUtils.put("free_use", "0");
                                } else {
                                    PrefsUtils.put("free_use", "1");
                                }
                                showToast("解析成功！");
                                parsedUrl = resp.data.url;
                                // VideoPlayActivity gets the parsed address under intent_path and
                                // 0 under intent_type. This screen then finishes, so Back from the
                                // player skips it.
                                Bundle bundle = new Bundle();
                                bundle.putString("intent_path", parsedUrl);
                                bundle.putInt("intent_type", 0);
                                openActivity(VideoPlayActivity.class, bundle);
                                this.finish();
                            } else {
                                showToast(resp.msg);
                            }
                            tvGo.setEnabled(true);
                            hideLoading();
                        }, throwable -> {
                            // A failed request shows the throwable's localized message.
                            showToast(throwable.getLocalizedMessage());
                            tvGo.setEnabled(true);
                            hideLoading();
                        });
            }

        }
    }

    /**
     * Static entry point that runs the clipboard check on the given activity.
     */
    public static void runClipboardCheck(VideoWaterActivity activity) {
        activity.checkClipboard();
    }

    /**
     * Returns its argument unchanged.
     */
    public static WaterResp identityWaterResp(WaterResp resp) {
        return resp;
    }
}
