/*
 * Flips the eraser screen between a dark and a light transparent backdrop behind the canvas,
 * keeping activity.darkBackground, the toggle's top icon and canvasContainer's background in step.
 */
package app.sticker.handlers;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import ixvolix.maker.sticker.R;
import ixvolix.maker.sticker.activity.EraserActivity;

public class BackgroundToggleListener implements View.OnClickListener {

    public final EraserActivity activity;
    public final TextView textView;

    public BackgroundToggleListener(EraserActivity activity, TextView textView) {
        this.activity = activity;
        this.textView = textView;
    }

    @Override
    public void onClick(View v) {
        // The flag records the current state, so each click switches to the other one, and the
        // icon and container background are always changed together with the flag.
        if (activity.darkBackground) {
            activity.darkBackground = false;
            textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_bg_dark, 0, 0);
            activity.canvasContainer.setBackgroundResource(R.drawable.x_bg_trans_light);
        } else {
            activity.darkBackground = true;
            textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_bg, 0, 0);
            activity.canvasContainer.setBackgroundResource(R.drawable.x_bg_trans_dark);
        }
    }
}
