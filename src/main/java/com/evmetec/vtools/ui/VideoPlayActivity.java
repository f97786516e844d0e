/*
 * Shows a processed media file named by the intent_path extra and lets the user save it to the
 * device gallery. The intent_type extra chooses the display: 3 loads a still image into imGif
 * through Glide, 9 loads it as an animated GIF, and any other value hands the path to
 * VideoPlaySetupTask for the video view. Saving copies the file into DCIM/qushuiyin and sends a
 * media-scan broadcast, and type 0 first passes through a storage-permission request. A Handler
 * and a background polling Runnable share the volatile flags playReady and destroyed: message 0
 * starts the poller, 1 and 3 set and clear playReady, and 4 finishes the activity. onDestroy stops
 * the poller and deletes the file at path in the background.
 */
package com.evmetec.vtools.ui;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.qushuiyin.dsqushuiyin.R;
import com.evmetec.vtools.base.BaseActivity;
import com.evmetec.vtools.ui.video.FixedTextureVideoView;
import com.evmetec.vtools.view.CircleProgressView;
import com.evmetec.vtools.view.RuntimeRationale;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import app.ui.handlers.SaveVideoListener;
import app.ui.handlers.VideoPlayPermissionCallback;
import app.ui.handlers.VideoPlaySetupTask;
import app.ui.util.AppThreads;
import app.ui.util.PathUtil;
import com.yanzhenjie.permission.AndPermission;
import org.apache.commons.io.FileUtils;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoPlayActivity extends BaseActivity {
    @BindView(com.evmetec.vtools.R.id.video_view)
    public FixedTextureVideoView videoView;
    @BindView(com.evmetec.vtools.R.id.im_gif)
    public ImageView imGif;
    @BindView(R.id.tv_title)
    public TextView tvTitle;
    @BindView(com.evmetec.vtools.R.id.tv_right)
    public TextView tvRight;
    @BindView(com.evmetec.vtools.R.id.tv_save)
    public TextView tvSave;
    @BindView(com.evmetec.vtools.R.id.show_loading_img)
    public CircleProgressView mProgressView;
    @BindView(com.evmetec.vtools.R.id.rl_loadingView)
    public RelativeLayout rlLoadingView;
    @BindView(com.evmetec.vtools.R.id.tidal_pat_record_video_loading_txt)
    public TextView loadingTxt;
    @BindView(R.id.im_back)
    public ImageView imBack;
    /**
     * Written on the main thread by handler messages 1 and 3 and read on the polling thread, hence
     * volatile.
     */
    public volatile boolean playReady = false;
    /**
     * False until the first onResume ends, so that first resume does not call start; each later
     * resume restarts the paused video.
     */
    public boolean resumed;
    /**
     * Set in onDestroy; it is the only exit condition of the pollRunnable loop.
     */
    public volatile boolean destroyed;
    public String path;
    /**
     * Comes from the intent_type extra: 3 is a still image, 9 an animated GIF, and any other
     * value, including the default 1, plays video; 0 also makes saving ask for storage permission.
     */
    public int mediaType;
    @Override
    public int getLayoutId() {
        return com.evmetec.vtools.R.layout.activity_video_play;
    }

    @Override
    public void initView() {
        tvTitle.setText("预览效果");
        tvRight.setText("返回首页");
    }

    @Override
    public void initData() {
        // path is both what is shown and the file that onDestroy deletes.
        path = getIntent().getStringExtra("intent_path");
        mediaType = getIntent().getIntExtra("intent_type",1);
        if (mediaType==3){
            imGif.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
            // The disk and memory caches are both skipped, so each load decodes the file at path
            // rather than a cached copy.
            Glide.with(this).load(path)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                    .into(imGif);
            tvSave.setText("保存图片");
        }else if (mediaType == 9){
            imGif.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
            Glide.with(this).asGif().apply(RequestOptions.decodeTypeOf(GifDrawable.class)).load(path).into(imGif);
            tvSave.setText("保存动图");
        }else {
            imGif.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            // View.post runs the setup on the UI thread, deferring it until the video view is
            // attached to a window.
            videoView.post(new VideoPlaySetupTask(this, path));
        }
    }

    @OnClick({R.id.im_back, com.evmetec.vtools.R.id.tv_right, com.evmetec.vtools.R.id.tv_save})
    public void onViewClicked(View view){
        switch (view.getId()){
            // The back arrow and the right-hand text both leave the screen through the same call.
            case R.id.im_back:
            case com.evmetec.vtools.R.id.tv_right:
                onBackPressed();
                break;
            case com.evmetec.vtools.R.id.tv_save:
                //动态获取权限
                if (!PathUtil.checkStorage(this)) {
                    // Returns with the save button still enabled, so the user can tap again.
                    return;
                }
                // Only type 0 goes through AndPermission, with SaveVideoListener run on grant and
                // VideoPlayPermissionCallback on denial; every other type copies right away on the
                // UI thread.
                if (mediaType==0){
                    String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    RuntimeRationale rationale = new RuntimeRationale();
                    AndPermission.with(this).runtime().permission(permissions).rationale(rationale).onDenied(new VideoPlayPermissionCallback(this)).onGranted(new SaveVideoListener(this)).start();
                }else {
                    // Disabled to block repeated taps until copyToPictures has copied the file
                    // or failed.
                    tvSave.setEnabled(false);
                    copyToPictures(path);
                }
                break;
        }
    }

    /**
     * 拷贝到手机图册
     * @param path
     */
    private void copyToPictures(String path){
        // The copy runs synchronously on the calling thread, which is the UI thread here.
        File data = copyDataToPictures(path);
        // A null result covers both unmounted external storage and any exception during the copy.
        if (data == null) {
            saveFailed();
            return;
        }
        // The media-scan broadcast lets the gallery list the new file.
        Intent flushPictureIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + data.getPath()));
        this.sendBroadcast(flushPictureIntent);
        Toast.makeText(this, "已保存至相册", Toast.LENGTH_LONG).show();
        tvSave.setEnabled(true);
    }

    /**
     * A save that failed: the loading view goes, the user is told, and the save button works again.
     */
    public void saveFailed() {
        rlLoadingView.setVisibility(View.GONE);
        showToast("保存失败");
        tvSave.setEnabled(true);
    }

    /**
     * Copies the file into DCIM/qushuiyin on external storage and returns the File of the copy, or
     * null if storage is not mounted or any step throws.
     */
    private File copyDataToPictures(String path) {
        File outFile = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            outFile = new File(Environment.getExternalStorageDirectory(),"/DCIM/qushuiyin/");
            if (!outFile.exists()) {
                // The mkdirs result is not checked; if the folder cannot be created, the copy
                // below throws and the method returns null.
                outFile.mkdirs();
            }
            try {
                // fileName keeps the leading slash, so for /data/x/out.mp4 it is /out.mp4; getPath
                // drops the folder's trailing slash, which gives .../DCIM/qushuiyin/out.mp4. A
                // path with no slash makes substring(-1) throw, and the catch turns that into
                // null.
                String fileName = path.substring(path.lastIndexOf("/"));
                File inFile = new File(path);
                // A file of the same name already in the folder is overwritten.
                FileUtils.copyFileToDirectory(inFile, outFile);
                outFile = new File(outFile.getPath() + fileName);
            } catch (Exception e) {
                e.printStackTrace();
                outFile = null;
            }
        }
        return outFile;
    }
    @Override
    public void onResume() {
        super.onResume();
        try {
            // Image types 3 and 9 never start the video view, and any exception from start is
            // swallowed.
            if (resumed && 9!=mediaType && 3!=mediaType) {
                videoView.start();
            }
        } catch (Exception e) {
        }
        resumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses even when the video view is hidden for the image types.
        videoView.pause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Created without a Looper argument, so it is bound to the thread constructing the activity,
     * which is the main thread.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Each message 0 creates its own executor, so two 0 messages start two polling
                    // loops that run side by side.
                    ExecutorService poller = Executors.newSingleThreadExecutor();
                    poller.execute(pollRunnable);
                    // Its thread ends once the poller returns.
                    poller.shutdown();
                    break;
                case 1:
                    playReady = true;
                    break;
                case 3:
                    playReady = false;
                    break;
                case 4:
                    finish();
                    break;
            }
        }
    };
    public Runnable pollRunnable = new Runnable() {
        public void run() {
            // Both branches sleep 200 ms, so the loop sees destroyed within about 200 ms; an
            // interrupt is printed and does not end the loop.
            while (!destroyed) {
                if (!playReady) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    // While playReady is true, this sends what 2 roughly five times a second.
                    handler.sendEmptyMessage(2);
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued messages, including a pending 0, so no new poller starts after destroy; a
        // poller that is already running may still send message 2 until it sees destroyed.
        handler.removeCallbacksAndMessages(null);
        destroyed = true;
        videoView.release();
        // The source file is deleted off the main thread and failures are ignored; a copy already
        // saved to DCIM is a separate file and remains.
        AppThreads.executor.execute(() -> {
            try {
                FileUtils.forceDelete(new File(path));
            } catch (Exception e) {
            }
        });
        // This is only a request to the VM to collect garbage and guarantees nothing.
        System.gc();
    }

    // Lets helper classes outside this class reach the inherited method.
    public static void callHideLoading(VideoPlayActivity activity) {
        activity.hideLoading();
    }

    /**
     * Sends message 0, which starts a fresh polling thread; calling it while one is already
     * running adds a second.
     */
    public static void restartPolling(VideoPlayActivity activity) {
        activity.handler.sendEmptyMessage(0);
    }
}
