/*
 * Handles the delete button on a sticker pack row. When the pack folder is a directory, it asks
 * for confirmation: No only dismisses the dialog, and Yes hands the work to DeletePackListener. A
 * missing folder or a plain file makes the tap do nothing.
 */
package app.sticker.pack.ui;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import java.io.File;

public class DeletePackClickListener implements View.OnClickListener {
    public final StickerPackAdapter adapter;
    public final File packDir;
    public final StickerPackAdapter.StickerPackViewHolder viewHolder;

    @Override
    public void onClick(View v) {
        if (packDir.isDirectory()) {
            Context context = adapter.context;
            // The position is read at tap time, not at bind time, so DeletePackListener removes
            // the row where it currently sits in the adapter.
            int position = viewHolder.getAdapterPosition();
            AlertDialog dialog = new AlertDialog.Builder(context).setNegativeButton(
                    "No",
                    DismissDialogListener.INSTANCE
            ).setPositiveButton("Yes",
                    new DeletePackListener(
                            adapter,
                            packDir,
                            position)).create();
            dialog.setMessage("Are you sure you want to delete this sticker pack?");
            dialog.show();
        }
    }

    public DeletePackClickListener(StickerPackAdapter adapter, File packDir, StickerPackAdapter.StickerPackViewHolder viewHolder) {
        this.adapter = adapter;
        this.packDir = packDir;
        this.viewHolder = viewHolder;
    }
}
