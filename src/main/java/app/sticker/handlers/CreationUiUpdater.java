/*
 * Runs on the main thread after PackLoader has filled CreationActivity.stickerPacks, and swaps the
 * loading view for either the pack list or the empty-state image. With packs present it builds a
 * StickerPackAdapter over that list and attaches it to the rvCreation RecyclerView with a vertical
 * layout and dividers. With none it shows the image and detaches any adapter.
 */
package app.sticker.handlers;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.sticker.pack.ui.StickerPackAdapter;
import ixvolix.maker.sticker.R;
import ixvolix.maker.sticker.activity.CreationActivity;

import java.util.Objects;

public final class CreationUiUpdater implements Runnable {
    public final CreationActivity activity;
    public final RelativeLayout loadingView;
    public final ImageView emptyImage;

    public CreationUiUpdater(CreationActivity activity, RelativeLayout loadingView, ImageView emptyImage) {
        this.activity = activity;
        this.loadingView = loadingView;
        this.emptyImage = emptyImage;
    }

    @Override
    public final void run() {
        CreationActivity activity1 = this.activity;
        RelativeLayout view = this.loadingView;
        ImageView iv = this.emptyImage;
        Objects.requireNonNull(activity1);
        // The loading view is hidden in both branches, since loading has finished either way.
        view.setVisibility(View.GONE);

        if (activity1.stickerPacks != null && activity1.stickerPacks.size() > 0) {
            RecyclerView recyclerView = activity1.findViewById(R.id.rvCreation);
            StickerPackAdapter stickerPackAdapter = new StickerPackAdapter(activity1, activity1.stickerPacks);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity1, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);
            // The divider follows the layout manager's orientation, so it separates rows
            // vertically and leaves no gap under the last row.
            recyclerView.addItemDecoration(new CreationDividerDecoration(activity1, activity1, linearLayoutManager.getOrientation()));
            recyclerView.setAdapter(stickerPackAdapter);
            iv.setVisibility(View.GONE);
        } else {
            iv.setVisibility(View.VISIBLE);
            ((RecyclerView) activity1.findViewById(R.id.rvCreation)).setAdapter(null);
        }
    }
}
