/*
 * Text view that shrinks its text to fit the space inside its compound padding. Each change to
 * size, text, caps or typeface calls autoFitText, which measures the available box and
 * binary-searches between minTextSize and maxTextSize using sizeTester. The result is applied in
 * pixels through the superclass setter, so maxTextSize stays unchanged.
 */
package ixvolix.maker.sticker.separate_task.text_sticker.views;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.TypedValue;

import app.sticker.model.holder.StickerElement;
import app.sticker.model.holder.TextElement;
import app.sticker.view.BaseTextView;

/**
 * Text view that auto adjusts text size to fit within the view.
 */
public class AutoResizeTextView extends BaseTextView {

    public final RectF textBounds = new RectF();

    public final SparseIntArray textSizeCache = new SparseIntArray();

    /**
     * 12sp converted to pixels for the current display, used as the lower end of the search range.
     */
    public float minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());

    public TextPaint textPaint;

    public float maxTextSize;

    /**
     * At each search step, onTestSize compares a candidate size with the box; a negative result
     * lets the search try larger sizes, a positive one smaller.
     */
    public final StickerElement sizeTester = new TextElement(this);

    public int availableWidth;

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.textViewStyle);

        // the current text size is the upper bound for fitting
        maxTextSize = getTextSize();
        textPaint = new TextPaint(getPaint());
    }

    public final void autoFitText() {
        int availableHeight = getMeasuredHeight() - getCompoundPaddingBottom() - getCompoundPaddingTop();
        availableWidth = getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();

        // Before layout the measured width is 0, so nothing is fitted until a size change gives a
        // positive width.
        if (availableWidth <= 0) {
            return;
        }

        textPaint = new TextPaint(getPaint());
        // Left and top stay 0, so the box is exactly the available width by height.
        textBounds.right = availableWidth;
        textBounds.bottom = availableHeight;

        int size = (int) maxTextSize;

        size = findBestTextSize(minTextSize, size, sizeTester, textBounds);
        // Calling super skips the override below, which would reset maxTextSize and start fitting
        // again.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public TextPaint getTextPaint() {
        return textPaint;
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Refits only on a real change of dimensions.
        if (width != oldWidth || height != oldHeight) {
            autoFitText();
        }
    }

    @Override
    public void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
        super.onTextChanged(text, start, before, after);
        autoFitText();
    }

    @Override
    public void setAllCaps(boolean allCaps) {
        super.setAllCaps(allCaps);
        autoFitText();
    }

    @Override
    public void setTextSize(float size) {
        // A new requested size becomes the upper bound rather than being applied directly; cached
        // sizes are dropped and the text is refitted.
        maxTextSize = size;
        textSizeCache.clear();
        autoFitText();
    }

    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(tf);
        autoFitText();
    }

    // binary search between the minimum and the maximum text size
    private int findBestTextSize(float minSize, int maxSize, StickerElement sizeTester, RectF availableSpace) {
        int bestSize = (int) minSize;
        int lowSize = (int) minSize;
        int high = maxSize - 1;
        int midSize;
        int comparison;

        while (lowSize <= high) {
            // + binds tighter than >>>, so this is (low + high) >>> 1. With minSize 12 and maxSize
            // 40 the range starts at 12..39 and the first candidate is 25.
            midSize = lowSize + high >>> 1;
            comparison = sizeTester.onTestSize(midSize, availableSpace);

            // An exact fit returns at once; otherwise the loop ends when the range is empty and
            // returns the last bestSize.
            if (comparison < 0) {
                bestSize = lowSize;
                lowSize = midSize + 1;
            } else if (comparison > 0) {
                high = midSize - 1;
                bestSize = high;
            } else {
                return midSize;
            }
        }

        return bestSize;
    }
}
