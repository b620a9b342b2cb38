/*
 * Runs on the main thread once LoadEmojiListTask has posted it. It hides the given loading layout
 * and binds the rvEmoji RecyclerView to an EmojiAdapter built over activity.names.
 */
package app.sticker.handlers;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ixvolix.maker.sticker.R;
import ixvolix.maker.sticker.activity.EmojiActivity;

import app.sticker.pack.ui.EmojiAdapter;

/**
 * Runnable task for setting up the emoji grid adapter on the UI thread.
 */
public final class EmojiGridSetupTask implements Runnable {

    public final EmojiActivity activity;
    public final RelativeLayout layout;

    public EmojiGridSetupTask(EmojiActivity activity, RelativeLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public final void run() {
        EmojiActivity activity = this.activity;
        RelativeLayout layout = this.layout;
        layout.setVisibility(View.GONE);

        RecyclerView recyclerView = activity.findViewById(R.id.rvEmoji);
        // Four cells per row. What each cell shows is left to the adapter.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 4));

        // If the asset listing failed, names still holds whatever it held before LoadEmojiListTask
        // ran.
        EmojiAdapter adapter = new EmojiAdapter(activity, activity.names);
        recyclerView.setAdapter(adapter);
    }
}
