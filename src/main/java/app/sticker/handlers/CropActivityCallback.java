package app.sticker.handlers;

import ixvolix.maker.sticker.activity.CropActivity;

/**
 * Holds the crop activity and declares no methods of its own.
 */
public final class CropActivityCallback implements d.d.a.a.u.f.c_2 {

    public final CropActivity activity;

    public CropActivityCallback(CropActivity activity) {
        this.activity = activity;
    }
}
