/*
 * Shared dialog button listener that only dismisses the dialog it is attached to, reused through
 * INSTANCE.
 */
package app.sticker.pack.ui;

import android.content.DialogInterface;

public final class CloseDialogListener implements DialogInterface.OnClickListener {
  public static final CloseDialogListener INSTANCE = new CloseDialogListener();

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
