/*
 * Redo for the eraser: moves the most recent path from eraserView.undoPaths back onto drawnPaths
 * and calls redraw, the mirror of UndoClickListener; with nothing to redo it shows a toast.
 */
package app.sticker.handlers;

import android.view.View;
import android.widget.Toast;

import ixvolix.maker.sticker.activity.EraserActivity;

public class RedoClickListener implements View.OnClickListener {

    public final EraserActivity activity;

    public RedoClickListener(EraserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.eraserView.undoPaths.isEmpty()) {
            int index = activity.eraserView.undoPaths.size() - 1;
            activity.eraserView.drawnPaths.add(activity.eraserView.undoPaths.remove(index));
            activity.eraserView.redraw();
        } else {
            Toast.makeText(activity.eraserView.context, "No more redo", Toast.LENGTH_SHORT).show();
        }
        // The view is invalidated after either branch.
        activity.eraserView.invalidate();
    }
}
