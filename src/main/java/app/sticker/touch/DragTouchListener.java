/*
 * Drags a text sticker by its text. It changes the sticker's left and top margins in its
 * RelativeLayout parent so the sticker follows the finger. A finger-down stores where the finger
 * sits relative to those margins, and each move applies that offset again within clamped limits.
 * After every event, with the text unfocused and the sticker not frozen, it hides the help of the
 * activity's last image sticker and the box of the previous active text sticker. It then makes
 * this sticker the active one.
 */
package app.sticker.touch;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import app.sticker.handlers.StickerController;
import app.sticker.view2.ImageStickerView;
import app.sticker.view.TextStickerView;

public final class DragTouchListener implements View.OnTouchListener {
    /**
     * Finger position minus the sticker's margin at finger-down, in raw screen pixels, so the
     * sticker does not jump to put its corner under the finger.
     */
    public int offsetX;
    public int offsetY;
    public final TextStickerView stickerView;

    public DragTouchListener(TextStickerView stickerView) {
        this.stickerView = stickerView;
    }

    public final boolean onTouch(View v, MotionEvent event) {
        if (!this.stickerView.getTextFreeze()) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.stickerView.getRlMain().getLayoutParams();

            // While the text view has focus the event is left unconsumed and none of the selection
            // updates below run.
            if (stickerView.getAutoResizeView().isFocused()) {return false;}

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.stickerView.boxLayout.setVisibility(View.VISIBLE);
                    // No break follows, so ACTION_DOWN falls through into the ACTION_UP case and
                    // leaves the switch there.
                    this.offsetX = (int) (event.getRawX() - layoutParams.leftMargin);
                    this.offsetY = (int) (event.getRawY() - layoutParams.topMargin);
                case MotionEvent.ACTION_UP:
                default:
                    break;
                case MotionEvent.ACTION_MOVE:
                    int x = (int) event.getRawX();
                    int y = (int) event.getRawY();

                    this.stickerView.container = (RelativeLayout) this.stickerView.getParent();

                    try {
                        // keep at least a third of the sticker inside the container
                        if (x - this.offsetX > -(this.stickerView.getRlMain().getWidth() * 2 / 3)) {
                            if (x - this.offsetX < this.stickerView.container.getWidth() - this.stickerView.getRlMain().getWidth() / 3) {
                                layoutParams.leftMargin = x - this.offsetX;
                            }
                        }

                        if (y - this.offsetY > -(this.stickerView.getRlMain().getHeight() * 2 / 3)) {
                            if (y - this.offsetY < this.stickerView.container.getHeight() - this.stickerView.getRlMain().getHeight() / 3) {
                                layoutParams.topMargin = y - this.offsetY;
                            }
                        }

                        // Both margins are set to -1000 on every move, before the new params are
                        // applied.
                        layoutParams.rightMargin = -1000;
                        layoutParams.bottomMargin = -1000;
                        this.stickerView.getRlMain().setLayoutParams(layoutParams);
                    } catch (Exception ignored) {
                    }
                    break;
            }

            this.stickerView.getRlMain().invalidate();
            // This runs for every action, including up and cancel, so any touch on the text
            // selects the sticker.
            StickerController controller = (StickerController) this.stickerView.operationListener;
            ImageStickerView imageSticker = controller.activity.lastStickerView;
            if (imageSticker != null) {
                imageSticker.setHelpVisible(false);
            }

            if (controller.activity.activeTextView != null) {
                TextStickerView selected = controller.activity.activeTextView;
                // If the selected sticker is this one, its box is hidden here and shown again just
                // below.
                selected.boxLayout.setVisibility(View.GONE);
            }

            this.stickerView.boxLayout.setVisibility(View.VISIBLE);
            controller.activity.activeTextView = this.stickerView;

            return true;
        } else {
            // A frozen sticker still consumes every touch but does not move or become selected.
            return true;
        }
    }
}
