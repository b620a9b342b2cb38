/*
 * Shows an emoji list loaded in the background and lets the user pick a source image from camera
 * or gallery apps. Tapping bSelectImage first makes sure camera and storage permissions have been
 * requested. launchImageChooser then builds a chooser over the matching apps and launches it
 * through imagePickerLauncher. When the chooser returns RESULT_OK, the returned intent goes to a
 * LoadBitmapTask on its own single-thread executor. After the permission dialog,
 * onRequestPermissionsResult reopens the chooser when at least one permission was granted.
 */
package ixvolix.maker.sticker.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import ixvolix.maker.sticker.R;

import app.sticker.handlers.LoadBitmapTask;
import app.sticker.handlers.LoadEmojiListTask;
import app.sticker.handlers.ShareIntentBuilder;
import app.sticker.core.util.AdConfig;

import com.applovin.mediation.ads.MaxAdView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EmojiActivity extends AppCompatActivity {
    public static final int DEFAULT_VALUE = 0;
    public List<String> names;


    /**
     * The launcher is registered in a field initializer because the AndroidX result API needs
     * registration before the activity reaches the started state. Results other than RESULT_OK,
     * including a cancelled chooser, are ignored.
     */
    public ActivityResultLauncher<Intent> imagePickerLauncher = registerForActivityResult(
     new ActivityResultContracts.StartActivityForResult(),
     new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == Activity.RESULT_OK) {
                LoadBitmapTask loadBitmapTask = new LoadBitmapTask(EmojiActivity.this, result.getData());
                // Each picked image gets its own executor; shutdown() lets the queued task finish
                // and then ends the thread.
                ExecutorService executor = Executors.newSingleThreadExecutor();
                executor.execute(loadBitmapTask);
                executor.shutdown();
            }
        }
    });
    /**
     * Each source is offered only if its own permission is held right now, so after a partial
     * grant the chooser lists just the apps of the permitted source.
     */
    public final void launchImageChooser() {
        boolean camera = hasPermissions(new String[]{Manifest.permission.CAMERA});
        boolean storage = hasPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});

        ShareIntentBuilder shareIntentBuilder = new ShareIntentBuilder(this);

        Intent prevIntent;
        List<Intent> intentList = new ArrayList<>();
        PackageManager packageManager = shareIntentBuilder.context.getPackageManager();

        if (camera) {
            List<Intent> cameraIntentList = new ArrayList<>();
            File cacheDir = shareIntentBuilder.context.getExternalCacheDir();
            // When there is no external cache directory, outputFileUri stays null and the camera
            // intents carry no EXTRA_OUTPUT.
            Uri outputFileUri = null;
            if (cacheDir != null) {
                File avcamera = new File(cacheDir.getPath(), "avcamera.jpeg");
                // The FileProvider authority is the package name plus .provider, and it must match
                // a provider declared for the app.
                outputFileUri = FileProvider.getUriForFile(shareIntentBuilder.context, shareIntentBuilder.context.getPackageName() + ".provider", avcamera);
            }
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            for (ResolveInfo res : packageManager.queryIntentActivities(captureIntent, 0)) {
                // A copy of the capture intent is pinned to each camera activity that can handle
                // it, so each camera app appears as its own chooser entry.
                Intent intent = new Intent(captureIntent);
                String packageName = res.activityInfo.packageName;
                String activityName = res.activityInfo.name;
                intent.setComponent(new ComponentName(packageName, activityName));
                intent.setPackage(res.activityInfo.packageName);
                if (outputFileUri != null) {
                    // The photo is written to avcamera.jpeg in the cache dir.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                }
                cameraIntentList.add(intent);
            }
            intentList.addAll(cameraIntentList);
        }

        if (storage) {
            List<Intent> intents = shareIntentBuilder.queryShareIntents(packageManager, Intent.ACTION_GET_CONTENT, false);
            // ACTION_PICK is queried only when no app answers ACTION_GET_CONTENT.
            if (intents.size() == 0) {
                intents = shareIntentBuilder.queryShareIntents(packageManager, Intent.ACTION_PICK, false);
            }
            intentList.addAll(intents);
        }
        if (intentList.isEmpty()) {
            prevIntent = new Intent();
        } else {
            // The last intent becomes the chooser's main target and is removed from the list so it
            // is not shown twice. For example, with two camera apps and one gallery app, the
            // gallery intent is the target and the two camera intents become
            // EXTRA_INITIAL_INTENTS. With no intents at all, a blank Intent is the target and the
            // extra array is empty.
            prevIntent = intentList.get(intentList.size() - 1);
            intentList.remove(intentList.size() - 1);
        }
        Intent chooserIntent = Intent.createChooser(prevIntent, "Select from");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[intentList.size()]));
        chooserIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        imagePickerLauncher.launch(chooserIntent);
    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emoji);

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
        toolbar.setTitle(getString(R.string.title_emojis));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        findViewById(R.id.bSelectImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both permissions are requested together under code 123 when either one is
                // missing. The chooser opens directly here only when both are already granted.
                if (ContextCompat.checkSelfPermission(EmojiActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(EmojiActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(EmojiActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 123);
                    return;
                }
                launchImageChooser();
            }
        });
        RelativeLayout rlProgress = findViewById(R.id.rvProgressBar);
        rlProgress.setVisibility(View.VISIBLE);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // The emoji list loads off the main thread, with the progress view already visible and
        // handed to LoadEmojiListTask.
        executor.execute(new LoadEmojiListTask(this, rlProgress));
        executor.shutdown();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 123 is handled. The first granted entry in grantResults opens the chooser
        // once, and if no entry is granted nothing happens.
        if (requestCode == 123 && grantResults != null) {
            for (int result : grantResults) {
                if (result == PackageManager.PERMISSION_GRANTED) {
                    launchImageChooser();
                    return;
                }
            }
        }
    }

    public final boolean hasPermissions(String[] permissions) {
        // The flag starts as false, so an empty array returns false. Otherwise the loop stops at
        // the first permission not granted, so the result is true only when every listed
        // permission is held.
        boolean allPermissionsGranted = false;
        for (String permission : permissions) {
            allPermissionsGranted = checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            if (!allPermissionsGranted) {
                break;
            }
        }
        return allPermissionsGranted;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
