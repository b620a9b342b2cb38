/*
 * Draws one bitmap sticker through a transformation matrix and lets the user move, rotate, scale,
 * flip, raise or delete it by touch. onDraw maps the bitmap's four corners through matrix, draws
 * the bitmap and places a touch rectangle on each corner for close, bring-to-front, scale and
 * flip. onTouchEvent hit-tests those rectangles as they stood at the last draw. setStickerBitmap
 * has to run first, because touch handling reads the bitmap; it resets matrix, derives scale
 * limits from the screen width and centres the sticker. Selection and list order are shared with
 * the activity reached through operationListener.
 */
package app.sticker.view2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import ixvolix.maker.sticker.R;
import ixvolix.maker.sticker.activity.WriteTextActivity;

import app.sticker.handlers.WriteTextCallback;
import common.text.string.support.GeometryUtils;

public class ImageStickerView extends AppCompatImageView {


    public DisplayMetrics displayMetrics;
    /**
     * Screen width in pixels, used for the scale limits and for centring the sticker in a
     * screenWidth-by-screenWidth square.
     */
    public int screenWidth;
    /**
     * Pointer position from the previous drag event; each move translates by the difference and
     * then stores the new position.
     */
    public float lastX;
    public float lastY;
    /**
     * Bounds on the ratio of the touch-to-pivot distance to halfDiagonal while scaling;
     * setStickerBitmap replaces these defaults.
     */
    public float maxScale = 1.2f;
    public float minScale = 0.5f;
    /**
     * Maps bitmap pixels to view pixels; the corners, handles, angle and dragging all read or
     * update it.
     */
    public Matrix matrix = new Matrix();
    /**
     * Rotation and scaling pivot, set by a touch-down on the scale handle and read by getDistance.
     */
    public PointF center = new PointF();
    /**
     * Angle and distance from the previous scale-handle event, so each move applies only the
     * change since that event.
     */
    public float lastAngle;
    public float lastDistance;
    /**
     * Replaced by a mirrored copy on each flip; its size sets the corners that onDraw and the hit
     * test use.
     */
    public Bitmap stickerBitmap;
    public Bitmap scaleIcon;
    public Bitmap bringToFrontIcon;
    public Bitmap closeIcon;
    public Bitmap flipIcon;
    /**
     * Must be a WriteTextCallback, because onTouchEvent casts it to reach the activity's sticker
     * list and selection state.
     */
    public OperationListener operationListener;
    /**
     * Set by a touch-down inside the sticker body; moves translate the sticker only while it is
     * true, and ACTION_UP clears it.
     */
    public boolean dragging;
    /**
     * Half the bitmap's diagonal in bitmap pixels, the reference length for the scale limits.
     */
    public double halfDiagonal;
    public int touchRadius = 30;// touch radius around each corner icon
    public boolean showHelp = true;// whether the border and corner icons are drawn
    /**
     * Handle hit areas, rebuilt on every onDraw around the mapped corners, so they reflect the
     * last drawn position.
     */
    public Rect bringToFrontRect = new Rect();
    public Rect scaleRect = new Rect();
    public Rect flipRect = new Rect();
    public Rect closeRect = new Rect();
    public Paint borderPaint;


    public ImageStickerView(Context context) {
        super(context);
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setDither(true);
        borderPaint.setColor(getResources().getColor(R.color.colorPrimary));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(6f);
        displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
    }


    /**
     * Only pointer 0 is handled. On touch-down the handles are tested in a fixed order (close,
     * bring-to-front, flip, scale) before the sticker body, so where handle areas overlap the
     * earlier one wins. Returning true selects this sticker in the block at the end. Returning
     * false on a down outside the sticker lets the touch pass to views below, and Android then
     * sends the rest of that gesture elsewhere.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean ret = false;

        // Before the first draw all the rectangles are empty.
        boolean handleCloseEvent = isPointInside(event, closeRect);
        boolean handleFlipEvent = isPointInside(event, flipRect);
        boolean handleToFrontEvent = isPointInside(event, bringToFrontRect);

        // the scale handle reacts within 20px around its icon
        float scaleLeft = scaleRect.left - 20;
        float scaleTop = scaleRect.top - 20;
        float scaleRight = scaleRect.right + 20;
        float scaleBottom = scaleRect.bottom + 20;

        float touchX = event.getX(0);
        float touchY = event.getY(0);

        boolean handleScale = false;

        // With touchRadius 30 the handle reaches 50 px on each side of the corner: a corner at
        // (400, 500) accepts x from 350 to 450 and y from 450 to 550.
        if (!(touchX < scaleLeft || touchX > scaleRight || touchY < scaleTop || touchY > scaleBottom)) {
            handleScale = true;
        }

        // The action is not masked, so secondary-pointer down and up events fall to the default
        // case and are only consumed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN://first finger down only
                // This branch casts operationListener without a null check, so it relies on a
                // listener being set.
                if (handleCloseEvent) {
                    // While a sticker is selected, this removes the tapped sticker from both the
                    // list and the container.
                    WriteTextActivity activity = ((WriteTextCallback) operationListener).activity;
                    if (activity.lastStickerView instanceof ImageStickerView) {
                        activity.stickers.remove(this);
                        activity.canvasLayout.removeView(this);
                    }
                    dragging = false;
                    ret = true;
                } else if (handleToFrontEvent) {
                    bringToFront();
                    if (operationListener != null) {
                        WriteTextActivity activity = ((WriteTextCallback) operationListener).activity;
                        // This view must be in activity.stickers, because indexOf returns -1
                        // otherwise and get would throw.
                        int index = activity.stickers.indexOf(this);
                        int size = activity.stickers.size();
                        ImageStickerView sticker = (ImageStickerView) activity.stickers.get(index);
                        // move this sticker to the end of the list as well
                        if (index != size - 1) {
                            // Appending first keeps index valid for the removal, since adding at
                            // the end shifts nothing before it: [a, b, c] with a at 0 becomes [a,
                            // b, c, a] and then [b, c, a].
                            activity.stickers.add(sticker);
                            activity.stickers.remove(index);
                        }
                    } else {
                        dragging = false;
                    }
                    ret = true;
                } else if (handleFlipEvent) {
                    Matrix flipMatrix = new Matrix();
                    flipMatrix.preScale(-1, 1);
                    // The mirrored copy has the same size, so matrix, halfDiagonal and the scale
                    // limits stay valid and the sticker keeps its place.
                    stickerBitmap = Bitmap.createBitmap(stickerBitmap, 0, 0, stickerBitmap.getWidth(),
                            stickerBitmap.getHeight(), flipMatrix, true);
                    invalidate();
                    ret = true;
                } else if (handleScale) {// scale and rotate handle
                    // The angle and the pivot are both set here, so a scale gesture has to begin
                    // with a down on the handle.
                    lastAngle = getAngle(event);
                    float[] values = new float[9];
                    matrix.getValues(values);
                    // Mapping bitmap point (0, 0) leaves only the translation entries, which give
                    // the mapped top-left corner.
                    float x = values[0] * 0 + values[1] * 0 + values[2];
                    float y = values[3] * 0 + values[4] * 0 + values[5];

                    // pivot halfway between the touch and the sticker's left-top corner
                    float mid_x = (event.getX(0) + x) / 2;
                    float mid_y = (event.getY(0) + y) / 2;
                    // Example: a touch at (400, 400) with the corner at (100, 100) puts the pivot
                    // at (250, 250).
                    center.set(mid_x, mid_y);
                    lastDistance = getDistance(event);
                    ret = true;
                } else {
                    float[] matrixArray = new float[9];
                    matrix.getValues(matrixArray);

                    float touchX2 = event.getX(0);
                    float touchY2 = event.getY(0);

                    // The arguments walk bitmap points (0, 0), (w, 0), (w, h) and (0, h), and the
                    // results are used below as the corner coordinates in that order.
                    float X[] = new float[]{
                            GeometryUtils.mapCoordinate(matrixArray[1], 0, matrixArray[0] * 0, matrixArray[2]),
                            GeometryUtils.mapCoordinate(matrixArray[1], 0, matrixArray[0] * stickerBitmap.getWidth(), matrixArray[2]),
                            GeometryUtils.mapCoordinate(matrixArray[1], stickerBitmap.getHeight(), matrixArray[0] * stickerBitmap.getWidth(), matrixArray[2]),
                            GeometryUtils.mapCoordinate(matrixArray[1], stickerBitmap.getHeight(), matrixArray[0] * 0, matrixArray[2])
                    };

                    float Y[] = new float[]{
                            GeometryUtils.mapCoordinate(matrixArray[4], 0, matrixArray[3] * 0, matrixArray[5]),
                            GeometryUtils.mapCoordinate(matrixArray[4], 0, matrixArray[3] * stickerBitmap.getWidth(), matrixArray[5]),
                            GeometryUtils.mapCoordinate(matrixArray[4], stickerBitmap.getHeight(), matrixArray[3] * stickerBitmap.getWidth(), matrixArray[5]),
                            GeometryUtils.mapCoordinate(matrixArray[4], stickerBitmap.getHeight(), matrixArray[3] * 0, matrixArray[5])
                    };

                    // sideA to sideD are the quadrilateral's edges; sideE to sideH are the
                    // distances from the touch to each corner.
                    double sideA = Math.hypot(X[0] - X[1], Y[0] - Y[1]);
                    double sideB = Math.hypot(X[1] - X[2], Y[1] - Y[2]);
                    double sideC = Math.hypot(X[3] - X[2], Y[3] - Y[2]);
                    double sideD = Math.hypot(X[0] - X[3], Y[0] - Y[3]);

                    double sideE = Math.hypot(touchX2 - X[0], touchY2 - Y[0]);
                    double sideF = Math.hypot(touchX2 - X[1], touchY2 - Y[1]);
                    double sideG = Math.hypot(touchX2 - X[2], touchY2 - Y[2]);
                    double sideH = Math.hypot(touchX2 - X[3], touchY2 - Y[3]);

                    // Heron's formula: the touch is inside when the four triangles it forms
                    // with the sides add up to the sticker's area
                    double hop1 = (sideA + sideE + sideF) / 2;
                    double hop2 = (sideB + sideF + sideG) / 2;
                    double hop3 = (sideC + sideG + sideH) / 2;
                    double hop4 = (sideD + sideH + sideE) / 2;

                    double ed1 = Math.sqrt(hop1 * (hop1 - sideA) * (hop1 - sideE) * (hop1 - sideF));
                    double ed2 = ed1 + Math.sqrt(hop2 * (hop2 - sideB) * (hop2 - sideF) * (hop2 - sideG));
                    double ed3 = ed2 + Math.sqrt(hop3 * (hop3 - sideC) * (hop3 - sideG) * (hop3 - sideH));
                    double ed4 = ed3 + Math.sqrt(hop4 * (hop4 - sideD) * (hop4 - sideH) * (hop4 - sideE));

                    // sideA times sideB is the area because this class only rotates, scales
                    // uniformly and translates matrix, which keeps the sticker a rectangle.
                    // Example: a 100 by 50 sticker has area 5000, and an inside touch gives
                    // triangles summing to about 5000. If rounding makes a Heron product negative,
                    // sqrt returns NaN and the comparison fails, so the touch counts as outside.
                    double diff = Math.abs(sideA * sideB - ed4);

                    if (diff < 0.5) {
                        dragging = true;
                        lastX = event.getX(0);
                        lastY = event.getY(0);
                        ret = true;
                    } else {
                        ret = false;
                        // A down that misses the sticker hides its border and handles.
                        showHelp = false;
                        invalidate();
                    }
                }

                break;
            case MotionEvent.ACTION_MOVE:
                // handleScale is recomputed for each move from the current pointer, so rotation
                // and scaling go on only while the finger stays inside the enlarged handle area.
                // Outside it the move is treated as a drag, which does nothing unless dragging is
                // set.
                if (handleScale) {//rotate and scale
                    // getAngle measures from the mapped top-left corner rather than from center,
                    // and the change is doubled before rotating about center. Example: a change
                    // from 30 to 35 degrees rotates the sticker 10 degrees. When atan2 wraps past
                    // 180 the change jumps by 360, and doubled that is 720, a whole number of
                    // turns.
                    matrix.postRotate(2 * (getAngle(event) - lastAngle), center.x, center.y);
                    lastAngle = getAngle(event);

                    float scale = (getDistance(event) / lastDistance);
                    float appliedScale;
                    // A shrink is refused once distance over halfDiagonal is at or below minScale,
                    // and growth once it reaches maxScale. A refused step applies 1 and keeps
                    // lastDistance, so the next ratio is measured from the last accepted distance.
                    // Example: halfDiagonal 100 and minScale 0.5 refuse a shrink at distance 40.
                    if (getDistance(event) / halfDiagonal > minScale || scale >= 1) {
                        if (getDistance(event) / halfDiagonal < maxScale || scale <= 1) {
                            lastDistance = getDistance(event);
                            appliedScale = scale;
                        } else {
                            appliedScale = 1;
                        }
                    } else {
                        appliedScale = 1;
                    }
                    matrix.postScale(appliedScale, appliedScale, center.x, center.y);
                    invalidate();
                } else {
                    if (dragging) {
                        float curX = event.getX(0);
                        float curY = event.getY(0);
                        // Example: previous (100, 100) and current (110, 95) move the sticker by
                        // (10, -5).
                        matrix.postTranslate(curX - lastX, curY - lastY);
                        lastX = curX;
                        lastY = curY;
                        invalidate();
                    }

                }
                // Every move returns true, so the selection block below runs on each move.
                ret = true;
                break;
            case MotionEvent.ACTION_UP:
                // Only the drag needs ending here, since a scale gesture sets its angle and pivot
                // again on the next down.
                dragging = false;

                ret = true;
                break;
            default:
                ret = true;
                break;
        }


        // Selects this sticker. It hides the previous sticker's border (which may be this one,
        // shown again just after), the active text box and the shared text-style panel, then
        // records this view as lastStickerView. Nothing is selected when operationListener is
        // null.
        if (ret) {
            if (operationListener != null) {
                if (((WriteTextCallback) operationListener).activity.lastStickerView != null) {
                    ((WriteTextCallback) operationListener).activity.lastStickerView.setHelpVisible(false);
                }
                if (((WriteTextCallback) operationListener).activity.activeTextView != null) {
                    ((WriteTextCallback) operationListener).activity.activeTextView.boxLayout.setVisibility(GONE);
                }

                this.setHelpVisible(true);
                ((WriteTextCallback) operationListener).activity.lastStickerView = this;
                if (WriteTextActivity.textStyleLayout.getVisibility() == VISIBLE) {
                    WriteTextActivity.textStyleLayout.setVisibility(GONE);
                }

            }
        }

        return ret;
    }


    /**
     * The limits compare the longer side with an eighth of the screen width (integer division) and
     * with the full width. Example: screenWidth 1080 and a 540 by 270 bitmap give minScale 135/540
     * = 0.25 and maxScale 1080/540 = 2.
     */
    public void setStickerBitmap(Bitmap stickerBitmap) {
        matrix.reset();
        this.stickerBitmap = stickerBitmap;
        halfDiagonal = (Math.hypot(this.stickerBitmap.getWidth(), this.stickerBitmap.getHeight())) / 2;// radius of the circle around the bitmap
        if (this.stickerBitmap.getWidth() >= this.stickerBitmap.getHeight()) {
            if (this.stickerBitmap.getWidth() < screenWidth / 8)
                minScale = 1;
            else minScale = (screenWidth / 8) * 1f / this.stickerBitmap.getWidth();
            if (this.stickerBitmap.getWidth() <= screenWidth)
                maxScale = screenWidth * 1f / this.stickerBitmap.getWidth();
            else maxScale = 1;
        } else {
            if (this.stickerBitmap.getHeight() < screenWidth / 8)
                minScale = 1;
            else minScale = (screenWidth / 8) * 1f / this.stickerBitmap.getHeight();
            if (this.stickerBitmap.getHeight() <= screenWidth)
                maxScale = screenWidth * 1f / this.stickerBitmap.getHeight();
            else maxScale = 1;
        }

        bringToFrontIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.z_bring_front);
        closeIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.z_close);
        flipIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.z_flip);
        scaleIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.z_scale);
        int wid = this.stickerBitmap.getWidth();
        int hei = this.stickerBitmap.getHeight();
        // The initial scale is half the mean of the limits: with 0.25 and 2 it is 0.5625.
        float myscale = (minScale + maxScale) / 4;
        // Scaling about the bitmap centre and then shifting by half the screen minus half the size
        // puts the sticker's centre at (screenWidth/2, screenWidth/2): for 540 by 270 on 1080 the
        // shift is (270, 405).
        matrix.postScale(myscale, myscale, wid / 2, hei / 2);
        matrix.postTranslate(screenWidth / 2 - wid / 2, screenWidth / 2 - hei / 2);
        invalidate();
    }

    /**
     * Measured from center, so the value means something only after a down on the scale handle has
     * set center.
     */
    public final float getDistance(MotionEvent event) {
        float x = event.getX(0) - center.x;
        float y = event.getY(0) - center.y;
        return (float) Math.hypot(x, y);
    }


    /**
     * Bounds are inclusive, so a touch exactly on an edge counts.
     */
    public final boolean isPointInside(MotionEvent event, Rect rect) {
        float left = rect.left;
        float right = rect.right;
        float top = rect.top;
        float bottom = rect.bottom;

        float touchX = event.getX(0);
        float touchY = event.getY(0);

        boolean retVal = false;

        if (!(touchX < left || touchX > right || touchY < top || touchY > bottom)) {
            retVal = true;
        }

        return retVal;
    }

    /**
     * Returns the direction in degrees, between -180 and 180, from the mapped top-left corner to
     * pointer 0.
     */
    public final float getAngle(MotionEvent event) {
        float[] matrixArray = new float[9];
        matrix.getValues(matrixArray);

        float X = matrixArray[0] * 0 + matrixArray[1] * 0 + matrixArray[2];
        float Y = matrixArray[3] * 0 + matrixArray[4] * 0 + matrixArray[5];

        double delta_x = (event.getX(0) - X);
        double delta_y = (event.getY(0) - Y);
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Corners use the affine form x' = a*x + b*y + tx on the matrix values, the same mapping the
     * canvas applies to the bitmap.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (stickerBitmap != null) {

            float[] matrixarr = new float[9];
            matrix.getValues(matrixarr);
            float leftTopX = matrixarr[0] * 0 + matrixarr[1] * 0 + matrixarr[2];
            float leftTopY = matrixarr[3] * 0 + matrixarr[4] * 0 + matrixarr[5];
            float rightTopX = matrixarr[0] * stickerBitmap.getWidth() + matrixarr[1] * 0 + matrixarr[2];
            float rightTopY = matrixarr[3] * stickerBitmap.getWidth() + matrixarr[4] * 0 + matrixarr[5];
            float leftBottomX = matrixarr[0] * 0 + matrixarr[1] * stickerBitmap.getHeight() + matrixarr[2];
            float leftBottomY = matrixarr[3] * 0 + matrixarr[4] * stickerBitmap.getHeight() + matrixarr[5];

            float rightBottomX = matrixarr[0] * stickerBitmap.getWidth() + matrixarr[1] * stickerBitmap.getHeight() + matrixarr[2];
            float rightBottomY = matrixarr[3] * stickerBitmap.getWidth() + matrixarr[4] * stickerBitmap.getHeight() + matrixarr[5];

            canvas.save();
            canvas.drawBitmap(stickerBitmap, matrix, null);

            // Each handle is a square of side twice touchRadius centred on a corner: close at
            // top-left, bring-to-front at top-right, scale at bottom-right, flip at bottom-left.
            // They are refreshed even when showHelp hides the icons, so touch tests still find
            // them.
            int addFactor = touchRadius;
            bringToFrontRect.left = (int) (rightTopX - addFactor);
            bringToFrontRect.right = (int) (rightTopX + addFactor);
            bringToFrontRect.top = (int) (rightTopY - addFactor);
            bringToFrontRect.bottom = (int) (rightTopY + addFactor);

            scaleRect.left = (int) (rightBottomX - addFactor);
            scaleRect.right = (int) (rightBottomX + addFactor);
            scaleRect.top = (int) (rightBottomY - addFactor);
            scaleRect.bottom = (int) (rightBottomY + addFactor);

            closeRect.left = (int) (leftTopX - addFactor);
            closeRect.right = (int) (leftTopX + addFactor);
            closeRect.top = (int) (leftTopY - addFactor);
            closeRect.bottom = (int) (leftTopY + addFactor);

            flipRect.left = (int) (leftBottomX - addFactor);
            flipRect.right = (int) (leftBottomX + addFactor);
            flipRect.top = (int) (leftBottomY - addFactor);
            flipRect.bottom = (int) (leftBottomY + addFactor);

            if (showHelp) {
                canvas.drawLine(leftTopX, leftTopY, rightTopX, rightTopY, borderPaint);
                canvas.drawLine(rightTopX, rightTopY, rightBottomX, rightBottomY, borderPaint);
                canvas.drawLine(leftBottomX, leftBottomY, rightBottomX, rightBottomY, borderPaint);
                canvas.drawLine(leftBottomX, leftBottomY, leftTopX, leftTopY, borderPaint);
                canvas.drawBitmap(bringToFrontIcon, null, bringToFrontRect, null);
                canvas.drawBitmap(closeIcon, null, closeRect, null);
                canvas.drawBitmap(flipIcon, null, flipRect, null);
                canvas.drawBitmap(scaleIcon, null, scaleRect, null);
            }
            canvas.restore();
        }
    }


    public void setOperationListener(OperationListener listener) {
        this.operationListener = listener;
    }

    /**
     * onTouchEvent calls this on the previously selected sticker to hide its handles when another
     * sticker is touched.
     */
    public void setHelpVisible(boolean visible) {
        showHelp = visible;
        invalidate();
    }

    @Override
    public void setImageAlpha(int alpha) {
        super.setImageAlpha(alpha);
    }



    /**
     * Declares no methods; onTouchEvent casts the listener to WriteTextCallback to reach the
     * activity.
     */
    public interface OperationListener {


    }
}
