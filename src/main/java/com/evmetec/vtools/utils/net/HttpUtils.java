/*
 * Sends a form POST asynchronously with OkHttp and hands the result back on the main thread
 * through AppThreads.mainHandler. A 200 response calls onSuccess with the body; any other code
 * calls onFailure with that code and body, and a call that got no response calls onFailure with -1
 * and the exception message.
 */
package com.evmetec.vtools.utils.net;

import android.app.Activity;

import java.io.IOException;
import java.util.Map;

import app.ui.api.ApiClient;
import app.ui.util.AppThreads;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Form posts to the app's server: the path is the "at" entry, the rest are the fields. */
public class HttpUtils {
    /**
     * One client shared by all calls, so OkHttp can pool its connections and threads.
     */
    public static final OkHttpClient client = new OkHttpClient();

    public static void post(final Activity activity, Map<String, String> params, final HttpCallback callback) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The "at" entry becomes the URL path, not a field; entries with a null value are left
            // out of the form.
            if (!"at".equals(entry.getKey()) && entry.getValue() != null) {
                form.add(entry.getKey(), entry.getValue());
            }
        }
        // The "at" value is appended to baseUrl() as it is, so the two must join without a missing
        // or doubled slash; a missing "at" appends the text null.
        Request request = new Request.Builder().url(ApiClient.baseUrl() + params.get("at")).post(form.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // String.valueOf turns a null exception message into the text "null" rather than
                // passing null on.
                AppThreads.mainHandler.post(() -> callback.onFailure(-1, String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                // Read here on OkHttp's background thread because reading the body does network
                // I/O; string() also closes the response.
                final String body = response.body().string();
                AppThreads.mainHandler.post(() -> {
                    if (code == 200) {
                        callback.onSuccess(activity, body);
                    } else {
                        callback.onFailure(code, body);
                    }
                });
            }
        });
    }
}
