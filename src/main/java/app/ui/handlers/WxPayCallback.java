package app.ui.handlers;

import com.evmetec.vtools.R;
import com.evmetec.vtools.ui.PayActivity;

/**
 * WeChat payment result for PayActivity: an error shows its message and enables paying again.
 */
public class WxPayCallback {
    private final PayActivity activity;

    public WxPayCallback(final PayActivity activity) {
        this.activity = activity;
    }

    public void onError(final int code, final String msg) {
        this.activity.showToast(msg);
        this.activity.findViewById(R.id.tvPay).setEnabled(true);
    }
}
