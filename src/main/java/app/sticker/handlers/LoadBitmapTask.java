package app.sticker.handlers;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import ixvolix.maker.sticker.R;
import ixvolix.maker.sticker.activity.EmojiActivity;

import app.sticker.data.AppUtils;

import java.io.File;
import java.io.IOException;

/**
 * Runnable task for loading a bitmap from a URI off the UI thread.
 * Without an intent, the camera capture file in the external cache is used.
 */
public final class LoadBitmapTask implements Runnable {

    public final EmojiActivity activity;
    public final Intent intent;

    public LoadBitmapTask(EmojiActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public final void run() {
        EmojiActivity activity = this.activity;
        Intent intent = this.intent;
        Uri photoUri = null;
        // With no intent, the image is read back from the camera capture file in the external
        // cache. If that cache is unavailable, the URI stays null.
        if (intent == null) {
            File cacheDir = activity.getExternalCacheDir();
            if (cacheDir != null) {
                File newFile = new File(cacheDir.getPath(), "avcamera.jpeg");
                // The authority is the package name plus ".provider", so it must match the
                // FileProvider this app declares.
                photoUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", newFile);
            }
        } else {
            photoUri = intent.getData();
        }

        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), photoUri);
        } catch (IOException | RuntimeException e) {
            // A null URI fails here too and gets the placeholder below.
            e.printStackTrace();
        }

        // If decoding fails or returns nothing, the load_failed drawable is used instead, so
        // ShowBitmapTask gets a placeholder rather than no image.
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.load_failed);
        }

        // The bitmap is handed over through a static field before the post, and ShowBitmapTask
        // reads it there on the main thread.
        AppUtils.currentBitmap = bitmap;
        new Handler(Looper.getMainLooper()).post(new ShowBitmapTask(activity));
    }
}
