/*
 * After the user confirms, it dismisses the dialog and deletes each file directly inside the pack
 * folder. It then drops the pack at the captured position from the adapter's list, removes the
 * folder and refreshes the list.
 */
package app.sticker.pack.ui;

import android.content.DialogInterface;

import java.io.File;

public final class DeletePackListener implements DialogInterface.OnClickListener {
  public final StickerPackAdapter adapter;
  public final File packDir;
  public final int position;

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    String[] fileNames = packDir.list();
    for (int index = 0; index < fileNames.length; index++) {
      new File(packDir, fileNames[index]).delete();
    }
    adapter.packs.remove(position);
    // The folder is deleted after its files, since File.delete removes a directory only when it is
    // empty.
    packDir.delete();
    adapter.notifyDataSetChanged();
  }

  public DeletePackListener(StickerPackAdapter adapter, File packDir, int position) {
    this.adapter = adapter;
    this.packDir = packDir;
    this.position = position;
  }
}
