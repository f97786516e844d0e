/*
 * RxJava mapping step that saves a login response under the account it was built with, then emits
 * that response unchanged.
 */
package app.ui.handlers;

import com.evmetec.vtools.entity.LoginResp;
import com.evmetec.vtools.ui.LoginActivity;

import io.reactivex.functions.Function;

public final class LoginRespMapper implements Function<Object, LoginResp> {
    /**
     * Account captured at construction so each login request gets its own mapper, unlike the
     * singleton mappers.
     */
    private final String account;
    
    public LoginRespMapper(final String account) {
        this.account = account;
    }
    
    @Override
    public final LoginResp apply(final Object o) throws Exception {
        final LoginResp loginResp = (LoginResp)o;
        // The side effect runs before the response is returned, so downstream code sees the result
        // only after it is stored.
        LoginActivity.saveLoginResult(this.account, loginResp);
        return loginResp;
    }
}
