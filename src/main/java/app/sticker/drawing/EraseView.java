/*
 * Shows a bitmap and either erases parts of it with finger strokes or pans, zooms and rotates the
 * view, depending on enableMove. setBitmap stores the source bitmap, and onSizeChanged copies it
 * into finalBitmap with resultCanvas drawing into that copy. onTouchEvent either grows currentPath
 * or rebuilds drawMatrix from savedMatrix. onDraw paints finalBitmap through drawMatrix and, while
 * enableDrawAndRepair is set, draws currentPath into finalBitmap with a CLEAR paint, which turns
 * those pixels transparent. Each finished stroke is kept as a PathRecord copy in drawnPaths so
 * that redraw can rebuild finalBitmap from sourceBitmap.
 */
package app.sticker.drawing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import ixvolix.maker.sticker.R;

import app.sticker.data.AppUtils;

import java.util.ArrayList;

public class EraseView extends View {

    /**
     * When true, onDraw shows the cursor circles and writes the in-progress stroke into
     * finalBitmap.
     */
    public boolean enableDrawAndRepair;

    public float touchX;
    public float touchY;
    /**
     * Radius of the cursor circle; the stroke width is kept at twice this, so a stroke is as wide
     * as the circle.
     */
    public float eraseSize = 25.0f;
    public float startAngle = 0.0f;
    public float currentAngle = 0.0f;
    /**
     * Set only when a second pointer lands more than 10 px from the first; it selects pinch
     * handling on move.
     */
    public boolean zooming;
    /**
     * Pinch distance captured at second-finger down; the current distance is divided by it to get
     * the scale.
     */
    public float startDistance = 1.0f;

    public float lastX;
    public float lastY;

    /**
     * Vertical gap in pixels between the finger and the erase point, so the finger does not hide
     * the area being erased.
     */
    public int offsetErase;

    public Paint erasePaint;
    public Paint circlePaint;
    public Path currentPath;

    /**
     * Display transform only: it is used when showing finalBitmap but is not applied to erase
     * strokes.
     */
    public Matrix drawMatrix;
    /**
     * Snapshot taken at gesture start; each move rebuilds drawMatrix from it so changes do not
     * compound event after event.
     */
    public Matrix savedMatrix;
    public PointF midPoint;
    public PointF downPoint;
    public boolean enableMove;
    public Bitmap sourceBitmap;
    public Bitmap finalBitmap;
    /**
     * Matrix set on resultCanvas before a stroke is drawn and copied into each PathRecord for
     * replay.
     */
    public Matrix pathMatrix;
    public Canvas resultCanvas;
    public float lastDistance;
    public float lastAngle;
    /**
     * Completed strokes in the order drawn; redraw replays them in this order.
     */
    public ArrayList<PathRecord> drawnPaths;
    /**
     * Emptied whenever a new stroke starts.
     */
    public ArrayList<PathRecord> undoPaths;
    public Context context;


    /**
     * Rebuilds finalBitmap from scratch. The canvas is first reset to identity so that clearing to
     * transparent and drawing the source at the origin cover the whole bitmap. Each stored stroke
     * is then replayed with its own matrix and paint. Needs resultCanvas, which exists only after
     * a bitmap has been set.
     */
    public void redraw() {
        resultCanvas.setMatrix(new Matrix());
        resultCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        resultCanvas.drawBitmap(sourceBitmap, 0.0f, 0.0f, null);
        for (PathRecord pathRecord : drawnPaths) {
            resultCanvas.setMatrix(pathRecord.matrix);
            resultCanvas.drawPath(pathRecord.path, pathRecord.paint);
        }
    }

    /**
     * Recentres the touch point and resets drawMatrix to identity. When a source exists, it
     * allocates a fresh ARGB_8888 bitmap of the source's size and copies the source into it, so
     * any pixels erased earlier are gone; drawnPaths is left as is.
     */
    @Override
    public void onSizeChanged(int currentWidth, int currentHeight, int oldWidth, int oldHeight) {
        super.onSizeChanged(currentWidth, currentHeight, oldWidth, oldHeight);
        // Uses the screen size, not the view size, with integer division: a 1080 px wide screen
        // gives 540.
        touchX = AppUtils.getScreenWidth() / 2;
        touchY = Resources.getSystem().getDisplayMetrics().heightPixels / 2;
        drawMatrix = new Matrix();
        if (sourceBitmap != null) {
            finalBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            resultCanvas = new Canvas(finalBitmap);
            resultCanvas.drawBitmap(sourceBitmap, drawMatrix, null);
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        touchX = x;
        touchY = y;
        float eventX = touchX;
        // the erase point sits offsetErase pixels above the finger
        float eventY = y - ((float) offsetErase);
        // Masking drops the pointer index so second pointer events match ACTION_POINTER_DOWN.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // In erase mode this starts a new path at the offset point and empties undoPaths.
            // Otherwise it snapshots the matrix and the down point as the base for panning.
            case MotionEvent.ACTION_DOWN:
                if (enableMove) {
                    if (!undoPaths.isEmpty()) {
                        undoPaths.clear();
                    }
                    currentPath.reset();
                    currentPath.moveTo(eventX, eventY);
                    lastX = eventX;
                    lastY = eventY;
                    break;
                } else {
                    savedMatrix.set(drawMatrix);
                    downPoint.set(event.getX(), event.getY());
                    zooming = false;
                    break;
                }
            case MotionEvent.ACTION_MOVE:
                if (enableMove) {
                    float dx = Math.abs(eventX - lastX);
                    float dy = Math.abs(eventY - lastY);
                    // Moves under 4 px on both axes are ignored. Otherwise the last point is the
                    // control point and the midpoint is the end point, which smooths the curve:
                    // last (100,200) and now (110,200) give quadTo(100,200,105,200).
                    if (dx >= 4.0f || dy >= 4.0f) {
                        currentPath.quadTo(lastX, lastY, (eventX + lastX) / 2.0f, (eventY + lastY) / 2.0f);
                        lastX = eventX;
                        lastY = eventY;
                    }
                    break;
                } else if (zooming) {
                    float distance = getPointerDistance(event);
                    // Distances of 10 px or less are skipped. The scale is the current distance
                    // over the start distance about the pinch midpoint, so 200 px growing to 300
                    // px scales by 1.5.
                    if (distance > 10.0f) {
                        drawMatrix.set(savedMatrix);
                        float scaleFactor = distance / startDistance;
                        drawMatrix.postScale(scaleFactor, scaleFactor, midPoint.x, midPoint.y);
                    }
                    currentAngle = getPointerAngle(event);
                    // Rotates about the view centre by the angle turned since the second finger
                    // went down.
                    drawMatrix.postRotate(this.currentAngle - this.startAngle, (float) (getMeasuredWidth() / 2), (float) (getMeasuredHeight() / 2));
                    break;
                } else {
                    // Pan: the finger's offset from the down point is applied to the snapshot.
                    drawMatrix.set(savedMatrix);
                    drawMatrix.postTranslate(event.getX() - downPoint.x, event.getY() - downPoint.y);
                    break;
                }
            case MotionEvent.ACTION_UP:
                if (enableMove) {
                    // Ends the stroke with a straight segment to the lift point. PathRecord copies
                    // the path, matrix and paint, so resetting currentPath afterwards leaves the
                    // stored stroke intact.
                    currentPath.lineTo(eventX, eventY);
                    drawnPaths.add(new PathRecord(currentPath, pathMatrix, erasePaint));
                    currentPath.reset();
                    break;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Records the start distance and angle for pinch handling; the midpoint of the
                // first two pointers becomes the scale pivot.
                if (!enableMove) {
                    float distance2 = getPointerDistance(event);
                    startDistance = distance2;
                    if (distance2 > 10.0f) {
                        savedMatrix.set(drawMatrix);
                        midPoint.set((event.getX(0) + event.getX(1)) / 2.0f, (event.getY(0) + event.getY(1)) / 2.0f);
                        zooming = true;
                    }
                    startAngle = getPointerAngle(event);
                    break;
                }
                break;
        }
        // Invalidating on every event is what makes onDraw write the growing stroke into
        // finalBitmap. Returning true keeps the rest of the gesture coming to this view.
        invalidate();
        return true;
    }

    public EraseView(Context context) {
        super(context);
        this.context = context;
        // Default finger-to-erase-point gap.
        offsetErase = 140;

        drawnPaths = new ArrayList<>();
        undoPaths = new ArrayList<>();
        pathMatrix = new Matrix();
        savedMatrix = new Matrix();
        downPoint = new PointF();
        midPoint = new PointF();

        erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setColor(getResources().getColor(R.color.colorAccent));
        erasePaint.setDither(true);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeWidth(eraseSize * 2.0f);
        // CLEAR makes every pixel the stroke covers transparent, so the colour set above does not
        // affect the result; round joins and caps keep the stroke edges circular.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setStrokeWidth(5.0f);
        circlePaint.setColor(getResources().getColor(R.color.colorAccent));
        currentPath = new Path();
    }

    /**
     * Euclidean distance between pointers 0 and 1, for example (0,0) and (30,40) give 50. If
     * reading the second pointer throws, the last computed distance is returned instead.
     */
    @SuppressLint("FloatMath")
    public final float getPointerDistance(MotionEvent motionEvent) {
        try {
            float dx = motionEvent.getX(0) - motionEvent.getX(1);
            float dy = motionEvent.getY(0) - motionEvent.getY(1);
            this.lastDistance = (float) Math.sqrt((double) ((dx * dx) + (dy * dy)));
            return this.lastDistance;
        } catch (Exception e) {
            return this.lastDistance;
        }
    }

    /**
     * Angle in degrees of the vector from pointer 1 to pointer 0, in the range -180 to 180; dx=10
     * and dy=10 give 45. If reading a pointer throws, the last computed angle is returned.
     */
    public final float getPointerAngle(MotionEvent motionEvent) {
        try {
            this.lastAngle = (float) Math.toDegrees(Math.atan2((double) (motionEvent.getY(0) - motionEvent.getY(1)), (double) (motionEvent.getX(0) - motionEvent.getX(1))));
            return this.lastAngle;
        } catch (Exception e) {
            return this.lastAngle;
        }
    }


    public boolean getEnableMove() {
        return enableMove;
    }


    public Bitmap getFinalBitmap() {
        return finalBitmap;
    }

    /**
     * Does nothing until finalBitmap exists. In erase mode it draws a filled circle of radius
     * eraseSize at the erase point and a small dot in the default black paint at the finger. It
     * then draws currentPath into finalBitmap; repeating this every frame as the path grows gives
     * the same pixels, because CLEAR is idempotent.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (finalBitmap != null) {
            canvas.drawBitmap(finalBitmap, drawMatrix, null);
            if (enableDrawAndRepair) {
                canvas.drawCircle(touchX, touchY - ((float) offsetErase), eraseSize, circlePaint);
                canvas.drawCircle(touchX, touchY, 14.0f, new Paint());
                resultCanvas.setMatrix(pathMatrix);
                resultCanvas.drawPath(currentPath, erasePaint);
            }
        }
    }

    /**
     * Calls onSizeChanged directly so finalBitmap is rebuilt even before layout. This also resets
     * drawMatrix and drops pixels erased earlier.
     */
    public void setBitmap(Bitmap newBit) {
        sourceBitmap = newBit;
        onSizeChanged(getWidth(), getHeight(), 0, 0);
        invalidate();
    }

    public void setEnableDrawAndRepair(boolean enable) {
        enableDrawAndRepair = enable;
        invalidate();
    }

    public void setEnableMove(boolean enable) {
        enableMove = enable;
        invalidate();
    }

    public void setEraseSize(int i) {
        eraseSize = i;
        // Keeps the stroke width at twice the circle radius; 30 gives 60.
        erasePaint.setStrokeWidth((float) (i * 2));
        invalidate();
    }

    public void setOffsetErase(int i) {
        offsetErase = i;
        invalidate();
    }

    public void setSmoothRadius(float f) {
        // Zero is raised to 1 because BlurMaskFilter rejects a radius that is not positive; the
        // blur softens the edges of erase strokes.
        if (f == 0.0f) {
            f = 1.0f;
        }
        erasePaint.setMaskFilter(new BlurMaskFilter(f, BlurMaskFilter.Blur.NORMAL));
        invalidate();
    }
}
