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
        // Moves the newest undone path back to the drawn paths. An empty redo list only shows a
        // toast.
        if (!activity.eraseView.undoPaths.isEmpty()) {
            int index = activity.eraseView.undoPaths.size() - 1;
            activity.eraseView.drawnPaths.add(activity.eraseView.undoPaths.remove(index));
            activity.eraseView.redraw();
        } else {
            Toast.makeText(activity.eraseView.context, "No more redo", Toast.LENGTH_SHORT).show();
        }
        activity.eraseView.invalidate();
    }
}
