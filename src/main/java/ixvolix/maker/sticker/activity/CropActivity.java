/*
 * Lets the user crop and rotate the image that the previous screen left in AppUtils.currentBitmap,
 * then hands the cropped result on to EraserActivity. onCreate loads that shared bitmap into a
 * free-form CropImageView styled in the accent colour. The options menu and the bottom bar both
 * end in onOptionsItemSelected, which handles rotation, cropping and up navigation. Cropping
 * writes its result back into AppUtils.currentBitmap before the eraser starts, so that static
 * field is the hand-off between the two screens.
 */
package ixvolix.maker.sticker.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import ixvolix.maker.sticker.R;
import ixvolix.maker.sticker.separate_task.simplecropview.CropImageView;

import app.sticker.handlers.CropActivityCallback;
import app.sticker.core.util.AdConfig;
import app.sticker.data.AppUtils;

import com.applovin.mediation.ads.MaxAdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.safedk.android.utils.Logger;

public class CropActivity extends AppCompatActivity {
    public CropImageView cropImageView;
    public Bitmap bitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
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
        toolbar.setTitle(getString(R.string.title_image_cropper));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        cropImageView = findViewById(R.id.ciView);
        RelativeLayout rlProgress = findViewById(R.id.rlProgressBar);
        // The image comes from the static AppUtils.currentBitmap rather than from the intent, so
        // it must be set before this activity starts.
        bitmap = AppUtils.currentBitmap;
        cropImageView.setImageBitmap(bitmap);
        // FREE mode puts no fixed aspect ratio on the crop frame. The guides, the frame and the 12
        // dp handles all use colorAccent.
        cropImageView.setCropMode(CropImageView.CropMode.FREE);
        int color = getResources().getColor(R.color.colorAccent);
        cropImageView.setGuideColor(color);
        cropImageView.setFrameColor(color);
        cropImageView.setHandleColor(color);
        cropImageView.setHandleSizeInDp(12);
        BottomNavigationView bottomBar = findViewById(R.id.cropBottom);
        // CropActivityCallback hands bottom bar selections to onOptionsItemSelected below.
        bottomBar.setOnItemSelectedListener(new CropActivityCallback(this));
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

    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.crop_menu, menu);

        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menuRotate:
                cropImageView.rotate(1);
                break;
            case R.id.menuCrop:
                // The cropped bitmap overwrites the shared one before EraserActivity starts,
                // because EraserActivity reads AppUtils.currentBitmap in its onCreate.
                AppUtils.currentBitmap = cropImageView.getCroppedBitmap();
                Intent intent = new Intent(CropActivity.this, EraserActivity.class);
                // FLAG_ACTIVITY_FORWARD_RESULT passes the result target on to EraserActivity, so
                // any result it returns goes to whichever activity started this one. finish() then
                // drops the cropper from the back stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                safeStartActivity(this, intent);
                finish();
                break;
        }
        // Every case, including item ids not matched above, still falls through to the superclass,
        // whose return value is used.
        return super.onOptionsItemSelected(item);
    }

}
