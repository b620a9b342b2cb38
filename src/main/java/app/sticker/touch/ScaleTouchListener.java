/*
 * Resizes a text sticker while the finger drags its scale button. At finger-down it stores the
 * finger position, the sticker's size and its margins. On each move it projects the drag onto the
 * sticker's rotated axes and grows or shrinks each side by twice that amount. It shifts the margin
 * by the same amount so the sticker stays centered. After every event the text is refitted and
 * redrawn.
 */
package app.sticker.touch;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import app.sticker.view.TextStickerView;

public final class ScaleTouchListener implements View.OnTouchListener {
    public int startY;
    public int startHeight;
    public int startWidth;
    public float startMarginX;
    public float startMarginY;
    public final TextStickerView stickerView;

    public final boolean onTouch(View v, MotionEvent event) {
        if (this.stickerView.getTextFreeze()) {
            // A frozen sticker consumes the touch (the flag is true here) and keeps its size.
            return this.stickerView.getTextFreeze();
        }

        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.stickerView.getRlMain().getLayoutParams();

        // Same result as getActionMasked, so pointer-index bits are dropped.
        switch (event.getAction() & event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.stickerView.getAutoResizeView().clearFocus();

                this.startX = rawX;
                this.startY = rawY;
                this.startWidth = this.stickerView.getRlMain().getWidth();
                this.startHeight = this.stickerView.getRlMain().getHeight();
                int[] location = new int[]{0, 0};
                this.stickerView.getRlMain().getLocationOnScreen(location);

                // Margins are stored as they were at finger-down, because each move recomputes
                // from these starting values rather than adding to the last move.
                this.startMarginX = (float) layoutParams.leftMargin;
                this.startMarginY = (float) layoutParams.topMargin;
                Rect parentRect = new Rect();
                ((View) v.getParent()).getGlobalVisibleRect(parentRect);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            default:
                break;
            case MotionEvent.ACTION_POINTER_UP:
                this.stickerView.getRlMain().performLongClick();
                break;
            case MotionEvent.ACTION_MOVE:
                // Screen-space direction of the drag, kept in the range 0 to 360 degrees.
                float angle = (float) Math.toDegrees(Math.atan2(rawY - startY, rawX - startX));
                if (angle < 0) {
                    angle += 360;
                }

                // project the drag onto the sticker's rotated axes
                int deltaX = rawX - startX;
                int deltaY = rawY - startY;
                double distance = Math.sqrt((double) (deltaX * deltaX + deltaY * deltaY));
                // Taking away the sticker's rotation gives the drag's angle in the sticker's own
                // frame. With no rotation, a drag of 100 px to the right gives dx 100 and dy 0.
                // Rotated 90 degrees, the same drag gives dx 0 and dy -100, which shrinks the
                // height.
                double cos = Math.cos(Math.toRadians(angle - this.stickerView.getRlMain().getRotation()));
                int dx = (int) (cos * distance);

                // The y component uses the full drag length too.
                double sin = Math.sin(Math.toRadians(angle - this.stickerView.getRlMain().getRotation()));
                int dy = (int) (sin * distance);
                // Doubling grows both sides: dx 100 turns a 400 px width into 600.
                int widthDelta = dx * 2;
                int rlWidth = this.startWidth + widthDelta;
                int heightDelta = dy * 2;
                int rlHeight = this.startHeight + heightDelta;

                // Sizes of 150 px or less are rejected, leaving that dimension and its margin
                // unchanged. Width and height are checked on their own.
                if (rlWidth > 150) {
                    layoutParams.width = rlWidth;
                    // Moving the left edge back by dx while the width grows by 2·dx keeps the
                    // center in place.
                    layoutParams.leftMargin = (int) (this.startMarginX - dx);
                }

                if (rlHeight > 150) {
                    layoutParams.height = rlHeight;
                    layoutParams.topMargin = (int) (this.startMarginY - dy);
                }

                this.stickerView.getRlMain().setLayoutParams(layoutParams);
                this.stickerView.getRlMain().invalidate();
        }

        this.stickerView.getRlMain().invalidate();
        this.stickerView.getAutoResizeView().autoFitText();
        this.stickerView.getAutoResizeView().invalidate();
        this.stickerView.invalidate();
        return true;
    }

    /**
     * X coordinate of the finger at finger-down, the partner of startY.
     */
    public int startX;

    public ScaleTouchListener(TextStickerView stickerView) {
        this.stickerView = stickerView;
    }
}
