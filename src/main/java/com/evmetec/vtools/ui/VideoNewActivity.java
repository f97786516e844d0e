/*
 * Shows a chosen video or image under a crop frame and turns the frame into an RxFFmpeg job, per
 * the type comment below: watermark removal on a video or image, or a video crop. initView reads
 * the path and type from the intent and picks the preview, title and visible option panel. A tap
 * on next reads the frame's rectangle, builds the command, locks the controls and runs it;
 * ProcessSubscriber then opens VideoPlayActivity with the output and closes this screen, or on
 * error hides the loading view and unlocks the controls. The play row and the end of each playback
 * both go through togglePlay, which keeps the button in step with the player.
 */
package com.evmetec.vtools.ui;

import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.evmetec.vtools.R;
import com.evmetec.vtools.base.BaseActivity;
import com.evmetec.vtools.ui.video.FixedImageView;
import com.evmetec.vtools.ui.video.FixedTextureVideoView;
import com.evmetec.vtools.view.CircleProgressView;
import com.evmetec.vtools.view.SpeedPointView;
import com.snxj.crop.cropviewlibrary.view.CropView;

import tools.media.base.util.CommandUtil;
import app.ui.util.PathUtil;
import app.ui.util.TempFileUtil;
import tools.crop.library.view.data.CropViewData;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

import java.lang.ref.WeakReference;

/**
 * Acts as the listener for the crop-ratio group itself; initView registers it on rgVideoCut.
 */
public class VideoNewActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    @BindView(R.id.rl_loadingView)
    public RelativeLayout mLoadingView;
    @BindView(R.id.show_loading_img)
    public CircleProgressView mProgressView;
    /**
     * Null until the first runCommand and replaced on each run; onDestroy disposes it so a job
     * still running stops calling back.
     */
    public ProcessSubscriber processSubscriber;

    @BindView(R.id.video_view)
    public FixedTextureVideoView videoView;
    @BindView(R.id.imageView)
    public FixedImageView imageView;
    @BindView(R.id.crop_view)
    public CropView cropView;
    @BindView(com.qushuiyin.dsqushuiyin.R.id.im_back)
    public ImageView imBack;
    @BindView(com.qushuiyin.dsqushuiyin.R.id.tv_title)
    public TextView tvTitle;
    @BindView(R.id.ll_play)
    public LinearLayout llPlay;
    @BindView(R.id.tv_next)
    public TextView tvNext;

    @BindView(R.id.tidal_pat_record_video_loading_txt)
    public TextView loadingTxt;

    @BindView(R.id.ll_video_text)
    public LinearLayout llVideoText;

    @BindView(R.id.tv_rotate_ni)
    public TextView tvRotateNi;
    @BindView(R.id.tv_rotate_sh)
    public TextView tvRotateSh;

    @BindView(R.id.rb_cut_zy)
    public RadioButton rbCutZy;
    @BindView(R.id.rb_cut_11)
    public RadioButton rbCut11;
    @BindView(R.id.rb_cut_43)
    public RadioButton rbCut43;
    @BindView(R.id.rb_cut_34)
    public RadioButton rbCut34;
    @BindView(R.id.rb_cut_169)
    public RadioButton rbCut169;
    @BindView(R.id.rb_cut_916)
    public RadioButton rbCut916;
    @BindView(R.id.rg_video_cut)
    public RadioGroup rgVideoCut;

    @BindView(R.id.rb_mirror_hor)
    public RadioButton rbMirrorHor;
    @BindView(R.id.rb_mirror_ver)
    public RadioButton rbMirrorVer;
    @BindView(R.id.rg_mirror)
    public RadioGroup rgMirror;

    @BindView(R.id.ll_video_clip)
    public LinearLayout llVideoClip;
    @BindView(R.id.ll_video_rotate)
    public LinearLayout llVideoRotate;
    @BindView(R.id.ll_video_speed)
    public LinearLayout llVideoSpeed;
    @BindView(R.id.ll_video_mirror)
    public LinearLayout llVideoMirror;

    @BindView(R.id.speedView)
    public SpeedPointView speedView;
    @BindView(R.id.tv_text)
    public TextView tvText;
    @BindView(R.id.tv_play)
    public TextView tvPlay;

    /**
     * Input file from the intent; next may rewrite it with normalizePath when it contains a space.
     */
    public String videoPath;
    // 1: video watermark removal, 3: image watermark removal, 11: video crop
    public int videoType;

    /**
     * Rectangle used for the last command; only the next handler sets it.
     */
    public CropViewData cropResult;
    /**
     * Where the running command writes its result; set on each tap of next, the .jpg path in image
     * mode, and handed to VideoPlayActivity in onFinish.
     */
    public String outputPath;
    public String title;

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_new;
    }

    @Override
    public void initView() {
        videoPath = getIntent().getStringExtra("intent_path");
        // Type defaults to 1 when the extra is absent; any value other than 3, for example 11,
        // takes the video branch below.
        videoType = getIntent().getIntExtra("intent_type", 1);
        if (videoType == 3) {
            Glide.with(this)
                    .load(videoPath)
                    .into(imageView);
            imageView.setVisibility(View.VISIBLE);
            llPlay.setVisibility(View.GONE);
            videoView.setVisibility(View.GONE);
            // Once the image reports its real size, the crop view is given that size and laid out
            // again; a zero or negative side is ignored.
            imageView.setRealWH((width, height) -> {
                if (width > 0 && height > 0) {
                    cropView.realWidth = (int) width;
                    cropView.realHeight = (int) height;
                    cropView.requestLayout();
                    cropView.invalidate();
                }
            });
        } else {
            // Posted so it runs after layout, when getWidth and getHeight return the measured size
            // instead of 0; playback only starts then.
            videoView.post(() -> {
                videoView.setFixedSize(videoView.getWidth(), videoView.getHeight());
                videoView.invalidate();
                videoView.setVideoPath(videoPath);
                videoView.start();
            });
            videoView.setOnClickListener(v -> {

            });
            imageView.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            videoView.setRealWH(new FixedTextureVideoView.RealSizeListener() {
            });
        }
        cropView.setVisibility(View.VISIBLE);
        // A type other than 1, 3 or 11 matches no case, so title stays null and no option panel is
        // shown.
        switch (videoType) {
            case 11: {
                title = "视频剪裁";
                llVideoClip.setVisibility(View.VISIBLE);
                break;
            }
            case 3: {
                // Both watermark modes start the frame at 0.3 scale, while crop mode keeps the
                // crop view's own starting size.
                cropView.setInitScale(0.3f);
                title = "图片去水印";
                llVideoText.setVisibility(View.VISIBLE);
                tvText.setText("手指移动并调整区域覆盖水印位置");
                break;
            }

            case 1: {
                cropView.setInitScale(0.3f);
                title = "视频去水印";
                llVideoText.setVisibility(View.VISIBLE);
                cropView.setVisibility(View.VISIBLE);
                tvText.setText("手指移动并调整区域覆盖水印位置");
                break;
            }
        }
        tvTitle.setText(title);
        // Only the ratio group is given a listener; the mirror group has none in this class.
        rgVideoCut.setOnCheckedChangeListener(this);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // When playback ends, togglePlay finds the player stopped and calls start(), so
                // playback begins again and the button shows pause.
                togglePlaybackOf(VideoNewActivity.this);
            }
        });
    }

    public static void togglePlaybackOf(VideoNewActivity activity) {
        activity.togglePlay();
    }

    /**
     * Chooses pause or start from the player's live state, then redraws the button from the state
     * that results.
     */
    public final void togglePlay() {
        if (videoView.isPlaying()) {
            videoView.pause();
        } else {
            videoView.start();
        }
        updatePlayButton();
    }

    public final void updatePlayButton() {
        Drawable drawable =
                ContextCompat.getDrawable(this,
                        videoView.isPlaying() ? R.mipmap.icon_video_pause : R.mipmap.icon_video_play);
        // setCompoundDrawables draws with the bounds already on the drawable, so they are set to
        // its intrinsic size first; without this the icon would not appear.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        tvPlay.setCompoundDrawables(drawable, null, null, null);
        tvPlay.setText(videoView.isPlaying() ? "暂停" : "播放");
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps each ratio button id to a crop mode, for example rb_cut_169 to RATIO_16_9; any
        // other id leaves the mode unchanged.
        switch (checkedId) {
            case R.id.rb_cut_11:
                cropView.setCropMode(CropView.CropModeEnum.SQUARE);
                break;
            case R.id.rb_cut_169:
                cropView.setCropMode(CropView.CropModeEnum.RATIO_16_9);
                break;
            case R.id.rb_cut_34:
                cropView.setCropMode(CropView.CropModeEnum.RATIO_3_4);
                break;
            case R.id.rb_cut_43:
                cropView.setCropMode(CropView.CropModeEnum.RATIO_4_3);
                break;
            case R.id.rb_cut_916:
                cropView.setCropMode(CropView.CropModeEnum.RATIO_9_16);
                break;
            case R.id.rb_cut_zy:
                cropView.setCropMode(CropView.CropModeEnum.FREE);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // super runs first; the cleanup after it sits in one try, so an exception in one step
        // skips the steps after it but does not stop the destroy.
        super.onDestroy();
        try {
            handler.removeCallbacksAndMessages(null);
            videoView.release();
            RxFFmpegInvoke.getInstance().exit();
            if (processSubscriber != null) {
                processSubscriber.dispose();
            }
        } catch (Exception ignored) {
        }
        System.gc();
    }

    @OnClick({com.qushuiyin.dsqushuiyin.R.id.im_back, R.id.ll_play, R.id.tv_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case com.qushuiyin.dsqushuiyin.R.id.im_back:
                finish();
                break;
            case R.id.tv_next:
                // Crop mode always goes ahead; both watermark modes go ahead only when
                // PathUtil.canUse returns true, otherwise the tap does nothing.
                if (videoType == 11 || PathUtil.canUse(VideoNewActivity.this)) {
                    // Both output paths are made on each tap but only one is used: the .jpg one in
                    // image mode, the .mp4 one otherwise.
                    outputPath = TempFileUtil.createPath(".mp4");
                    String outputImagePath = TempFileUtil.createPath(".jpg");
                    try {
                        // The space check runs before any command is built, so the command array
                        // gets the normalized path.
                        if (videoPath.contains(" ")) {
                            videoPath = PathUtil.normalizePath(videoPath);
                        }
                        if (videoType == 3) {
                            outputPath = outputImagePath;
                            // Image mode decodes the file and asks for the rectangle against that
                            // bitmap, while both video modes take getCropData() straight from the
                            // view and also pass it to the video view.
                            CropViewData cropData = cropView.getBitmapCropData(BitmapFactory.decodeFile(videoPath));
                            cropResult = cropData;
                            runCommand(CommandUtil.removeWatermark(videoPath, outputImagePath, cropData.x, cropData.y, cropData.width, cropData.height));
                        } else if (videoType == 11) {
                            CropViewData cropData = cropView.getCropData();
                            videoView.setCropData(cropData);
                            cropResult = cropData;
                            runCommand(CommandUtil.cropVideo(videoPath, outputPath, cropData.x, cropData.y, cropData.width, cropData.height));
                        } else {
                            CropViewData cropData = cropView.getCropData();
                            videoView.setCropData(cropData);
                            cropResult = cropData;
                            runCommand(CommandUtil.removeWatermark(videoPath, outputPath, cropData.x, cropData.y, cropData.width, cropData.height));
                        }
                    } catch (Exception e) {
                        // Any exception from decoding, reading the rectangle or building and
                        // starting the command ends here with the format message.
                        showToast("文件格式不支持");
                    }
                }
                break;
            case R.id.ll_play:
                togglePlay();
                break;
        }
    }

    /**
     * Pauses playback and locks every control that could change the job or start a second one;
     * only onError unlocks them, onFinish leaves the screen and onCancel only hides the loading
     * view.
     */
    public final void runCommand(String[] cmd) {
        videoView.pause();
        updatePlayButton();
        tvNext.setEnabled(false);
        llPlay.setEnabled(false);
        tvRotateNi.setEnabled(false);
        tvRotateSh.setEnabled(false);
        for (int i = 0; i < rgVideoCut.getChildCount(); i++) {
            rgVideoCut.getChildAt(i).setEnabled(false);
        }
        for (int i = 0; i < rgMirror.getChildCount(); i++) {
            rgMirror.getChildAt(i).setEnabled(false);
        }
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
        // A new subscriber per run replaces the field, so onDestroy disposes only the latest one.
        processSubscriber = new ProcessSubscriber(this);
        RxFFmpegInvoke.getInstance().runCommandRxJava(cmd).subscribe(processSubscriber);
    }

    /**
     * Receives the job's callbacks; each one first checks the weak reference and does nothing once
     * the activity has been collected.
     */
    public class ProcessSubscriber extends RxFFmpegSubscriber {
        public WeakReference<VideoNewActivity> activityRef;

        public ProcessSubscriber(VideoNewActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onFinish() {
            if (activityRef.get() != null) {
                hideLoading(VideoNewActivity.this);
                // Passes the output path and the same type on, then finishes so going back does
                // not return to this editor.
                Bundle bundle = new Bundle();
                bundle.putString("intent_path", outputPath);
                bundle.putInt("intent_type", videoType);
                openActivity(VideoPlayActivity.class, bundle);
                finish();
            }
        }

        @Override
        public void onProgress(int progress, long progressTime) {
            if (activityRef.get() != null) {
                // A report of 0 or below is shown as 1, so the ring moves as soon as any report
                // arrives: 0 shows 1, 42 shows 42.
                mProgressView.setProgress(progress > 0 ? progress : 1);
            }
        }

        @Override
        public void onCancel() {
            if (activityRef.get() != null) {
                hideLoading(VideoNewActivity.this);
            }
        }

        @Override
        public void onError(String message) {
            if (activityRef.get() != null) {
                hideLoading(VideoNewActivity.this);
                // The controls that runCommand locked work again, so the user can retry.
                tvNext.setEnabled(true);
                llPlay.setEnabled(true);
                tvRotateNi.setEnabled(true);
                tvRotateSh.setEnabled(true);
                for (int i = 0; i < rgVideoCut.getChildCount(); i++) {
                    rgVideoCut.getChildAt(i).setEnabled(true);
                }
                for (int i = 0; i < rgMirror.getChildCount(); i++) {
                    rgMirror.getChildAt(i).setEnabled(true);
                }
            }
        }
    }

    /**
     * Null-checked in the same way as runCommand does before showing the loading view.
     */
    public static void hideLoading(VideoNewActivity activity) {
        if (activity.mLoadingView != null) {
            activity.mLoadingView.setVisibility(View.GONE);
        }
    }
}
