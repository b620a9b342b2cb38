/*
 * Shared listener for a dialog's negative button that only dismisses the dialog;
 * DeletePackClickListener uses INSTANCE for its No button.
 */
package app.sticker.pack.ui;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
  public static final DismissDialogListener INSTANCE = new DismissDialogListener();

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
