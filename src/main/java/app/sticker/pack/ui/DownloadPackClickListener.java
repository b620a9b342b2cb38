/*
 * Handles the download button of a pack row. If the target file is absent, it shows MainActivity's
 * progress layout and runs CopyStickerPackTask for the row's position on a new single-thread
 * executor. Otherwise it only shows an already-downloaded toast.
 */
package app.sticker.pack.ui;

import android.view.View;
import android.widget.Toast;

import ixvolix.maker.sticker.activity.MainActivity;

import app.sticker.handlers.CopyStickerPackTask;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadPackClickListener implements View.OnClickListener {
    public final PackListAdapter owner;
    public final File file;
    public final PackListAdapter.PackViewHolder holder;

    public DownloadPackClickListener(PackListAdapter owner, File file, PackListAdapter.PackViewHolder holder) {
        this.owner = owner;
        this.file = file;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (!this.file.exists()) {
            // The owner's context must be a MainActivity for this cast to succeed.
            MainActivity activity = (MainActivity) this.owner.context;
            int position = this.holder.getAdapterPosition();
            activity.progressLayout.setVisibility(View.VISIBLE);
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new CopyStickerPackTask(activity, position));
            // shutdown lets the queued copy task run to completion but accepts no further tasks,
            // so the executor's thread ends once the copy finishes.
            executor.shutdown();
        } else {
            Toast.makeText(this.owner.context,  "Already downloaded.",Toast.LENGTH_SHORT).show();
        }
    }
}
