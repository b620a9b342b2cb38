/*
 * Robolectric tests for the emoji picker: the grid of bundled emoji and the chooser that brings in
 * a gallery or camera picture. The picked picture is decoded by the DecodingMedia shadow and
 * forwarded to the crop screen. A tapped emoji is forwarded straight to the text screen. The tests
 * register fake apps with the package manager, grant or deny permissions, then deliver activity
 * results and wait for the screen to finish before checking the width of AppUtils.currentBitmap.
 */
package ixvolix.maker.sticker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.sticker.data.AppUtils;

import ixvolix.maker.sticker.activity.CropActivity;
import ixvolix.maker.sticker.activity.EmojiActivity;
import ixvolix.maker.sticker.activity.WriteTextActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The emoji grid, and a camera or gallery picture loaded for the crop screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EmojiImageTest.DecodingMedia.class)
public class EmojiImageTest {

    /**
     * The order matters: the permission request is compared with this array, and the grant results
     * in the tests follow it index by index.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    /**
     * FileProvider keeps its path roots in a static map keyed by authority. Clearing it makes the
     * camera uri use this test's application directories rather than roots cached by an earlier
     * test.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.startPicasso();
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * The emoji list loads off the main thread, so this waits until its progress bar is gone
     * before the grid is used.
     */
    private static EmojiActivity start() throws Exception {
        EmojiActivity activity = Robolectric.buildActivity(EmojiActivity.class).setup().get();
        TestSupport.waitFor(() -> activity.findViewById(R.id.rvProgressBar).getVisibility() == View.GONE);
        return activity;
    }

    /**
     * Registers a resolvable activity for the intent, so that queries for it find the given
     * package.
     */
    private static void addApp(Intent intent, String pkg) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /**
     * Adds a check of the handed-over bitmap's width to the forward, flag and finishing checks.
     */
    private static void assertStarted(Activity activity, Class<?> next, int width) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        assertTrue(activity.isFinishing());
        assertEquals(width, AppUtils.currentBitmap.getWidth());
    }

    /**
     * Copies a bundled emoji from the source tree to a file, which then acts as the picked or
     * camera picture.
     */
    private static File copy(String emoji, File to) throws Exception {
        Files.copy(new File("src/main/assets/emojis/" + emoji).toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return to;
    }

    @Test
    public void tappedEmojiBecomesThePictureForWriteText() throws Exception {
        EmojiActivity activity = start();
        RecyclerView grid = activity.findViewById(R.id.rvEmoji);
        // The grid holds one cell per file in the emoji asset folder, laid out four across.
        assertEquals(new File("src/main/assets/emojis").list().length, grid.getAdapter().getItemCount());
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivEmoji).performClick();
        assertStarted(activity, WriteTextActivity.class, 64);
    }

    /**
     * Clicking Select image starts the chooser for a result. The intent returned is what
     * receiveResult later matches to deliver the answer.
     */
    private static Intent chooser(EmojiActivity activity) {
        activity.findViewById(R.id.bSelectImage).performClick();
        shadowOf(activity).getNextStartedActivityForResult();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Loading the picture is asynchronous, so this waits until the screen finishes.
     */
    private static void pick(EmojiActivity activity, Intent chooser, Intent data) throws Exception {
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, data);
        TestSupport.waitFor(activity::isFinishing);
    }

    @Test
    public void galleryPictureIsLoadedAndCropped() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // Both a camera app and a GET_CONTENT gallery app are registered. The gallery intent
        // becomes the chooser's main intent, and the camera intent is its one extra entry, writing
        // to avcamera.jpeg in the external cache through the app's FileProvider authority.
        addApp(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), "cam.app");
        addApp(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), "gallery.app");
        EmojiActivity activity = start();
        Intent chooser = chooser(activity);
        assertEquals("Select from", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        Intent gallery = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        assertEquals("gallery.app", gallery.getPackage());
        assertEquals(1, chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);
        Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals("cam.app", camera.getPackage());
        assertEquals("content://ixvolix.maker.sticker.provider/external_cache/avcamera.jpeg",
                camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString());

        // A file uri to a copy of heart.png stands for the gallery answer, and decoding it gives a
        // 64-pixel-wide picture for the crop screen.
        File picked = copy("heart.png", File.createTempFile("picked", ".png"));
        pick(activity, chooser, new Intent().setData(Uri.fromFile(picked)));
        assertStarted(activity, CropActivity.class, 64);
    }

    @Test
    public void permissionsAreAskedAndOneGrantOpensTheChooserWithItsSources() throws Exception {
        // No permissions are granted here, and only an ACTION_PICK handler is registered for
        // images.
        addApp(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), "cam.app");
        addApp(new Intent(Intent.ACTION_PICK).setType("image/*"), "pick.app");
        EmojiActivity activity = start();
        activity.findViewById(R.id.bSelectImage).performClick();
        // The click asks for both permissions at once with request code 123. Any started record is
        // drained so the null check below sees only what the permission answer starts.
        assertEquals(123, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(PERMISSIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        shadowOf(activity).getNextStartedActivity();

        int denied = PackageManager.PERMISSION_DENIED;
        // With both permissions denied, nothing opens.
        activity.onRequestPermissionsResult(123, PERMISSIONS, new int[]{denied, denied});
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With storage granted and camera denied, the chooser opens on the ACTION_PICK app and
        // lists no camera entry.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS[0]);
        activity.onRequestPermissionsResult(123, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED, denied});
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("pick.app", pick.getPackage());
        assertEquals(0, chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);
    }

    @Test
    public void cameraFileIsLoadedWithoutDataAndAnUnreadablePictureGivesLoadFailed() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        EmojiActivity camera = start();
        // A picture is placed where the camera is told to write before the chooser opens.
        copy("star.png", new File(camera.getExternalCacheDir(), "avcamera.jpeg"));
        Intent chooser = chooser(camera);
        // A cancelled result starts nothing. An OK result with null data makes the screen read the
        // camera file, which is star.png, 64 wide.
        shadowOf(camera).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(camera).getNextStartedActivity());
        pick(camera, chooser, null);
        assertStarted(camera, CropActivity.class, 64);

        EmojiActivity failed = start();
        // A file uri that cannot be opened still forwards to crop, with a 48-pixel-wide current
        // bitmap.
        pick(failed, chooser(failed), new Intent().setData(Uri.parse("file:///nowhere/missing.png")));
        assertStarted(failed, CropActivity.class, 48);
    }

    /** getBitmap decoding as Android does (Robolectric's answers 100x100 for any uri). */
    @Implements(MediaStore.Images.Media.class)
    public static class DecodingMedia {
        /**
         * A uri that cannot be opened throws from openInputStream, while undecodable data makes
         * decodeStream return null. The stream is closed either way.
         */
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }
}
