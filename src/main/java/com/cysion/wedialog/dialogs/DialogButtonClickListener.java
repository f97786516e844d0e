/*
 * Sends a click on a NormalDialog's button to the handlers in its ListenerHolder, chosen by the
 * type fixed at construction. The confirm path only calls the yes handler and leaves the dialog
 * open. The cancel path dismisses the dialog, allowing state loss, before it calls the no handler.
 * A missing holder or handler is skipped.
 */
package com.cysion.wedialog.dialogs;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.cysion.wedialog.listener.ListenerHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class DialogButtonClickListener implements View.OnClickListener {
   // 0 = confirm button, 1 = cancel button
   public final int type;
   /**
    * Held as Object but cast to NormalDialog on each click, so any other object fails there.
    */
   public final Object dialog;

   @Override public final void onClick(View view) {
      switch (type) {
         case 0: {
            ListenerHolder listenerHolder = ((NormalDialog) dialog).listenerHolder;
            if (listenerHolder != null) {
               Function1<DialogFragment, Unit> yesHandler = listenerHolder.getAYesHandler();
               if (yesHandler != null) {
                  yesHandler.invoke((NormalDialog) dialog);
               }
            }
            break;
         }
         case 1: {
            ((NormalDialog) dialog).dismissAllowingStateLoss();
            ListenerHolder listenerHolder = ((NormalDialog) dialog).listenerHolder;
            if (listenerHolder != null) {
               Function1<DialogFragment, Unit> noHandler = listenerHolder.getANoHandler();
               if (noHandler != null) {
                  noHandler.invoke((NormalDialog) dialog);
               }
            }
            break;
         }
         // Any type other than 0 or 1 throws a NullPointerException here.
         default:
            throw null;
      }
   }

   public DialogButtonClickListener(int type, Object dialog) {
      this.type = type;
      this.dialog = dialog;
   }
}
