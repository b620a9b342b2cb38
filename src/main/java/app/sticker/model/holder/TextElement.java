/*
 * Measures how large the text of an AutoResizeTextView would render at a trial size, and reports
 * whether that fits a given rectangle, so a size search can pick the largest size that fits.
 */
package app.sticker.model.holder;

import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import ixvolix.maker.sticker.separate_task.text_sticker.views.AutoResizeTextView;

public class TextElement implements StickerElement {

    public final AutoResizeTextView textView;
    public final RectF bounds = new RectF();

    public TextElement(AutoResizeTextView textView) {
        this.textView = textView;
    }

    @Override
    public int onTestSize(int size, RectF space) {
        TextPaint paint = textView.getTextPaint();
        paint.setTextSize(size);
        // Lines wrap at the view's availableWidth, so only the height can grow past it as the size
        // rises.
        StaticLayout layout = new StaticLayout(textView.getText().toString(), paint, textView.availableWidth,
                Layout.Alignment.ALIGN_NORMAL, textView.getLineSpacingMultiplier(), textView.getLineSpacingExtra(), true);
        float width = 0;
        // The widest wrapped line gives the text's real width, which can be less than
        // availableWidth.
        for (int i = 0; i < layout.getLineCount(); i++) {
            width = Math.max(width, layout.getLineWidth(i));
        }
        bounds.set(0, 0, width, layout.getHeight());
        // Both rectangles start at the origin, so this compares sizes only: a 300x120 layout
        // against a 400x100 space fails on height and returns 1. The bounds field is overwritten
        // on every call.
        return space.contains(bounds) ? -1 : 1;
    }
}
