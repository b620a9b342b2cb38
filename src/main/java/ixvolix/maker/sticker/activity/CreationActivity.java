/*
 * Shows the sticker creation screen: an optional banner ad, a toolbar with an up arrow, a button
 * that opens PreviewActivity for a new pack, and a pack list that is reloaded in the background on
 * every resume. onCreate wires the views once, and onResume does the loading. It hands the
 * progress view and the empty-list image to a PackLoader running on a short-lived executor.
 */
package ixvolix.maker.sticker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import ixvolix.maker.sticker.R;

import app.sticker.handlers.PackLoader;
import app.sticker.core.util.AdConfig;
import app.sticker.data.StickerPack;

import com.applovin.mediation.ads.MaxAdView;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CreationActivity extends AppCompatActivity {

    public ArrayList<StickerPack> stickerPacks;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creation);
        // The banner is built only when ads are enabled. Its height comes from the banner_height
        // dimension, it fills the width of the bnrContent container, and it has a 1 px margin
        // above and below.
        if (AdConfig.adsEnabled) {
            MaxAdView bannerAdView = new MaxAdView(getString(R.string.bnr_id), this);
            int height = getResources().getDimensionPixelSize(R.dimen.banner_height);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
            layoutParams.topMargin = 1;

            layoutParams.bottomMargin = 1;
            bannerAdView.setLayoutParams(layoutParams);
            LinearLayout linearLayout = findViewById(R.id.bnrContent);
            linearLayout.addView(bannerAdView);
            bannerAdView.loadAd();
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.title_creation));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        findViewById(R.id.bNewPack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CreationActivity.this, PreviewActivity.class);
                // PreviewActivity receives defaultStickers as false for every pack started from
                // this button.
                intent.putExtra("defaultStickers", false);
                safeStartActivity(CreationActivity.this, intent);
            }
        });

    }

    // Logs the call and starts the activity only when an intent is given.
    public static void safeStartActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home and is handled like the back key;
        // the superclass still receives the item afterwards and supplies the return value.
        if (item.getItemId() == android.R.id.home) onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh empty list replaces stickerPacks on each resume, so this field never carries
        // packs from an earlier resume into the new load.
        stickerPacks = new ArrayList<>();
        RelativeLayout rlProgress = findViewById(R.id.rlProgressBar);
        ImageView ivEmpty = findViewById(R.id.ivEmptyList);
        // The progress view is made visible before the loader is queued, and it is passed to
        // PackLoader together with ivEmpty.
        rlProgress.setVisibility(View.VISIBLE);
        // Each resume starts its own single-thread executor, so loading stays off the main thread;
        // it ends after the load.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new PackLoader(this, rlProgress, ivEmpty));
        executor.shutdown();
    }

}
