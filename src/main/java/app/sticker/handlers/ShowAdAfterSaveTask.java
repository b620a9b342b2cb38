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
        // saveSticker() sets the result and finishes the screen whether or not an ad shows.
        activity.saveSticker();

        if (activity.interstitialAd != null && activity.interstitialAd.isReady()) {
            activity.interstitialAd.showAd();
            // The screen has already finished in saveSticker(), so this finish() changes nothing.
            activity.finish();
        }
    }
}
