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
        // Repair mode keeps the seek bar hidden but shows the control panel.
        activity.modeButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_zoom, 0, 0);
        activity.modeButton.setText("Zoom");
        activity.sizeSeekBar.setProgress(1);
        activity.sizeSeekBar.setVisibility(View.GONE);
        activity.controlPanel.setVisibility(View.VISIBLE);

        //repair view mode
        activity.eraseView.enableDrawAndRepair = true;
        activity.eraseView.enableMove = true;
        activity.eraseView.erasePaint.setMaskFilter(null);
        activity.eraseView.erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        // CLAMP repeats edge pixels beyond the bitmap. The local matrix matches the image's
        // on-screen transform, so strokes paint the source pixels at the touched spot.
        BitmapShader shader = new BitmapShader(activity.eraseView.sourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix drawMatrix = new Matrix(activity.eraseView.drawMatrix);
        shader.setLocalMatrix(drawMatrix);
        activity.eraseView.erasePaint.setShader(shader);
        // With a shader set, only this colour's alpha applies, so restored pixels are drawn fully
        // opaque.
        activity.eraseView.erasePaint.setColor(Color.WHITE);
        activity.eraseView.erasePaint.setXfermode(null);
        activity.eraseView.drawMatrix.invert(activity.eraseView.pathMatrix);
        activity.eraseView.invalidate();
        Toast.makeText(activity, "Draw on image to repair", Toast.LENGTH_SHORT).show();
    }
}
