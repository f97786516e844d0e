/*
 * A stateless identity step for an RxJava map; apply keeps no state, so the one shared INSTANCE
 * serves every caller.
 */
package app.ui.handlers;

import com.evmetec.vtools.entity.PayResp;

import io.reactivex.functions.Function;

/**
 * Passes the order response on unchanged.
 */
public final class OrderResultMapper implements Function<PayResp, PayResp> {
    public static final OrderResultMapper INSTANCE = new OrderResultMapper();

    private OrderResultMapper() {}

    @Override
    public PayResp apply(final PayResp payResp) {
        return payResp;
    }
}
