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
        // Moves the newest drawn path onto the redo list and rebuilds the image. With nothing
        // drawn, it only shows a toast.
        if (!activity.eraseView.drawnPaths.isEmpty()) {
            int index = activity.eraseView.drawnPaths.size() - 1;
            activity.eraseView.undoPaths.add(activity.eraseView.drawnPaths.remove(index));
            activity.eraseView.redraw();
        } else {
            Toast.makeText(activity.eraseView.context, "No more undo", Toast.LENGTH_SHORT).show();
        }
        activity.eraseView.invalidate();
    }
}
