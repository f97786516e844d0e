/*
 * Declares the server's endpoints as Retrofit POST calls under water/api/. Each call sends the
 * given RequestBody as it is, and the Gson converter that ApiClient registers maps the JSON answer
 * to the response type. The RxJava adapter returns an Observable, and no request is sent until it
 * is subscribed.
 */
package app.ui.api;

import com.evmetec.vtools.entity.ADResp;
import com.evmetec.vtools.entity.GoodsResp;
import com.evmetec.vtools.entity.LoginResp;
import com.evmetec.vtools.entity.PayResp;
import com.evmetec.vtools.entity.UserResp;
import com.evmetec.vtools.entity.VObdResp;
import com.evmetec.vtools.entity.WaterResp;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** The app server's requests; each takes a JSON body. */
public interface ApiService {
    @POST("water/api/user_info")
    Observable<UserResp> getUserInfo(@Body RequestBody body);

    @POST("water/api/ad_switch")
    Observable<ADResp> getAdSwitch(@Body RequestBody body);

    @POST("water/api/send_code")
    Observable<LoginResp> sendVerifyCode(@Body RequestBody body);

    @POST("water/api/login")
    Observable<LoginResp> login(@Body RequestBody body);

    /**
     * VObdResp has no data field, so only error and msg of this answer reach the caller.
     */
    @POST("water/api/report_device")
    Observable<VObdResp> reportDevice(@Body RequestBody body);

    @POST("water/api/parse")
    Observable<WaterResp> parseWaterMark(@Body RequestBody body);

    @POST("water/api/goods")
    Observable<GoodsResp> goodsList(@Body RequestBody body);

    @POST("water/api/create_order")
    Observable<PayResp> createOrder(@Body RequestBody body);
}
