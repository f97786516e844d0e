package app.ui.handlers;

import com.evmetec.vtools.entity.ADResp;
import com.evmetec.vtools.ui.WelcomeActivity;

import f.a.b0.o;

public final class AdRespMapper implements o {
    public static final AdRespMapper instance = new AdRespMapper();

    private AdRespMapper() {}
    
    @Override
    public final Object apply(final Object o) throws Exception {
        final ADResp adResp = (ADResp)o;
        WelcomeActivity.storeAdSwitch(adResp);
        return adResp;
    }
}
