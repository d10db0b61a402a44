package com.renratia.events;

import android.app.Dialog;

/** A dialog with the Unity callback to send when a pause dismisses it. */
public class PausableDialog {
    private final Dialog dialog;
    private final String callback;

    public PausableDialog(Dialog dialog, String callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public String getCallback() {
        return callback;
    }
}
