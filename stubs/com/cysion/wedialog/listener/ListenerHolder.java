// Stand-in for the wedialog library's listener holder (not on Maven Central): the dialog's yes/no handlers.
package com.cysion.wedialog.listener;

import androidx.fragment.app.DialogFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ListenerHolder {
    private final Function1<DialogFragment, Unit> aYesHandler;
    private final Function1<DialogFragment, Unit> aNoHandler;

    public ListenerHolder(Function1<DialogFragment, Unit> aYesHandler, Function1<DialogFragment, Unit> aNoHandler) {
        this.aYesHandler = aYesHandler;
        this.aNoHandler = aNoHandler;
    }

    public Function1<DialogFragment, Unit> getAYesHandler() {
        return aYesHandler;
    }

    public Function1<DialogFragment, Unit> getANoHandler() {
        return aNoHandler;
    }
}
