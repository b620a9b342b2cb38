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
        // A tap while moving is disabled turns both moving and drawing on. Otherwise it turns both
        // off.
        boolean doNeedErase = !activity.eraseView.getEnableMove();
        if (doNeedErase) {
            activity.modeButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_zoom, 0, 0);
            activity.modeButton.setText("Zoom");
            activity.sizeSeekBar.setVisibility(View.VISIBLE);
            activity.controlPanel.setVisibility(View.VISIBLE);
        } else {
            activity.modeButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_eraser, 0, 0);
            activity.modeButton.setText("Erase");
            // The size seek bar is reset to 1 whenever it is hidden.
            activity.sizeSeekBar.setProgress(1);
            activity.sizeSeekBar.setVisibility(View.GONE);
            activity.controlPanel.setVisibility(View.GONE);
        }

        activity.eraseView.enableMove = doNeedErase;
        activity.eraseView.enableDrawAndRepair = doNeedErase;
        if (doNeedErase) {
            //erase view mode
            activity.eraseView.erasePaint.setColor(Color.TRANSPARENT);
            // CLEAR makes strokes wipe pixels to transparent. The shader is dropped so no repair
            // bitmap is painted.
            activity.eraseView.erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            activity.eraseView.erasePaint.setShader(null);
            // pathMatrix receives the inverse of drawMatrix. If drawMatrix cannot be inverted,
            // invert returns false and pathMatrix keeps its old value.
            activity.eraseView.drawMatrix.invert(activity.eraseView.pathMatrix);
        }
        activity.eraseView.invalidate();
    }
}
