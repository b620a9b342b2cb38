/*
 * Runs the home screen: a vertical list of sticker packs, banner and interstitial ads when
 * AdConfig.adsEnabled is set, and a toolbar menu for sharing, rating and the privacy page.
 * onCreate builds the views, starts an in-app review request whose result goes to
 * ReviewInfoCallback, and gives the stickerPacks list to PackListAdapter before
 * LoadStickerPacksTask runs on a background thread. onResume refreshes the adapter every time the
 * screen comes back. onBackPressed runs the review flow first when reviewInfo is non-null, and
 * only then performs the normal back action.
 */
package ixvolix.maker.sticker.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ixvolix.maker.sticker.R;

import app.sticker.pack.ui.PackListAdapter;
import app.sticker.handlers.LaunchPreviewRunnable;
import app.sticker.handlers.LoadStickerPacksTask;
import app.sticker.handlers.ReviewInfoCallback;
import app.sticker.core.util.AdConfig;
import app.sticker.data.AppUtils;
import app.sticker.data.StickerPack;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.google.android.play.core.review.ReviewInfo;
import com.safedk.android.utils.Logger;

import common.text.string.support.GeometryUtils;
import d.d.a.b.a.e.e;
import d.d.a.b.a.e.f;
import d.d.a.b.a.e.h;
import d.d.a.b.a.e.j;
import d.d.a.b.a.g.n;
import d.d.a.b.a.g.r;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class MainActivity extends AppCompatActivity {

    public RelativeLayout progressLayout;
    public static final int NONE = 0;
    /**
     * Created empty in onCreate and handed to PackListAdapter as the same object, so entries added
     * to it appear after the adapter is notified.
     */
    public ArrayList<StickerPack> stickerPacks;
    public PackListAdapter stickerAdapter;

    public f reviewManager;
    public ReviewInfo reviewInfo;
    public Dialog loadingDialog;

    public MaxInterstitialAd interstitialAd;
    /**
     * Counts consecutive failed interstitial loads. A successful load resets it to 0, and it sets
     * the exponent of the retry delay.
     */
    public int adRetryCount;

    @Override
    public void onBackPressed() {
        // Without a ReviewInfo the review prompt is skipped and back acts at once.
        if (reviewInfo != null) {
            f manager = reviewManager;
            ReviewInfo reviewInfo = this.reviewInfo;
            r reviewResult;
            // Both branches end with reviewResult set, so a single listener registration below
            // covers either path.
            if (reviewInfo.k()) {
                reviewResult = new r<>();
                reviewResult.e(null);
            } else {
                // The review prompt is shown through PlayCoreDialogWrapperActivity. It is launched
                // with the confirmation intent taken from reviewInfo and the decor view's current
                // system UI visibility flags.
                Intent intent = new Intent(this, PlayCoreDialogWrapperActivity.class);
                intent.putExtra("confirmation_intent", reviewInfo.j());
                intent.putExtra("window_flags", getWindow().getDecorView().getWindowSystemUiVisibility());
                n reviewTaskSource = new n();
                intent.putExtra("result_receiver", new e(manager.b, reviewTaskSource));
                MainActivity.safeStartActivity(this, intent);
                reviewResult = reviewTaskSource.a;
            }
            // The activity closes only when this listener runs, not directly on the back press.
            reviewResult.a(result -> super.onBackPressed());
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Ads are created only when enabled. Otherwise interstitialAd stays null and no banner is
        // added to bnrContent.
        if (AdConfig.adsEnabled) {
            int adHeightPixels = getResources().getDimensionPixelSize(R.dimen.banner_height);
            MaxAdView adView = new MaxAdView(getString(R.string.bnr_id), this);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, adHeightPixels );
            layoutParams.topMargin = 1;
            layoutParams.bottomMargin = 1;
            adView.setLayoutParams(layoutParams);

            LinearLayout bnrCont = findViewById(R.id.bnrContent);
            bnrCont.addView(adView);
            adView.loadAd();

            loadInterstitialAd();
        }
        loadingDialog = AppUtils.createLoadingDialog(this);

        Context applicationContext = getApplicationContext();
        // Falls back to the activity itself when no application context is available.
        if (applicationContext == null) {
            applicationContext = this;
        }
        // Request the review info needed later for the in-app review flow
        this.reviewManager = new f(new j(applicationContext));
        j reviewService = this.reviewManager.a;
        d.d.a.b.a.c.f logger = j.a;
        logger.d("requestInAppReview (%s)", reviewService.c);
        r reviewRequest;
        // When reviewService.b is null, the request is not sent. The result is failed at once with
        // an error, and the same callback still receives it.
        if (reviewService.b == null) {
            logger.b("Play Store app is either not installed or not the official version");
            d.d.a.b.a.e.a_2 error = new d.d.a.b.a.e.a_2(-1);
            reviewRequest = new r<>();
            reviewRequest.d(error);
        } else {
            n reviewTaskSource = new n();
            reviewService.b.b(new h(reviewService, reviewTaskSource, reviewTaskSource), reviewTaskSource);
            reviewRequest = reviewTaskSource.a;
        }
        reviewRequest.a(
                new ReviewInfoCallback(this)
        );

        // Must exist before the adapter below is built, because the adapter is given this list.
        stickerPacks = new ArrayList<>();
        progressLayout = findViewById(R.id.rlProgressBar);
        Toolbar mainToolBar = findViewById(R.id.toolbar);
        mainToolBar.setTitle(getString(R.string.app_name));
        setSupportActionBar(mainToolBar);

        View bCreation = findViewById(R.id.bCreation);
        bCreation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadingDialog != null) {
                    loadingDialog.show();
                }

                // The 1 s delay leaves the loading dialog on screen before LaunchPreviewRunnable
                // runs for this activity.
                new Handler(Looper.getMainLooper()).postDelayed(new LaunchPreviewRunnable(MainActivity.this), 1000);
            }
        });

        RecyclerView rvMainList = findViewById(R.id.rvMain);
        this.stickerAdapter = new PackListAdapter(this, stickerPacks);
        rvMainList.setAdapter(this.stickerAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvMainList.setLayoutManager(layoutManager);
        rvMainList.addItemDecoration(new DividerItemDecoration(this, layoutManager.getOrientation()) {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The last row gets an empty offset, so no divider space follows it. Every other
                // row keeps the default divider offsets.
                if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                    outRect.setEmpty();
                } else {
                    super.getItemOffsets(outRect, view, parent, state);
                }
            }
        });

        progressLayout.setVisibility(View.VISIBLE);

        // Packs load off the main thread on a freshly created single-thread executor, which ends
        // after the load.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new LoadStickerPacksTask(this));
        executor.shutdown();
    }

    /**
     * A null intent is ignored. Callers can pass the result of a lookup that may return null
     * without checking it first.
     */
    public static void safeStartActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    public void loadInterstitialAd() {
        interstitialAd = new MaxInterstitialAd(getString(R.string.full_id), this);
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                adRetryCount = 0;
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                // Retry with exponentially growing delays, up to 64 seconds

                adRetryCount++;
                // The delay is 2^min(6, count) seconds: 2 s after the first failure, 4 s after the
                // second, and 64 s (64000 ms) from the sixth failure on.
                long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 6, adRetryCount ) ) );

                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        interstitialAd.loadAd();
                    }
                }, delayMillis );
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                // A failed display and a closed ad both start loading the next interstitial, so a
                // fresh one is ready for later.
                interstitialAd.loadAd();
            }

            @Override
            public void onAdClicked(MaxAd ad) {
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                interstitialAd.loadAd();
            }
        });

        // Load the first ad
        interstitialAd.loadAd();
    }

    // Menu


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        // Each case starts its activity and then falls through to the superclass call, whose
        // return value is what the menu framework receives.
        switch (item.getItemId()) {
            case R.id.menuShare:
                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                String appPackageName = getPackageName();
                String shareMessage = "Download " + getResources().getString(R.string.app_name) + "\n";
                // Produces "Download <app name>", a newline, then the Play Store details link for
                // this package, followed by a space and a newline.
                shareMessage = GeometryUtils.concatBuilder(shareMessage, "https://play.google.com/store/apps/details?id=")
                        .append(appPackageName).append(" \n").toString();
                share.putExtra(Intent.EXTRA_TEXT, shareMessage);
                intent = Intent.createChooser(share, "Share With Others");
                MainActivity.safeStartActivity(this, intent);
                break;
            case R.id.menuRate:
                // Opens the store page for this app's own package name through an ACTION_VIEW
                // intent.
                Uri uri = Uri.parse(GeometryUtils.newBuilder("https://play.google.com/store/apps/details?id=")
                        .append(getPackageName()).toString());
                MainActivity.safeStartActivity(this, new Intent(Intent.ACTION_VIEW, uri ));
                break;
            case R.id.menuPolicy:
                intent = new Intent(this, PrivacyActivity.class);
                MainActivity.safeStartActivity(this, intent);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every return to the screen, so the list redraws from the current contents of
        // stickerPacks.
        if (this.stickerAdapter != null) {
            this.stickerAdapter.notifyDataSetChanged();
        }
    }

}
