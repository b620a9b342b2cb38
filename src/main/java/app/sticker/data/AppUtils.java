package app.sticker.data;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Window;
import android.widget.ProgressBar;

import ixvolix.maker.sticker.smclasses.MContentProvider;

/**
 * Shared screen helpers and the picture handed from screen to screen.
 */
public class AppUtils {
    // The picture passed along emoji/image, crop, eraser, write text and the pack screen.
    public static Bitmap currentBitmap;
    public static int stickerStep;

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static Dialog createLoadingDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        return dialog;
    }

    // The address under which MContentProvider serves a pack's file.
    public static Uri getStickerUri(String identifier, String fileName) {
        return new Uri.Builder().scheme("content").authority(MContentProvider.AUTHORITY)
                .appendPath("stickers_asset").appendPath(identifier).appendPath(fileName).build();
    }
}
