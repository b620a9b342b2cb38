package app.sticker.handlers;

import ixvolix.maker.sticker.activity.WriteTextActivity;

/**
 * Runnable task for dismissing the progress dialog, preparing the result,
 * and showing the interstitial ad if one is ready.
 */
public final class ShowAdAfterSaveTask implements Runnable {

    public final WriteTextActivity activity;

    public ShowAdAfterSaveTask(WriteTextActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        WriteTextActivity activity = this.activity;
        activity.loadingDialog.dismiss();
        // The result is prepared before the ad check, so it is set whether or not an ad shows.
        activity.saveSticker();

        if (activity.interstitialAd != null && activity.interstitialAd.isReady()) {
            activity.interstitialAd.showAd();
            // The activity finishes here only after an ad was shown. Otherwise it stays open.
            activity.finish();
        }
    }
}
