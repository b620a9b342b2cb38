/*
 * Toggles the eraser screen between erase mode and zoom mode based on eraserView's current
 * enableMove flag. Entering erase mode shows the size seek bar and erase layout, sets both view
 * flags true and turns erasePaint into a clearing brush; leaving it resets and hides the seek bar
 * and sets both flags false.
 */
package app.sticker.handlers;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;

import ixvolix.maker.sticker.R;
import ixvolix.maker.sticker.activity.EraserActivity;

public class ZoomToggleListener implements View.OnClickListener {

    public final EraserActivity activity;

    public ZoomToggleListener(EraserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // When enableMove is false the click enters erase mode; when true it leaves it.
        boolean doNeedErase = !activity.eraserView.getEnableMove();
        if (doNeedErase) {
            activity.eraseButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_zoom, 0, 0);
            activity.eraseButton.setText("Zoom");
            activity.sizeSeekBar.setVisibility(View.VISIBLE);
            activity.eraseLayout.setVisibility(View.VISIBLE);
        } else {
            activity.eraseButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_eraser, 0, 0);
            activity.eraseButton.setText("Erase");
            activity.sizeSeekBar.setProgress(1);
            activity.sizeSeekBar.setVisibility(View.GONE);
            activity.eraseLayout.setVisibility(View.GONE);
        }

        activity.eraserView.enableMove = doNeedErase;
        activity.eraserView.enableDrawAndRepair = doNeedErase;
        // The paint is reset only on entry, which replaces any repair shader from
        // RepairClickListener with a transparent CLEAR brush; leaving erase mode keeps the paint
        // as it was.
        if (doNeedErase) {
            //erase view mode
            activity.eraserView.erasePaint.setColor(Color.TRANSPARENT);
            activity.eraserView.erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            activity.eraserView.erasePaint.setShader(null);
            activity.eraserView.drawMatrix.invert(activity.eraserView.pathMatrix);
        }
        activity.eraserView.invalidate();
    }
}
