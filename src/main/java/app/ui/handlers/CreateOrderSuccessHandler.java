package app.ui.handlers;

import com.evmetec.vtools.R;
import com.evmetec.vtools.entity.GoodsPay;
import com.evmetec.vtools.entity.PayResp;
import com.evmetec.vtools.ui.PayActivity;

import io.reactivex.functions.Consumer;

/**
 * Handles a created order: WeChat (type 2) starts the app payment, Alipay (type 1) shows the
 * QR code; any other answer shows the server's message. The pay button is enabled again.
 */
public class CreateOrderSuccessHandler implements Consumer<PayResp> {
    private final PayActivity activity;
    private final GoodsPay goodsPay;

    public CreateOrderSuccessHandler(final PayActivity activity, final GoodsPay goodsPay) {
        this.activity = activity;
        this.goodsPay = goodsPay;
    }

    @Override
    public void accept(final PayResp payResp) {
        if ("200".equals(payResp.error) && this.goodsPay.pay_type == 2) {
            PayActivity.startWechatPay(this.activity, payResp);
        } else if ("200".equals(payResp.error) && this.goodsPay.pay_type == 1) {
            this.activity.showQrCodeDialog(this.goodsPay, payResp);
        } else {
            this.activity.showToast(payResp.msg);
        }
        this.activity.findViewById(R.id.tvPay).setEnabled(true);
    }
}
