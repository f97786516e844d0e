/*
 * Builds the Retrofit service on the first call and keeps it in the static field, so every caller
 * shares one OkHttp client with a 15 s connect and 30 s read timeout. The synchronized getter
 * keeps two threads from building it twice.
 */
package app.ui.api;

import com.evmetec.vtools.R;
import com.evmetec.vtools.base.BaseApplication;

import app.ui.util.PrefsUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** The one client of the app's server, whose address is the setting R.string.server_url. */
public class ApiClient {
    public static ApiService service;

    public static String baseUrl() {
        return BaseApplication.appContext.getString(R.string.server_url);
    }

    public static synchronized ApiService getService() {
        if (service == null) {
            // The interceptor reads the token from settings on each request, not once here. A
            // token stored after the service is built is still sent, and with no token the header
            // is the empty string that PrefsUtils.get gives.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                            .header("token", PrefsUtils.get("user.token")).build()))
                    .build();
            // baseUrl is read only while building, so a changed server_url reaches requests only
            // through a new service.
            service = new Retrofit.Builder()
                    .baseUrl(baseUrl())
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return service;
    }
}
