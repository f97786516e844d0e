package app.ui.handlers;

import com.evmetec.vtools.R;
import com.evmetec.vtools.ui.PayActivity;

import io.reactivex.functions.Consumer;

/**
 * A failed order request shows its message, hides the loading view and enables the pay button.
 */
public class CreateOrderErrorHandler implements Consumer<Throwable> {
    private final PayActivity activity;

    public CreateOrderErrorHandler(final PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(final Throwable error) {
        this.activity.showToast(error.getLocalizedMessage());
        this.activity.findViewById(R.id.tvPay).setEnabled(true);
        this.activity.hideLoading();
    }
}
