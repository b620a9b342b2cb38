/*
 * Asks for confirmation on a long press of a sticker. Yes passes the adapter, its pack and the
 * sticker to RemoveStickerListener; No just closes the dialog. Returning true consumes the long
 * press so that no click follows it.
 */
package app.sticker.pack.ui;

import android.app.AlertDialog;
import android.view.View;

import app.sticker.data.Sticker;
import app.sticker.data.StickerPack;

import java.util.Objects;

public class DeleteStickerListener implements View.OnLongClickListener {
    public final PreviewAdapter adapter;
    public final Sticker sticker;

    public DeleteStickerListener(PreviewAdapter previewAdapter, Sticker sticker) {
        adapter = previewAdapter;
        this.sticker = sticker;
    }

    @Override
    public boolean onLongClick(View view) {
        PreviewAdapter previewAdapter = adapter;
        StickerPack pack = previewAdapter.pack;
        Objects.requireNonNull(previewAdapter);
        new AlertDialog.Builder(previewAdapter.context)
                .setMessage("Are you sure you want to delete this sticker?")
                .setPositiveButton(android.R.string.yes, new RemoveStickerListener(previewAdapter, pack, sticker))
                .setNegativeButton(android.R.string.no, null).show();
        return true;
    }
}
