/*
 * Divider decoration for the creation list that gives every item the standard divider offset
 * except the last, so no gap is left under the final row.
 */
package app.sticker.handlers;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import ixvolix.maker.sticker.activity.CreationActivity;

public class CreationDividerDecoration extends DividerItemDecoration {

    public CreationDividerDecoration(CreationActivity activity, Context context, int orientation) {
        super(context, orientation);
    }

    @Override
    public void getItemOffsets(Rect outRect, @NonNull View view, RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // getChildAdapterPosition returns NO_POSITION (-1) for a view that is no longer bound;
        // such a view gets the normal offset unless the adapter is empty, where count - 1 is also
        // -1.
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter().getItemCount();

        if (position == (count - 1)) {
            outRect.setEmpty(); // do not draw divider for last item of the list
        } else {
            super.getItemOffsets(outRect, view, parent, state);
        }
    }
}
