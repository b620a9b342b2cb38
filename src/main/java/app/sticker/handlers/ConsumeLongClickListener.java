/*
 * Long-click listener that returns true, so every long click on a view it is set on counts as
 * handled and goes no further.
 */
package app.sticker.handlers;

import android.view.View;

import ixvolix.maker.sticker.activity.PrivacyActivity;

public final class ConsumeLongClickListener implements View.OnLongClickListener {

    /**
     * One shared instance works for any number of views because the listener keeps no state.
     */
    public static final ConsumeLongClickListener instance = new ConsumeLongClickListener();

    @Override
    public final boolean onLongClick(View view) {
        int flag = PrivacyActivity.DEFAULT_VALUE;
        return true;
    }
}
