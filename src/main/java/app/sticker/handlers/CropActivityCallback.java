package app.sticker.handlers;

import android.view.MenuItem;

import ixvolix.maker.sticker.activity.CropActivity;

import com.google.android.material.navigation.NavigationBarView;

/**
 * Hands the crop screen's bottom bar selections to the activity's menu handler.
 */
public final class CropActivityCallback implements NavigationBarView.OnItemSelectedListener {

    public final CropActivity activity;

    public CropActivityCallback(CropActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        return activity.onOptionsItemSelected(item);
    }
}
