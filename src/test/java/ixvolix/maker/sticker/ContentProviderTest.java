/*
 * Robolectric tests of MContentProvider, which exposes the pack being previewed: its metadata and
 * sticker rows, the sticker files, the MIME types it reports, and what it refuses. setUp opens the
 * default Animals pack in a PreviewActivity, whose pack becomes PreviewActivity.currentPack, and
 * registers the provider under its authority. Queries go through the activity's ContentResolver;
 * the refusal test calls the provider directly so its exceptions reach the test.
 */
package ixvolix.maker.sticker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import app.sticker.data.AppUtils;
import ixvolix.maker.sticker.activity.PreviewActivity;
import ixvolix.maker.sticker.activity.StickerApplication;
import ixvolix.maker.sticker.smclasses.MContentProvider;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** MContentProvider serves the previewed pack to WhatsApp. */
@RunWith(RobolectricTestRunner.class)
public class ContentProviderTest {
    /**
     * Every URI below is this base plus a path such as metadata, metadata/<pack> or
     * stickers/<pack>.
     */
    static final String BASE = "content://" + MContentProvider.AUTHORITY + "/";
    PreviewActivity activity;
    MContentProvider provider;

    @Before
    public void setUp() throws Exception {
        TestSupport.startPicasso();
        activity = WhatsAppTest.openDefaultPack().get();
        // Registering under the authority routes resolver calls with these URIs to this provider
        // instance.
        provider = Robolectric.setupContentProvider(MContentProvider.class, MContentProvider.AUTHORITY);
    }

    @Test
    public void servesThePreviewedPack() throws Exception {
        ContentResolver resolver = activity.getContentResolver();
        // Both the list URI and the single-pack URI return the one previewed pack with the same
        // seven columns.
        for (String path : new String[]{"metadata", "metadata/Animals"}) {
            try (Cursor pack = resolver.query(Uri.parse(BASE + path), null, null, null, null)) {
                assertEquals(1, pack.getCount());
                pack.moveToFirst();
                assertEquals("Animals", pack.getString(0));
                assertEquals("Animals", pack.getString(1));
                assertEquals("Sample Studio", pack.getString(2));
                assertEquals("avtrayfile.png", pack.getString(3));
                assertEquals("1", pack.getString(4));
                assertEquals(1, pack.getInt(5));
                assertEquals("false", pack.getString(6));
            }
        }
        try (Cursor stickers = resolver.query(Uri.parse(BASE + "stickers/Animals"), null, null, null, null)) {
            // The default pack gives five sticker rows; the first names the pack's first sticker
            // file and carries its emoji string.
            assertEquals(5, stickers.getCount());
            stickers.moveToFirst();
            assertEquals(PreviewActivity.currentPack.stickers.get(0).imageFileName, stickers.getString(0));
            assertEquals("\u2615\uD83D\uDE42", stickers.getString(1));
        }
        // A pack id other than the previewed one has no stickers.
        try (Cursor other = resolver.query(Uri.parse(BASE + "stickers/Smiley"), null, null, null, null)) {
            assertEquals(0, other.getCount());
        }
        // The served sticker must match the asset in the source tree byte for byte.
        try (AssetFileDescriptor file = resolver.openAssetFileDescriptor(AppUtils.getStickerUri("Animals", "01.webp"), "r")) {
            byte[] served = new FileInputStream(file.getFileDescriptor()).readAllBytes();
            assertArrayEquals(Files.readAllBytes(new File("src/main/assets/pack/Animals/01.webp").toPath()), served);
        }
        String vnd = "/vnd." + MContentProvider.AUTHORITY + ".";
        // The dir or item prefix tells a list URI from a single pack; sticker files get an image
        // type from their extension.
        assertEquals("vnd.android.cursor.dir" + vnd + "metadata", resolver.getType(Uri.parse(BASE + "metadata")));
        assertEquals("vnd.android.cursor.item" + vnd + "metadata", resolver.getType(Uri.parse(BASE + "metadata/Animals")));
        assertEquals("vnd.android.cursor.dir" + vnd + "stickers", resolver.getType(Uri.parse(BASE + "stickers/Animals")));
        assertEquals("image/webp", resolver.getType(AppUtils.getStickerUri("Animals", "01.webp")));
        assertEquals("image/png", resolver.getType(AppUtils.getStickerUri("Animals", "avtrayfile.png")));
    }

    @Test
    public void answersPacksNotPreviewedEmptyAndTypesLaterPacks() throws Exception {
        ContentResolver resolver = activity.getContentResolver();
        // Metadata of another pack gives an empty cursor, not an error.
        try (Cursor other = resolver.query(Uri.parse(BASE + "metadata/Smiley"), null, null, null, null)) {
            assertEquals(0, other.getCount());
        }
        // A pack opened after setUp still gets its file types from the extension.
        WhatsAppTest.openCreatedPack("Late_1", 3);
        assertEquals("image/webp", resolver.getType(AppUtils.getStickerUri("Late_1", "01.webp")));
        assertEquals("image/png", resolver.getType(AppUtils.getStickerUri("Late_1", "avtrayfile.png")));

        // With no pack being previewed, all three query kinds return empty cursors.
        PreviewActivity.currentPack = null;
        for (String path : new String[]{"metadata", "metadata/Animals", "stickers/Animals"}) {
            try (Cursor none = resolver.query(Uri.parse(BASE + path), null, null, null, null)) {
                assertEquals(path, 0, none.getCount());
            }
        }
    }

    @Test
    public void refusesUnknownUrisOutsidePathsAndWrites() throws Exception {
        // A path the provider does not match makes both query and getType throw
        // IllegalArgumentException.
        Uri unknown = Uri.parse(BASE + "packs");
        assertThrows(IllegalArgumentException.class, () -> provider.query(unknown, null, null, null, null));
        assertThrows(IllegalArgumentException.class, () -> provider.getType(unknown));
        // A file is written just outside the app folder; a ../ path through stickers_asset must
        // not open it, so the call returns null.
        Files.writeString(new File(StickerApplication.appFolderPath, "../outside.txt").toPath(), "private");
        assertNull(provider.openAssetFile(Uri.parse(BASE + "stickers_asset/../outside.txt"), "r"));
        // The provider is read-only: insert, update and delete all throw
        // UnsupportedOperationException.
        assertThrows(UnsupportedOperationException.class, () -> provider.insert(Uri.parse(BASE + "metadata"), null));
        assertThrows(UnsupportedOperationException.class, () -> provider.update(Uri.parse(BASE + "metadata"), null, null, null));
        assertThrows(UnsupportedOperationException.class, () -> provider.delete(Uri.parse(BASE + "metadata"), null, null));
    }
}
