/*
 * Runs one video-editing screen whose mode comes from the intent_type extra. initView picks the
 * title and the control panel, initData reads the video and fills the thumbnail strip, and a click
 * on Next turns the chosen settings into an ffmpeg argument list that runs through RxFFmpegInvoke.
 * Frame extraction runs on an AsyncTask that hands each bitmap to frameHandler, so the thumbnails
 * list is only changed on the main thread. The listeners write shared fields such as rotation,
 * mirrorMode, playbackSpeed, startTime and maxDuration, and the command builder reads them.
 * ExportSubscriber reports the ffmpeg run and, on success, opens VideoPlayActivity with outputPath
 * and editType.
 */
package com.evmetec.vtools.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evmetec.vtools.R;
import com.evmetec.vtools.base.BaseActivity;
import com.evmetec.vtools.base.BaseApplication;
import com.evmetec.vtools.ui.video.FixedTextureVideoView;
import com.evmetec.vtools.ui.video.ThumbAdapter;
import com.evmetec.vtools.ui.video.ThumbnailView;
import com.evmetec.vtools.view.CircleProgressView;
import com.evmetec.vtools.view.SpeedPointView;

import app.ui.handlers.VideoEditPlayTask;
import app.ui.handlers.VideoEditCompletionListener;
import app.ui.handlers.VideoEditScrollListener;
import app.ui.handlers.VideoEditThumbnailListener;
import app.ui.util.DensityUtil;
import app.ui.util.TempFileUtil;
import app.ui.util.PathUtil;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kit.common.file.util.FileUtil;

/**
 * Views annotated with BindView are looked up by their R.id in the layout returned by getLayoutId;
 * the remaining public fields are the edit state read when Next is clicked.
 */
public class VideoEditActivity extends BaseActivity {

    @BindView(R.id.im_back)
    public ImageView imBack;

    @BindView(R.id.tv_title)
    public TextView tvTitle;
    @BindView(R.id.tv_rotate_ni)
    public TextView tvRotateNi;
    @BindView(R.id.tv_rotate_sh)
    public TextView tvRotateSh;
    @BindView(R.id.rb_mirror_hor)
    public RadioButton rbMirrorHor;
    @BindView(R.id.rb_mirror_ver)
    public RadioButton rbMirrorVer;
    @BindView(R.id.rg_mirror)
    public RadioGroup rgMirror;
    @BindView(R.id.rb_cut_916)
    public RadioButton rbCut916;

    @BindView(R.id.rb_cut_169)
    public RadioButton rbCut169;
    @BindView(R.id.rb_cut_34)
    public RadioButton rbCut34;
    @BindView(R.id.rb_cut_43)
    public RadioButton rbCut43;
    @BindView(R.id.rb_cut_11)
    public RadioButton rbCut11;
    @BindView(R.id.rb_cut_zy)
    public RadioButton rbCutZy;
    @BindView(R.id.rg_video_cut)
    public RadioGroup rgVideoCut;
    /**
     * Unlike its neighbours it carries no BindView annotation, and nothing in this class assigns
     * it.
     */
    public LinearLayout llVideoCut;
    @BindView(R.id.ll_video_mirror)
    public LinearLayout llVideoMirror;
    @BindView(R.id.speed_view)
    public SpeedPointView speedView;
    @BindView(R.id.ll_video_speed)
    public LinearLayout llVideoSpeed;
    @BindView(R.id.ll_video_thumbnail)
    public LinearLayout llVideoThumbnail;
    @BindView(R.id.tv_play)
    public TextView tvPlay;
    @BindView(R.id.ll_play)
    public LinearLayout llPlay;
    @BindView(R.id.tv_next)
    public TextView tvNext;
    @BindView(R.id.tv_right)
    public TextView tvRight;
    @BindView(R.id.ll_video_rotate)
    public LinearLayout llVideoRotate;
    @BindView(R.id.tv_text)
    public TextView tvText;
    @BindView(R.id.ll_video_text)
    public LinearLayout llVideoText;
    @BindView(R.id.video_view)
    public FixedTextureVideoView videoView;
    @BindView(R.id.loading_view)
    public RelativeLayout mLoadingView;
    @BindView(R.id.progress_view)
    public CircleProgressView mProgressView;
    @BindView(R.id.tidal_pat_record_video_loading_txt)
    public TextView loadingTxt;
    @BindView(R.id.local_thumb_view)
    public ThumbnailView mLocalThumbView;
    @BindView(R.id.frame_layout)
    public FrameLayout mLocalFrameLayout;
    @BindView(R.id.local_sel_time_tv)
    public TextView mLocalSelTimeTv;
    @BindView(R.id.local_recycler_view)
    public RecyclerView mLocalRecyclerView;
    public LinearLayoutManager layoutManager;
    /**
     * Stays false until the first onResume, so only later resumes restart playback.
     */
    public boolean resumed;
    /**
     * Speed multiplier parsed from the speed label; 1 leaves the timing unchanged.
     */
    public float playbackSpeed = 1;
    /**
     * Degrees, kept at 0, 90, 180 or 270 by the two rotate buttons until the rotate export
     * rewrites it as a transpose code.
     */
    public int rotation;
    /**
     * Treated as milliseconds: the export divides it by 1000 to get the -ss seconds.
     */
    public float startTime = 0;
    public Context context;
    public float selectedSeconds;
    public AsyncTask<Void, Void, Boolean> frameTask;
    public ThumbAdapter thumbAdapter;
    public String videoPath;
    /**
     * Selects both the visible panel and the ffmpeg command; initView overwrites this 4 from the
     * intent.
     */
    public int editType = 4;
    public String title = "编辑";
    /**
     * 1 selects hflip and 2 selects vflip in the mirror export.
     */
    public int mirrorMode = 1;
    /**
     * Whole seconds, capped at 60; used as the -t length for clipping and GIF export.
     */
    public int maxDuration = 60;
    /**
     * Duration in milliseconds, parsed from the retriever metadata.
     */
    public int videoDuration;
    /**
     * Filled through frameHandler messages on the main thread; set to null in onDestroy after its
     * bitmaps are recycled.
     */
    public List<Bitmap> thumbnails = new ArrayList<>();
    /**
     * Volatile because mainHandler writes it on the main thread while frameLoopTask reads it on
     * its own thread.
     */
    public volatile boolean frameReady = false;
    public int scrollRange;
    public int scrollOffset;
    public String outputPath;
    /**
     * Volatile for the same reason; onDestroy sets it to end frameLoopTask.
     */
    public volatile boolean destroyed;

    /**
     * Holds the activity only through a weak reference, so queued messages do not keep a destroyed
     * activity reachable; messages that arrive after it is collected are dropped.
     */
    public static class ThumbnailHandler extends Handler {

        public WeakReference<VideoEditActivity> activityRef;

        public ThumbnailHandler(VideoEditActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoEditActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    /** 设置缩略图 */
                    case 1:
                        // The task first sends 3, which clears the list, then sends frames in
                        // order 0, 1, 2, and so on, so each arg1 equals the current size and add
                        // appends; an index out of order would throw IndexOutOfBoundsException.
                        List<Bitmap> thumbs = activity.thumbnails;
                        if (thumbs != null) {
                            thumbs.add(msg.arg1, (Bitmap) msg.obj);
                        }
                        break;
                    /** 缩略图设置完成 */
                    case 2:
                        // The task sends this from onPostExecute, after every message 1 is already
                        // queued on the same looper, so the adapter receives all frames in one
                        // addAll.
                        ThumbAdapter adapter = activity.thumbAdapter;
                        List<Bitmap> adapterList = adapter.bitmaps;
                        if (adapterList != null) {
                            adapterList.addAll(activity.thumbnails);
                            adapter.notifyDataSetChanged();
                        }
                        activity.thumbAdapter.onItemClickListener = new ThumbAdapter.OnItemClickListener() {
                        };
                        break;
                    /** 重置缩略图列表 */
                    case 3:
                        // Sent first by doInBackground, so a repeated extraction starts from an
                        // empty list.
                        activity.thumbnails.clear();
                        break;
                    /** 提示 */
                    case 5:
                        Toast.makeText(activity.context, "视频编译失败，请换个视频试试", Toast.LENGTH_LONG).show();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * The field initializer runs while the activity is being constructed, so this handler uses
     * that thread's looper.
     */
    public Handler frameHandler = new ThumbnailHandler(this);

    /**
     * Static entry point for code that holds an activity reference and needs to toggle playback.
     */
    public static void togglePlaybackOf(VideoEditActivity activity) {
        activity.togglePlayback();
    }

    /**
     * Reads the duration, fills maxDuration, selectedSeconds and the selected-time label, then
     * starts a task that grabs frames with the same retriever and releases it. setDataSource or
     * parseInt throws when the file cannot be read or has no duration; initData catches this.
     */
    public final void extractFrames() {
        final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(this, Uri.parse(videoPath));
        String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        // Milliseconds; for example, 45,000 gives maxDuration 45.
        videoDuration = Integer.parseInt(d);
        if (videoDuration / 1000 >= 60) {
            maxDuration = 60;
        } else {
            maxDuration = videoDuration / 1000;
        }
        // Integer division happens before the float store: 45,000 gives 45,100 / 1000 = 45. A
        // length of 59,950 gives 60, so the else branch shows maxDuration, which is 59.
        selectedSeconds = (videoDuration + 100) / 1000;
        if (selectedSeconds < 60) {
            mLocalSelTimeTv.setText("已选取" + Math.round(selectedSeconds) + "秒");
        } else {
            mLocalSelTimeTv.setText("已选取" + Math.round(maxDuration) + "秒");
        }
        // Chooses the frame count and the spacing in microseconds. A length near 60 s gives 10
        // frames a tenth apart. Up to 3 s gives one frame at 0. Up to 12 s gives frames at 0 and 3
        // s. Longer videos get one frame every 6 s, rounded down, so 45,000 ms gives 45,000,000 /
        // 6,000,000 = 7 frames, at 0 through 36 s.
        final int total;
        final int interval;
        // interval is in microseconds, as expected by getFrameAtTime
        if (videoDuration >= 59900 && videoDuration < 60300) {
            total = 10;
            interval = (videoDuration / 10) * 1000;
        } else {
            if (videoDuration <= 3000) {
                total = 1;
                interval = 100 * 1000;
            } else if (videoDuration > 3000 && videoDuration <= 12000) {
                total = 2;
                interval = 3000 * 1000;
            } else {
                interval = 6000 * 1000;
                // The long multiply keeps the microsecond total from overflowing int; an int
                // product would overflow above 2,147,483 ms, about 35.8 minutes.
                total = (int) ((videoDuration * 1000L) / interval);
            }
        }
        frameTask = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                Bitmap frame;
                frameHandler.sendEmptyMessage(3);
                for (int i = 0; i < total; i++) {
                    // The cast widens before the multiply. OPTION_CLOSEST_SYNC returns the nearest
                    // sync frame, so images can sit off the exact time, and a null result is
                    // passed on as is.
                    frame = retriever.getFrameAtTime((long) interval * i, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    Message Msg = frameHandler.obtainMessage();
                    Msg.what = 1;
                    Msg.obj = frame;
                    Msg.arg1 = i;
                    frameHandler.sendMessage(Msg);
                }
                // The retriever is used only by this loop, so it is released here; an IOException
                // from release is ignored.
                try { retriever.release(); } catch (java.io.IOException e) { }
                return true;
            }
            @Override
            protected void onPostExecute(Boolean obj) {
                // onPostExecute runs on the main thread, after every frame message has been sent.
                frameHandler.sendEmptyMessage(2);
            }
        };
        frameTask.execute();
    }

    @Override
    public void initData() {
        String intentPath = getIntent().getStringExtra("intent_path");
        this.videoPath = intentPath;
        try {
            extractFrames();
        } catch (Exception e) {
            Toast.makeText(this, "文件格式不支持", Toast.LENGTH_SHORT).show();
            finish();
        }
        // post queues the task on the view's message queue, so it runs after this method returns.
        videoView.post(new VideoEditPlayTask(this, intentPath));
        videoView.setOnCompletionListener(new VideoEditCompletionListener(this));
        mLocalRecyclerView.addOnScrollListener(new VideoEditScrollListener(this));
        mLocalThumbView.setOnScrollBorderListener(new VideoEditThumbnailListener(this));
        // The horizontal button maps to 1; any other checked id maps to 2.
        rgMirror.setOnCheckedChangeListener((group, checkedId) -> mirrorMode = R.id.rb_mirror_hor == checkedId ? 1 : 2);
        // A label such as "1.5x" becomes 1.5; text that is not a number once the x is removed
        // throws NumberFormatException.
        speedView.setSpeedListener((position, speedLevel) -> playbackSpeed = Float.parseFloat(speedLevel.replace("x", "")));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_edit;
    }

    @Override
    public void initView() {
        thumbAdapter = new ThumbAdapter(this);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mLocalRecyclerView.setLayoutManager(layoutManager);
        mLocalRecyclerView.setAdapter(thumbAdapter);
        // The 25 dp value is converted to pixels for the thumbnail view's minimum interval.
        mLocalThumbView.setMinInterval(DensityUtil.dp2px(25));

        Log.i("VideoEditActivity==","initView: =="+ "www=" + "==" + (BaseApplication.screenWidth - DensityUtil.dp2px(40)));
        Intent intent = getIntent();
        editType = intent.getIntExtra("intent_type", 1);
        switch (editType) {
            case 5:
                title = "视频旋转";
                llVideoRotate.setVisibility(View.VISIBLE);
                break;
            case 4:
                title = "视频剪辑";
                llVideoThumbnail.setVisibility(View.VISIBLE);
                break;
            case 7:
                title = "视频镜像";
                llVideoMirror.setVisibility(View.VISIBLE);
                break;
            case 9:
                title = "视频转GIF";
                llVideoThumbnail.setVisibility(View.VISIBLE);
                break;
            case 6:
                title = "视频去声音";
                llVideoText.setVisibility(View.VISIBLE);
                tvText.setText("点击下一步即可去除声音");
                break;
            case 10:
                title = "视频变速";
                llVideoSpeed.setVisibility(View.VISIBLE);
                break;
            case 1:
                title = "视频去水印";
                llVideoText.setVisibility(View.VISIBLE);
                tvText.setText("手指移动并调整区域覆盖水印位置");
                break;
            case 3:
                title = "图片去水印";
                llVideoText.setVisibility(View.VISIBLE);
                tvText.setText("手指移动并调整区域覆盖水印位置");
                break;
            case 8:
                title = "视频倒放";
                llVideoText.setVisibility(View.VISIBLE);
                tvText.setText("无需任何操作，点击下一步即可");
                break;
            default:
                break;
        }
        tvTitle.setText(title);
    }

    /**
     * updatePlayButton reads isPlaying again after start or pause, so the icon and label show the
     * new state.
     */
    public final void togglePlayback() {
        if (videoView.isPlaying()) {
            videoView.pause();
        } else {
            videoView.start();
        }
        updatePlayButton();
    }

    public final void updatePlayButton() {
        Drawable bottomDrawable = ContextCompat.getDrawable(this,
                !videoView.isPlaying() ? R.mipmap.icon_video_play : R.mipmap.icon_video_pause);
        // setCompoundDrawables draws with the drawable's existing bounds, so without these bounds
        // the icon would not appear.
        bottomDrawable.setBounds(0, 0, bottomDrawable.getIntrinsicWidth(), bottomDrawable.getIntrinsicHeight());
        tvPlay.setCompoundDrawables(bottomDrawable, null, null, null);
        tvPlay.setText(!videoView.isPlaying() ? "播放" : "暂停");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Every cleanup step sits in one try whose exceptions are ignored, so a throw at any step
        // skips all the steps after it.
        super.onDestroy();
        try {
            // Clears queued mainHandler messages first, so a pending finish or loop start does not
            // run after destruction.
            mainHandler.removeCallbacksAndMessages(null);
            // frameLoopTask checks this flag on each pass, so it ends within about one 200 ms
            // sleep.
            destroyed = true;
            videoView.stopPlayback();
            for (int i = 0; i < thumbnails.size(); i++) {
                thumbnails.get(i).recycle();
            }
            thumbnails = null;
            // cancel(true) also interrupts doInBackground if it is still grabbing frames.
            frameTask.cancel(true);
            frameTask = null;
            // Stops any ffmpeg command still running for this screen.
            RxFFmpegInvoke.getInstance().exit();
            if (ffmpegSubscriber != null) {
                ffmpegSubscriber.dispose();
            }
        } catch (Exception ignored) {
        }
        System.gc();
    }

    @Override
    public void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume only sets the flag; later resumes restart playback that onPause paused.
        if (resumed) {
            videoView.start();
        }
        resumed = true;
    }
    public long lastClickTime;

    @OnClick({R.id.im_back, R.id.tv_rotate_ni, R.id.tv_rotate_sh, R.id.ll_play, R.id.tv_next})
    public void onViewClicked(View view) {
        // Only accepted clicks update lastClickTime. Clicks at 1,000, 1,300 and 1,600 ms give:
        // accepted, ignored (300 ms gap), then accepted (600 ms since the last accepted click).
        if (System.currentTimeMillis() - lastClickTime < 500) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        switch (view.getId()) {
            case com.qushuiyin.dsqushuiyin.R.id.im_back:
                onBackPressed();
                break;
            case R.id.tv_rotate_ni:
                // Counter-clockwise cycle: 90 to 0, 0 to 270, 270 to 180.
                if (rotation > 0) {
                    rotation = rotation - 90;
                } else {
                    rotation = 270;
                }
                videoView.setRotate(rotation);
                break;
            case R.id.tv_rotate_sh:
                // Clockwise cycle: 0 to 90, and so on up to 270, which wraps to 0.
                if (rotation < 270) {
                    rotation = rotation + 90;
                } else {
                    rotation = 0;
                }
                videoView.setRotate(rotation);
                break;
            case R.id.ll_play:
                togglePlayback();
                break;
            case R.id.tv_next:
                // A path containing a space goes through PathUtil.normalizePath before it is used in
                // the command.
                if (this.videoPath.contains(" ")) {
                    videoPath = PathUtil.normalizePath(videoPath);
                }
                // Both temporary paths are created on every Next click; only type 9 uses the .gif
                // one.
                outputPath = TempFileUtil.createPath(".mp4");
                String path = TempFileUtil.createPath(".gif");

                String[] commands = null;
                switch (editType) {
                    case 1:
                        title = "视频去水印";
                        break;
                    case 4:
                        title = "视频剪裁";
                        // The clip always runs maxDuration seconds from startTime, truncated to
                        // whole seconds, so 12,800 ms gives -ss 12. Under 5 seconds the video is
                        // re-encoded with H.264 and AAC, seeking before the input. Otherwise the
                        // streams are copied with the seek after the input, for example 45 seconds
                        // with -c copy.
                        int duration = maxDuration;
                        if (duration < 5) {
                            commands = new String[]{"ffmpeg", "-ss", String.valueOf((int) (startTime / 1000)), "-t", String.valueOf(duration),
                                    "-i", videoPath, "-c:v", "libx264", "-c:a", "aac", "-strict", "experimental", "-b:a", "98k", outputPath};
                        } else {
                            commands = new String[]{"ffmpeg", "-y", "-i", videoPath, "-ss", String.valueOf((int) (startTime / 1000)),
                                    "-t", String.valueOf(duration), "-c", "copy", outputPath};
                        }
                        break;
                    case 7:
                        title = "视频镜像";

                        // Only 2 gives vflip; any other value gives hflip.
                        if (mirrorMode == 2) {
                            commands = new String[]{"ffmpeg", "-y", "-i", videoPath, "-vf", "vflip", outputPath};
                        } else {
                            commands = new String[]{"ffmpeg", "-y", "-i", videoPath, "-vf", "hflip", outputPath};
                        }
                        break;
                    case 5:
                        // map the rotation in degrees to the ffmpeg transpose value
                        if (rotation == 90) {
                            rotation = 1;
                        } else if (rotation == 270) {
                            rotation = 2;
                        } else if (rotation == 180) {
                            rotation = 4;
                        } else {
                            rotation = 0;
                        }

                        // From here rotation holds the transpose code, not degrees: 90 becomes 1
                        // (clockwise) and 270 becomes 2 (counter-clockwise). transpose has no half
                        // turn, so 180 is done as two counter-clockwise turns. transpose=0 would
                        // also mirror, so no turn passes the frames through the null filter.
                        String transpose = String.format(Locale.CHINA, "transpose=%d", rotation);
                        if (rotation == 4) {
                            transpose = "transpose=2,transpose=2";
                        } else if (rotation == 0) {
                            transpose = "null";
                        }
                        commands = new String[]{"ffmpeg", "-y", "-i", videoPath, "-vf", transpose, "-b:v", "600k", outputPath};
                        break;
                    case 10:
                        title = "视频变速";
                        // atempo only accepts 0.5..2.0, so chain two filters outside that range
                        String atempo = "atempo=" + playbackSpeed;
                        // Example: 1.5 gives "atempo=1.5". 0.25 gives "atempo=0.5,atempo=0.5",
                        // because 0.5 × 0.5 = 0.25. 4 gives "atempo=2.0,atempo=2.0".
                        if (playbackSpeed < 0.5F) {
                            atempo = "atempo=0.5,atempo=" + (playbackSpeed / 0.5F);
                        } else if (playbackSpeed > 2.0F) {
                            atempo = "atempo=2.0,atempo=" + (playbackSpeed / 2.0F);
                        }
                        // setpts uses the inverse factor, so at 2x it is 0.5*PTS and the video
                        // shortens in step with atempo; the labelled v and a outputs are the
                        // streams mapped into the file.
                        String filter = String.format("[0:v]setpts=%s*PTS[v];[0:a]%s[a]", 1.0F / playbackSpeed, atempo);
                        commands = new String[]{"ffmpeg", "-y", "-i", videoPath, "-filter_complex", filter,
                                "-map", "[v]", "-map", "[a]", outputPath};
                        break;
                    case 6:
                        title = "视频去声音";
                        // The video stream is copied unchanged and -an drops every audio stream.
                        commands = new String[]{"ffmpeg", "-y", "-i", videoPath, "-vcodec", "copy", "-an", outputPath};
                        break;
                    case 9:
                        title = "视频转GIF";
                        // outputPath now points at the GIF, so onFinish passes the GIF to the next
                        // screen.
                        outputPath = path;
                        // The cast binds before the division, so 12,800 ms becomes 12,800 / 1000 =
                        // 12; the output is scaled to 300x300.
                        commands = new String[]{"ffmpeg", "-y", "-i", videoPath, "-ss", String.valueOf((int) startTime / 1000),
                                "-t", String.valueOf(maxDuration), "-s", "300x300", "-f", "gif", path};
                        break;
                    case 3:
                        title = "图片去水印";
                        // commands stays null, so this only shows the text panel and then returns
                        // below without exporting.
                        llVideoText.setVisibility(View.VISIBLE);
                        tvText.setText("手指移动并调整区域覆盖水印位置");
                        break;
                    case 8:
                        title = "视频倒放";
                        File file = new File(videoPath);
                        long size = FileUtil.fileSize(file);
                        // The limit is 30,000,000 bytes; returning here comes before any control
                        // is locked, so the screen stays usable.
                        if (size > 30000000) {
                            showToast("视频文件过大");
                            return;
                        }
                        commands = new String[]{"ffmpeg", "-y", "-i", videoPath, "-vf", "reverse", "-af", "areverse",
                                "-preset", "superfast", outputPath};
                        break;
                    default:
                        break;
                }
                // Types 1 and 3, unknown types and any case without a command end here with
                // nothing exported.
                if (commands == null) {
                    return;
                }
                // Pauses playback and locks the controls so settings cannot change while ffmpeg
                // runs; only onError unlocks them.
                videoView.pause();
                updatePlayButton();
                tvNext.setEnabled(false);
                llPlay.setEnabled(false);
                tvRotateNi.setEnabled(false);
                tvRotateSh.setEnabled(false);
                rbMirrorHor.setEnabled(false);
                rbMirrorVer.setEnabled(false);
                // Also disables every child of the mirror group, not just the two bound buttons.
                for (int i = 0; i < rgMirror.getChildCount(); i++) {
                    rgMirror.getChildAt(i).setEnabled(false);
                }
                if (mLoadingView != null) {
                    mLoadingView.setVisibility(View.VISIBLE);
                }
                // Stored in a field so onDestroy can dispose it.
                ffmpegSubscriber = new ExportSubscriber(this);
                RxFFmpegInvoke.getInstance().runCommandRxJava(commands).subscribe(ffmpegSubscriber);
                break;
            default:
                break;
        }
    }

    /**
     * Static helper shared by the subscriber callbacks; it does nothing when the loading view is
     * absent.
     */
    public static void hideLoading(VideoEditActivity activity) {
        if (activity.mLoadingView != null) {
            activity.mLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * An inner class, so besides its weak reference its methods reach the activity's fields
     * directly through VideoEditActivity.this.
     */
    public class ExportSubscriber extends RxFFmpegSubscriber {

        public WeakReference<VideoEditActivity> activityRef;

        public ExportSubscriber(VideoEditActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onFinish() {
            final VideoEditActivity activity = activityRef.get();
            if (activity != null) {
                hideLoading(VideoEditActivity.this);
                Bundle bundle = new Bundle();
                // Holds either the .mp4 path or, for type 9, the GIF path.
                bundle.putString("intent_path", outputPath);
                bundle.putInt("intent_type", editType);
                openActivity(VideoPlayActivity.class, bundle);
                // finish() removes this screen from the back stack, so going back from the player
                // does not return here.
                finish();
            }
        }

        @Override
        public void onProgress(int progress, long progressTime) {
            final VideoEditActivity activity = activityRef.get();
            if (activity != null) {
                // A progress of 0 or less shows as 1; a progress of 37 shows as 37.
                mProgressView.setProgress(progress > 0 ? progress : 1.0F);
            }
        }

        /**
         * A cancel only hides the loading view.
         */
        @Override
        public void onCancel() {
            final VideoEditActivity activity = activityRef.get();
            if (activity != null) {
                hideLoading(VideoEditActivity.this);
            }
        }

        @Override
        public void onError(String message) {
            final VideoEditActivity activity = activityRef.get();
            if (activity != null) {
                hideLoading(VideoEditActivity.this);
                // The controls locked for the export work again, so the user can retry.
                tvNext.setEnabled(true);
                llPlay.setEnabled(true);
                tvRotateNi.setEnabled(true);
                tvRotateSh.setEnabled(true);
                rbMirrorHor.setEnabled(true);
                rbMirrorVer.setEnabled(true);
            }
        }
    }

    /**
     * Null until the first export starts.
     */
    public ExportSubscriber ffmpegSubscriber;

    // Background loop that posts message 2 every 200 ms while frameReady is set, until the activity is destroyed
    public Runnable frameLoopTask = new Runnable() {
        @Override
        public void run() {
            while (true) {
                // Checked once per pass, so a destroyed activity ends the loop after at most one
                // more sleep.
                if (destroyed) {
                    return;
                }
                if (frameReady) {
                    mainHandler.sendEmptyMessage(2);
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        // An interrupt is only logged and the loop continues; only destroyed ends
                        // it.
                        e.printStackTrace();
                    }
                } else {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    // Handler for handling ui messages
    public Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // run a single loop thread
                    ExecutorService theExecutor = Executors.newSingleThreadExecutor();
                    theExecutor.execute(frameLoopTask);
                    // Its thread ends once the loop returns.
                    theExecutor.shutdown();
                    break;
                case 1:
                    frameReady = true;
                    break;
                case 3:
                    frameReady = false;
                    break;
                case 4:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };
}
