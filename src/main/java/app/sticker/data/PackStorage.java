package app.sticker.data;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;

import ixvolix.maker.sticker.activity.StickerApplication;
import ixvolix.maker.sticker.smclasses.MContentProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Packs in the app folder, their image files, and whether WhatsApp has them.
 */
public class PackStorage {

    public static StickerPack loadPack(String folder) {
        // Named like PreviewActivity's packTitle: the text before the first "_", or the whole folder.
        String[] vals = folder.split("_");
        StickerPack pack = new StickerPack(folder, vals.length > 1 ? vals[0] : folder, "Sample Studio", "avtrayfile.png", "1", true, false);
        ArrayList<Sticker> stickers = new ArrayList<>();
        for (File file : new File(StickerApplication.appFolderPath, folder).listFiles()) {
            if (!file.getName().contains("avtrayfile.png")) {
                Sticker sticker = new Sticker(file.getName());
                sticker.size = file.length();
                stickers.add(sticker);
            }
        }
        pack.setStickers(stickers);
        return pack;
    }

    // True when WhatsApp or WhatsApp Business is installed and every installed one has the pack.
    public static boolean isAddedToWhatsApp(Context context, String identifier) {
        PackageManager pm = context.getPackageManager();
        boolean whatsapp = isPackageInstalled("com.whatsapp", pm);
        boolean business = isPackageInstalled("com.whatsapp.w4b", pm);
        return (whatsapp || business)
                && (!whatsapp || isPackAddedTo(context, identifier, "com.whatsapp"))
                && (!business || isPackAddedTo(context, identifier, "com.whatsapp.w4b"));
    }

    // A WhatsApp that is not installed has no provider, so its query gives no cursor.
    public static boolean isPackAddedTo(Context context, String identifier, String whatsappPackage) {
        Uri uri = new Uri.Builder().scheme("content").authority(whatsappPackage + ".provider.sticker_whitelist_check")
                .appendPath("is_whitelisted")
                .appendQueryParameter("authority", MContentProvider.AUTHORITY)
                .appendQueryParameter("identifier", identifier).build();
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndexOrThrow("result")) == 1;
        } finally {
            cursor.close();
        }
    }

    public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // The picture at size x size: PNG for a tray, WEBP for a sticker.
    public static void saveImage(boolean isTray, String path, Bitmap bitmap, int size) {
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, size, size, true);
        try (FileOutputStream out = new FileOutputStream(path)) {
            scaled.compress(isTray ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.WEBP, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
