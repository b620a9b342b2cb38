/*
 * Robolectric tests for the home list of sticker packs and the screens it opens: the read-only
 * pack preview, the large single-sticker preview, and the share, rate and policy menu items. Row
 * views are read from the RecyclerView's layout manager once loading has finished, and drawables
 * are identified by the resource they were created from. A fake WhatsApp package and whitelist
 * provider decide which packs show as already added. Downloads are checked by comparing each
 * copied file byte for byte with its asset.
 */
package ixvolix.maker.sticker;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ixvolix.maker.sticker.activity.MainActivity;
import ixvolix.maker.sticker.activity.PreviewActivity;
import ixvolix.maker.sticker.activity.PrivacyActivity;
import ixvolix.maker.sticker.activity.StickerApplication;
import ixvolix.maker.sticker.smclasses.MContentProvider;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stand.whatsapp.WhitelistProvider;

/** The home's rows, download, open, large preview and menu. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The home screen built by startHome, used by the row and icon helpers.
     */
    private MainActivity home;

    @Before
    public void setUp() throws Exception {
        TestSupport.startPicasso();
    }

    /**
     * Packs load asynchronously, so this waits for the progress layout to hide before rows are
     * read.
     */
    private void startHome() throws Exception {
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitFor(() -> home.progressLayout.getVisibility() == View.GONE);
    }

    /**
     * Returns null for a position that is not laid out, so it is only used for rows on screen.
     */
    private View row(int position) {
        return ((RecyclerView) home.findViewById(R.id.rvMain)).getLayoutManager().findViewByPosition(position);
    }

    private static int resId(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    /**
     * The resource id behind a row's download icon, which tells downloaded from not yet
     * downloaded.
     */
    private int icon(int position) {
        return resId(((ImageView) row(position).findViewById(R.id.ivDownload)).getDrawable());
    }

    /**
     * Opening a pack shows a dialog for exactly 1000 ms: after 999 ms nothing has started, and one
     * more millisecond closes the dialog and starts the preview.
     */
    private PreviewActivity openFirstPack() throws Exception {
        startHome();
        row(0).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowLooper.idleMainLooper(999, MILLISECONDS);
        assertNull(shadowOf(home).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1, MILLISECONDS);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), intent.getComponent().getClassName());
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        // The preview fills its notes text once the pack is loaded, which marks it as ready.
        TestSupport.waitFor(() -> preview.notesView.getText().length() > 0);
        return preview;
    }

    @Test
    public void downloadCopiesThePackAndMarksTheRow() throws Exception {
        // Installs a package named com.whatsapp and a whitelist provider at its authority that
        // reports only Animals as added. That gives row 0 the right mark and row 1 the plus mark.
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsapp);
        Robolectric.setupContentProvider(WhitelistProvider.class, "com.whatsapp.provider.sticker_whitelist_check");
        WhitelistProvider.reset();
        WhitelistProvider.markAdded("com.whatsapp", MContentProvider.AUTHORITY, "Animals");
        startHome();

        TextView size0 = row(0).findViewById(R.id.tvPackSize);
        TextView size1 = row(1).findViewById(R.id.tvPackSize);
        assertEquals(R.drawable.ic_right_mark, resId(size0.getCompoundDrawables()[2]));
        assertEquals(R.drawable.ic_plus_mark, resId(size1.getCompoundDrawables()[2]));
        LinearLayout thumbs = row(1).findViewById(R.id.llStickers);
        assertEquals(5, thumbs.getChildCount());
        // Row 1 shows five thumbnails. Waiting for the last image to load keeps Picasso work from
        // overlapping the download.
        TestSupport.waitFor(() -> ((ImageView) thumbs.getChildAt(4)).getDrawable() != null);

        // pack 0 is copied at start; pack 1 waits for its download icon
        assertEquals(R.drawable.ic_downloaded, icon(0));
        assertEquals(R.drawable.ic_download, icon(1));
        // Tapping a pack that is not downloaded only shows a toast.
        row(1).performClick();
        assertEquals("Download pack.", ShadowToast.getTextOfLatestToast());

        // The download shows the progress layout while it runs. Afterwards every asset file of
        // Smiley exists under the app folder with identical bytes.
        row(1).findViewById(R.id.ivDownload).performClick();
        assertEquals(View.VISIBLE, home.progressLayout.getVisibility());
        TestSupport.waitFor(() -> home.progressLayout.getVisibility() == View.GONE);
        assertEquals(R.drawable.ic_downloaded, icon(1));
        File[] assets = new File("src/main/assets/pack/Smiley").listFiles();
        assertEquals(assets.length, new File(StickerApplication.appFolderPath, "Smiley").list().length);
        for (File asset : assets) {
            File copy = new File(StickerApplication.appFolderPath, "Smiley/" + asset.getName());
            assertArrayEquals(Files.readAllBytes(asset.toPath()), Files.readAllBytes(copy.toPath()));
        }

        // A second download of the same pack only shows a toast.
        row(1).findViewById(R.id.ivDownload).performClick();
        assertEquals("Already downloaded.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openDownloadedPackShowsReadOnlyPreview() throws Exception {
        PreviewActivity preview = openFirstPack();
        assertEquals("Animals", preview.toolbar.getTitle().toString());
        // The subtitle's size is the sum of the five webp files' lengths, formatted as a short
        // file size.
        long bytes = 0;
        for (int i = 1; i <= 5; i++) {
            bytes += new File("src/main/assets/pack/Animals/0" + i + ".webp").length();
        }
        assertEquals("Animals " + preview.getString(R.string.doted) + " " + Formatter.formatShortFileSize(preview, bytes),
                preview.toolbar.getSubtitle().toString());
        assertEquals("Tap to preview.", preview.notesView.getText().toString());
        assertEquals(96, ((BitmapDrawable) preview.trayIcon.getDrawable()).getBitmap().getWidth());
        RecyclerView grid = preview.stickerList;
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(5, grid.getAdapter().getItemCount());
        for (int i = 0; i < 5; i++) {
            // No sticker cell is long-clickable, which keeps the preview read-only.
            assertFalse(grid.getLayoutManager().findViewByPosition(i).findViewById(R.id.sdPreview).isLongClickable());
        }
    }

    @Test
    public void stickerTapShowsLargePreviewUntilTapOrScroll() throws Exception {
        PreviewActivity preview = openFirstPack();
        RecyclerView grid = preview.stickerList;
        View cell = grid.getLayoutManager().findViewByPosition(1).findViewById(R.id.sdPreview);

        // A tap shows the large preview and dims the grid to 0.2. A tap on the preview hides it
        // and restores full alpha.
        cell.performClick();
        assertEquals(View.VISIBLE, preview.previewImage.getVisibility());
        assertEquals(0.2f, grid.getAlpha(), 0f);
        // the drawee shows the sticker through Picasso in place of the dotted background
        TestSupport.waitFor(() -> preview.previewImage.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
        preview.previewImage.performClick();
        assertEquals(View.INVISIBLE, preview.previewImage.getVisibility());
        assertEquals(1f, grid.getAlpha(), 0f);

        cell.performClick();
        assertEquals(View.VISIBLE, preview.previewImage.getVisibility());
        // The grid is shrunk to 40 pixels so it has room to scroll. Scrolling by 20 then hides the
        // preview as well.
        grid.getLayoutParams().height = 40;
        grid.requestLayout();
        ShadowLooper.idleMainLooper();
        grid.scrollBy(0, 20);
        assertEquals(View.INVISIBLE, preview.previewImage.getVisibility());
        assertEquals(1f, grid.getAlpha(), 0f);
    }

    @Test
    public void menuSharesRatesAndShowsThePolicy() throws Exception {
        startHome();
        // The store link appears both in the shared text and as the rate intent's data.
        String store = "https://play.google.com/store/apps/details?id=ixvolix.maker.sticker";

        shadowOf(home).clickMenuItem(R.id.menuShare);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Download " + home.getString(R.string.app_name) + "\n" + store + " \n", share.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(home).clickMenuItem(R.id.menuRate);
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse(store), rate.getData());

        shadowOf(home).clickMenuItem(R.id.menuPolicy);
        Intent policy = shadowOf(home).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), policy.getComponent().getClassName());
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, policy).setup().get();
        // The policy screen loads a bundled html file, and its up button closes it.
        assertEquals("file:///android_asset/policy/privacypolicy.html", shadowOf(privacy.policyView).getLastLoadedUrl());
        shadowOf(privacy).clickMenuItem(android.R.id.home);
        assertTrue(privacy.isFinishing());
    }
}
