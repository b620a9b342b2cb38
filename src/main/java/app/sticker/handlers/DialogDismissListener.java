/*
 * Dialog button listener that dismisses the PackNotAddedDialog it was built with, whichever button
 * index arrives.
 */
package app.sticker.handlers;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnClickListener {
    public final AddPackActivity.PackNotAddedDialog dialog;

    public DialogDismissListener(AddPackActivity.PackNotAddedDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        dialog.dismiss();
    }
}
