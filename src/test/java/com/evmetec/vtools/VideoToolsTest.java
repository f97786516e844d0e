/*
 * Runs each Home-tab tool end to end. open taps an entry, answers the picker with a file and
 * builds the tool screen. done taps next, waits for the preview intent and returns the output
 * file. ffmpeg and ffprobe run as external processes: they make the inputs and measure the
 * outputs' size, duration, frame checksum and mean brightness. device registers duration and
 * frames with Robolectric's media shadows. The play field keeps the last preview intent for tests
 * that then build the preview screen.
 */
package com.evmetec.vtools;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.media.MediaMetadataRetriever.METADATA_KEY_DURATION;
import static com.evmetec.vtools.AppTestSupport.ffmpeg;
import static com.evmetec.vtools.AppTestSupport.video;
import static com.evmetec.vtools.AppTestSupport.waitFor;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.evmetec.vtools.ui.LoginActivity;
import com.evmetec.vtools.ui.MainActivity;
import com.evmetec.vtools.ui.PayActivity;
import com.evmetec.vtools.ui.VideoEditActivity;
import com.evmetec.vtools.ui.VideoNewActivity;
import com.evmetec.vtools.ui.VideoPlayActivity;
import com.evmetec.vtools.ui.VideoWaterActivity;
import com.evmetec.vtools.ui.video.FixedTextureVideoView;


import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.ui.util.PrefsUtils;
import tools.crop.library.view.data.CropViewData;

/** The video and image tools: Home tab, picker, tool screen, FFmpeg, preview screen. */
@RunWith(RobolectricTestRunner.class)
public class VideoToolsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The path is absolute so the app and the external ffmpeg processes resolve the same files.
     */
    private final File dir = new File("target/tools").getAbsoluteFile();
    /**
     * done sets this; it is null until a tool has produced output.
     */
    private Intent play;

    /**
     * ButterKnife's click debounce is static and re-enabled from the main looper: a test that ends
     * before that runs would leave every later click dead, so each test starts and ends clean.
     */
    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshProcess();
        // Both storage permissions are granted for every test, so tool screens can read and write
        // files at once.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
    }

    @Test
    public void homeLinkEntryOpensLinkRemoval() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.homeFragment.getView().findViewById(R.id.home_link).performClick();
        assertNotNull(next(VideoWaterActivity.class));
    }

    @Test
    public void videoWatermarkBlanksTheBoxInTheCornerOnTheFreeUse() throws Exception {
        // The token alone counts as logged in; with free_use unset, this first run is allowed, and
        // afterwards free_use reads "1".
        PrefsUtils.put("user.token", "t");
        VideoNewActivity tool = open(R.id.home_video_water, device(clip("gray.mp4", "color=gray:s=160x120:d=2")), 1, VideoNewActivity.class);
        // The size callback is fired by hand so the crop box can be fitted to the frame.
        reportSize(tool.videoView, 160, 120);
        // A 1000 px drag clamps the box in the bottom-right corner. The box is 30% of each side:
        // 48 = 0.3 × 160 and 36 = 0.3 × 120. That puts it at 160 − 48 = 112 and 120 − 36 = 84.
        drag(tool, 1000, 1000);
        File out = done(tool, 1);
        assertEquals("1", PrefsUtils.get("free_use"));
        assertRect(tool.cropResult, 112, 84, 48, 36);
        assertEquals("160,120", size(out));
        assertEquals(2, seconds(out), 0.2);
        // The blanked corner's brightness must be within 2 levels of the untouched top-left area.
        assertEquals(luma(out, "crop=100:80:0:0"), luma(out, "crop=48:36:112:84"), 2);
    }

    @Test
    public void imageWatermarkBlanksTheMovedBoxForAVip() throws Exception {
        PrefsUtils.put("user.token", "t");
        // Level 1 with free_use already spent means only the VIP level lets the job run.
        PrefsUtils.put("user.level", "1");
        PrefsUtils.put("free_use", "1");
        File in = ffmpeg(new File(dir, "in.jpg"), "-f", "lavfi", "-i", "testsrc=s=320x240", "-frames:v", "1");
        VideoNewActivity tool = open(R.id.home_image_water, in, 3, VideoNewActivity.class);
        drag(tool, 1000, 1000);
        File out = done(tool, 3);
        // The corner for 320x240 is 320 − 96 = 224 and 240 − 72 = 168, with the box 30% of each
        // side.
        assertRect(tool.cropResult, 224, 168, 96, 72);
        assertEquals("320,240", size(out));
        VideoPlayActivity screen = Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get();
        assertEquals(View.VISIBLE, screen.imGif.getVisibility());
        assertEquals("保存图片", screen.tvSave.getText().toString());
    }

    @Test
    public void cropKeepsTheChosenRatioOverThePicture() throws Exception {
        File in = device(video(dir, 2, "320x240"));
        // modes and ratios are parallel: entry i pairs a ratio button with its width-to-height
        // ratio.
        int[] modes = {R.id.rb_cut_11, R.id.rb_cut_43, R.id.rb_cut_34, R.id.rb_cut_169, R.id.rb_cut_916};
        float[] ratios = {1, 4 / 3f, 3 / 4f, 16 / 9f, 9 / 16f};
        for (int i = 0; i < modes.length; i++) {
            VideoNewActivity tool = open(R.id.home_crop, in, 11, VideoNewActivity.class);
            reportSize(tool.videoView, 320, 240);
            // After the reported 320x240 size and 100 ms of looper time, the video view is laid
            // out at 4:3 and the crop view covers it exactly.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            View video = tool.videoView;
            assertEquals(4 / 3f, video.getWidth() / (float) video.getHeight(), 0.01);
            assertEquals(video.getLeft() + "," + video.getTop() + "," + video.getWidth() + "," + video.getHeight(),
                    tool.cropView.getLeft() + "," + tool.cropView.getTop() + "," + tool.cropView.getWidth() + "," + tool.cropView.getHeight());
            tool.findViewById(modes[i]).performClick();
            CropViewData box = tool.cropView.getCropData();
            // The scale turns view pixels into video pixels: a 960 px wide view gives 1/3, so a
            // box x of 300 becomes 100.
            float scale = 320f / video.getWidth();
            String[] out = size(done(tool, 11)).split(",");
            assertEquals(box.x * scale, tool.cropResult.x, 1);
            assertEquals(box.y * scale, tool.cropResult.y, 1);
            // The output's height times the chosen ratio must equal its width within 2 px.
            assertEquals(Integer.parseInt(out[1]) * ratios[i], Integer.parseInt(out[0]), 2);
            assertEquals(box.width * scale, Integer.parseInt(out[0]), 2);
            assertTrue(tool.mProgressView.getProgress() > 0);
        }
    }

    @Test
    public void watermarkToolsNeedLoginThenVipOrTheFreeUse() throws Exception {
        VideoNewActivity tool = build(VideoNewActivity.class, device(video(dir, 2, "160x120")), 1);
        // Without a token the next button opens login.
        tool.tvNext.performClick();
        assertNotNull(next(LoginActivity.class));
        PrefsUtils.put("user.token", "t");
        PrefsUtils.put("user.level", "0");
        PrefsUtils.put("free_use", "1");
        // Idling re-enables the static click debounce set by the previous click, so the next tap
        // is not swallowed.
        ShadowLooper.idleMainLooper();
        tool.tvNext.performClick();
        assertNotNull(next(PayActivity.class));
        // A level-0 user with the free run spent is sent to payment, and the loading view never
        // shows.
        assertEquals(View.GONE, tool.mLoadingView.getVisibility());
    }

    @Test
    public void ffmpegErrorHidesTheLoadingViewAndStays() throws Exception {
        File bad = new File(dir, "bad.mp4");
        FileUtils.write(bad, "not a video", UTF_8);
        VideoNewActivity tool = build(VideoNewActivity.class, bad, 11);
        // ffmpeg fails on the text file; the loading view appears at first, then is hidden.
        tool.tvNext.performClick();
        assertEquals(View.VISIBLE, tool.mLoadingView.getVisibility());
        waitFor(() -> tool.mLoadingView.getVisibility() == View.GONE);
        // After the failure, the controls are re-enabled, the screen stays open and no preview is
        // started.
        assertTrue(tool.tvNext.isEnabled() && tool.llPlay.isEnabled() && tool.rbCut11.isEnabled());
        assertFalse(tool.isFinishing());
        assertNull(next(VideoPlayActivity.class));
    }

    @Test
    public void clipStartsWhereTheStripIsSwiped() throws Exception {
        // At 25 fps with one keyframe every 25 frames and no B-frames, every whole second starts
        // on a keyframe.
        File in = ffmpeg(new File(dir, "clip150.mp4"), "-f", "lavfi", "-i", "testsrc=d=150:s=160x120:r=25",
                "-f", "lavfi", "-i", "sine=d=150", "-c:v", "libx264", "-g", "25", "-bf", "0", "-c:a", "aac", "-shortest");
        VideoEditActivity tool = open(R.id.home_clip, device(in), 4, VideoEditActivity.class);
        // 150 s shows as 25 thumbnails, one per 6 s, and all must be decoded.
        waitFor(() -> tool.thumbAdapter.getItemCount() == 25);
        assertFalse(tool.thumbAdapter.bitmaps.contains(null));
        assertEquals("已选取60秒", tool.mLocalSelTimeTv.getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View strip = (View) tool.mLocalRecyclerView.getParent();
        int slop = ViewConfiguration.get(tool).getScaledTouchSlop();
        int thumb = tool.mLocalRecyclerView.getChildAt(0).getWidth();
        // The touch starts 10 px from the right edge. The first move goes one pixel past the touch
        // slop so it counts as a drag, then goes five thumbnails further.
        float x = strip.getWidth() - 10, from = x - slop - 1, to = from - 5 * thumb;
        long[] times = {0, 50, 100, 1000};
        float[] xs = {x, from, to, to};
        for (int i = 0; i < 4; i++) {
            strip.dispatchTouchEvent(MotionEvent.obtain(0, times[i], i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, xs[i], 10, 0));
        }
        strip.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, to, 10, 0));
        // Five thumbnails of 6 s each give a start of 30 s.
        assertEquals(5 * thumb, tool.mLocalRecyclerView.computeHorizontalScrollOffset());
        assertEquals(30, (int) (tool.startTime / 1000));
        File out = done(tool, 4);
        assertEquals(60, seconds(out), 0.1);
        // The output's first frame must match the input frame at 30 s.
        assertEquals(frame(in, 30), frame(out, 0));
    }

    @Test
    public void rotateTurnsByTheChosenQuarter() throws Exception {
        File in = device(video(dir, 2, "160x120"));
        // Without a tap, rotate keeps 160x120.
        assertEquals("160,120", size(done(open(R.id.home_rotate, in, 5, VideoEditActivity.class), 5)));
        VideoEditActivity tool = open(R.id.home_rotate, in, 5, VideoEditActivity.class);
        tool.tvRotateSh.performClick();
        // Real time passes and queued main-looper work runs before saving, so the tap's rotation
        // takes effect.
        Thread.sleep(600);
        ShadowLooper.idleMainLooper();
        assertEquals("120,160", size(done(tool, 5)));
    }

    @Test
    public void muteDropsTheSoundAndThePreviewPlaysIt() throws Exception {
        VideoEditActivity tool = open(R.id.home_mute, device(video(dir, 2, "160x120")), 6, VideoEditActivity.class);
        File out = device(done(tool, 6));
        // Only a video stream is left in the output.
        assertEquals("video", probe(out.getPath(), "-show_entries", "stream=codec_type"));
        // visible attaches the window so the preview's player starts.
        VideoPlayActivity screen = Robolectric.buildActivity(VideoPlayActivity.class, play).setup().visible().get();
        assertEquals(View.VISIBLE, screen.videoView.getVisibility());
        assertTrue(screen.videoView.mediaPlayer.isPlaying());
    }

    @Test
    public void mirrorFlipsTheChosenWay() throws Exception {
        // The input has a white top half and a black bottom half, so a vertical mirror moves black
        // to the top.
        File in = clip("half.mp4", "color=white:s=160x120:d=2,drawbox=y=60:h=60:c=black:t=fill");
        VideoEditActivity tool = open(R.id.home_mirror, device(in), 7, VideoEditActivity.class);
        tool.rbMirrorVer.performClick();
        assertTrue(luma(in, "crop=iw:ih/2:0:0") > 200);
        assertTrue(luma(done(tool, 7), "crop=iw:ih/2:0:0") < 50);
    }

    @Test
    public void reverseEndsWhereTheClipStarted() throws Exception {
        // Fading in from black makes the first input frame dark; reversed, the output opens on the
        // bright end.
        File in = clip("fade.mp4", "testsrc=d=2:s=160x120,fade=in:d=2");
        VideoEditActivity tool = open(R.id.home_reverse, device(in), 8, VideoEditActivity.class);
        File out = done(tool, 8);
        assertTrue(luma(in, "null") < 20);
        assertTrue(luma(out, "null") > 60);
        assertEquals(2, seconds(out), 0.2);
    }

    @Test
    public void gifIsShownSavedAndDeletedOnLeaving() throws Exception {
        VideoEditActivity tool = open(R.id.home_gif, device(video(dir, 2, "160x120")), 9, VideoEditActivity.class);
        File out = done(tool, 9);
        // The GIF comes out 300x300 whatever the input size.
        assertEquals("gif,300,300", probe(out.getPath(), "-show_entries", "stream=codec_name,width,height"));
        ActivityController<VideoPlayActivity> screen = Robolectric.buildActivity(VideoPlayActivity.class, play).setup();
        assertEquals(View.VISIBLE, screen.get().imGif.getVisibility());
        assertEquals("保存动图", screen.get().tvSave.getText().toString());
        // This helper class's device only registers media, so mounted storage is set here before
        // saving.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        screen.get().tvSave.performClick();
        assertEquals("已保存至相册", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "DCIM/qushuiyin/" + out.getName()).exists());
        screen.pause().stop().destroy();
        // Leaving the preview deletes the generated GIF.
        waitFor(() -> !out.exists());
    }

    @Test
    public void speedChangesByTheChosenLevel() throws Exception {
        VideoEditActivity tool = open(R.id.home_speed, device(video(dir, 4, "160x120")), 10, VideoEditActivity.class);
        View speed = tool.speedView;
        // The touch lands halfway through the fifth of six equal segments; the level chosen turns
        // 4 s into 2 s.
        float x = speed.getWidth() * 4.5f / 6;
        speed.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        speed.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 10, 0));
        assertEquals(2, seconds(done(tool, 10)), 0.2);
    }

    @Test
    public void editRefusesAnUnreadableOrTooLargeFile() throws Exception {
        // The file does not exist, so the screen toasts and finishes.
        VideoEditActivity tool = build(VideoEditActivity.class, new File(dir, "unknown.mp4"), 4);
        assertEquals("文件格式不支持", ShadowToast.getTextOfLatestToast());
        assertTrue(tool.isFinishing());
        // These sizes check the limit from both sides: one byte over is refused at once, while
        // exactly 30000000 is accepted. The accepted file is zero-filled, so ffmpeg then fails and
        // hides the loading view.
        for (long length : new long[]{30000001, 30000000}) {
            File big = new File(dir, length + ".mp4");
            try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
                file.setLength(length);
            }
            VideoEditActivity reverse = build(VideoEditActivity.class, device(big, 4000), 8);
            reverse.tvNext.performClick();
            assertEquals(length > 30000000, reverse.mLoadingView.getVisibility() == View.GONE);
            if (length > 30000000) {
                assertEquals("视频文件过大", ShadowToast.getTextOfLatestToast());
            }
            waitFor(() -> reverse.mLoadingView.getVisibility() == View.GONE);
            assertTrue(reverse.tvNext.isEnabled() && reverse.rbMirrorVer.isEnabled());
        }
    }

    /** Home tab: taps the entry, answers the picker with the file and opens the tool screen it starts. */
    private <T extends Activity> T open(int entry, File file, int type, Class<T> cls) {
        // Each call builds a fresh MainActivity, so the picker and tool intents come from this
        // one.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.homeFragment.getView().findViewById(entry).performClick();
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        // Type 3 is the image tool, so only its picker asks for images.
        assertEquals(type == 3 ? "image/*" : "video/*", picker.getType());
        // The picker's answer is replayed as a file URI.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Intent intent = next(cls);
        assertEquals(file.getPath(), intent.getStringExtra("intent_path"));
        assertEquals(type, intent.getIntExtra("intent_type", 0));
        // visible attaches the window so views are laid out before the test touches them.
        return Robolectric.buildActivity(cls, intent).setup().visible().get();
    }

    private <T extends Activity> T build(Class<T> cls, File file, int type) {
        // This skips the Home tab and picker, putting the same extras the picker route would set.
        Intent intent = new Intent().putExtra("intent_path", file.getPath()).putExtra("intent_type", type);
        return Robolectric.buildActivity(cls, intent).setup().visible().get();
    }

    /** Taps "下一步", waits for the preview screen and returns the output it gets. */
    private File done(Activity tool, int type) throws Exception {
        tool.findViewById(R.id.tv_next).performClick();
        // The lambda stores the preview intent into the play field as a side effect.
        waitFor(() -> (play = next(VideoPlayActivity.class)) != null);
        assertEquals(type, play.getIntExtra("intent_type", 0));
        assertTrue(tool.isFinishing());
        File out = new File(play.getStringExtra("intent_path"));
        assertTrue(out.length() > 0);
        return out;
    }

    private Intent next(Class<?> cls) {
        // Every started intent up to and including the match is consumed, and non-matching ones
        // are dropped. With no match the queue ends empty and the result is null.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                return i;
            }
        }
        return null;
    }

    /** The host's part: the device reads the file, so it reports its duration and frames. */
    private File device(File file) throws Exception {
        // The duration is read from ffprobe and rounded, so 2.023 s becomes 2023 ms.
        return device(file, Math.round(seconds(file) * 1000));
    }

    private File device(File file, long ms) {
        // The retriever shadow keys by a Uri data source and the player shadow by a path, so the
        // file is registered under both.
        DataSource source = DataSource.toDataSource(app, Uri.parse(file.getPath()));
        ShadowMediaMetadataRetriever.addMetadata(source, METADATA_KEY_DURATION, String.valueOf(ms));
        // One 16x12 bitmap is added per whole second: 2000 ms gives frames at 0 and 1,000,000 µs.
        for (long us = 0; us < ms * 1000; us += 1000000) {
            ShadowMediaMetadataRetriever.addFrame(source, us, Bitmap.createBitmap(16, 12, Bitmap.Config.RGB_565));
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo((int) ms, 0));
        return file;
    }

    /** The device's player reports the video's frame size. */
    private static void reportSize(FixedTextureVideoView view, int width, int height) {
        MediaPlayer player = view.mediaPlayer;
        // The listener the view installed on the player is read from a private MediaPlayer field
        // by reflection.
        MediaPlayer.OnVideoSizeChangedListener listener = ReflectionHelpers.getField(player, "mOnVideoSizeChangedListener");
        listener.onVideoSizeChanged(player, width, height);
    }

    /** Drags the crop box from the middle of the view by (dx, dy). */
    private static void drag(VideoNewActivity tool, float dx, float dy) {
        View view = tool.cropView;
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    private static void assertRect(CropViewData rect, int x, int y, int width, int height) {
        assertEquals(x, rect.x);
        assertEquals(y, rect.y);
        // The position must match exactly, while the size may differ by 1 px.
        assertEquals(width, rect.width, 1);
        assertEquals(height, rect.height, 1);
    }

    /** A 2 s clip with sound from the given picture source. */
    private File clip(String name, String source) throws Exception {
        // -shortest ends the file with the shorter input, so the 2 s sine bounds the clip.
        return ffmpeg(new File(dir, name), "-f", "lavfi", "-i", source, "-f", "lavfi", "-i", "sine=d=2",
                "-c:v", "libx264", "-pix_fmt", "yuv420p", "-shortest");
    }

    private static String probe(String input, String... args) throws Exception {
        // The csv=p=0 option prints bare values joined by commas, for example "160,120".
        List<String> cmd = new ArrayList<>(Arrays.asList("ffprobe", "-v", "error", "-of", "csv=p=0"));
        cmd.addAll(Arrays.asList(args));
        cmd.add(input);
        return IOUtils.toString(new ProcessBuilder(cmd).start().getInputStream(), UTF_8).trim();
    }

    private static double seconds(File file) throws Exception {
        return Double.parseDouble(probe(file.getPath(), "-show_entries", "format=duration"));
    }

    private static String size(File file) throws Exception {
        return probe(file.getPath(), "-select_streams", "v", "-show_entries", "stream=width,height");
    }

    /** The checksum of the frame shown at the given second. */
    private static String frame(File file, int second) throws Exception {
        // Putting -ss before -i seeks the input, then the md5 muxer hashes the single decoded
        // frame.
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-ss", String.valueOf(second), "-i", file.getPath(),
                "-map", "0:v", "-frames:v", "1", "-f", "md5", "-").start();
        return IOUtils.toString(p.getInputStream(), UTF_8).trim();
    }

    /** Mean brightness of the first frame after the filter. */
    private static double luma(File file, String filter) throws Exception {
        // The movie source reads the file inside lavfi, and "%+#1" limits reading to the first
        // frame. YAVG is that frame's mean luma; "null" measures the whole frame.
        return Double.parseDouble(probe("movie=" + file + "," + filter + ",signalstats", "-f", "lavfi",
                "-read_intervals", "%+#1", "-show_entries", "frame_tags=lavfi.signalstats.YAVG"));
    }
}
