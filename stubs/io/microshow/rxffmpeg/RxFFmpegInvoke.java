// Stand-in for the RxFFmpeg library (not on Maven Central): runs Debian's ffmpeg.
package io.microshow.rxffmpeg;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs each command as an external ffmpeg process found on the PATH, with its error output merged
 * into the log that readOutput parses for progress, unlike the RxFFmpeg library, which runs its
 * bundled native ffmpeg inside the app; process holds the current run and cancelled marks the run
 * that exit() destroyed, so run() ends it with a CancellationException instead of an exit-code
 * error.
 */
public class RxFFmpegInvoke {
    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();
    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    // the run in progress, and the one exit() stopped
    public volatile Process process;
    public volatile Process cancelled;

    public static RxFFmpegInvoke getInstance() {
        return INSTANCE;
    }

    /** Runs cmd (cmd[0] is "ffmpeg") on an io thread; progress, finish, error and cancel arrive on the main thread. */
    public Flowable<RxFFmpegProgress> runCommandRxJava(final String[] cmd) {
        return Flowable.create((FlowableEmitter<RxFFmpegProgress> emitter) -> run(cmd, emitter), BackpressureStrategy.LATEST)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /** Stops the running ffmpeg; its subscriber then gets onCancel. */
    public void exit() {
        Process running = process;
        if (running != null) {
            cancelled = running;
            running.destroy();
        }
    }

    public void run(String[] cmd, FlowableEmitter<RxFFmpegProgress> emitter) throws Exception {
        List<String> args = new ArrayList<>();
        args.add("ffmpeg");
        args.add("-nostdin");
        for (int i = "ffmpeg".equals(cmd[0]) ? 1 : 0; i < cmd.length; i++) {
            args.add(cmd[i]);
        }
        final Process running = new ProcessBuilder(args).redirectErrorStream(true).start();
        process = running;
        emitter.setCancellable(running::destroy);
        String last = "";
        try {
            last = readOutput(running.getInputStream(), emitter);
        } catch (IOException e) {
            // exit() closes the stream under the reader
            if (cancelled != running) {
                throw e;
            }
        }
        int code = running.waitFor();
        if (process == running) {
            process = null;
        }
        if (cancelled == running) {
            emitter.onError(new CancellationException("ffmpeg stopped"));
        } else if (code == 0) {
            emitter.onComplete();
        } else {
            emitter.onError(new Exception(last.isEmpty() ? "ffmpeg exit code " + code : last));
        }
    }

    /** Reads ffmpeg's log line by line ('\r' or '\n'), emits progress and returns the last non-empty line. */
    public static String readOutput(InputStream in, FlowableEmitter<RxFFmpegProgress> emitter) throws Exception {
        Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
        StringBuilder line = new StringBuilder();
        String last = "";
        long duration = 0;
        int c;
        while (true) {
            c = reader.read();
            if (c != -1 && c != '\r' && c != '\n') {
                line.append((char) c);
                continue;
            }
            String text = line.toString().trim();
            line.setLength(0);
            if (!text.isEmpty()) {
                last = text;
                Matcher d = DURATION.matcher(text);
                Matcher t = TIME.matcher(text);
                if (duration == 0 && d.find()) {
                    duration = millis(d);
                } else if (t.find() && emitter != null) {
                    long time = millis(t);
                    int progress = duration > 0 ? (int) Math.min(100, time * 100 / duration) : 0;
                    emitter.onNext(new RxFFmpegProgress(progress, time));
                }
            }
            if (c == -1) {
                return last;
            }
        }
    }

    public static long millis(Matcher m) {
        return (Long.parseLong(m.group(1)) * 3600 + Long.parseLong(m.group(2)) * 60) * 1000
                + Math.round(Double.parseDouble(m.group(3)) * 1000);
    }
}
