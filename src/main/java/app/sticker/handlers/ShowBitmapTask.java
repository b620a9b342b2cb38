package app.sticker.handlers;

import android.content.Intent;

import ixvolix.maker.sticker.activity.CropActivity;
import ixvolix.maker.sticker.activity.EmojiActivity;

import app.sticker.pack.ui.EmojiClickListener;

/**
 * Posted by LoadBitmapTask once AppUtils.currentBitmap holds the picture: opens the crop screen
 * in place of the emoji screen.
 */
public final class ShowBitmapTask implements Runnable {
    public final EmojiActivity activity;

    public ShowBitmapTask(EmojiActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Intent intent = new Intent(activity, CropActivity.class);
        // The crop screen's result goes to the caller of EmojiActivity.
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        EmojiClickListener.startActivityFromActivity(activity, intent);
        activity.finish();
    }
}
