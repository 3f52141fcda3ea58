/*
 * Ends the whole checkout flow whenever a dialog it is attached to is dismissed.
 */
package com.elnerio.android.lib.card;

import android.content.DialogInterface;

/**
 * Callback used to retrieve calls for dismiss events.
 */
public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    final DialogHost activityOrDialog;

    public DialogDismissListener(DialogHost activityOrDialog) {
        this.activityOrDialog = activityOrDialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // The dialog argument is not inspected, so every dismiss runs onClose.
        ScreenManager.getInstance().onClose();
    }
}
