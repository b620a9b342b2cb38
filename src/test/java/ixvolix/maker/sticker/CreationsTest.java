/*
 * Robolectric tests of packs the user makes, kept as folders under
 * StickerApplication.appFolderPath: the creations list, deleting a pack, opening one for editing,
 * naming a new pack, adding and deleting stickers, and leaving an emptied pack. pack() writes a
 * folder with a tray file and zero-filled sticker files of known size. The other helpers lay out
 * RecyclerViews so their rows exist, drive the main looper, and feed a bitmap back as the result
 * of the EmojiActivity flow. setUp clears the static PreviewActivity.currentPack and resets
 * WhitelistProvider, so neither carries over between tests.
 */
package ixvolix.maker.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.sticker.data.AppUtils;
import ixvolix.maker.sticker.activity.CreationActivity;
import ixvolix.maker.sticker.activity.EmojiActivity;
import ixvolix.maker.sticker.activity.MainActivity;
import ixvolix.maker.sticker.activity.PreviewActivity;
import ixvolix.maker.sticker.activity.StickerApplication;
import ixvolix.maker.sticker.smclasses.MContentProvider;
import stand.whatsapp.WhitelistProvider;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Packs made by the user: creations list, delete, open, new pack, add and delete stickers, leave. */
@RunWith(RobolectricTestRunner.class)
public class CreationsTest {

    private File root;

    @Before
    public void setUp() throws Exception {
        TestSupport.startPicasso();
        PreviewActivity.currentPack = null;
        WhitelistProvider.reset();
        root = new File(StickerApplication.appFolderPath);
    }

    /**
     * Every file is zero-filled, 50 bytes for the tray and 100 per sticker, so pack sizes are easy
     * to predict.
     */
    private File pack(String folder, int stickers) throws Exception {
        File dir = new File(root, folder);
        dir.mkdirs();
        Files.write(new File(dir, "avtrayfile.png").toPath(), new byte[50]);
        for (int i = 0; i < stickers; i++) {
            Files.write(new File(dir, "s" + i + ".webp").toPath(), new byte[100]);
        }
        return dir;
    }

    /**
     * Clicks, then runs everything queued on the main looper, so dialog handlers and posted work
     * finish before the next assertion.
     */
    private static void press(View button) {
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void yes() {
        // Confirms the latest alert dialog with its positive button.
        press(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static void later(long millis) {
        // Advances the main looper's clock, running posts delayed up to millis; used for the
        // one-second waits behind the loading dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static Intent started(Activity activity) {
        // These screens start the next one for a result, so the intent is read from that queue.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    private static CreationActivity loaded(CreationActivity activity) throws Exception {
        // A list is ready once its progress bar is gone.
        TestSupport.waitFor(() -> activity.findViewById(R.id.rlProgressBar).getVisibility() == View.GONE);
        return activity;
    }

    private static CreationActivity creations() throws Exception {
        return loaded(Robolectric.buildActivity(CreationActivity.class).setup().get());
    }

    private static View row(Activity activity, int id, int position) {
        return list(activity, id).getLayoutManager().findViewByPosition(position);
    }

    private static View cell(PreviewActivity activity, int position) {
        return row(activity, R.id.rlPreview, position).findViewById(R.id.sdPreview);
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.tvPackName)).getText().toString();
    }

    private static RecyclerView list(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        // Measuring and laying out at 4000 × 4000 px makes the RecyclerView bind its rows; without
        // layout findViewByPosition returns null.
        int spec = View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY);
        list.measure(spec, spec);
        list.layout(0, 0, 4000, 4000);
        return list;
    }

    private static PreviewActivity preview(Intent intent) {
        return Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
    }

    private static PreviewActivity opened(String folder) {
        // Opens a user pack by folder name with defaultStickers false.
        return preview(new Intent().putExtra("pack", folder).putExtra("defaultStickers", false));
    }

    /** Hands the activity the RESULT_OK of the picture pipeline started for a result. */
    private static void picture(PreviewActivity activity, int size) {
        // Checks that the pending request went to EmojiActivity, puts a size × size bitmap in
        // AppUtils.currentBitmap, then delivers RESULT_OK to the preview.
        Intent emoji = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(EmojiActivity.class.getName(), emoji.getComponent().getClassName());
        AppUtils.currentBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        shadowOf(activity).receiveResult(emoji, Activity.RESULT_OK, new Intent());
    }

    private static void assertImage(File file, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding only the bounds is enough to check the saved size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        assertEquals(size, options.outWidth);
        assertEquals(size, options.outHeight);
    }

    @Test
    public void creationsButtonListsUserPacks() throws Exception {
        // Four folders, but the list shows only Fun and Cats: Bare has no stickers and Plain has
        // no _number suffix.
        pack("Fun_100", 2);
        pack("Cats_200", 8);
        pack("Bare_300", 0);
        pack("Plain", 3);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitFor(() -> home.progressLayout.getVisibility() == View.GONE);
        home.findViewById(R.id.bCreation).performClick();
        // The creations button shows a loading dialog for about a second before starting
        // CreationActivity.
        assertTrue(home.loadingDialog.isShowing());
        later(1000);
        assertFalse(home.loadingDialog.isShowing());
        Intent intent = started(home);
        assertEquals(CreationActivity.class.getName(), intent.getComponent().getClassName());

        CreationActivity activity = loaded(Robolectric.buildActivity(CreationActivity.class, intent).setup().get());
        RecyclerView rows = list(activity, R.id.rvCreation);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.ivEmptyList).getVisibility());
        for (int i = 0; i < 2; i++) {
            View row = rows.getLayoutManager().findViewByPosition(i);
            // Rows are told apart by name rather than order. Each shows up to six stickers and the
            // stickers' total size without the tray: Cats gives 8 × 100 = 800 bytes.
            int stickers = name(row).equals("Cats") ? 8 : 2;
            assertEquals(Math.min(6, stickers), ((LinearLayout) row.findViewById(R.id.llStickers)).getChildCount());
            assertEquals(" " + activity.getString(R.string.doted) + " " + Formatter.formatShortFileSize(activity, 100L * stickers),
                    ((TextView) row.findViewById(R.id.tvPackSize)).getText().toString());
        }
    }

    @Test
    public void deletingAPackAsksAndRemovesItsFolderAndRow() throws Exception {
        File fun = pack("Fun_100", 2);
        pack("Cats_200", 3);
        CreationActivity activity = creations();
        // Finds Fun's row however the list is sorted.
        int at = name(row(activity, R.id.rvCreation, 0)).equals("Fun") ? 0 : 1;

        row(activity, R.id.rvCreation, at).findViewById(R.id.ivDelete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Cancelling closes the dialog and keeps the folder and both rows.
        press(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(dialog.isShowing());
        assertTrue(fun.exists());
        assertEquals(2, list(activity, R.id.rvCreation).getAdapter().getItemCount());

        row(activity, R.id.rvCreation, at).findViewById(R.id.ivDelete).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to delete this sticker pack?",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Confirming deletes the folder and leaves only Cats in the list.
        press(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(fun.exists());
        assertEquals(1, list(activity, R.id.rvCreation).getAdapter().getItemCount());
        assertEquals("Cats", name(row(activity, R.id.rvCreation, 0)));
    }

    @Test
    public void aCreatedPackOpensEditable() throws Exception {
        pack("Fun_100", 2);
        CreationActivity activity = creations();
        row(activity, R.id.rvCreation, 0).performClick();
        Intent intent = started(activity);
        // The row opens the pack by folder name, not read-only.
        assertEquals("Fun_100", intent.getStringExtra("pack"));
        assertFalse(intent.getBooleanExtra("defaultStickers", true));

        PreviewActivity preview = preview(intent);
        // The title drops the _100 suffix; the grid holds the two stickers plus an add cell with
        // the make-stickers drawable last, and a sticker accepts a long click.
        assertEquals("Fun", preview.toolbar.getTitle().toString());
        assertEquals(3, list(preview, R.id.rlPreview).getAdapter().getItemCount());
        assertEquals(R.drawable.ic_make_stickers, shadowOf(((ImageView) cell(preview, 2)).getDrawable()).getCreatedFromResId());
        assertTrue(cell(preview, 0).performLongClick());
    }

    @Test
    public void aNewPackIsNamedAndGetsItsTray() throws Exception {
        pack("Cats_200", 1);
        CreationActivity creations = creations();
        creations.findViewById(R.id.bNewPack).performClick();
        PreviewActivity activity = preview(started(creations));
        assertEquals("New Pack", activity.toolbar.getTitle().toString());

        // The tray icon opens the name editor and cancel hides it again.
        activity.findViewById(R.id.ivTray).performClick();
        assertEquals(View.VISIBLE, activity.writeContainer.getVisibility());
        activity.findViewById(R.id.ibCancelWrite).performClick();
        assertEquals(View.GONE, activity.writeContainer.getVisibility());

        activity.findViewById(R.id.ivTray).performClick();
        activity.findViewById(R.id.ibOkWrite).performClick();
        // An empty name is refused, and so is cATS, which matches the existing Cats pack ignoring
        // case; no picture flow starts for either.
        assertEquals("Empty not allowed.", activity.packNameInput.getError().toString());
        activity.packNameInput.setText("cATS");
        activity.findViewById(R.id.ibOkWrite).performClick();
        assertEquals("Pack name already exist. Try with different name.", activity.packNameInput.getError().toString());
        assertNull(shadowOf(activity).peekNextStartedActivityForResult());

        activity.packNameInput.setText("Dogs");
        activity.findViewById(R.id.ibOkWrite).performClick();
        // A valid name closes the editor and starts the picture flow, whose result becomes the
        // tray.
        assertEquals(View.GONE, activity.writeContainer.getVisibility());
        // Seconds taken before and after bound the timestamp written into the folder name.
        long before = System.currentTimeMillis() / 1000;
        picture(activity, 300);
        long after = System.currentTimeMillis() / 1000;

        String folder = PreviewActivity.currentPack.identifier;
        assertTrue(folder, folder.startsWith("Dogs_"));
        // substring(5) skips Dogs_ and leaves the seconds.
        assertTrue(Long.parseLong(folder.substring(5)) >= before && Long.parseLong(folder.substring(5)) <= after);
        // The 300 px picture is saved as a 96 × 96 tray.
        assertImage(new File(root, folder + "/avtrayfile.png"), 96);
        assertEquals("Dogs", activity.toolbar.getTitle().toString());
        // The subtitle shows 0 B because there are no stickers yet, and the grid holds only the
        // add cell.
        assertEquals("Dogs " + activity.getString(R.string.doted) + " 0 B", activity.toolbar.getSubtitle().toString());
        assertEquals(1, list(activity, R.id.rlPreview).getAdapter().getItemCount());
        TestSupport.waitFor(() -> activity.addToWhatsAppButton.getVisibility() == View.VISIBLE);
        assertFalse(activity.trayIcon.isEnabled());
    }

    @Test
    public void addingAStickerWritesItAndUpdatesThePack() throws Exception {
        pack("Fun_100", 2);
        PreviewActivity activity = opened("Fun_100");
        // Position 2 is the add cell after the two stickers.
        cell(activity, 2).performClick();
        long before = System.currentTimeMillis() / 1000;
        picture(activity, 200);

        assertEquals(3, PreviewActivity.currentPack.stickers.size());
        String name = PreviewActivity.currentPack.stickers.get(2).imageFileName;
        // A new sticker is named IMG_ plus the seconds, with a .webp extension, and saved at 512 ×
        // 512.
        assertTrue(name, name.matches("IMG_\\d+\\.webp"));
        // substring(4, length - 5) strips IMG_ and .webp, leaving the seconds.
        assertTrue(Long.parseLong(name.substring(4, name.length() - 5)) >= before);
        File file = new File(root, "Fun_100/" + name);
        assertImage(file, 512);
        // The total counts the two 100-byte stickers plus the new file, not the tray.
        assertEquals(200 + file.length(), PreviewActivity.currentPack.totalSize);
        assertTrue(activity.toolbar.getSubtitle().toString().endsWith(
                Formatter.formatShortFileSize(activity, 200 + file.length())));
        assertEquals(activity.getString(R.string.state_add), activity.addToWhatsAppButton.getText().toString());
        assertEquals(4, list(activity, R.id.rlPreview).getAdapter().getItemCount());
        // Leaving keeps the new sticker on disk.
        activity.onBackPressed();
        assertTrue(file.exists());

        // Twenty-seven more files bring the pack to 30 stickers, so the add cell sits at position
        // 30 and only shows a toast, starting nothing.
        for (int i = 3; i < 30; i++) {
            Files.write(new File(root, "Fun_100/x" + i + ".webp").toPath(), new byte[10]);
        }
        activity = opened("Fun_100");
        cell(activity, 30).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You have maximum sticker in this pack."));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void deletingAStickerKeepsThreeInAPackAddedToWhatsApp() throws Exception {
        pack("Fun_100", 3);
        PreviewActivity activity = opened("Fun_100");
        cell(activity, 0).performLongClick();
        yes();
        assertEquals(2, PreviewActivity.currentPack.stickers.size());
        // Two stickers remain on disk besides the tray.
        assertEquals(2, new File(root, "Fun_100").list().length - 1);
        assertEquals(3, list(activity, R.id.rlPreview).getAdapter().getItemCount());
        // Position 2 is now the add cell, which has no long-click action, and the add button takes
        // the x_state_red background.
        assertFalse(cell(activity, 2).performLongClick());
        assertEquals(R.drawable.x_state_red, shadowOf(activity.addToWhatsAppButton.getBackground()).getCreatedFromResId());

        // The folder is refilled to three stickers and the pack is marked as added in the WhatsApp
        // whitelist check; deleting then only brings up an Invalid Action dialog and nothing
        // changes.
        pack("Fun_100", 3);
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(activity.getPackageManager()).installPackage(whatsapp);
        Robolectric.setupContentProvider(WhitelistProvider.class, "com.whatsapp.provider.sticker_whitelist_check");
        WhitelistProvider.markAdded("com.whatsapp", MContentProvider.AUTHORITY, "Fun_100");
        activity = opened("Fun_100");
        cell(activity, 0).performLongClick();
        yes();
        assertEquals("Invalid Action", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(3, PreviewActivity.currentPack.stickers.size());
        assertTrue(new File(root, "Fun_100/s0.webp").exists());
    }

    @Test
    public void leavingAnEmptiedPackRemovesItsFolderAndRow() throws Exception {
        File fun = pack("Fun_100", 1);
        // The controller is kept so the list can be paused and resumed later to reload.
        ActivityController<CreationActivity> controller = Robolectric.buildActivity(CreationActivity.class).setup();
        CreationActivity creations = loaded(controller.get());
        row(creations, R.id.rvCreation, 0).performClick();
        PreviewActivity activity = preview(started(creations));
        cell(activity, 0).performLongClick();
        yes();
        // Deleting the last sticker leaves the folder in place until the pack is left.
        assertTrue(fun.exists());

        // Back removes the folder at once, then finishes after the loading dialog's second.
        activity.onBackPressed();
        assertFalse(fun.exists());
        assertTrue(activity.loadingDialog.isShowing());
        assertFalse(activity.isFinishing());
        later(1000);
        assertTrue(activity.isFinishing());
        // Resuming reloads the list: with no packs the empty image shows and no adapter is set.
        controller.pause().resume();
        loaded(creations);
        assertEquals(View.VISIBLE, creations.findViewById(R.id.ivEmptyList).getVisibility());
        assertNull(((RecyclerView) creations.findViewById(R.id.rvCreation)).getAdapter());
    }

    @Test
    public void leavingAnEmptyNewPackByUpRemovesItsFolder() throws Exception {
        // A preview with no pack extra starts a new pack.
        PreviewActivity activity = preview(new Intent().putExtra("defaultStickers", false));
        activity.packNameInput.setText("Dogs");
        activity.findViewById(R.id.ibOkWrite).performClick();
        picture(activity, 100);
        File folder = new File(root, PreviewActivity.currentPack.identifier);
        assertTrue(folder.exists());
        // Up removes a new pack that still has no stickers, just as back does.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertFalse(folder.exists());
        later(1000);
        assertTrue(activity.isFinishing());

        // An unnamed new pack also finishes after the same delay.
        PreviewActivity next = preview(new Intent().putExtra("defaultStickers", false));
        next.onBackPressed();
        later(1000);
        assertTrue(next.isFinishing());
    }
}
