package app.sticker.handlers;

import android.view.View;

import ixvolix.maker.sticker.activity.WriteTextActivity;

import app.sticker.view.TextStickerView;

/**
 * Listener for sticker view state changes in WriteTextActivity.
 * When the state flag is set, hides the style panel (textStyleLayout) and the write layout.
 */
public class StickerController implements TextStickerView.OperationListener {

    public final WriteTextActivity activity;

    public StickerController(WriteTextActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(boolean isActive) {
        // Only a true state hides anything. False leaves the style panel and the write layout as
        // they are.
        if (isActive) {
            // Hide the style panel (textStyleLayout) if it is showing.
            if (WriteTextActivity.textStyleLayout.getVisibility() == View.VISIBLE) {
                WriteTextActivity.textStyleLayout.setVisibility(View.GONE);
            }
            // Hide the write layout and the keyboard if the layout is showing.
            if (WriteTextActivity.writeLayout.getVisibility() == View.VISIBLE) {
                WriteTextActivity.writeLayout.setVisibility(View.GONE);
                activity.keyboard.setVisibility(View.GONE);
            }
        }
    }
}
