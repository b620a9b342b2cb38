/*
 * Media-scanner completion callback passed to MediaScannerConnection.scanFile by
 * CopyStickerPackTask. It takes no action on the scanned path or URI.
 */
package app.sticker.handlers;

import android.media.MediaScannerConnection;
import android.net.Uri;

import ixvolix.maker.sticker.activity.MainActivity;

/**
 * Listener for media scan completion events.
 */
public final class ScanCompletionLogger implements MediaScannerConnection.OnScanCompletedListener {

    public static final ScanCompletionLogger instance = new ScanCompletionLogger();

    @Override
    public final void onScanCompleted(String path, Uri uri) {
        int scanCount = MainActivity.NONE;
    }
}
