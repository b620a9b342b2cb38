/*
 * Runs when removal of one sticker from a pack is confirmed. If the pack is reported as added to
 * WhatsApp and has three or fewer stickers, it leaves the confirmation dialog open and shows an
 * explanation dialog on top. Otherwise it dismisses the dialog, deletes the sticker's image file,
 * removes the sticker from the pack's list and asks the media scanner to rescan that path. It then
 * updates PreviewActivity's add button and rebinds the list.
 */
package app.sticker.pack.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaScannerConnection;

import ixvolix.maker.sticker.activity.PreviewActivity;
import ixvolix.maker.sticker.activity.StickerApplication;

import app.sticker.data.PackStorage;
import app.sticker.handlers.ScanCompletionLogger;
import app.sticker.data.Sticker;
import app.sticker.data.StickerPack;

import java.io.File;

/**
 * Confirms removal of one sticker. A pack reported by isAddedToWhatsApp is kept at three or
 * more stickers.
 */
public final class RemoveStickerListener implements DialogInterface.OnClickListener {
  public final PreviewAdapter owner;
  public final StickerPack pack;
  public final Sticker sticker;

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // The added flag is read once before any change and reused for updateAddButton below.
    boolean addedToWhatsApp = PackStorage.isAddedToWhatsApp(owner.context, pack.identifier);
    // With exactly 3 stickers in an added pack, removal is refused; a pack that is not added can
    // be emptied down to zero.
    if (pack.stickers.size() <= 3 && addedToWhatsApp) {
      AlertDialog alertDialog = new AlertDialog.Builder(owner.context).setNegativeButton("Ok", CloseDialogListener.INSTANCE).create();
      alertDialog.setTitle("Invalid Action");
      alertDialog.setMessage("A sticker pack that is already applied to WhatsApp cannot have less than 3 stickers. In order to remove additional stickers, please add more to the pack first or remove the pack from the WhatsApp app.");
      alertDialog.show();
    } else {
      dialog.dismiss();
      Context ctx = owner.context;
      // The file path is the app folder, then the pack identifier as a subfolder, then the
      // sticker's image file name.
      File stickerFile = new File(StickerApplication.appFolderPath, pack.identifier + "/" + sticker.imageFileName);
      // The file is deleted if it exists; the sticker leaves the list either way, and so do the
      // scan and refresh below.
      if (stickerFile.exists()) {
        stickerFile.delete();
      }
      // remove(Object) takes out the first entry equal to this sticker.
      pack.stickers.remove(sticker);

      // The deleted path is handed to the media scanner, and ScanCompletionLogger receives the
      // completion callback. owner.context must be a PreviewActivity for the cast that follows.
      MediaScannerConnection.scanFile(ctx, new String[]{stickerFile.getPath()}, null, ScanCompletionLogger.instance);
      ((PreviewActivity) owner.context).updateAddButton(addedToWhatsApp);
      // The rebind comes last so rows reflect the sticker list after the removal.
      owner.notifyDataSetChanged();
    }
  }

  public RemoveStickerListener(PreviewAdapter owner, StickerPack pack, Sticker sticker) {
    this.owner = owner;
    this.pack = pack;
    this.sticker = sticker;
  }
}
