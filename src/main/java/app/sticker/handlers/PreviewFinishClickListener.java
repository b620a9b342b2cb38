package app.sticker.handlers;

import android.view.View;

import ixvolix.maker.sticker.activity.PreviewActivity;

public final class PreviewFinishClickListener implements View.OnClickListener {

    public final PreviewActivity activity;

    public PreviewFinishClickListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Any click on the bound view hides the pack name panel.
        activity.hideWriteInput();
    }
}
