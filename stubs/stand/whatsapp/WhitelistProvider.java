// Stands in for WhatsApp's (and WhatsApp Business's) sticker whitelist check provider,
// content://<whatsapp package>.provider.sticker_whitelist_check/is_whitelisted?authority=..&identifier=..
package stand.whatsapp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.HashSet;
import java.util.Set;

/**
 * Reports a pack as added only after markAdded records it, unlike WhatsApp, which reflects the
 * user's own additions; reset clears all records.
 */
public class WhitelistProvider extends ContentProvider {
    private static final Set<String> addedPacks = new HashSet<>();

    // what WhatsApp records once the user has added the pack
    public static void markAdded(String whatsappPackage, String authority, String identifier) {
        addedPacks.add(whatsappPackage + ".provider.sticker_whitelist_check/" + authority + "/" + identifier);
    }

    public static void reset() {
        addedPacks.clear();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String key = uri.getAuthority() + "/" + uri.getQueryParameter("authority") + "/" + uri.getQueryParameter("identifier");
        MatrixCursor cursor = new MatrixCursor(new String[]{"result"});
        cursor.addRow(new Object[]{addedPacks.contains(key) ? 1 : 0});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
