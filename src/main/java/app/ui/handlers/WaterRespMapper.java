/*
 * RxJava mapping step that passes a watermark response to VideoWaterActivity.identityWaterResp and
 * then emits the same object unchanged.
 */
package app.ui.handlers;

import com.evmetec.vtools.entity.WaterResp;
import com.evmetec.vtools.ui.VideoWaterActivity;

import io.reactivex.functions.Function;

/**
 * Raw Function type, so the only type check is the cast in apply.
 */
public final class WaterRespMapper implements Function {
    /**
     * One stateless instance is shared by all streams; the private constructor keeps it unique.
     */
    public static final WaterRespMapper instance = new WaterRespMapper();

    private WaterRespMapper() {}
    
    @Override
    public final Object apply(final Object o) throws Exception {
        // A non-WaterResp item throws ClassCastException here, which reaches the stream's error
        // path.
        final WaterResp waterResp = (WaterResp)o;
        VideoWaterActivity.identityWaterResp(waterResp);
        return waterResp;
    }
}
