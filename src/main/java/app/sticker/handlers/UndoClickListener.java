/*
 * Undo for the eraser: moves the last path from eraserView.drawnPaths onto undoPaths, where
 * RedoClickListener can take it back, and calls redraw; with nothing drawn it shows a toast.
 */
package app.sticker.handlers;

import android.view.View;
import android.widget.Toast;

import ixvolix.maker.sticker.activity.EraserActivity;

public class UndoClickListener implements View.OnClickListener {

    public final EraserActivity activity;

    public UndoClickListener(EraserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.eraserView.drawnPaths.isEmpty()) {
            int index = activity.eraserView.drawnPaths.size() - 1;
            // Removing from the end keeps both lists as stacks, so undo and redo move paths in
            // reverse order of drawing.
            activity.eraserView.undoPaths.add(activity.eraserView.drawnPaths.remove(index));
            activity.eraserView.redraw();
        } else {
            Toast.makeText(activity.eraserView.context, "No more undo", Toast.LENGTH_SHORT).show();
        }
        activity.eraserView.invalidate();
    }
}
