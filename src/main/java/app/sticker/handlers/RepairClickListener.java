/*
 * Switches the eraser screen into repair mode, where strokes paint the original image back instead
 * of clearing it. It relabels the mode button as Zoom, resets and hides the size seek bar, turns
 * on eraserView's draw and move flags, and gives erasePaint a shader of sourceBitmap.
 */
package app.sticker.handlers;

import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.View;
import android.widget.Toast;

import ixvolix.maker.sticker.R;
import ixvolix.maker.sticker.activity.EraserActivity;

public class RepairClickListener implements View.OnClickListener {

    public final EraserActivity activity;

    public RepairClickListener(EraserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.eraseButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_zoom, 0, 0);
        activity.eraseButton.setText("Zoom");
        activity.sizeSeekBar.setProgress(1);
        activity.sizeSeekBar.setVisibility(View.GONE);
        activity.eraseLayout.setVisibility(View.VISIBLE);

        //repair view mode
        activity.eraserView.enableDrawAndRepair = true;
        activity.eraserView.enableMove = true;
        activity.eraserView.erasePaint.setMaskFilter(null);
        activity.eraserView.erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        // CLAMP on both axes repeats edge pixels outside the bitmap; the local matrix is a copy of
        // drawMatrix, so the shader's pixels line up with the bitmap as the view draws it.
        BitmapShader shader = new BitmapShader(activity.eraserView.sourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix drawMatrix = new Matrix(activity.eraserView.drawMatrix);
        shader.setLocalMatrix(drawMatrix);
        activity.eraserView.erasePaint.setShader(shader);
        activity.eraserView.erasePaint.setColor(Color.WHITE);
        // This replaces the SRC_ATOP mode set above, so strokes draw with the default mode.
        activity.eraserView.erasePaint.setXfermode(null);
        // pathMatrix receives the inverse of the current drawMatrix.
        activity.eraserView.drawMatrix.invert(activity.eraserView.pathMatrix);
        activity.eraserView.invalidate();
        Toast.makeText(activity, "Draw on image to repair", Toast.LENGTH_SHORT).show();
    }
}
