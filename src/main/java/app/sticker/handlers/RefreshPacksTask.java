package app.sticker.handlers;

import android.view.View;

import ixvolix.maker.sticker.activity.MainActivity;

/**
 * Runnable task for updating sticker pack list UI on the main thread.
 */
public final class RefreshPacksTask implements Runnable {

    public final MainActivity activity;

    public RefreshPacksTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        // This runs on the main thread after the copy. It hides the progress bar and redraws the
        // list from stickerPacks.
        activity.progressLayout.setVisibility(View.GONE);
        activity.stickerAdapter.notifyDataSetChanged();
    }
}
