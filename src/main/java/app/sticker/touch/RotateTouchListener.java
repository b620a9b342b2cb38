/*
 * Rotates a text sticker around the center of the rotate button's parent while the finger drags
 * the button. The finger-down stores the pivot and the gap between the sticker's current rotation
 * and the finger's angle. Each move sets the rotation to the finger's angle plus that gap, so the
 * sticker turns with the finger without a jump. After every event the text is refitted and
 * redrawn.
 */
package app.sticker.touch;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import app.sticker.view.TextStickerView;

public class RotateTouchListener implements android.view.View.OnTouchListener {
    public final TextStickerView stickerView;

    public RotateTouchListener(TextStickerView stickerView) {
        this.stickerView = stickerView;
    }

    public float pivotX = 0;
    public float pivotY = 0;
    /**
     * Rotation minus finger angle at finger-down: with rotation 30 and finger angle 90 it is -60,
     * so a finger later at 100 degrees gives rotation 40.
     */
    public double startAngle = 0;
    public double parentRotation = 0;
    public double touchAngle = 0;


    @Override
    public boolean onTouch(View v, MotionEvent e) {
        // Masking getAction with getActionMasked gives the masked action, so pointer-index bits
        // never reach the cases.
        switch (e.getAction() & e.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                stickerView.bringToFront();
                stickerView.getAutoResizeView().clearFocus();

                Rect bounds = new Rect();
                ((View)v.getParent()).getGlobalVisibleRect(bounds);
                pivotX = bounds.exactCenterX();
                pivotY = bounds.exactCenterY();
                parentRotation = stickerView.getRlMain().getRotation();
                // atan2 of the pivot-minus-finger vector, turned from radians to degrees.
                touchAngle = (Math.atan2(pivotY - e.getRawY(), pivotX - e.getRawX()) * 180.0D / Math.PI);
                startAngle = parentRotation - touchAngle;

                break;

            case MotionEvent.ACTION_UP:
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // Lifting a second finger fires the sticker's long click.
                stickerView.getRlMain().performLongClick();
                break;

            case MotionEvent.ACTION_MOVE:

                    float value = (float)(startAngle + Math.atan2(pivotY - e.getRawY(), pivotX - e.getRawX()) * 180.0D / Math.PI);

                    stickerView.getRlMain().setRotation(value);
                    stickerView.getRlMain().invalidate();
                break;
        }

        stickerView.getRlMain().invalidate();

        // Runs on every event, not only on moves.
        stickerView.getAutoResizeView().autoFitText();
        stickerView.getAutoResizeView().invalidate();
        stickerView.invalidate();

        return true;
    }
}
