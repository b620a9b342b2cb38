package app.sticker.model.holder;

import android.graphics.RectF;

import ixvolix.maker.sticker.separate_task.text_sticker.views.AutoResizeTextView;

/**
 * Pairs a text view with a bounds rectangle that starts empty and is filled in by its users.
 */
public class TextElement implements StickerElement {

    public final AutoResizeTextView textView;
    public final RectF bounds = new RectF();

    public TextElement(AutoResizeTextView textView) {
        this.textView = textView;
    }

}
