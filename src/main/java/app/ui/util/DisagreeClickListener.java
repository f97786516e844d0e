/*
 * Closes the privacy dialog, then finishes the activity behind it, which it finds by unwrapping
 * the dialog's context.
 */
package app.ui.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

/** "不同意" on the privacy dialog: closes the dialog and the screen that showed it. */
public class DisagreeClickListener implements View.OnClickListener {
    public final AlertDialog dialog;

    public DisagreeClickListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        Context context = dialog.getContext();
        // The context may be a wrapper around the activity; the loop stops at the activity or at a
        // non-wrapper, and then nothing is finished.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
