/*
 * Image sticker operation listener that holds the WriteTextActivity it is bound to and adds no
 * behaviour of its own.
 */
package app.sticker.handlers;

import ixvolix.maker.sticker.activity.WriteTextActivity;

import app.sticker.view2.ImageStickerView;

/**
 * Image sticker listener bound to a WriteTextActivity.
 */
public class WriteTextCallback implements ImageStickerView.OperationListener {

    public final WriteTextActivity activity;

    public WriteTextCallback(WriteTextActivity activity) {
        this.activity = activity;
    }
}
