/*
 * Shows or hides the shared static text-style panel of WriteTextActivity on each finger-down on
 * the sticker's edit button. It consumes every touch event, and its constructor ignores the
 * sticker passed to it.
 */
package app.sticker.touch;

import android.view.MotionEvent;
import android.view.View;

import app.sticker.view.TextStickerView;
import ixvolix.maker.sticker.activity.WriteTextActivity;

public final class ToggleTouchListener implements View.OnTouchListener {

    public ToggleTouchListener(TextStickerView stickerView) {}

    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (WriteTextActivity.textStyleLayout.getVisibility() == View.VISIBLE) {
                WriteTextActivity.textStyleLayout.setVisibility(View.GONE);
            } else {
                WriteTextActivity.textStyleLayout.setVisibility(View.VISIBLE);
            }
        }
        return true;
    }
}
