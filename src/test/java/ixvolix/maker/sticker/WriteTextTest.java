/*
 * Robolectric tests of WriteTextActivity, where the picture held in AppUtils.currentBitmap sits on
 * a square canvas as an ImageStickerView and text typed on the activity's own keyboard becomes
 * TextStickerViews above it. setUp resets the static stickerStep and reloads emojis/smile.png as
 * the picture, so each test starts alike. The helpers press keys through the KeyboardView's
 * listener, add text through the write panel's OK button, and dispatch single touches. After each
 * action they idle the main looper so posted work lands before the asserts. The tests cover
 * layout, saving with Next, keyboard layouts and the remembered language, the panels and back, the
 * text sticker's handles, the style panel and the picture's handles.
 */
package ixvolix.maker.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.sticker.data.AppUtils;
import app.sticker.view.TextStickerView;
import app.sticker.view2.ImageStickerView;
import ixvolix.maker.sticker.activity.WriteTextActivity;

import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Write text on the picture and save the sticker. */
@RunWith(RobolectricTestRunner.class)
public class WriteTextTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startPicasso();
        // stickerStep is static and decides how Next saves, so every test starts its count at 0.
        AppUtils.stickerStep = 0;
        // The picture is decoded again for each test because some tests replace currentBitmap or
        // set it to null.
        AppUtils.currentBitmap = BitmapFactory.decodeStream(RuntimeEnvironment.getApplication().getAssets().open("emojis/smile.png"));
    }

    /**
     * setup takes the activity through create, start, resume and visible, and the idle lets the
     * layout work it posted finish.
     */
    private static WriteTextActivity start() {
        WriteTextActivity a = Robolectric.buildActivity(WriteTextActivity.class).setup().get();
        idle();
        return a;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void press(WriteTextActivity a, String label) throws Exception {
        // KeyboardView exposes its listener only through a non-public getter, hence the
        // reflection.
        Method m = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
        m.setAccessible(true);
        KeyboardView.OnKeyboardActionListener listener = (KeyboardView.OnKeyboardActionListener) m.invoke(a.keyboard);
        // The first key whose label matches is used. A key with text sends onText, and any other
        // key sends onKey with its first code, as a tap on the KeyboardView would. The method
        // fails if no key carries the label.
        for (Keyboard.Key key : a.keyboard.getKeyboard().getKeys()) {
            if (label.contentEquals(key.label)) {
                if (key.text != null) {
                    listener.onText(key.text);
                } else {
                    listener.onKey(key.codes[0], key.codes);
                }
                return;
            }
        }
        throw new AssertionError("no key " + label);
    }

    /**
     * The label of key 0 shows which layout is loaded.
     */
    private static String firstKey(WriteTextActivity a) {
        return a.keyboard.getKeyboard().getKeys().get(0).label.toString();
    }

    /**
     * Opens the write panel, types the labels and confirms. When the text is accepted,
     * activeTextView is the new sticker.
     */
    private static TextStickerView addText(WriteTextActivity a, String... labels) throws Exception {
        a.findViewById(R.id.bWriteText).performClick();
        for (String label : labels) {
            press(a, label);
        }
        a.findViewById(R.id.ibOkWrite).performClick();
        idle();
        return a.activeTextView;
    }

    private static boolean touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A single event at view-relative x and y, with down time equal to event time and no meta
        // state. The returned value tells whether the view or one of its children consumed it.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        boolean handled = v.dispatchTouchEvent(e);
        idle();
        return handled;
    }

    private static String title(WriteTextActivity a) {
        // The keyboard menu item's title names the current language.
        return a.menu.findItem(R.id.menuKeyboard).getTitle().toString();
    }

    private static String typed(WriteTextActivity a) {
        return a.textInput.getText().toString();
    }

    private static boolean shown(View v) {
        return v.getVisibility() == View.VISIBLE;
    }

    /** The picture fills the square canvas; typed text becomes the active, fitted text sticker. */
    @Test
    public void writtenTextBecomesTheActiveSticker() throws Exception {
        Bitmap picture = AppUtils.currentBitmap;
        WriteTextActivity a = start();
        assertEquals(1, a.canvasLayout.getChildCount());
        ImageStickerView imageSticker = (ImageStickerView) a.canvasLayout.getChildAt(0);
        assertSame(picture, imageSticker.stickerBitmap);
        // The canvas is 304 px high here, and the saved bitmaps in the next tests are expected to
        // have the same 304.
        assertEquals(304, a.canvasLayout.getHeight());
        assertEquals(a.canvasLayout.getWidth(), imageSticker.getWidth());

        // "old" is set before the write panel opens, and the sticker's text ends up as "અઆ" alone.
        a.textInput.setText("old");
        TextStickerView sticker = addText(a, "અ", "આ");
        assertEquals("અઆ", sticker.autoResizeView.getText().toString());
        // The picture stays at child 0 and the new text is added above it at index 1.
        assertSame(sticker, a.canvasLayout.getChildAt(1));
        assertTrue(shown(sticker.boxLayout));
        assertFalse(imageSticker.showHelp);
        assertFalse(shown(WriteTextActivity.writeLayout));
        assertFalse(shown(a.keyboard));
        // Short text is fitted up to 399 px. The tall text in panelsOkCancelCanvasTapAndBack drops
        // to minTextSize instead.
        assertEquals(399f, sticker.autoResizeView.getTextSize(), 0f);
    }

    /** Next flattens the canvas into the picture and returns RESULT_OK. */
    @Test
    public void nextReturnsTheFlattenedCanvas() throws Exception {
        WriteTextActivity a = start();
        TextStickerView sticker = addText(a, "ક");
        // performIdentifierAction goes through the same menu handling as a tap on the item.
        a.menu.performIdentifierAction(R.id.menuNext, 0);
        // From step 0 the save is direct: the step becomes 1 and the activity finishes with the
        // new bitmap.
        assertEquals(1, AppUtils.stickerStep);
        assertEquals(304, AppUtils.currentBitmap.getHeight());
        // The selection box is hidden once Next runs.
        assertFalse(shown(sticker.boxLayout));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void everyThirdSaveGoesThroughTheLoadingDialog() throws Exception {
        // The count goes 0 to 1 and 1 to 2 with direct saves. From 2 it wraps to 0 and saves
        // through the loading dialog, which makes every third save a delayed one.
        AppUtils.stickerStep = 1;
        start().menu.performIdentifierAction(R.id.menuNext, 0);
        assertEquals(2, AppUtils.stickerStep);

        WriteTextActivity a = start();
        a.menu.performIdentifierAction(R.id.menuNext, 0);
        // currentBitmap is nulled after the tap, so a 304 px bitmap found later proves the delayed
        // step wrote it.
        AppUtils.currentBitmap = null;
        assertEquals(0, AppUtils.stickerStep);
        assertTrue(a.loadingDialog.isShowing());
        assertFalse(a.isFinishing());
        // One second on the clock lets the delayed save finish, dismiss the dialog, set RESULT_OK
        // and finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(a.loadingDialog.isShowing());
        assertEquals(304, AppUtils.currentBitmap.getWidth());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void keyboardEditsSwitchesLayoutsAndRemembersTheLanguage() throws Exception {
        WriteTextActivity a = start();
        a.findViewById(R.id.bWriteText).performClick();
        assertTrue(shown(a.keyboard));
        press(a, "અ");
        press(a, "ક");
        // With the cursor after the first character, "આ" goes in at the cursor, giving "અઆક" with
        // the cursor at 2.
        a.textInput.setSelection(1);
        press(a, "આ");
        assertEquals("અઆક", typed(a));
        assertEquals(2, a.textInput.getSelectionEnd());
        // From cursor 2 the newline lands at the end, giving "અઆક\n", and ⌫ then removes it.
        press(a, "↵");
        assertEquals("અઆક\n", typed(a));
        press(a, "⌫");
        assertEquals("અઆક", typed(a));
        // ⇧, ૧૨૩ and કખગ switch between layouts, and each switch is read from the first key.
        press(a, "⇧");
        assertEquals("ન", firstKey(a));
        press(a, "૧૨૩");
        assertEquals("૧", firstKey(a));
        press(a, "કખગ");
        assertEquals("અ", firstKey(a));
        assertEquals(a.getString(R.string.default_short), title(a));

        a.menu.performIdentifierAction(R.id.langEng, 0);
        // The default false makes the check fail if the key was never written.
        assertTrue(a.getSharedPreferences("prefKeyboard", 0).getBoolean("englishSelected", false));
        assertEquals("ENG", title(a));
        assertEquals("q", firstKey(a));
        press(a, "⇧");
        assertEquals("Q", firstKey(a));
        press(a, "123");
        assertEquals("1", firstKey(a));

        // A new activity reads the stored flag at start and opens on the English layout.
        WriteTextActivity again = start();
        assertTrue(again.englishKeyboard);
        assertEquals("q", firstKey(again));
        assertEquals("ENG", title(again));
        again.menu.performIdentifierAction(R.id.langDefault, 0);
        // The default true here makes the check fail unless false was actually stored.
        assertFalse(again.getSharedPreferences("prefKeyboard", 0).getBoolean("englishSelected", true));
        assertEquals(a.getString(R.string.default_short), title(again));
        assertEquals("અ", firstKey(again));
    }

    @Test
    public void panelsOkCancelCanvasTapAndBack() throws Exception {
        WriteTextActivity a = start();
        a.findViewById(R.id.bWriteText).performClick();
        a.findViewById(R.id.ibOkWrite).performClick();
        // OK with empty text sets an error on the input and keeps the write panel open.
        assertEquals("Null not allowed.", a.textInput.getError().toString());
        assertTrue(shown(WriteTextActivity.writeLayout));
        a.findViewById(R.id.ibCancelWrite).performClick();
        assertFalse(shown(WriteTextActivity.writeLayout));
        assertFalse(shown(a.keyboard));

        // The 20 labels alternate ક and ↵, which gives ten short lines. That is too tall to fit,
        // so the text size bottoms out at minTextSize.
        String[] lines = new String[20];
        for (int i = 0; i < lines.length; i++) {
            lines[i] = i % 2 == 0 ? "ક" : "↵";
        }
        TextStickerView tall = addText(a, lines);
        assertTrue(tall.autoResizeView.getTextSize() <= tall.autoResizeView.minTextSize);

        // A touch on the edit button selects the sticker. A touch on bare canvas at (5, 150) is
        // then consumed and clears the selection box and the style panel.
        touch(tall.btnEdit, MotionEvent.ACTION_DOWN, 0, 0);
        assertTrue(touch(a.canvasLayout, MotionEvent.ACTION_DOWN, 5, 150));
        assertFalse(shown(tall.boxLayout));
        assertFalse(shown(WriteTextActivity.textStyleLayout));

        touch(tall.btnEdit, MotionEvent.ACTION_DOWN, 0, 0);
        a.findViewById(R.id.bWriteText).performClick();
        // Back closes one layer at a time: first the style panel, then the write panel with the
        // keyboard, and only then does it finish the activity.
        a.onBackPressed();
        assertFalse(shown(WriteTextActivity.textStyleLayout));
        assertTrue(shown(WriteTextActivity.writeLayout));
        a.onBackPressed();
        assertFalse(shown(WriteTextActivity.writeLayout));
        assertFalse(shown(a.keyboard));
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void textStickerHandlesScaleMoveRotateToggleAndClose() throws Exception {
        WriteTextActivity a = start();
        TextStickerView s = addText(a, "અ");
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) s.getLayoutParams();

        // Dragging the scale handle 30 px left gives width 244 with left margin 30. A further drag
        // to 100 leaves the width at 244, so the handle will not shrink the sticker below that
        // here.
        touch(s.btnScale, MotionEvent.ACTION_DOWN, 300, 300);
        touch(s.btnScale, MotionEvent.ACTION_MOVE, 270, 300);
        assertEquals(244, s.getWidth());
        assertEquals(30, lp.leftMargin);
        touch(s.btnScale, MotionEvent.ACTION_MOVE, 100, 300);
        assertEquals(244, s.getWidth());

        // Margins move by the drag from the down point: (+20, +40) turns left 30, top 0 into 50,
        // 40. A drag to (400, 100) leaves left at 50, so the x move of 300 is refused, while top
        // goes back to 0.
        touch(s.autoResizeView, MotionEvent.ACTION_DOWN, 100, 100);
        touch(s.autoResizeView, MotionEvent.ACTION_MOVE, 120, 140);
        assertEquals(50, lp.leftMargin);
        assertEquals(40, lp.topMargin);
        touch(s.autoResizeView, MotionEvent.ACTION_MOVE, 400, 100);
        assertEquals(50, lp.leftMargin);
        assertEquals(0, lp.topMargin);

        TextStickerView r = addText(a, "ક");
        Rect box = new Rect();
        r.boxLayout.getGlobalVisibleRect(box);
        float cx = box.exactCenterX();
        float cy = box.exactCenterY();
        for (int turn = 1; turn <= 3; turn++) {
            // Each drag goes from 100 px right of the box centre to 100 px below it, a quarter
            // turn clockwise on screen. The angle is normalised into 0 to 360 before comparing.
            touch(r.btnRotate, MotionEvent.ACTION_DOWN, cx + 100, cy);
            touch(r.btnRotate, MotionEvent.ACTION_MOVE, cx, cy + 100);
            touch(r.btnRotate, MotionEvent.ACTION_UP, cx, cy + 100);
            assertEquals(90f * turn, ((r.getRotation() % 360) + 360) % 360, 0.01f);
        }
        // Turned a quarter to the left, the sticker's height lies along the screen's x axis.
        RelativeLayout.LayoutParams turned = (RelativeLayout.LayoutParams) r.getLayoutParams();
        int width = r.getWidth();
        int height = r.getHeight();
        int top = turned.topMargin;
        // A 40 px drag adds 80 to the height and lowers the top margin by 40, so the sticker grows
        // evenly about its centre along its turned axis.
        touch(r.btnScale, MotionEvent.ACTION_DOWN, 300, 300);
        touch(r.btnScale, MotionEvent.ACTION_MOVE, 340, 300);
        assertEquals(width, turned.width);
        assertEquals(height + 80, turned.height);
        assertEquals(top - 40, turned.topMargin);

        // The edit button toggles the style panel: the first touch shows it and the second hides
        // it.
        touch(s.btnEdit, MotionEvent.ACTION_DOWN, 0, 0);
        assertTrue(shown(WriteTextActivity.textStyleLayout));
        touch(s.btnEdit, MotionEvent.ACTION_DOWN, 0, 0);
        assertFalse(shown(WriteTextActivity.textStyleLayout));

        touch(s.btnEdit, MotionEvent.ACTION_DOWN, 0, 0);
        a.findViewById(R.id.bWriteText).performClick();
        // Closing a selected sticker removes it from the canvas and hides the style panel, the
        // write panel and the keyboard.
        s.btnClose.performClick();
        assertEquals(-1, a.canvasLayout.indexOfChild(s));
        assertFalse(shown(WriteTextActivity.textStyleLayout));
        assertFalse(shown(WriteTextActivity.writeLayout));
        assertFalse(shown(a.keyboard));
    }

    @Test
    public void stylePanelAppliesColoursAndFonts() throws Exception {
        WriteTextActivity a = start();
        RecyclerView colours = a.findViewById(R.id.rvTextColor);
        RecyclerView fonts = a.findViewById(R.id.rvTextStyle);
        // The style panel is shown with no text sticker selected, so a font tap only shows a
        // toast.
        WriteTextActivity.textStyleLayout.setVisibility(View.VISIBLE);
        idle();
        fonts.getChildAt(1).performClick();
        assertEquals("select text stickers", ShadowToast.getTextOfLatestToast());

        TextStickerView s = addText(a, "અ");
        int[] palette = a.getResources().getIntArray(R.array.fontColorList);
        assertEquals(palette.length, colours.getAdapter().getItemCount());
        String[] names = a.getAssets().list("fonts");
        assertEquals(names.length, fonts.getAdapter().getItemCount());
        // getChildAt assumes the laid-out children match adapter positions from 0. Colour 2 is
        // applied, and only row 2 shows its selection mark.
        colours.getChildAt(2).performClick();
        idle();
        assertEquals(palette[2], s.getTextColor());
        for (int i = 0; i < colours.getChildCount(); i++) {
            assertEquals(i == 2, shown(colours.getChildAt(i).findViewById(R.id.imageSelectedColorView)));
        }
        // The toasts are reset so that the null check below proves a font tap with a sticker shows
        // none.
        ShadowToast.reset();
        fonts.getChildAt(0).performClick();
        idle();
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        // The font comes from assets by path, so its family name is "fonts/" followed by the file
        // name. Only the chosen row gets a background.
        assertEquals("fonts/" + names[0], shadowOf(s.autoResizeView.getTypeface()).getFontDescription().getFamilyName());
        assertTrue(fonts.getChildAt(0).getBackground() != null);
        assertEquals(null, fonts.getChildAt(1).getBackground());
    }

    /**
     * Maps a point given in bitmap coordinates through the sticker's matrix to view coordinates.
     * This lets the tests hit the bitmap's corners wherever the picture has moved.
     */
    private static float[] at(ImageStickerView o, float x, float y) {
        float[] p = {x, y};
        o.matrix.mapPoints(p);
        return p;
    }

    private static boolean touchAt(WriteTextActivity a, ImageStickerView o, int action, float[] p) {
        // The whole canvas is drawn before each touch, as it would be on screen between touches.
        a.canvasLayout.draw(new Canvas(Bitmap.createBitmap(304, 304, Bitmap.Config.ARGB_8888)));
        return touch(o, action, p[0], p[1]);
    }

    @Test
    public void pictureHandlesMoveFlipFrontScaleRotateAndClose() throws Exception {
        WriteTextActivity a = start();
        ImageStickerView o = a.lastStickerView;
        float[] v = new float[9];
        // A touch at (20, 20) misses the picture. It is not consumed and the help frame stays
        // hidden.
        assertFalse(touchAt(a, o, MotionEvent.ACTION_DOWN, new float[]{20, 20}));
        assertFalse(o.showHelp);

        touchAt(a, o, MotionEvent.ACTION_DOWN, new float[]{150, 150});
        assertTrue(o.showHelp);
        // After a drag of (-10, -20), the bitmap's middle point (32, 32) lands at (150, 140).
        touchAt(a, o, MotionEvent.ACTION_MOVE, new float[]{140, 130});
        touchAt(a, o, MotionEvent.ACTION_UP, new float[]{140, 130});
        assertEquals(150, at(o, 32, 32)[0], 0.01f);
        assertEquals(140, at(o, 32, 32)[1], 0.01f);

        Bitmap before = o.stickerBitmap;
        // A touch on corner (0, 64) replaces the bitmap with a new one of the same 64 px width.
        touchAt(a, o, MotionEvent.ACTION_DOWN, at(o, 0, 64));
        assertNotSame(before, o.stickerBitmap);
        assertEquals(64, o.stickerBitmap.getWidth());

        addText(a, "અ");
        // Once text is added the picture is at index 0. Corner (64, 0) brings it to index 1 in
        // both the canvas and the stickers list.
        touchAt(a, o, MotionEvent.ACTION_DOWN, at(o, 64, 0));
        assertSame(o, a.canvasLayout.getChildAt(1));
        assertSame(o, a.stickers.get(1));

        // The drag from corner (64, 64) runs along the diagonal from (150, 140). Afterwards the
        // matrix's x scale v[0] is expected to be 130 × 2 / 64, about 4.06.
        touchAt(a, o, MotionEvent.ACTION_DOWN, at(o, 64, 64));
        for (int offset : new int[]{90, 130, 170}) {
            touchAt(a, o, MotionEvent.ACTION_MOVE, new float[]{150 + offset, 140 + offset});
        }
        o.matrix.getValues(v);
        assertEquals(130 * 2 / 64f, v[0], 0.01f);
        double radius = Math.hypot(130, 130);
        // The moves go round a circle of radius hypot(130, 130) about (150, 140), from 45° to
        // 135°. The picture should turn by 90° while its scale stays the same.
        for (int angle = 45; angle <= 135; angle += 15) {
            double r = Math.toRadians(angle);
            touchAt(a, o, MotionEvent.ACTION_MOVE, new float[]{(float) (150 + radius * Math.cos(r)), (float) (140 + radius * Math.sin(r))});
        }
        o.matrix.getValues(v);
        // With rotation in the matrix, v[0] is scale × cos and v[3] is scale × sin. atan2
        // therefore recovers the angle, and hypot the scale.
        assertEquals(90, Math.toDegrees(Math.atan2(v[3], v[0])), 0.5);
        assertEquals(130 * 2 / 64f, Math.hypot(v[0], v[3]), 0.05);

        // A touch on corner (0, 0) deletes the picture from both the canvas and the stickers list.
        touchAt(a, o, MotionEvent.ACTION_DOWN, at(o, 0, 0));
        assertEquals(-1, a.canvasLayout.indexOfChild(o));
        assertFalse(a.stickers.contains(o));
    }
}
