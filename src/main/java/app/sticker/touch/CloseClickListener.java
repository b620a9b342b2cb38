/*
 * Handles a tap on a text sticker's close button. When the sticker is not frozen it removes the
 * sticker from its parent layout, and in both cases it reports to the operation listener whether
 * the sticker was removed.
 */
package app.sticker.touch;

import android.view.View;
import android.widget.RelativeLayout;

import app.sticker.handlers.StickerController;
import app.sticker.view.TextStickerView;

public final class CloseClickListener implements View.OnClickListener {
    public final TextStickerView stickerView;

    public CloseClickListener(TextStickerView stickerView) {
        this.stickerView = stickerView;
    }

    public final void onClick(View v) {
        boolean removed;
        TextStickerView.OperationListener listener;
        if (!this.stickerView.getTextFreeze()) {
            removed = true;
            // The parent is read again here rather than cached, because the sticker may have been
            // moved to another layout since it was built.
            this.stickerView.container = (RelativeLayout) this.stickerView.getParent();
            this.stickerView.container.performClick();
            // getRlMain returns the sticker itself, so the sticker removes itself from the
            // container.
            this.stickerView.container.removeView(this.stickerView.getRlMain());
        } else {
            removed = false;
        }

        // The listener must be a StickerController; any other implementation throws
        // ClassCastException here, and a null listener throws NullPointerException.
        listener = this.stickerView.operationListener;
        ((StickerController) listener).onStateChanged(removed);
    }
}
