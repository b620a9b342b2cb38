/*
 * Displays a bitmap scaled to fit the view and turned about its centre through matrix, with a
 * movable crop frame drawn over it. setupLayout picks the fit scale, rebuilds the matrix with
 * updateMatrix, maps the bitmap's bounds into view coordinates as initialFrame and resets frame to
 * cover it; it runs on size changes and on each new bitmap. On a touch, touchedArea picks a corner
 * or the interior, then dragBy moves or resizes frame, clamped to initialFrame. rotate hands the
 * angle and scale change to an animator. getCroppedBitmap turns the bitmap and cuts out the frame,
 * dividing view distances by scale.
 */
package ixvolix.maker.sticker.separate_task.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import app.crop.anim.CropAnimationTarget;
import app.crop.anim.callback.FractionAnimator;

/**
 * Shows a picture fitted in the view, turned by quarter turns, with a free crop frame over it. The
 * frame moves by a drag inside it and resizes by its corner handles, always within the picture.
 */
public class CropImageView extends ImageView {

    public enum CropMode { FREE }

    public Bitmap bitmap;
    public CropMode cropMode = CropMode.FREE;
    /**
     * Bitmap-to-view transform, rebuilt by updateMatrix from angle, scale and the stored view
     * size; onDraw draws the bitmap through it.
     */
    public final Matrix matrix = new Matrix();
    /**
     * Rotation in degrees: setImageBitmap resets it to 0 and rotate aims it at a multiple of 90
     * from there.
     */
    public float angle;
    /**
     * View pixels per bitmap pixel, as chosen by fitScale; getCroppedBitmap divides frame
     * distances by it to get bitmap pixels.
     */
    public float scale = 1.0f;
    /**
     * While set, onDraw draws only the picture, onTouchEvent refuses touches and rotate drops new
     * turns rather than queueing them.
     */
    public boolean animating;
    /**
     * Stored even when no bitmap is set, so a later setImageBitmap can lay out with the size
     * already known.
     */
    public int viewWidth;
    public int viewHeight;
    /**
     * The fitted picture in view coordinates: where setupLayout places the frame, and its bounds.
     */
    public RectF initialFrame;
    /**
     * Crop rectangle in view coordinates; dragBy keeps it inside initialFrame and, when resizing
     * from a corner, keeps each side at least 2 × handleSize.
     */
    public final RectF frame = new RectF();

    /**
     * Converts dp to pixels; at density 3 the default handle is 14 × 3 = 42 px.
     */
    public final float density;
    public float handleSize;
    public final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    public final Paint overlayPaint = new Paint();
    public final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // what the current touch drags: nothing, the frame, or one of its corners
    private static final int NONE = 0, MOVE = 1, LEFT_TOP = 2, RIGHT_TOP = 3, LEFT_BOTTOM = 4, RIGHT_BOTTOM = 5;
    /**
     * Set on ACTION_DOWN and read by dragBy on every move, so one gesture keeps dragging the same
     * corner even if the finger leaves its zone.
     */
    public int touchArea = NONE;
    /**
     * Previous touch point; each move drags by the step from here, not from the down point.
     */
    public float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        handleSize = 14 * density;
        overlayPaint.setColor(0xAA000000);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.WHITE);
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setStrokeWidth(density);
        guidePaint.setColor(Color.WHITE);
        handlePaint.setColor(Color.WHITE);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // The field is set before setupLayout, which returns early without a bitmap; angle goes
        // back to 0 so a new picture starts upright.
        bitmap = bm;
        angle = 0;
        // Before the first measure the stored size is 0 and setupLayout returns early;
        // onSizeChanged then lays out with the real size.
        setupLayout(viewWidth, viewHeight);
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
        invalidate();
    }

    public void setGuideColor(int color) {
        guidePaint.setColor(color);
        invalidate();
    }

    public void setFrameColor(int color) {
        framePaint.setColor(color);
        invalidate();
    }

    public void setHandleColor(int color) {
        handlePaint.setColor(color);
        invalidate();
    }

    public void setHandleSizeInDp(int dp) {
        handleSize = dp * density;
        invalidate();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setupLayout(w, h);
    }

    // The scale that fits the picture, turned by the given angle, in the view.
    public float fitScale(float turnedAngle) {
        // Rounds to whole quarter turns and tests for an odd count, which swaps width and height.
        // Math.abs is needed because Java's % keeps the sign: -270 gives round(-3) = -3, and -3 %
        // 2 is -1.
        boolean sideways = Math.abs(Math.round(turnedAngle / 90.0f)) % 2 == 1;
        float width = sideways ? bitmap.getHeight() : bitmap.getWidth();
        float height = sideways ? bitmap.getWidth() : bitmap.getHeight();
        // The smaller ratio makes both sides fit: a 300×600 bitmap in a 1080×1920 view gives
        // min(3.6, 3.2) = 3.2.
        return Math.min(viewWidth / width, viewHeight / height);
    }

    public void updateMatrix() {
        // Order matters: moving the bitmap's centre to the origin first makes scaling and rotation
        // happen about that centre, and the last step puts it at the view's centre.
        matrix.reset();
        matrix.postTranslate(-bitmap.getWidth() / 2.0f, -bitmap.getHeight() / 2.0f);
        matrix.postScale(scale, scale);
        matrix.postRotate(angle);
        matrix.postTranslate(viewWidth / 2.0f, viewHeight / 2.0f);
    }

    // Fits the picture at the current angle and puts the frame over all of it.
    public void setupLayout(int w, int h) {
        viewWidth = w;
        viewHeight = h;
        // Nothing to fit without a bitmap or a measured size; the size is still stored above for a
        // later call.
        if (bitmap == null || w == 0 || h == 0) {
            return;
        }
        scale = fitScale(angle);
        updateMatrix();
        // For a quarter-turn angle the mapped bounds are exactly the turned, fitted picture, which
        // then limits every drag.
        initialFrame = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(initialFrame);
        // Any earlier crop is discarded; the frame starts over the whole picture.
        frame.set(initialFrame);
        invalidate();
    }

    // Turns the picture by the given number of quarter turns (negative: anticlockwise).
    public void rotate(int quarterTurns) {
        if (bitmap == null || animating) {
            return;
        }
        float endAngle = angle + 90.0f * quarterTurns;
        // The end scale is worked out for the end angle because a sideways picture fits
        // differently: one quarter turn of 300×600 in 1080×1920 gives min(1080/600, 1920/300) =
        // 1.8.
        float endScale = fitScale(endAngle);
        FractionAnimator animator = new FractionAnimator(new DecelerateInterpolator());
        // The target receives the start values and the deltas of angle and scale, plus the exact
        // end values.
        animator.animationCallback = new CropAnimationTarget(this, angle, endAngle - angle, scale, endScale - scale, endAngle, endScale);
        animator.start(150);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        // During a turn, or before the first layout has built initialFrame, only the picture is
        // drawn.
        if (animating || initialFrame == null) {
            return;
        }
        // Four bands darken the picture outside the frame: full-width strips above and below it,
        // then side strips only between frame.top and frame.bottom, so no area is darkened twice.
        canvas.drawRect(initialFrame.left, initialFrame.top, initialFrame.right, frame.top, overlayPaint);
        canvas.drawRect(initialFrame.left, frame.bottom, initialFrame.right, initialFrame.bottom, overlayPaint);
        canvas.drawRect(initialFrame.left, frame.top, frame.left, frame.bottom, overlayPaint);
        canvas.drawRect(frame.right, frame.top, initialFrame.right, frame.bottom, overlayPaint);
        // Two vertical and two horizontal guides at one and two thirds: a frame 300 wide at left
        // 100 gets lines at x = 200 and x = 300.
        for (int i = 1; i < 3; i++) {
            float x = frame.left + frame.width() * i / 3;
            float y = frame.top + frame.height() * i / 3;
            canvas.drawLine(x, frame.top, x, frame.bottom, guidePaint);
            canvas.drawLine(frame.left, y, frame.right, y, guidePaint);
        }
        canvas.drawRect(frame, framePaint);
        // Each handle is a circle of diameter handleSize centred on a corner.
        float radius = handleSize / 2;
        canvas.drawCircle(frame.left, frame.top, radius, handlePaint);
        canvas.drawCircle(frame.right, frame.top, radius, handlePaint);
        canvas.drawCircle(frame.left, frame.bottom, radius, handlePaint);
        canvas.drawCircle(frame.right, frame.bottom, radius, handlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the parent have the gesture while there is nothing to crop.
        if (bitmap == null || animating || initialFrame == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only a down on a corner zone or inside the frame claims the gesture; returning
                // false here means the rest of the gesture is not delivered to this view.
                touchArea = touchedArea(x, y);
                lastX = x;
                lastY = y;
                if (touchArea != NONE) {
                    // Keeps a scrolling parent from taking over once a drag has started on the
                    // frame.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return touchArea != NONE;
            case MotionEvent.ACTION_MOVE:
                dragBy(x - lastX, y - lastY);
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchArea = NONE;
                // Released on up or cancel so the parent can intercept the next gesture again.
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
        }
        return false;
    }

    public int touchedArea(float x, float y) {
        // Corner zones reach twice the handle size from each edge, e.g. 84 px for 42 px handles.
        // Corners are tested in this order, so on a frame narrower than twice the reach both left
        // and right match and the left corner wins.
        float reach = handleSize * 2;
        boolean left = Math.abs(x - frame.left) <= reach;
        boolean right = Math.abs(x - frame.right) <= reach;
        boolean top = Math.abs(y - frame.top) <= reach;
        boolean bottom = Math.abs(y - frame.bottom) <= reach;
        if (left && top) return LEFT_TOP;
        if (right && top) return RIGHT_TOP;
        if (left && bottom) return LEFT_BOTTOM;
        if (right && bottom) return RIGHT_BOTTOM;
        // Outside every corner zone, a touch inside the frame moves it and one outside is ignored.
        return frame.contains(x, y) ? MOVE : NONE;
    }

    public void dragBy(float dx, float dy) {
        RectF bounds = initialFrame;
        // Smallest side a corner drag may leave: 84 px with the 14 dp default at density 3.
        float min = handleSize * 2;
        switch (touchArea) {
            case MOVE:
                // The step is clamped to how far each side can go before leaving bounds:
                // frame.left 110, bounds.left 100 and dx -30 give -10, so the frame stops on the
                // edge. Moving never changes the frame's size.
                frame.offset(clamp(dx, bounds.left - frame.left, bounds.right - frame.right),
                        clamp(dy, bounds.top - frame.top, bounds.bottom - frame.bottom));
                break;
            case LEFT_TOP:
                // The dragged edge may go no further out than the picture and no closer than min
                // to the opposite edge; each corner case clamps its two edges the same way.
                frame.left = clamp(frame.left + dx, bounds.left, frame.right - min);
                frame.top = clamp(frame.top + dy, bounds.top, frame.bottom - min);
                break;
            case RIGHT_TOP:
                frame.right = clamp(frame.right + dx, frame.left + min, bounds.right);
                frame.top = clamp(frame.top + dy, bounds.top, frame.bottom - min);
                break;
            case LEFT_BOTTOM:
                frame.left = clamp(frame.left + dx, bounds.left, frame.right - min);
                frame.bottom = clamp(frame.bottom + dy, frame.top + min, bounds.bottom);
                break;
            case RIGHT_BOTTOM:
                frame.right = clamp(frame.right + dx, frame.left + min, bounds.right);
                frame.bottom = clamp(frame.bottom + dy, frame.top + min, bounds.bottom);
                break;
        }
    }

    // The lower bound wins when the range is empty, so the frame never leaves the picture.
    private static float clamp(float value, float low, float high) {
        return Math.max(low, Math.min(high, value));
    }

    // The framed part of the turned picture, at the picture's own resolution.
    public Bitmap getCroppedBitmap() {
        if (bitmap == null) {
            return null;
        }
        // The turn uses the same angle with a plain rotation; createBitmap places the result at
        // (0, 0), so its pixels line up with the on-screen picture divided by scale.
        Matrix rotate = new Matrix();
        rotate.setRotate(angle);
        Bitmap turned = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotate, true);
        // Without a layout there is no frame to map, so the whole turned picture is returned.
        if (initialFrame == null) {
            return turned;
        }
        // The frame's offset from the picture's top-left, divided by scale, gives bitmap pixels:
        // frame.left 400 over initialFrame.left 100 at scale 3.2 gives round(300 / 3.2) = 94.
        int left = Math.max(0, Math.round((frame.left - initialFrame.left) / scale));
        int top = Math.max(0, Math.round((frame.top - initialFrame.top) / scale));
        // Capped so the cut stays inside the turned bitmap after rounding, and at least 1 because
        // createBitmap rejects a zero size.
        int width = Math.max(1, Math.min(turned.getWidth() - left, Math.round(frame.width() / scale)));
        int height = Math.max(1, Math.min(turned.getHeight() - top, Math.round(frame.height() / scale)));
        return Bitmap.createBitmap(turned, left, top, width, height);
    }
}
