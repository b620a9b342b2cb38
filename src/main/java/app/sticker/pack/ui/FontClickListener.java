/*
 * Handles a tap on a font row. It applies the captured typeface to WriteTextActivity's active text
 * sticker, or shows a toast asking the user to select one when none is active. The selection moves
 * to the tapped row and all rows are rebound in both cases, so the border follows the tap even
 * when no sticker changed.
 */
package app.sticker.pack.ui;

import android.graphics.Typeface;
import android.view.View;
import android.widget.Toast;

import app.sticker.view.TextStickerView;

import ixvolix.maker.sticker.activity.WriteTextActivity;

public class FontClickListener implements View.OnClickListener {
    public final FontAdapter adapter;
    public final Typeface typeface;
    public final FontAdapter.FontViewHolder holder;

    @Override
    public void onClick(View v) {
        WriteTextActivity activity = (WriteTextActivity) this.adapter.context;
        Typeface selectedTypeface = this.typeface;
        TextStickerView textSticker = activity.activeTextView;
        if (textSticker != null) {
            textSticker.setTypeface(selectedTypeface);
        } else {
            Toast.makeText(activity, "select text stickers", Toast.LENGTH_SHORT).show();
        }

        this.adapter.selectedPosition = this.holder.getLayoutPosition();
        this.adapter.notifyDataSetChanged();
    }

    public FontClickListener(FontAdapter adapter, Typeface typeface, FontAdapter.FontViewHolder holder) {
        this.adapter = adapter;
        this.typeface = typeface;
        this.holder = holder;
    }
}
