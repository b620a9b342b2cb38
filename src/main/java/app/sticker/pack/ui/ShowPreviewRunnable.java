/*
 * Runs on the main thread after PackOpenClickListener's one-second delay. It dismisses the
 * progress dialog and opens PreviewActivity with the pack identifier and defaultStickers set to
 * true. If MainActivity's interstitial ad is ready, it then shows the ad and starts loading the
 * next one.
 */
package app.sticker.pack.ui;

import android.content.Context;
import android.content.Intent;

import ixvolix.maker.sticker.activity.MainActivity;
import ixvolix.maker.sticker.activity.PreviewActivity;

import com.safedk.android.utils.Logger;

import app.sticker.data.StickerPack;

public final class ShowPreviewRunnable implements Runnable {
  public final PackOpenClickListener owner;
  public final StickerPack pack;

  @Override
  public final void run() {
    // This call needs progressDialog to be non-null by the time the runnable runs.
    owner.owner.progressDialog.dismiss();
    Intent intent = new Intent(owner.owner.context, PreviewActivity.class);
    intent.putExtra("pack", pack.identifier);
    intent.putExtra("defaultStickers", true);
    startActivityWithLog(owner.owner.context, intent);
    // The pack list's context must be a MainActivity for this cast; the ad step runs only after
    // the preview activity has been started.
    final MainActivity mainActivity = (MainActivity) owner.owner.context;
    if (mainActivity.interstitialAd != null && mainActivity.interstitialAd.isReady()) {
      mainActivity.interstitialAd.showAd();
      mainActivity.loadInterstitialAd();
    }
  }

  public ShowPreviewRunnable(PackOpenClickListener owner, StickerPack pack) {
    this.owner = owner;
    this.pack = pack;
  }

    /**
     * Writes a log line through Logger first, then starts the intent from the given context; a
     * null intent stops right after the log line.
     */
    public static void startActivityWithLog(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
