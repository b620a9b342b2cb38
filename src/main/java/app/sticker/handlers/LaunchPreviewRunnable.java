package app.sticker.handlers;

import android.content.Intent;

import ixvolix.maker.sticker.activity.CreationActivity;
import ixvolix.maker.sticker.activity.MainActivity;

import app.sticker.pack.ui.ShowPreviewRunnable;

/**
 * Runs on the main looper after the delay posted by the home's creations button. It dismisses the
 * loading dialog before opening the created packs.
 */
public final class LaunchPreviewRunnable implements Runnable {
    public final MainActivity activity;

    public LaunchPreviewRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.loadingDialog.dismiss();
        ShowPreviewRunnable.startActivityWithLog(activity, new Intent(activity, CreationActivity.class));
        if (activity.interstitialAd != null && activity.interstitialAd.isReady()) {
            activity.interstitialAd.showAd();
            activity.loadInterstitialAd();
        }
    }
}
