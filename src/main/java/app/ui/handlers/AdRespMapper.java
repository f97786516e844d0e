/*
 * RxJava mapping step that records an ad response through WelcomeActivity.storeAdSwitch and then
 * passes the same object downstream unchanged.
 */
package app.ui.handlers;

import com.evmetec.vtools.entity.ADResp;
import com.evmetec.vtools.ui.WelcomeActivity;

import io.reactivex.functions.Function;

/**
 * Uses the raw Function type, so input and output are plain Object and the type check happens only
 * at the cast in apply.
 */
public final class AdRespMapper implements Function {
    /**
     * One shared stateless instance serves every stream; the private constructor keeps it the only
     * one.
     */
    public static final AdRespMapper instance = new AdRespMapper();

    private AdRespMapper() {}
    
    @Override
    public final Object apply(final Object o) throws Exception {
        // Any item that is not an ADResp throws ClassCastException here, and RxJava delivers that
        // to the stream's error path.
        final ADResp adResp = (ADResp)o;
        WelcomeActivity.storeAdSwitch(adResp);
        return adResp;
    }
}
