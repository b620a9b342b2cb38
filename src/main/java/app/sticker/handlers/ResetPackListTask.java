package app.sticker.handlers;

import android.view.View;

import ixvolix.maker.sticker.activity.MainActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runnable task for refreshing the sticker pack list UI and starting the pack copy task.
 */
public final class ResetPackListTask implements Runnable {

    public final MainActivity activity;

    public ResetPackListTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        // The progress bar is hidden while the list redraws, then shown again for the copy.
        // RefreshPacksTask hides it once the copy ends.
        activity.progressLayout.setVisibility(View.GONE);
        activity.stickerAdapter.notifyDataSetChanged();
        activity.progressLayout.setVisibility(View.VISIBLE);
        // Each call creates a new single-thread executor that ends after the copy, and only pack 0
        // is copied.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new CopyStickerPackTask(activity, 0));
        executor.shutdown();
    }
}
