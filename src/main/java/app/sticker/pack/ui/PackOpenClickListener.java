/*
 * Opens a pack row if its file exists and shows a toast asking the user to download the pack if
 * not.
 */
package app.sticker.pack.ui;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import app.sticker.data.StickerPack;

import java.io.File;

public class PackOpenClickListener implements View.OnClickListener {
    public final PackListAdapter owner;
    public final File file;
    public final StickerPack pack;

    public PackOpenClickListener(PackListAdapter owner, File file, StickerPack pack) {
        this.owner = owner;
        this.file = file;
        this.pack = pack;
    }

    @Override
    public void onClick(View v) {
        if (file.exists()) {
            // When progressDialog is null the dialog step is skipped, but the preview is still
            // posted to the main looper, so ShowPreviewRunnable runs on the UI thread after 1000
            // ms.
            Dialog progressDialog = owner.progressDialog;
            if (progressDialog != null) {
                progressDialog.show();
            }

            (new Handler(Looper.getMainLooper())).postDelayed(new ShowPreviewRunnable(this, pack), 1000L);
        } else {
            Toast.makeText(owner.context, "Download pack." , Toast.LENGTH_SHORT).show();
        }
    }
}
