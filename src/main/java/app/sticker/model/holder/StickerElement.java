package app.sticker.model.holder;

import android.graphics.RectF;

/**
 * Size tester of the text fitting search, used by sticker kinds such as TextElement.
 */
public interface StickerElement {

    // negative when the text at this size fits in the space, positive when it does not
    int onTestSize(int size, RectF space);
}
