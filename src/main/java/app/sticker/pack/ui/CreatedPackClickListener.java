/*
 * Opens PreviewActivity for one created pack when its item is tapped. It passes the pack's
 * identifier as "pack" and defaultStickers as false, and starts the screen through
 * ShowPreviewRunnable.startActivityWithLog with the adapter's context.
 */
package app.sticker.pack.ui;

import android.content.Intent;
import android.view.View;

import ixvolix.maker.sticker.activity.PreviewActivity;

import java.io.File;

/**
 * Opens a created pack in PreviewActivity as an editable pack.
 */
public class CreatedPackClickListener implements View.OnClickListener {
    public final StickerPackAdapter adapter;
    public final File packDir;
    public final String identifier;

    public CreatedPackClickListener(StickerPackAdapter adapter, File packDir, String identifier) {
        this.adapter = adapter;
        this.packDir = packDir;
        this.identifier = identifier;
    }

    @Override
    public void onClick(View v) {
        // The context is read from the adapter at click time, not kept by the listener.
        Intent intent = new Intent(adapter.context, PreviewActivity.class);
        intent.putExtra("pack", identifier);
        intent.putExtra("defaultStickers", false);
        ShowPreviewRunnable.startActivityWithLog(adapter.context, intent);
    }
}
