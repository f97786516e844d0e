/*
 * createPath makes unique output names from the time and a counter. downloadVideo streams a URL
 * into a gallery folder and posts its progress to the main thread. OkHttp's execute blocks, so the
 * download must run off the main thread.
 */
package app.ui.util;

import android.os.Environment;

import com.evmetec.vtools.base.BaseApplication;
import com.evmetec.vtools.view.CircleProgressView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Paths for the tools' output files, and the download of a parsed video into the gallery. */
public class TempFileUtil {
    /**
     * Shared by all threads; the counter keeps two paths made in the same millisecond apart.
     */
    public static final AtomicInteger counter = new AtomicInteger();

    /** A new file path in the app's cache folder ending in ext, e.g. ".mp4". */
    public static String createPath(String ext) {
        File dir = BaseApplication.appContext.getExternalCacheDir();
        // The external cache can be null when shared storage is unavailable, so the internal cache
        // is used instead.
        if (dir == null) {
            dir = BaseApplication.appContext.getCacheDir();
        }
        dir.mkdirs();
        return new File(dir, "vt_" + System.currentTimeMillis() + "_" + counter.incrementAndGet() + ext).getPath();
    }

    /** Downloads url into DCIM/qushuiyin, showing the share done on progressView. */
    public static File downloadVideo(String url, final CircleProgressView progressView) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/qushuiyin");
        dir.mkdirs();
        File file = new File(dir, "video_" + System.currentTimeMillis() + ".mp4");
        Response response = new OkHttpClient().newCall(new Request.Builder().url(url.trim()).build()).execute();
        try {
            if (!response.isSuccessful()) {
                throw new IOException("下载失败: " + response.code());
            }
            // contentLength is -1 when the server sends no length, and then no progress is posted.
            long total = response.body().contentLength();
            long done = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0 && progressView != null) {
                        // Percent of the bytes done, e.g. 4096 of 16384 gives 25.0; it is copied
                        // to a final local so the posted lambda can use it.
                        final float progress = done * 100f / total;
                        AppThreads.mainHandler.post(() -> progressView.setProgress(progress));
                    }
                }
            }
        } finally {
            // Closing in finally frees the connection even when the status check throws.
            response.close();
        }
        return file;
    }
}
