/*
 * Lets the user edit the shared bitmap from AppUtils.currentBitmap inside an EraseView. The bitmap
 * is first scaled to fit a canvas sized from the screen. Five buttons get listener classes that
 * receive this activity, while the three seek bars use the inner listeners below, which pass their
 * values straight to eraserView's size, offset and smoothing setters. The Next menu item stores
 * eraserView's final bitmap in AppUtils.currentBitmap and moves on to WriteTextActivity. Reset
 * reloads the scaled input and empties both path lists.
 */
package ixvolix.maker.sticker.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import ixvolix.maker.sticker.R;

import app.sticker.drawing.EraseView;

import app.sticker.handlers.BackgroundToggleListener;
import app.sticker.handlers.ZoomToggleListener;
import app.sticker.handlers.RepairClickListener;
import app.sticker.handlers.UndoClickListener;
import app.sticker.handlers.RedoClickListener;
import app.sticker.core.util.AdConfig;
import app.sticker.data.AppUtils;

import com.applovin.mediation.ads.MaxAdView;
import com.safedk.android.utils.Logger;

public class EraserActivity extends AppCompatActivity {
    public FrameLayout canvasContainer;
    public LinearLayout eraseLayout;
    public SeekBar sizeSeekBar;
    public SeekBar smoothSeekBar;
    public SeekBar offsetSeekBar;
    public EraseView eraserView;
    public boolean darkBackground;
    public TextView eraseButton;
    public Bitmap workingBitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eraser);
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
        toolbar.setTitle(getString(R.string.title_eraser));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        eraseLayout = findViewById(R.id.llErase);
        canvasContainer = findViewById(R.id.flErase);
        sizeSeekBar = findViewById(R.id.sbSize);
        offsetSeekBar = findViewById(R.id.sbCursor);
        smoothSeekBar = findViewById(R.id.sbSmooth);
        // Start values are set before any listener is attached, so they trigger no callback while
        // eraserView does not yet exist.
        sizeSeekBar.setProgress(25);
        offsetSeekBar.setProgress(70);
        TextView background = findViewById(R.id.tvBG);
        background.setOnClickListener(new BackgroundToggleListener(this, background));
        eraseButton = findViewById(R.id.tvErase);
        eraseButton.setOnClickListener(new ZoomToggleListener(this));
        findViewById(R.id.tvRepair).setOnClickListener(new RepairClickListener(this));
        findViewById(R.id.tvUndo).setOnClickListener(new UndoClickListener(this));
        findViewById(R.id.tvRedo).setOnClickListener(new RedoClickListener(this));
        sizeSeekBar.setOnSeekBarChangeListener(new EraseSizeSeekListener());
        offsetSeekBar.setOnSeekBarChangeListener(new OffsetSeekListener());
        smoothSeekBar.setOnSeekBarChangeListener(new SmoothSeekListener());

        int w = AppUtils.getScreenWidth();
        int h;
        // Canvas size trace: on a 1080 x 2340 screen the ratio is about 2.17, so margin = 36, h =
        // 180 + 1080 = 1260 and w = 1044. On a 1080 x 1920 screen the ratio is about 1.78, and
        // both w and h become 1044.
        float aspectRatio = (float) Resources.getSystem().getDisplayMetrics().heightPixels / w;
        int margin = w / 30;
        if (aspectRatio >= 2) {
            h = w / 6 + w;
            w = w - margin;
        } else {
            w = w - margin;
            h = w;
        }
        workingBitmap = AppUtils.currentBitmap;
        try {
            // Both branches bound the bitmap's longer side by h and keep the aspect ratio,
            // truncating the shorter side. For example, a 2000 x 1000 bitmap with h = 1260 becomes
            // 1260 x 630, while a bitmap already within h is left unchanged.
            if (workingBitmap.getHeight() >= workingBitmap.getWidth()) {
                if (workingBitmap.getHeight() > h) {
                    double ratio = (double) workingBitmap.getWidth() / workingBitmap.getHeight();
                    workingBitmap = Bitmap.createScaledBitmap(workingBitmap, (int) (h * ratio), h, false);
                }
            } else if (workingBitmap.getWidth() > h) {
                double ratio = (double) workingBitmap.getHeight() / workingBitmap.getWidth();
                workingBitmap = Bitmap.createScaledBitmap(workingBitmap, h, (int) (h * ratio), false);
            }
        } catch (Exception e) {
        }
        // Any exception while scaling is dropped and workingBitmap keeps its last value. That
        // value is stored back here, so reset() later restores this scaled bitmap rather than the
        // unscaled input.
        AppUtils.currentBitmap = workingBitmap;
        eraserView = new EraseView(this);
        eraserView.setBitmap(workingBitmap);
        // The canvas is w x h, with half the margin on the left, right and top, so with margin 36
        // it sits 18 px in from each of those edges.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, h);
        lp.leftMargin = margin / 2;
        lp.rightMargin = margin / 2;
        lp.topMargin = margin / 2;
        canvasContainer.setLayoutParams(lp);
        canvasContainer.addView(eraserView);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.menuReset:
                reset();
                Toast.makeText(this, "Reset successfully", Toast.LENGTH_SHORT).show();
                break;
            case R.id.menuNext:
                // The finished bitmap replaces the shared one before WriteTextActivity starts. As
                // in the crop step, the result is forwarded and this screen finishes, so it leaves
                // the back stack.
                AppUtils.currentBitmap = eraserView.getFinalBitmap();
                Intent intent = new Intent(EraserActivity.this, WriteTextActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                safeStartActivity(this, intent);
                finish();
                break;
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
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

    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.bg_eraser_menu, menu);

        // Returning true shows the inflated menu without consulting the superclass.
        return true;

    }

    private void reset() {
        // Setting progress to 1 also runs SmoothSeekListener, which sets eraserView's smoothing
        // radius to 1.
        smoothSeekBar.setProgress(1);
        smoothSeekBar.setVisibility(View.GONE);
        eraseButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a_eraser, 0, 0);
        eraseButton.setText("Erase");
        eraseLayout.setVisibility(View.GONE);
        // AppUtils.currentBitmap still holds the scaled input saved in onCreate unless something
        // has replaced it since, so the view goes back to that image.
        workingBitmap = AppUtils.currentBitmap;
        eraserView.setBitmap(workingBitmap);
        eraserView.enableDrawAndRepair = false;
        eraserView.enableMove = false;
        // Both path lists are emptied before invalidate() asks the view to redraw.
        eraserView.drawnPaths.clear();
        eraserView.undoPaths.clear();
        eraserView.invalidate();
    }

    public class EraseSizeSeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Progress values of 25 or less are not applied, so the eraser keeps its previous
            // size, but the view is redrawn either way.
            if (progress > 25) {
                eraserView.setEraseSize(progress);
            }
            eraserView.invalidate();
        }
    }

    public class OffsetSeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The offset passed on is twice the progress, so the starting progress of 70 gives
            // 140.
            eraserView.setOffsetErase(progress * 2);
        }
    }

    public class SmoothSeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The smoothing radius is the raw progress value, unscaled.
            eraserView.setSmoothRadius(progress);
        }
    }
}
