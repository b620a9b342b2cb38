/*
 * Lists the files in the "emojis" asset folder and stores their full asset paths in
 * activity.names. It then posts EmojiGridSetupTask through the main looper to hide the loading
 * layout and build the grid.
 */
package app.sticker.handlers;

import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import ixvolix.maker.sticker.activity.EmojiActivity;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Runnable task for loading the list of emoji assets off the UI thread.
 */
public final class LoadEmojiListTask implements Runnable {

    public final EmojiActivity activity;
    public final RelativeLayout layout;

    public LoadEmojiListTask(EmojiActivity activity, RelativeLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public final void run() {
        EmojiActivity activity = this.activity;
        RelativeLayout layout = this.layout;
        try {
            String[] list = activity.getAssets().list("emojis");
            ArrayList<String> arrayList = new ArrayList<>();
            for (String assetName : list) {
                // The prefix turns each bare file name into a path the AssetManager can open, so
                // "a.png" becomes "emojis/a.png".
                arrayList.add("emojis/" + assetName);
            }
            // names is replaced only when listing succeeds. An IOException leaves the previous
            // value in place.
            activity.names = arrayList;
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Posted even after a failure, so the loading layout is still hidden.
        new Handler(Looper.getMainLooper()).post(new EmojiGridSetupTask(activity, layout));
    }
}
