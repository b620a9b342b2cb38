/*
 * Copies one sticker pack's files from the "pack/<identifier>/" asset folder into a folder of the
 * same identifier under StickerApplication.appFolderPath. Each copied file is registered with the
 * media scanner. When done, it posts RefreshPacksTask to the main looper, which hides the progress
 * view and refreshes the pack adapter. The copy runs only when the target folder does not exist
 * yet. An existing folder skips straight to the refresh.
 */
package app.sticker.handlers;

import android.content.res.AssetFileDescriptor;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.Looper;

import ixvolix.maker.sticker.activity.MainActivity;
import ixvolix.maker.sticker.activity.StickerApplication;

import app.sticker.data.Sticker;
import app.sticker.data.StickerPack;
import common.text.string.support.GeometryUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Runnable task for copying sticker pack assets to the stickers directory and updating the UI.
 */
public final class CopyStickerPackTask implements Runnable {

    public final int position;
    public final MainActivity activity;

    public CopyStickerPackTask(MainActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        int position = this.position;
        // position must be a valid index into activity.stickerPacks, or get throws before anything
        // is copied.
        StickerPack stickerPack = activity.stickerPacks.get(position);
        String packId = stickerPack.identifier;
        String customDir = StickerApplication.appFolderPath;
        File packFile = new File(customDir, packId);
        // Only the folder's presence is checked, so a folder that exists but holds only some of
        // the files is not filled in again.
        if (!packFile.exists()) {
            // The folder must exist before the FileOutputStreams below are opened, because they do
            // not create parent folders.
            packFile.mkdirs();
            ArrayList<Sticker> mappedAssetFiles = new ArrayList();
            List<Sticker> stickers = stickerPack.stickers;
            ArrayList<Sticker> stickerList = new ArrayList();
            for (int i = 0; i < stickers.size(); i++) {
                String asset = stickers.get(i).imageFileName;
                // The relative path is used under both the "pack" asset root and the app folder
                // (StickerApplication.appFolderPath), so the copy mirrors the asset layout.
                String pathName = GeometryUtils.join(packId, "/", asset);
                Sticker sticker = new Sticker(asset);
                // Tray image files are kept out of stickerList but are still copied like every
                // other file.
                if (!asset.contains("avtrayfile.png")) {
                    stickerList.add(sticker);
                }
                // openFd fails for assets stored compressed in the package. The size is then left
                // unset, the error is logged and the copy below still runs.
                try {
                    AssetFileDescriptor afd = activity.getAssets().openFd("pack/" + pathName);
                    sticker.size = afd.getLength();
                    afd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                File file = new File(customDir, pathName);
                // read returns -1 at end of stream, which ends the loop. A short read writes only
                // bytesRead bytes, so a 2500-byte file is copied as 1024 + 1024 + 452.
                byte[] buffer = new byte[1024];
                try (InputStream assetStream = activity.getAssets().open("pack/" + pathName);
                     FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                    while (true) {
                        int bytesRead = assetStream.read(buffer, 0, 1024);
                        if (bytesRead < 0) {
                            break;
                        }
                        fileOutputStream.write(buffer, 0, bytesRead);
                    }
                    fileOutputStream.flush();
                    // ScanCompletionLogger.instance receives the scanner's completion callback for
                    // each path.
                    MediaScannerConnection.scanFile(activity, new String[]{file.getPath()}, null, ScanCompletionLogger.instance);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Iterator<Sticker> iterator = stickerList.iterator();
            while (iterator.hasNext()) {
                long stickerSize = iterator.next().size;

            }
        }
        // Posted on both branches, so the progress view is hidden even when nothing was copied.
        new Handler(Looper.getMainLooper()).post(new RefreshPacksTask(activity));
    }
}
