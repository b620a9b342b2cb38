package ixvolix.maker.sticker.smclasses;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.sticker.data.Sticker;
import app.sticker.data.StickerPack;
import ixvolix.maker.sticker.activity.PreviewActivity;
import ixvolix.maker.sticker.activity.StickerApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.Objects;

/**
 * Content provider that exposes the currently previewed sticker pack to WhatsApp.
 */
public class MContentProvider extends ContentProvider {
    /**
     * Authority of this provider; it has to start with the package name.
     */
    public static final String AUTHORITY = "ixvolix.maker.sticker.stickercontentprovider";

    // path segments matched by the provider
    private static final String STICKERS = "stickers";
    private static final String STICKERS_ASSET = "stickers_asset";
    private static final String STICKER_PACK_DETAILS = "metadata";

    // cursor column names
    private static final String STICKER_FILE_NAME_IN_QUERY = "sticker_file_name";
    private static final String STICKER_FILE_EMOJI_IN_QUERY = "sticker_emoji";
    private static final String STICKER_PACK_ID_IN_QUERY = "sticker_pack_identifier";
    private static final String STICKER_PACK_NAME_IN_QUERY = "sticker_pack_name";
    private static final String STICKER_PACK_PUBLISHER_IN_QUERY = "sticker_pack_publisher";
    private static final String STICKER_PACK_ICON_IN_QUERY = "sticker_pack_icon";
    private static final String IMAGE_DATA_VERSION = "image_data_version";
    private static final String AVOID_CACHE_IN_QUERY = "whatsapp_will_not_cache_stickers";
    private static final String ANIMATED_STICKER_PACK_IN_QUERY = "animated_sticker_pack";

    public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private static final int METADATA = 1;
    private static final int METADATA_FOR_ONE_PACKAGE = 2;
    private static final int STICKERS_FOR_ONE_PACK = 3;
    private static final int STICKERS_FILE_FOR_ONE_PACK = 4;
    private static final int ASSET_TRAY = 5;

    /**
     * Registers the URIs served for the currently previewed pack.
     */
    @Override
    public boolean onCreate() {
        final String authority = AUTHORITY;
        // The authority must begin with the app's package name, otherwise creation throws.
        if (!authority.startsWith(Objects.requireNonNull(getContext()).getPackageName())) {
            throw new IllegalStateException("your authority (" + authority + ") for the content provider should start with your package name: " + getContext().getPackageName());
        }

        uriMatcher.addURI(authority, STICKER_PACK_DETAILS, METADATA);
        uriMatcher.addURI(authority, STICKER_PACK_DETAILS + "/*", METADATA_FOR_ONE_PACKAGE);
        uriMatcher.addURI(authority, STICKERS + "/*", STICKERS_FOR_ONE_PACK);
        // File URIs of any pack folder match, so packs previewed after onCreate are served too;
        // the tray is avtrayfile.png in every pack. The matcher tries these first, so the entries
        // added below for the pack previewed when onCreate runs are not reached. The matcher is
        // static, so these entries are shared across instances.
        uriMatcher.addURI(authority, STICKERS_ASSET + "/*/avtrayfile.png", ASSET_TRAY);
        uriMatcher.addURI(authority, STICKERS_ASSET + "/*/*", STICKERS_FILE_FOR_ONE_PACK);
        if (PreviewActivity.currentPack != null) {
            uriMatcher.addURI(authority, STICKERS_ASSET + '/' + PreviewActivity.currentPack.identifier + '/' + PreviewActivity.currentPack.trayImageFile, ASSET_TRAY);
            for (Sticker sticker : PreviewActivity.currentPack.stickers) {
                final String name = STICKERS_ASSET + "/" + PreviewActivity.currentPack.identifier + "/" + sticker.imageFileName;
                uriMatcher.addURI(authority, name, STICKERS_FILE_FOR_ONE_PACK);
            }
        }

        return true;
    }

    /**
     * Opens the file in the stickers folder that the last two path segments point to,
     * as long as a pack is being previewed.
     */
    @Nullable
    @Override
    public AssetFileDescriptor openAssetFile(@NonNull Uri uri, @NonNull String mode) {
        // Only the last two segments are used, as folder and file under the app folder
        // (StickerApplication.appFolderPath). For example, ".../Cats_42/01.webp" opens
        // appFolderPath/Cats_42/01.webp.
        List<String> pathSegments = uri.getPathSegments();

        int segmentCount = pathSegments.size();
        if (segmentCount < 2) {
            return null;
        }
        String packFolder = pathSegments.get(segmentCount - 2);
        // The mode argument is not used, so the file is always opened read-only.
        String fileName = pathSegments.get(segmentCount - 1);

        String root = StickerApplication.appFolderPath;

        File file = new File(root, packFolder + "/" + fileName);
        // Returns null when no pack is previewed, when the path leaves the stickers folder, or
        // when opening fails.
        if (PreviewActivity.currentPack != null) {
            try {
                if (!isInsideFolder(new File(root, "."), file)) {
                    return null;
                }
                Uri u = Uri.fromFile(file);
                ContentResolver cr = getContext().getContentResolver();
                ParcelFileDescriptor parcelFileDescriptor = cr.openFileDescriptor(u, "r");
                Objects.requireNonNull(parcelFileDescriptor);
                // Offset 0 with unknown length exposes the whole file.
                return new AssetFileDescriptor(parcelFileDescriptor, 0, AssetFileDescriptor.UNKNOWN_LENGTH);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else
            return null;
    }

    /**
     * Canonical paths resolve ".." and symbolic links. The appended separator keeps
     * "/x/stickers2/a" from matching the base "/x/stickers".
     */
    private static boolean isInsideFolder(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.startsWith(prefix);
    }

    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        final int code = uriMatcher.match(uri);
        if (code == METADATA_FOR_ONE_PACKAGE) {
            // Metadata queries return a single row for the previewed pack, never a list of all
            // packs.
            return buildPackCursor(uri, PreviewActivity.currentPack != null && uri.getLastPathSegment().equals(PreviewActivity.currentPack.identifier) ? PreviewActivity.currentPack : null);
        } else if (code == METADATA) {
            return buildPackCursor(uri, PreviewActivity.currentPack);
        } else if (code == STICKERS_FOR_ONE_PACK) {
            MatrixCursor cursor = new MatrixCursor(new String[]{STICKER_FILE_NAME_IN_QUERY, STICKER_FILE_EMOJI_IN_QUERY});
            String packID = uri.getLastPathSegment();

            // A different pack id, or no previewed pack, yields an empty cursor. Every sticker gets
            // the same emoji string.
            if (PreviewActivity.currentPack != null && packID.equals(PreviewActivity.currentPack.identifier)) {
                //only selected pack stickers are added.
                for (Sticker sticker : PreviewActivity.currentPack.stickers) {
                    cursor.addRow(new Object[]{sticker.imageFileName, "\u2615\uD83D\uDE42"});
                }
            }

            Context context = getContext();
            Objects.requireNonNull(context);
            cursor.setNotificationUri(context.getContentResolver(), uri);
            return cursor;
        } else {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    /**
     * {@link MatrixCursor} to return a single entry for the selected pack and not for all available pack,
     * or no entry when there is no such pack.
     */
    @NonNull
    public final Cursor buildPackCursor(@NonNull Uri uri, @Nullable StickerPack pack) {
        // Row values must be added in the same order as these columns.
        MatrixCursor cursor = new MatrixCursor(new String[]{STICKER_PACK_ID_IN_QUERY, STICKER_PACK_NAME_IN_QUERY, STICKER_PACK_PUBLISHER_IN_QUERY, STICKER_PACK_ICON_IN_QUERY, IMAGE_DATA_VERSION, AVOID_CACHE_IN_QUERY, ANIMATED_STICKER_PACK_IN_QUERY});
        if (pack == null) {
            return cursor;
        }

        MatrixCursor.RowBuilder builder = cursor.newRow();
        String packName = pack.identifier;
        // The name column gets the part before the first underscore, so "Cats_42" shows as "Cats".
        // The id column keeps the full identifier.
        String[] split = packName.split("_");
        if (split != null && split.length > 1)
            packName = split[0];

        builder.add(pack.identifier);
        builder.add(packName);
        builder.add(pack.publisher);
        builder.add(pack.trayImageFile);
        builder.add(pack.version);
        // avoidCache is sent as 1 or 0.
        builder.add(pack.avoidCache ? 1 : 0);
        builder.add(pack.animatedStickerPack);
        Context context = getContext();
        Objects.requireNonNull(context);
        cursor.setNotificationUri(context.getContentResolver(), uri);
        return cursor;
    }


    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, String[] selectionArgs) {
        // The provider is read-only: delete, insert and update always throw.
        throw new UnsupportedOperationException("Not supported");
    }

    /**
     * Returns the MIME type for a matched URI.
     */
    @Override
    public String getType(@NonNull Uri uri) {
        final int matchCode = uriMatcher.match(uri);

        if (matchCode == METADATA) {
            return "vnd.android.cursor.dir/vnd." + AUTHORITY + "." + STICKER_PACK_DETAILS;
        } else if (matchCode == METADATA_FOR_ONE_PACKAGE) {
            return "vnd.android.cursor.item/vnd." + AUTHORITY + "." + STICKER_PACK_DETAILS;
        } else if (matchCode == STICKERS_FOR_ONE_PACK) {
            return "vnd.android.cursor.dir/vnd." + AUTHORITY + "." + STICKERS;
        } else if (matchCode == STICKERS_FILE_FOR_ONE_PACK) {
            // Sticker files are served as WebP and the tray image as PNG.
            return "image/webp";
        } else if (matchCode == ASSET_TRAY) {
            return "image/png";
        } else {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues contentValues) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }
}
