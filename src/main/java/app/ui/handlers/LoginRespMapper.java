package app.ui.handlers;

import com.evmetec.vtools.entity.LoginResp;
import com.evmetec.vtools.ui.LoginActivity;

import f.a.b0.o;

public final class LoginRespMapper implements o {
    private final String account;
    
    public LoginRespMapper(final String account) {
        this.account = account;
    }
    
    @Override
    public final Object apply(final Object o) throws Exception {
        final String account = this.account;
        final LoginResp loginResp = (LoginResp)o;
        LoginActivity.saveLoginResult(account, loginResp);
        return loginResp;
    }
}
