/*
 * Shows the privacy policy page bundled in the app's assets in a WebView under a toolbar with an
 * up arrow. When AdConfig.adsEnabled is set, it also builds a banner ad into the bnrContent
 * container and starts loading it. The toolbar's up item is routed to onBackPressed.
 */
package ixvolix.maker.sticker.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import ixvolix.maker.sticker.R;

import app.sticker.handlers.ConsumeLongClickListener;
import app.sticker.core.util.AdConfig;

import com.applovin.mediation.ads.MaxAdView;

public class PrivacyActivity extends AppCompatActivity {
    public static final int DEFAULT_VALUE = 0;
    public WebView policyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);

        // AdConfig.adsEnabled is read once here, so a later change has no effect on an open
        // screen.
        if (AdConfig.adsEnabled) {
            MaxAdView ad = new MaxAdView(getString(R.string.bnr_id), this);
            int bnrHeight = getResources().getDimensionPixelSize(R.dimen.banner_height);
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    bnrHeight);
            // Margins are in pixels: one pixel above and below the banner, which is as tall as
            // R.dimen.banner_height.
            flp.topMargin = 1;
            flp.bottomMargin = 1;
            ad.setLayoutParams(flp);
            LinearLayout bnrContainer = findViewById(R.id.bnrContent);
            bnrContainer.addView(ad);
            ad.loadAd();
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.title_policy));
        setSupportActionBar(toolbar);

        // getSupportActionBar only returns the toolbar after setSupportActionBar above, so these
        // two steps must stay in this order.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        policyView = findViewById(R.id.wvPolicy);
        policyView.getSettings().setDefaultFontSize(14);
        policyView.loadUrl("file:///android_asset/policy/privacypolicy.html");
        // A transparent background lets the layout's own background show behind the page.
        policyView.setBackgroundColor(Color.TRANSPARENT);
        // Long presses are both routed to ConsumeLongClickListener.instance and disabled, and
        // haptic feedback is turned off for the page.
        policyView.setOnLongClickListener(ConsumeLongClickListener.instance);
        policyView.setLongClickable(false);
        policyView.setHapticFeedbackEnabled(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home id is the up arrow enabled in onCreate; it acts like Back, and the item still
        // falls through to super.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
