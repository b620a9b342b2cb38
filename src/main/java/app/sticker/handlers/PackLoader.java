/*
 * Scans the app folder on the calling thread for sticker pack folders, builds a StickerPack for
 * each, stores the list on CreationActivity.stickerPacks, then posts a CreationUiUpdater to the
 * main looper to show the result. The list is assigned before the post, so the updater reads the
 * freshly built list; the views are passed through untouched for that updater.
 */
package app.sticker.handlers;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.sticker.data.Sticker;
import app.sticker.data.StickerPack;
import ixvolix.maker.sticker.activity.CreationActivity;
import ixvolix.maker.sticker.activity.StickerApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

public final class PackLoader implements Runnable {
    public final CreationActivity activity;
    public final RelativeLayout loadingView;
    public final ImageView emptyImage;

    public PackLoader(CreationActivity activity, RelativeLayout loadingView, ImageView emptyImage) {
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

        ArrayList<StickerPack> stickerPacks = new ArrayList<>();
        File root = new File(StickerApplication.appFolderPath);

        // A missing app folder or an empty listing leaves the list empty, which the updater shows
        // as the empty state.
        if (root.exists()) {
            File[] packLists = root.listFiles();

            if (packLists != null && packLists.length > 0) {
                for (File f : packLists) {
                    if (f.isDirectory()) {
                        String packName = f.getName();
                        // Folder names are split on underscores and the second piece becomes the
                        // uid: "Cats_42" gives uid "42", while a name without an underscore is
                        // skipped.
                        String[] split = packName.split("_");
                        if (split != null && split.length > 1) {
                            String uid = split[1];
                            File[] fileList1 = f.listFiles();
                            // Every pack gets the same publisher, tray file name "avtrayfile.png"
                            // and version "1"; only the name and uid come from the folder.
                            StickerPack p = new StickerPack(packName, uid,
                                    "Example Studio", "avtrayfile.png", "1",
                                    true, false);

                            ArrayList<Sticker> stickers = new ArrayList<>();
                            for (File f1 : fileList1) {
                                String nm = f1.getName();

                                // The tray image is left out; each other file becomes a Sticker
                                // whose size is its length in bytes.
                                if (!nm.contains("avtrayfile.png")) {
                                    Sticker s = new Sticker(nm);
                                    s.size = f1.length();
                                    stickers.add(s);
                                }
                            }

                            // A folder holding only the tray image, or nothing, produces no pack.
                            if (stickers.size() > 0) {
                                p.setStickers(stickers);
                                stickerPacks.add(p);
                            }
                        }
                    }
                }
            }
        }

        activity1.stickerPacks = stickerPacks;

        Handler mainHandler = new Handler(Looper.getMainLooper());

        CreationUiUpdater myRunnable = new CreationUiUpdater(activity1, view, iv);
        mainHandler.post(myRunnable);
    }
}
