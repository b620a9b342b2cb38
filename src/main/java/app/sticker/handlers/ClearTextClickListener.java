package app.sticker.handlers;

import android.view.View;

import ixvolix.maker.sticker.activity.WriteTextActivity;

/**
 * Click listener in WriteTextActivity.
 * Clears the input text field and shows the write layout and the keyboard.
 */
public final class ClearTextClickListener implements View.OnClickListener {

    public final WriteTextActivity activity;

    public ClearTextClickListener(WriteTextActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        WriteTextActivity activity = this.activity;
        activity.textInput.setText("");
        // writeLayout is static on WriteTextActivity, while keyboard belongs to this instance. Both
        // are shown together, the reverse of StickerController hiding them.
        WriteTextActivity.writeLayout.setVisibility(View.VISIBLE);
        activity.keyboard.setVisibility(View.VISIBLE);
    }
}
