/*
 * Builds StickerPack objects from the "pack" asset folder: each subfolder becomes one pack named
 * after the folder, and each file in it becomes a Sticker carrying its byte length. Packs are
 * appended to activity.stickerPacks on this thread. ResetPackListTask is then posted to the main
 * looper to refresh the list and start copying pack 0.
 */
package app.sticker.handlers;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;

import ixvolix.maker.sticker.activity.MainActivity;

import app.sticker.data.Sticker;
import app.sticker.data.StickerPack;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Runnable task for loading sticker packs from assets off the UI thread.
 */
public final class LoadStickerPacksTask implements Runnable {

    public final MainActivity activity;

    public LoadStickerPacksTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        AssetManager assetManager = activity.getAssets();
        // If a listing throws, the outer catch ends the loop with no log, and packs added before
        // the failure stay in stickerPacks.
        try {
            String[] packFolders = assetManager.list("pack");
            // An empty "pack" folder adds no packs, yet ResetPackListTask is still posted below.
            if (packFolders.length > 0) {
                for (String packFolder : packFolders) {
                    String packName = packFolder;
                    StickerPack stickerPack = new StickerPack(packName, packName, "Sample Publisher", "avtrayfile.png", "1", true, false);
                    String assetPath = "pack/" + packFolder;
                    String[] stickerFiles = assetManager.list(assetPath);
                    ArrayList<Sticker> stickerList = new ArrayList<>();
                    for (String stickerFileName : stickerFiles) {
                        // assetPath is reused. It goes from "pack/p1" to "p1/s.webp" here and then
                        // to "pack/p1/s.webp" before openFd.
                        assetPath = packFolder + "/" + stickerFileName;
                        Sticker sticker = new Sticker(stickerFileName);
                        // The sticker is added before its size is read, so it stays in the list
                        // even when openFd fails and its size is never set.
                        stickerList.add(sticker);
                        try {
                            assetPath = "pack/" + assetPath;
                            AssetFileDescriptor afd = assetManager.openFd(assetPath);
                            sticker.size = afd.getLength();
                            afd.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    stickerPack.setStickers(stickerList);
                    activity.stickerPacks.add(stickerPack);
                }
            }
        } catch (IOException ignored) {
        }
        // Posted whether or not the listing succeeded.
        new Handler(Looper.getMainLooper()).post(new ResetPackListTask(activity));
    }
}
