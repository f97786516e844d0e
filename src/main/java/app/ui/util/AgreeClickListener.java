package app.ui.util;

import android.app.AlertDialog;
import android.view.View;

/** "同意" on the privacy dialog: remembers the consent and closes the dialog. */
public class AgreeClickListener implements View.OnClickListener {
    public final AlertDialog dialog;

    public AgreeClickListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        PrefsUtils.put("app.privacy", "0");
        dialog.dismiss();
    }
}
