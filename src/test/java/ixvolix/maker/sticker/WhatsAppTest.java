/*
 * Robolectric tests of PreviewActivity's add-to-WhatsApp button. installWhatsApp puts a package
 * with a launcher activity into the shadow package manager and registers WhitelistProvider under
 * that package's authority. WhitelistProvider's markAdded and reset decide which packs count as
 * already added for each package. openDefaultPack and openCreatedPack reach PreviewActivity the
 * way a user would, from the first row of MainActivity or CreationActivity, and build the activity
 * from the intent that row started. The tests then tap the button and check its label and
 * background, the ENABLE_STICKER_PACK intents it sends, and how it reacts to results, pause and
 * resume, a changed sticker and too few stickers.
 */
package ixvolix.maker.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import app.sticker.pack.ui.PreviewAdapter;
import ixvolix.maker.sticker.activity.CreationActivity;
import ixvolix.maker.sticker.activity.MainActivity;
import ixvolix.maker.sticker.activity.PreviewActivity;
import ixvolix.maker.sticker.activity.StickerApplication;
import ixvolix.maker.sticker.smclasses.MContentProvider;
import app.sticker.data.AppUtils;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stand.whatsapp.WhitelistProvider;

/** PreviewActivity's button hands the pack to WhatsApp, updates it or opens WhatsApp. */
@RunWith(RobolectricTestRunner.class)
public class WhatsAppTest {
    /**
     * WA and WB are the two package names the app is expected to handle. ADD is the action every
     * add intent must carry.
     */
    static final String WA = "com.whatsapp", WB = "com.whatsapp.w4b", ADD = "com.whatsapp.intent.action.ENABLE_STICKER_PACK";

    @Before
    public void setUp() throws Exception {
        TestSupport.startPicasso();
        // WhitelistProvider's added-pack records are static, so they are cleared before each test.
        WhitelistProvider.reset();
    }

    /**
     * Adds pkg with a launcher activity named pkg + ".Main" so that a launch intent for the
     * package resolves. It also registers WhitelistProvider at pkg +
     * ".provider.sticker_whitelist_check", for example
     * "com.whatsapp.provider.sticker_whitelist_check", so queries to that authority reach the
     * records set by markAdded.
     */
    static void installWhatsApp(String pkg) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        pm.installPackage(info);
        ComponentName home = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(home);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(home, filter);
        Robolectric.setupContentProvider(WhitelistProvider.class, pkg + ".provider.sticker_whitelist_check");
    }

    /** Home, the first default pack (copied at start), its row, and the PreviewActivity it starts. */
    static ActivityController<PreviewActivity> openDefaultPack() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.rvMain);
        // The default packs are copied into appFolderPath in the background. The wait needs both
        // the Animals/05.webp copy on disk and row 0 laid out before the click.
        TestSupport.waitFor(() -> new File(StickerApplication.appFolderPath, "Animals/05.webp").exists()
                && list.getLayoutManager().findViewByPosition(0) != null);
        list.getLayoutManager().findViewByPosition(0).performClick();
        // One second on the looper clock lets the row's click handler finish any work it posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Robolectric records started activities without launching them, so the intent started for
        // result is taken from the shadow and used to build a real PreviewActivity.
        return Robolectric.buildActivity(PreviewActivity.class, shadowOf(home).getNextStartedActivityForResult().intent).setup();
    }

    /** A created pack folder with the given number of stickers, opened from CreationActivity's row. */
    static ActivityController<PreviewActivity> openCreatedPack(String folder, int stickers) throws Exception {
        // CreationActivity must show this folder as its first row, since the row at position 0 is
        // clicked below.
        File dir = new File(StickerApplication.appFolderPath, folder);
        dir.mkdirs();
        // Index 0 copies the tray icon and indices 1 to stickers copy numbered stickers. For
        // example, stickers 3 copies avtrayfile.png, 01.webp, 02.webp and 03.webp. Files.copy
        // fails if the target exists, so each folder name is used once per run.
        for (int i = 0; i <= stickers; i++) {
            String name = i == 0 ? "avtrayfile.png" : "0" + i + ".webp";
            Files.copy(new File("src/main/assets/pack/Animals", name).toPath(), new File(dir, name).toPath());
        }
        CreationActivity creations = Robolectric.buildActivity(CreationActivity.class).setup().get();
        RecyclerView list = creations.findViewById(R.id.rvCreation);
        // The layout manager can still be null while the screen loads, so it is checked before
        // asking it for row 0.
        TestSupport.waitFor(() -> list.getLayoutManager() != null && list.getLayoutManager().findViewByPosition(0) != null);
        list.getLayoutManager().findViewByPosition(0).performClick();
        return Robolectric.buildActivity(PreviewActivity.class, shadowOf(creations).getNextStartedActivityForResult().intent).setup();
    }

    /**
     * The button state is checked by its text resource and by the drawable resource its background
     * was inflated from.
     */
    static void assertButton(PreviewActivity activity, int text, int background) {
        assertEquals(activity.getString(text), activity.addToWhatsAppButton.getText().toString());
        assertEquals(background, shadowOf(activity.addToWhatsAppButton.getBackground()).getCreatedFromResId());
    }

    /**
     * Each call uses up one started-for-result intent, and it fails unless the tap started the add
     * action.
     */
    static Intent tapForAddIntent(PreviewActivity activity) {
        activity.addToWhatsAppButton.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ADD, intent.getAction());
        return intent;
    }

    @Test
    public void addsThePackThenOpensWhatsApp() throws Exception {
        installWhatsApp(WA);
        ActivityController<PreviewActivity> controller = openDefaultPack();
        PreviewActivity activity = controller.get();
        // No package has Animals recorded as added yet, so the button offers to add it.
        assertButton(activity, R.string.state_add, R.drawable.x_state_teal);

        Intent add = tapForAddIntent(activity);
        assertEquals("Animals", add.getStringExtra("sticker_pack_id"));
        assertEquals(MContentProvider.AUTHORITY, add.getStringExtra("sticker_pack_authority"));
        assertEquals("Sample Studio", add.getStringExtra("sticker_pack_name"));
        // With only one WhatsApp package installed, the add intent names no package and leaves
        // resolution to the system.
        assertNull(add.getPackage());

        // Pausing before the record changes and resuming afterwards mimics leaving for WhatsApp
        // and coming back. The button is expected to show the new state after the result and the
        // resume.
        controller.pause();
        WhitelistProvider.markAdded(WA, MContentProvider.AUTHORITY, "Animals");
        shadowOf(activity).receiveResult(add, Activity.RESULT_OK, null);
        controller.resume();
        assertButton(activity, R.string.state_open, R.drawable.x_state_teal);
        activity.addToWhatsAppButton.performClick();
        // In the open state a tap starts the package's launcher activity with startActivity rather
        // than for result.
        assertEquals(WA, shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void offersThePackToEachInstalledWhatsAppThatLacksItAndOpensTheOneLeft() throws Exception {
        // With no WhatsApp package installed, a tap only shows the update_whatsapp toast and
        // starts nothing.
        ActivityController<PreviewActivity> controller = openDefaultPack();
        PreviewActivity activity = controller.get();
        activity.addToWhatsAppButton.performClick();
        assertEquals(activity.getString(R.string.update_whatsapp), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        installWhatsApp(WA);
        installWhatsApp(WB);
        // Both packages are installed but only WA has the pack, so after resume the add intent
        // targets WB explicitly.
        WhitelistProvider.markAdded(WA, MContentProvider.AUTHORITY, "Animals");
        controller.pause().resume();
        assertButton(activity, R.string.state_add, R.drawable.x_state_teal);
        assertEquals(WB, tapForAddIntent(activity).getPackage());

        // There is no resume between the two taps, so the target is chosen at tap time from the
        // current records. Now only WB has the pack, so WA is targeted.
        WhitelistProvider.reset();
        WhitelistProvider.markAdded(WB, MContentProvider.AUTHORITY, "Animals");
        assertEquals(WA, tapForAddIntent(activity).getPackage());

        // With WA removed, the one package left already has the pack. After resume the button
        // reads open and launches WB.
        shadowOf(activity.getPackageManager()).removePackage(WA);
        controller.pause().resume();
        assertButton(activity, R.string.state_open, R.drawable.x_state_teal);
        activity.addToWhatsAppButton.performClick();
        assertEquals(WB, shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void aChangedStickerCountUpdatesThePackInWhatsApp() throws Exception {
        installWhatsApp(WA);
        // The pack is recorded as added before the screen opens, so it starts in the open state.
        WhitelistProvider.markAdded(WA, MContentProvider.AUTHORITY, "My_Pack_100");
        PreviewActivity activity = openCreatedPack("My_Pack_100", 3).get();
        assertButton(activity, R.string.state_open, R.drawable.x_state_teal);

        RecyclerView grid = activity.findViewById(R.id.rlPreview);
        ((PreviewAdapter.PreviewViewHolder) grid.findViewHolderForAdapterPosition(3)).previewView.performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The replacement picture travels through the static AppUtils.currentBitmap, which is why
        // the result below carries no data.
        AppUtils.currentBitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, null);
        // Changing a sticker of an added pack turns the button to update, on the red background.
        assertButton(activity, R.string.state_update, R.drawable.x_state_red);

        // Update starts no activity. It shows a toast and returns the button to open.
        activity.addToWhatsAppButton.performClick();
        assertEquals("Updated sticker list in whatsapp", ShadowToast.getTextOfLatestToast());
        assertButton(activity, R.string.state_open, R.drawable.x_state_teal);
        // MContentProvider is registered with Robolectric so that the metadata query below
        // resolves.
        Robolectric.setupContentProvider(MContentProvider.class, MContentProvider.AUTHORITY);
        try (Cursor pack = activity.getContentResolver().query(Uri.parse("content://" + MContentProvider.AUTHORITY + "/metadata"), null, null, null, null)) {
            pack.moveToFirst();
            // For folder "My_Pack_100" the expected pack name is "My", and one update makes
            // image_data_version "2".
            assertEquals("My", pack.getString(pack.getColumnIndexOrThrow("sticker_pack_name")));
            assertEquals("2", pack.getString(pack.getColumnIndexOrThrow("image_data_version")));
        }
    }

    @Test
    public void fewerThanThreeStickersShowInvalidAction() throws Exception {
        installWhatsApp(WA);
        // With only two stickers a tap shows the Invalid Action dialog instead of sending an add
        // intent.
        PreviewActivity activity = openCreatedPack("Two_100", 2).get();
        activity.addToWhatsAppButton.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Invalid Action", shadowOf(dialog).getTitle().toString());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The dialog's dismissal is posted, so the looper is idled before checking it.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aCancelledAddShowsTheNotAddedDialogOrLogsTheValidationError() throws Exception {
        installWhatsApp(WA);
        PreviewActivity activity = openDefaultPack().get();
        Intent add = tapForAddIntent(activity);
        // A cancel that carries validation_error shows no packNotAdded fragment. It only logs
        // "Failed validation:" followed by the error under the AddPackActivity tag.
        shadowOf(activity).receiveResult(add, Activity.RESULT_CANCELED, new Intent().putExtra("validation_error", "bad tray"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("packNotAdded"));
        assertTrue(ShadowLog.getLogsForTag("AddPackActivity").stream().anyMatch(log -> log.msg.equals("Failed validation:bad tray")));

        add = tapForAddIntent(activity);
        // A cancel with no data shows the "Sticker pack not added." dialog. Its positive button
        // closes it, and no packNotAdded fragment is left behind.
        shadowOf(activity).receiveResult(add, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Sticker pack not added.", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("packNotAdded"));
    }
}
