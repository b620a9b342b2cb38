/*
 * Shows one sticker pack in a 4-column grid, and lets the user name a new pack, add stickers to it
 * and send it to WhatsApp or WhatsApp Business. The pack is held in the static currentPack. It is
 * loaded through PackStorage from the "pack" intent extra, or created by createPackLauncher, which
 * saves a tray image first. addStickerLauncher then writes each new sticker file into packFolder
 * under stickersRootDir. lastSyncedCount, together with PackStorage.isAddedToWhatsApp, decides
 * whether the button reads add, open or update. Leaving deletes an empty user pack, keeps the
 * loading dialog up for a second, then closes and shows an interstitial if one is ready.
 */
package ixvolix.maker.sticker.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Formatter;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ixvolix.maker.sticker.R;

import app.sticker.pack.ui.PreviewAdapter;
import app.sticker.handlers.AddPackActivity;
import app.sticker.handlers.DismissDialogListener;
import app.sticker.handlers.PackNameClickListener;
import app.sticker.handlers.PreviewFinishClickListener;
import app.sticker.core.util.AdConfig;
import app.sticker.data.PackStorage;
import app.sticker.data.StickerPack;
import app.sticker.data.Sticker;
import app.sticker.data.AppUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.facebook.drawee.view.SimpleDraweeView;
import com.safedk.android.utils.Logger;

import common.text.string.support.GeometryUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class PreviewActivity extends AddPackActivity {
    /**
     * Static, so any class can read it and it outlives this activity instance. It is null until a
     * pack is loaded or created.
     */
    public static StickerPack currentPack;
    public LinearLayout writeContainer;
    public EditText packNameInput;
    public Button addToWhatsAppButton;
    public SimpleDraweeView previewImage;
    public ImageView trayIcon;
    public TextView notesView;
    public RecyclerView stickerList;
    public PreviewAdapter stickerAdapter;
    public Toolbar toolbar;
    /**
     * Root folder for all packs, copied from StickerApplication.appFolderPath. Each pack is one
     * subfolder named packFolder.
     */
    public String stickersRootDir;
    /**
     * Folder name and identifier of currentPack. Packs made here use the form "<title>_<seconds>".
     * It stays null until a pack is loaded or created.
     */
    public String packFolder;
    /**
     * Read from the intent and true when the extra is missing. When true, an empty pack is never
     * deleted on back, and the notes leave out the long-press hint.
     */
    public boolean defaultStickers;
    /**
     * Sticker count last treated as matching WhatsApp. A difference from the current count selects
     * the update state.
     */
    public int lastSyncedCount;
    /**
     * Shown as the toolbar title. It is "New Pack" for a new pack, or derived from the identifier
     * of a loaded one.
     */
    public String packTitle;

    public Dialog loadingDialog;
    public MaxInterstitialAd interstitialAd;
    public int adRetryCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);

        if (AdConfig.adsEnabled) {
            loadInterstitialAd();
        }
        loadingDialog = AppUtils.createLoadingDialog(this);

        this.stickersRootDir = StickerApplication.appFolderPath;
        this.toolbar = findViewById(R.id.toolbar);
        this.toolbar.setTitle(getString(R.string.app_name));
        setSupportActionBar(this.toolbar);

        ActionBar bar = getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(true);

        addToWhatsAppButton = findViewById(R.id.bAddStickerPack);
        previewImage = findViewById(R.id.simpleDraweeView);
        trayIcon = findViewById(R.id.ivTray);
        notesView = findViewById(R.id.tvNotes);
        stickerList = findViewById(R.id.rlPreview);

        packNameInput = findViewById(R.id.etWrite);
        packNameInput.setHint("Write pack name.");
        packNameInput.setHintTextColor(Color.BLACK);
        writeContainer = findViewById(R.id.llWrite);

        View ibCancelWrite = findViewById(R.id.ibCancelWrite);
        ibCancelWrite.setOnClickListener(new PreviewFinishClickListener(PreviewActivity.this));

        View ibOkWrite = findViewById(R.id.ibOkWrite);
        ibOkWrite.setOnClickListener(new PackNameClickListener(PreviewActivity.this));

        Intent intent = getIntent();
        defaultStickers = intent.getBooleanExtra("defaultStickers", true);

        String pack = intent.getStringExtra("pack");

        if (pack != null && !pack.equals("")) {
            currentPack = PackStorage.loadPack(pack);
            packFolder = currentPack.identifier;
            // The title is the text before the first underscore: "Cats_12345" gives "Cats", and
            // "Cats_big_12345" also gives "Cats". An identifier with no underscore is used whole.
            String[] vals = packFolder.split("_");
            packTitle = vals != null && vals.length > 1 ? vals[0] : packFolder;
            // Grid, tray and subtitle all read currentPack, so it must be loaded first.
            // updateSubtitle also sets lastSyncedCount to the loaded count.
            setupStickerGrid();
            loadTrayImage();
            updateSubtitle();
        } else {
            // With no pack the grid stays empty until createPackLauncher returns RESULT_OK and
            // creates one.
            currentPack = null;
            packTitle = "New Pack";
        }

        // Tapping the tray opens the name input with cleared text and asks for the keyboard. A
        // successful tray load in loadTrayImage disables this tap.
        trayIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                packNameInput.requestFocus();
                packNameInput.setText("");
                writeContainer.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(packNameInput, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        addToWhatsAppButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a pack the button does nothing.
                    if (currentPack != null) {
                        StickerPack sp = currentPack;
                        boolean added = PackStorage.isAddedToWhatsApp(PreviewActivity.this, sp.identifier);
                        if (added) {
                            int currentCount = sp.stickers.size();
                            // The count changed since the last sync. The version string is parsed
                            // as an int, so a non-numeric version throws NumberFormatException
                            // here, and it is replaced by formatVersion of the next number. The
                            // current count is then recorded as synced.
                            if (PreviewActivity.this.lastSyncedCount != currentCount) {
                                int version = Integer.parseInt(sp.version);
                                sp.version = GeometryUtils.formatVersion("", version + 1);
                                PreviewActivity.this.lastSyncedCount = currentCount;
                                PreviewActivity.this.updateAddButton(added);
                                Toast.makeText(PreviewActivity.this, "Updated sticker list in whatsapp", Toast.LENGTH_SHORT).show();
                            } else {
                                try {
                                    // Same count, so the app is opened instead: WhatsApp first,
                                    // WhatsApp Business when the first has no launch intent. A
                                    // null from both is ignored by safeStartActivity.
                                    Intent expectedPackageIntent = getPackageManager().getLaunchIntentForPackage("com.whatsapp");
                                    if (expectedPackageIntent == null) {
                                        expectedPackageIntent = getPackageManager().getLaunchIntentForPackage("com.whatsapp.w4b");
                                    }
                                    safeStartActivity(PreviewActivity.this, expectedPackageIntent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    safeStartActivity(PreviewActivity.this, PreviewActivity.this.getPackageManager().getLaunchIntentForPackage("com.whatsapp.w4b"));
                                }
                            }

                        } else if (sp.stickers.size() >= 3) {
                            String identifier = sp.identifier;
                            String stickerPackName = sp.publisher;
                            try {
                                if (PackStorage.isPackageInstalled("com.whatsapp", getPackageManager()) ||
                                        PackStorage.isPackageInstalled("com.whatsapp.w4b", getPackageManager())) {

                                    boolean inWhatsApp = PackStorage.isPackAddedTo(PreviewActivity.this, identifier, "com.whatsapp");
                                    boolean inBusiness = PackStorage.isPackAddedTo(PreviewActivity.this, identifier, "com.whatsapp.w4b");

                                    // A pack in only one app is added to the other. A pack in
                                    // neither goes to addStickerPackToWhatsApp with a null
                                    // package. A pack in both, or no app installed, falls through
                                    // to the update_whatsapp toast.
                                    if (inWhatsApp || inBusiness) {
                                        if (!inWhatsApp) {
                                            addStickerPackToWhatsApp(identifier, stickerPackName, "com.whatsapp");
                                            return;
                                        } else if (!inBusiness) {
                                            addStickerPackToWhatsApp(identifier, stickerPackName, "com.whatsapp.w4b");
                                            return;
                                        }
                                    } else {
                                        addStickerPackToWhatsApp(identifier, stickerPackName, null);
                                        return;
                                    }

                                }

                                Toast.makeText(PreviewActivity.this, R.string.update_whatsapp, Toast.LENGTH_LONG).show();
                            } catch (Exception e) {
                                Log.e("AddPackActivity", "TAG adding pack to WhatsApp", e);
                                Toast.makeText(PreviewActivity.this, R.string.update_whatsapp, Toast.LENGTH_LONG).show();
                            }

                        } else {
                            final AlertDialog.Builder builder = new AlertDialog.Builder(PreviewActivity.this)
                                    .setNegativeButton("Ok", DismissDialogListener.instance);
                            AlertDialog dialog = builder.create();
                            dialog.setTitle("Invalid Action");
                            dialog.setMessage("In order to be applied to WhatsApp, The sticker pack must have at least 3 stickers. Please add more stickers first.");
                            dialog.show();
                        }
                    }
                }
            });

        toolbar.setTitle(packTitle);
    }

    public static void safeStartActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    /**
     * Hides the name row and toggles the soft keyboard that the tray click opened.
     */
    public void hideWriteInput() {
        PreviewActivity.this.writeContainer.setVisibility(View.GONE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }

    /**
     * Builds a fresh adapter each time, so a newly loaded currentPack is bound together with
     * previewImage and the defaultStickers mode.
     */
    public void setupStickerGrid() {
        stickerList.setLayoutManager(new GridLayoutManager(this, 4));
        stickerAdapter = new PreviewAdapter(this, currentPack, previewImage, defaultStickers);
        stickerList.setAdapter(stickerAdapter);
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

                adRetryCount++;
                // Same backoff as the home screen: 2 s after the first failure, doubling up to 64
                // s from the sixth failure on.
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

    public ActivityResultLauncher<Intent> createPackLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == RESULT_OK) {
                        // The new folder is packTitle plus Unix seconds. For example, "New Pack"
                        // at 12345 s gives "New Pack_12345".
                        PreviewActivity.this.packFolder = PreviewActivity.this.packTitle+"_" + (System.currentTimeMillis() / 1000);
                        File newStickerPackDir = new File(stickersRootDir, packFolder);
                        if (!newStickerPackDir.exists()) {
                            newStickerPackDir.mkdirs();
                        }
                        // Writes AppUtils.currentBitmap as avtrayfile.png with size argument 96
                        // (stickers use 512), then reloads the whole pack from disk.
                        PackStorage.saveImage(true, new File(stickersRootDir, packFolder + "/avtrayfile.png").getPath(), AppUtils.currentBitmap, 96);
                        currentPack = PackStorage.loadPack(packFolder);
                        // The loaded pack's identifier replaces the computed name, so later paths
                        // use what PackStorage reports.
                        PreviewActivity.this.packFolder = currentPack.identifier;
                        loadTrayImage();
                        setupStickerGrid();
                        updateSubtitle();
                        toolbar.setTitle(packTitle);
                    }
                }
            });

    public void updateSubtitle() {
        // The subtitle reads name, separator, size. For example, a 2048-byte total gives "Cats
        // <doted> 2.0 kB", formatted for the device locale.
        String total = Formatter.formatShortFileSize(this, currentPack.totalSize);
        String title =  currentPack.name + " " + getResources().getString(R.string.doted) + " " + total;
        toolbar.setSubtitle(title);
        // Refreshing the subtitle also marks the current sticker count as synced.
        lastSyncedCount = currentPack.stickers.size();
    }

    public void loadTrayImage() {
        // The local variable shadows the static field only for readability. Both refer to the same
        // pack.
        StickerPack currentPack = PreviewActivity.currentPack;
        Uri uri = AppUtils.getStickerUri(currentPack.identifier, currentPack.trayImageFile);
        RequestCreator builder = Picasso.get().load(uri);
        builder.placeholder(R.drawable.x_bg_dote);
        builder.into(
                trayIcon,
                new Callback() {
                    public void onSuccess() {
                        // Once the tray loads it can no longer be tapped to rename, the add button
                        // becomes visible, and an ad banner is attached when ads are enabled.
                        PreviewActivity.this.trayIcon.setEnabled(false);
                        PreviewActivity.this.trayIcon.setClickable(false);
                        PreviewActivity.this.addToWhatsAppButton.setVisibility(View.VISIBLE);
                        if (AdConfig.adsEnabled) {

                            MaxAdView adView = new MaxAdView(PreviewActivity.this.getString(R.string.bnr_id), PreviewActivity.this);
                            int adHeightPixels = PreviewActivity.this.getResources().getDimensionPixelSize(R.dimen.banner_height);
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, adHeightPixels);
                            layoutParams.topMargin = 1;
                            layoutParams.bottomMargin = 1;
                            adView.setLayoutParams(layoutParams);

                            LinearLayout bnrCont = PreviewActivity.this.findViewById(R.id.bnrContent);
                            bnrCont.setVisibility(View.VISIBLE);
                            bnrCont.addView(adView);
                            adView.loadAd();
                        }
                        // User packs also mention long-press deletion. Default packs only offer
                        // preview.
                        String msg = PreviewActivity.this.defaultStickers ? "Tap to preview." : "Tap to preview. \n Long Press to delete sticker.";
                        PreviewActivity.this.notesView.setText(msg);
                    }

                    // A tray that fails to load stays tappable and the notes stay as they are.
                    public void onError(Exception e) {
                    }
                });
    }

    public void updateAddButton(boolean added) {
        // No pack or fewer than 3 stickers: the text is unchanged and the background is red. Not
        // added: add on teal. Added with lastSyncedCount equal to the count: open on teal. Added
        // with a different count: update on red.
        if (currentPack != null && currentPack.stickers.size() > 2) {
            if (!added) {
                addToWhatsAppButton.setText(R.string.state_add);
                addToWhatsAppButton.setBackgroundResource(R.drawable.x_state_teal);
                return;
            } else {
                int currentCount = currentPack.stickers.size();
                if (lastSyncedCount == currentCount) {
                    addToWhatsAppButton.setText(R.string.state_open);
                    addToWhatsAppButton.setBackgroundResource(R.drawable.x_state_teal);
                    return;
                } else {

                    addToWhatsAppButton.setText(R.string.state_update);
                }
            }
        }

        addToWhatsAppButton.setBackgroundResource(R.drawable.x_state_red);
    }

    /**
     * Runs 1 s after back. It dismisses the dialog, performs the superclass back action, and then
     * shows a ready interstitial and starts loading the next one.
     */
    public void closeAfterAd() {
        loadingDialog.dismiss();
        PreviewActivity.super.onBackPressed();

        if ( interstitialAd != null && interstitialAd.isReady() )
        {
            interstitialAd.showAd();
            loadInterstitialAd();
        }
    }

    @Override
    public void onBackPressed() {
        // Only a user pack with zero stickers is removed from disk. Each file is deleted first and
        // then the folder, because File.delete fails on a non-empty directory.
        if (!defaultStickers && currentPack != null
                && currentPack.stickers.size() == 0) {
            File packDir = new File(stickersRootDir, packFolder);
            if (packDir.exists()) {
                int i = 0;
                String[] fileNames = packDir.list();
                int fileCount = fileNames.length;
                if (fileCount > 0) {
                    while (i < fileCount) {
                        new File(packDir, fileNames[i]).delete();
                        i++;
                    }
                }
                packDir.delete();
            }
        }

        if (loadingDialog != null) {
            loadingDialog.show();
        }

        // Back is deferred 1 s with the loading dialog showing. closeAfterAd finishes the step.
        new Handler(Looper.getMainLooper()).postDelayed(this::closeAfterAd, 1000);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow runs the same delayed back path, and the superclass call still runs
        // afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public ActivityResultLauncher<Intent> addStickerLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == RESULT_OK) {
                        // Recreates the pack folder if it is missing before the sticker is
                        // written.
                        File newStickerPackDir = new File(stickersRootDir, packFolder);
                        if (!newStickerPackDir.exists()) {
                            newStickerPackDir.mkdirs();
                        }

                        // The file name comes from Unix seconds, for example "IMG_12345.webp". Two
                        // stickers saved within the same second get the same name.
                        String stickerFileName = GeometryUtils.newBuilder("IMG_").append(System.currentTimeMillis() / 1000).append(".webp").toString();
                        File stickerFile = new File(stickersRootDir, packFolder + "/" + stickerFileName);
                        PackStorage.saveImage(false, stickerFile.getPath(), AppUtils.currentBitmap, 512);
                        Sticker textSticker = new Sticker(stickerFileName);
                        // The size is read from disk after saving and added to both the sticker
                        // and the pack total, which the subtitle below shows.
                        textSticker.size = stickerFile.length();
                        currentPack.stickers.add(textSticker);
                        currentPack.totalSize += textSticker.size;

                        // lastSyncedCount is not changed here, so a pack already added now shows
                        // update after a new sticker.
                        boolean added = PackStorage.isAddedToWhatsApp(PreviewActivity.this, packFolder);
                        PreviewActivity.this.updateAddButton(added);
                        PreviewActivity.this.stickerAdapter.notifyDataSetChanged();
                        String size = Formatter.formatShortFileSize(PreviewActivity.this, currentPack.totalSize);
                        String title = GeometryUtils.newBuilder(currentPack.name + " ").append(PreviewActivity.this.
                                getResources().getString(R.string.doted)).append(" ").append(size).toString();
                        toolbar.setSubtitle(title);
                    }
                }
            });

    @Override
    public void onResume() {
        super.onResume();
        // Re-queries PackStorage on every resume, so the button follows changes made while the
        // screen was hidden.
        updateAddButton(PackStorage.isAddedToWhatsApp(PreviewActivity.this, packFolder));
    }
}
