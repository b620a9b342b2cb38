/*
 * Dialog button listener that dismisses its dialog whatever button was pressed. One shared
 * instance serves every dialog because it holds no state.
 */
package app.sticker.handlers;

import android.content.DialogInterface;

import ixvolix.maker.sticker.activity.PreviewActivity;

import app.sticker.data.StickerPack;

public final class DismissDialogListener implements DialogInterface.OnClickListener {

    public static final DismissDialogListener instance = new DismissDialogListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        StickerPack defaultPack = PreviewActivity.currentPack;
        dialogInterface.dismiss();
    }
}
