/*
 * Robolectric tests that drive the crop screen and the eraser screen through real touch events,
 * menu items and button clicks, and check the bitmap each one leaves in the shared
 * AppUtils.currentBitmap. Each test sets that static bitmap before building its screen, then reads
 * it back after the screen forwards to the next one. The small helpers below build touch gestures
 * and check that a screen handed off to the next activity and closed itself.
 */
package ixvolix.maker.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import app.sticker.data.AppUtils;
import app.sticker.drawing.EraseView;

import ixvolix.maker.sticker.activity.CropActivity;
import ixvolix.maker.sticker.activity.EraserActivity;
import ixvolix.maker.sticker.activity.WriteTextActivity;
import ixvolix.maker.sticker.separate_task.simplecropview.CropImageView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The crop screen and the eraser screen. */
@RunWith(RobolectricTestRunner.class)
public class CropEraseTest {

    /**
     * The event has down time and event time 0 and meta state 0. It is recycled after dispatch
     * because obtain takes it from a shared pool.
     */
    private static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * The move and the up both carry the end point, so the view sees one step of exactly dx, dy
     * before the gesture ends.
     */
    private static void drag(View view, float x, float y, float dx, float dy) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touch(view, MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    /**
     * FLAG_ACTIVITY_FORWARD_RESULT must be set so that the final result reaches whoever started
     * the first screen, and the current screen must be finishing so it drops out of the back
     * stack.
     */
    private static void assertForwardedTo(Activity activity, Class<?> next) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        assertTrue(activity.isFinishing());
    }

    /**
     * The picture reaches the screen through this static field, so it is set before setup runs the
     * activity's lifecycle.
     */
    private static <T extends Activity> T start(Class<T> screen, int width, int height) {
        AppUtils.currentBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        return Robolectric.buildActivity(screen).setup().get();
    }

    /**
     * Width and height are compared as one "WxH" string, so a failure shows both sizes at once.
     */
    private static void assertSize(int width, int height, Bitmap bitmap) {
        assertEquals(width + "x" + height, bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    private static void click(Activity activity, int... ids) {
        for (int id : ids) {
            activity.findViewById(id).performClick();
        }
    }

    /**
     * The frame starts fitted to the view's width and covers the whole 400x200 picture.
     */
    @Test
    public void framedPartIsCroppedForTheEraser() {
        CropActivity activity = start(CropActivity.class, 400, 200);
        CropImageView view = activity.cropImageView;
        RectF fit = new RectF(view.initialFrame);
        assertEquals(view.getWidth(), fit.width(), 0.5f);
        assertEquals(fit, view.frame);
        // Screen pixels per bitmap pixel, used to turn bitmap distances into drag distances.
        float scale = fit.width() / 400;

        // Dragging the top-left corner outward cannot grow the frame past the picture, so it stays
        // equal to the fit.
        drag(view, fit.left + 1, fit.top + 1, -50, -50);
        assertEquals(fit, view.frame);
        // Pulling the bottom-right corner in by 100x50 bitmap pixels leaves a 300x150 frame.
        // Moving it by 1000,1000 is then clamped, so it lands flush with the picture's right and
        // bottom edges.
        drag(view, fit.right - 1, fit.bottom - 1, -100 * scale, -50 * scale);
        drag(view, view.frame.centerX(), view.frame.centerY(), 1000, 1000);
        assertEquals(fit.right, view.frame.right, 0.01f);
        assertEquals(fit.bottom, view.frame.bottom, 0.01f);

        // menuCrop is looked up inside the cropBottom bar so that the bar's button is clicked and
        // not a toolbar item with the same id.
        activity.findViewById(R.id.cropBottom).findViewById(R.id.menuCrop).performClick();
        assertSize(300, 150, AppUtils.currentBitmap);
        assertForwardedTo(activity, EraserActivity.class);
    }

    @Test
    public void rotateTurnsThePictureAQuarterFromMenuAndBottomBar() {
        CropActivity activity = start(CropActivity.class, 400, 200);
        CropImageView view = activity.cropImageView;
        // The first rotation starts an animation. The second click arrives while it is running,
        // and after 300 ms the angle is only 90, so that click had no effect.
        shadowOf(activity).clickMenuItem(R.id.menuRotate);
        assertTrue(view.animating);
        shadowOf(activity).clickMenuItem(R.id.menuRotate);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(view.animating);
        assertEquals(90f, view.angle, 0f);
        // After a quarter turn the 400x200 picture crops to 200x400.
        assertSize(200, 400, view.getCroppedBitmap());

        activity.findViewById(R.id.cropBottom).findViewById(R.id.menuRotate).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(180f, view.angle, 0f);
        // Half a turn keeps the 400x200 shape.
        shadowOf(activity).clickMenuItem(R.id.menuCrop);
        assertSize(400, 200, AppUtils.currentBitmap);
        assertForwardedTo(activity, EraserActivity.class);

        // A fresh screen checks that the toolbar's up button closes it.
        CropActivity back = start(CropActivity.class, 10, 10);
        shadowOf(back).clickMenuItem(android.R.id.home);
        assertTrue(back.isFinishing());
    }

    @Test
    public void erasedPictureGoesToWriteText() {
        // The 620x400 picture is held as 310x200 in the view.
        EraserActivity activity = start(EraserActivity.class, 620, 400);
        EraseView view = activity.eraserView;
        assertSize(310, 200, view.sourceBitmap);
        // Tapping tvErase relabels the button "Zoom", and the drag that follows records one erase
        // path.
        click(activity, R.id.tvErase);
        assertEquals("Zoom", activity.eraseButton.getText().toString());
        drag(view, 100, 200, 50, 0);
        assertEquals(1, view.drawnPaths.size());

        shadowOf(activity).clickMenuItem(R.id.menuNext);
        // Next hands over the view's final bitmap object itself, at the view's 310x200 size.
        assertSame(view.finalBitmap, AppUtils.currentBitmap);
        assertSize(310, 200, AppUtils.currentBitmap);
        assertForwardedTo(activity, WriteTextActivity.class);
    }

    @Test
    public void undoRedoZoomRepairBackgroundSlidersAndReset() {
        EraserActivity activity = start(EraserActivity.class, 100, 300);
        EraseView view = activity.eraserView;
        click(activity, R.id.tvErase);
        // Two strokes, then three undos. The third undo has nothing left and shows a toast,
        // leaving both strokes on the undo stack.
        drag(view, 100, 200, 50, 0);
        drag(view, 100, 250, 50, 0);
        click(activity, R.id.tvUndo, R.id.tvUndo, R.id.tvUndo);
        assertEquals("No more undo", ShadowToast.getTextOfLatestToast());
        assertEquals(2, view.undoPaths.size());
        // Redo brings one stroke back. Drawing a new stroke then empties the redo side, so the
        // next redo shows the toast.
        click(activity, R.id.tvRedo);
        assertEquals(1, view.drawnPaths.size());
        drag(view, 100, 200, 50, 0);
        click(activity, R.id.tvRedo);
        assertEquals("No more redo", ShadowToast.getTextOfLatestToast());

        // A second tap switches to moving: the label reads "Erase" again and the erase controls
        // are hidden.
        click(activity, R.id.tvErase);
        assertEquals("Erase", activity.eraseButton.getText().toString());
        assertEquals(View.GONE, activity.eraseLayout.getVisibility());
        // In move mode a drag adds no path and pans the drawing matrix by the drag, 30 and 40.
        drag(view, 100, 100, 30, 40);
        assertEquals(2, view.drawnPaths.size());
        float[] values = new float[9];
        view.drawMatrix.getValues(values);
        assertEquals(30f, values[Matrix.MTRANS_X], 0f);
        assertEquals(40f, values[Matrix.MTRANS_Y], 0f);

        // Repair strokes paint from the picture through a BitmapShader. Their matrix holds -30,
        // the opposite of the pan, so the repaired pixels line up with the moved picture.
        click(activity, R.id.tvRepair);
        assertEquals("Draw on image to repair", ShadowToast.getTextOfLatestToast());
        drag(view, 100, 200, 50, 0);
        assertTrue(view.drawnPaths.get(2).paint.getShader() instanceof BitmapShader);
        view.drawnPaths.get(2).matrix.getValues(values);
        assertEquals(-30f, values[Matrix.MTRANS_X], 0f);

        // The background button toggles between the dark and light checker drawables on the canvas
        // container.
        click(activity, R.id.tvBG);
        assertTrue(activity.darkBackground);
        assertEquals(R.drawable.x_bg_trans_dark, shadowOf(activity.canvasContainer.getBackground()).getCreatedFromResId());
        click(activity, R.id.tvBG);
        assertFalse(activity.darkBackground);
        assertEquals(R.drawable.x_bg_trans_light, shadowOf(activity.canvasContainer.getBackground()).getCreatedFromResId());

        // These pairs pin the slider mappings: size progress 20 gives 25 and 40 gives 40, offset
        // progress 30 gives 60, and any smoothing above zero adds a mask filter to the erase
        // paint.
        activity.sizeSeekBar.setProgress(20);
        assertEquals(25f, view.eraseSize, 0f);
        activity.sizeSeekBar.setProgress(40);
        assertEquals(40f, view.eraseSize, 0f);
        activity.offsetSeekBar.setProgress(30);
        assertEquals(60, view.offsetErase);
        activity.smoothSeekBar.setProgress(5);
        assertTrue(view.erasePaint.getMaskFilter() != null);

        // Reset empties both path lists, turns off both modes and builds a new final bitmap. The
        // source goes back to the shared current bitmap.
        Bitmap erased = view.finalBitmap;
        shadowOf(activity).clickMenuItem(R.id.menuReset);
        assertEquals("Reset successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(view.drawnPaths.isEmpty() && view.undoPaths.isEmpty());
        assertFalse(view.enableMove || view.enableDrawAndRepair);
        assertTrue(view.finalBitmap != erased);
        assertSame(AppUtils.currentBitmap, view.sourceBitmap);
    }
}
