package com.evmetec.vtools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.yanzhenjie.permission.bridge.RequestManager;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.ui.api.ApiClient;
import server.StubServer;

/** What the tests share: the server stand-in, waiting on the main looper, media made by ffmpeg. */
public final class AppTestSupport {
    private AppTestSupport() {}

    /** Starts the server stand-in on the port of the app's own server setting. */
    public static String startServer() {
        return StubServer.start(Uri.parse(ApiClient.baseUrl()).getPort());
    }

    /**
     * Each test is a new app process, but library statics live on in the test JVM: AndPermission
     * answers one request at a time (a request another test left unanswered would block ours), and
     * ButterKnife's click debounce is re-enabled only by a main-looper message a test may not have
     * run. Both start as a new process has them.
     */
    public static void freshProcess() throws Exception {
        Field manager = RequestManager.class.getDeclaredField("sManager");
        manager.setAccessible(true);
        manager.set(null, null);
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
    }

    /** Runs the main looper until the condition holds (20 s at most). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            Thread.sleep(20);
        }
    }

    /** Clicks and lets the main looper run (ButterKnife re-enables clicks through it). */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next started screen of that class (the permission bridge may start first). */
    public static Intent started(Activity activity, Class<?> screen) {
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (intent.getComponent().getClassName().equals(screen.getName())) {
                return intent;
            }
        }
        throw new AssertionError(screen + " not started");
    }

    /** Runs ffmpeg with the given arguments and fails the test when it fails. */
    public static File ffmpeg(File output, String... args) throws Exception {
        List<String> cmd = new ArrayList<>();
        cmd.add("ffmpeg");
        cmd.add("-nostdin");
        cmd.add("-y");
        for (String arg : args) {
            cmd.add(arg);
        }
        cmd.add(output.getPath());
        Process process = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(new File(output.getPath() + ".log")).start();
        if (process.waitFor() != 0) {
            throw new AssertionError("ffmpeg failed for " + output);
        }
        return output;
    }

    /** A test video with sound: the given seconds and frame size. */
    public static File video(File dir, int seconds, String size) throws Exception {
        dir.mkdirs();
        return ffmpeg(new File(dir, "in_" + seconds + "s_" + size + ".mp4"),
                "-f", "lavfi", "-i", "testsrc=duration=" + seconds + ":size=" + size + ":rate=25",
                "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds,
                "-c:v", "libx264", "-pix_fmt", "yuv420p", "-g", "25", "-c:a", "aac", "-shortest");
    }

    /** Every text shown in the view tree, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
