/*
 * Handles a tap on a color swatch. It records the tapped row as the adapter's selection and
 * applies the color to WriteTextActivity's active text sticker if one exists. It then rebinds
 * every row so only the new swatch shows the mark.
 */
package app.sticker.pack.ui;

import android.view.View;

import app.sticker.view.TextStickerView;

import ixvolix.maker.sticker.activity.WriteTextActivity;

public class ColorClickListener implements View.OnClickListener {
    public final ColorAdapter adapter;
    public final ColorAdapter.ColorViewHolder holder;
    public final int color;

    @Override
    public void onClick(View v) {
        this.adapter.selectedPosition = this.holder.getLayoutPosition();
        WriteTextActivity activity = (WriteTextActivity) this.adapter.context;
        int selectedColor = this.color;
        TextStickerView textSticker = activity.activeTextView;
        if (textSticker != null) {
            textSticker.setTextColor(selectedColor);
        }

        // A full rebind is needed because the previously selected row must hide its mark too.
        this.adapter.notifyDataSetChanged();
    }

    public ColorClickListener(ColorAdapter adapter, ColorAdapter.ColorViewHolder holder, int color) {
        this.adapter = adapter;
        this.holder = holder;
        this.color = color;
    }
}
