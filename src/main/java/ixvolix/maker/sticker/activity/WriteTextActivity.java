/*
 * Places AppUtils.currentBitmap as a base ImageStickerView filling canvasLayout and takes typed
 * text through an in-app MyKeyboardView, not the system keyboard. Each confirmed text becomes a
 * TextStickerView appended to canvasLayout and to stickers. The touch listener, onClick and the
 * Next handler share activeTextView and lastStickerView, so the selection boxes are hidden before
 * a new layer is added or the canvas is drawn. AppUtils.stickerStep is shared state: onCreate
 * preloads an interstitial only when it is 2, and Next either flattens the canvas or resets it to
 * 0 and posts ShowAdAfterSaveTask.
 */
package ixvolix.maker.sticker.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ixvolix.maker.sticker.R;
import ixvolix.maker.sticker.smclasses.MyKeyboardView;

import app.sticker.handlers.ClearTextClickListener;
import app.sticker.handlers.ShowAdAfterSaveTask;
import app.sticker.handlers.StickerController;
import app.sticker.handlers.WriteTextCallback;
import app.sticker.pack.ui.ColorAdapter;
import app.sticker.pack.ui.FontAdapter;
import app.sticker.view2.ImageStickerView;
import app.sticker.view.TextStickerView;
import app.sticker.core.util.AdConfig;
import app.sticker.data.AppUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Layers text stickers over AppUtils.currentBitmap. On Next it either flattens the canvas back
 * into that field or, on step 2, goes through the ad path.
 */
public class WriteTextActivity extends AppCompatActivity
        implements View.OnClickListener {

    /**
     * Static, so each new instance's onCreate overwrites them, and they point at the views of the
     * most recently created activity.
     */
    public static LinearLayout writeLayout, textStyleLayout;

    public RecyclerView fontColorList, fontStyleList;
    /**
     * Layers in the order they were added: the base ImageStickerView first, then each TextStickerView.
     */
    public ArrayList<Object> stickers = new ArrayList<>();
    public RelativeLayout canvasLayout;
    /**
     * The most recently added text sticker; its boxLayout is shown while it is selected and hidden
     * by canvas touches and before saving.
     */
    public TextStickerView activeTextView;
    /**
     * Set to the base image sticker in onCreate; its help overlay is hidden when text is added and
     * before saving.
     */
    public ImageStickerView lastStickerView;
    public EditText textInput;
    public MyKeyboardView keyboard;
    /**
     * Picks the eng_* or default_* keyboard layouts; it is read from the "englishSelected" key,
     * while the menu handlers write under the key named by R.string.isEnglishSelected.
     */
    public boolean englishKeyboard;
    public SharedPreferences keyboardPrefs = null;
    /**
     * Set in onCreateOptionsMenu; updateLanguageMenu dereferences it, so it must not be called
     * before the menu exists.
     */
    public Menu menu;
    public Dialog loadingDialog;
    /**
     * Counts consecutive interstitial load failures to set the retry delay; a successful load
     * resets it to 0.
     */
    public int retryCount;
    /**
     * Stays null unless ads were enabled and stickerStep was 2 when onCreate ran.
     */
    public MaxInterstitialAd interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_write);

        if (AdConfig.adsEnabled)
        {
            MaxAdView ad = new MaxAdView( getString(R.string.bnr_id), this );
            int bnrHeight = getResources().getDimensionPixelSize( R.dimen.banner_height );
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    bnrHeight);
            flp.topMargin=1;
            flp.bottomMargin=1;
            ad.setLayoutParams( flp );
            LinearLayout bnrContainer=findViewById(R.id.bnrContent);
            bnrContainer.addView(ad);
            ad.loadAd();
            // The interstitial is only needed when Next will take the ad path, which happens at
            // step 2.
            if (AppUtils.stickerStep == 2) {
                loadInterstitialAd();
            }
        }

        // Created up front so the final Next can show it while ShowAdAfterSaveTask is pending.
        loadingDialog = AppUtils.createLoadingDialog(this);
        Toolbar toolbar = findViewById(R.id.toolbar);

        toolbar.setTitle(getString(R.string.title_text_write));
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        canvasLayout = findViewById(R.id.rlWrite);
        fontColorList = findViewById(R.id.rvTextColor);
        fontStyleList = findViewById(R.id.rvTextStyle);

        findViewById(R.id.bWriteText).setOnClickListener(new ClearTextClickListener(this));
        textInput = findViewById(R.id.etWrite);
        textInput.setHint("Write Text");

        // set false to prevent from showing default keyboard
        textInput.setFocusable(false);
        textInput.setFocusableInTouchMode(false);

        writeLayout = findViewById(R.id.llWrite);
        textStyleLayout = findViewById(R.id.textStyleDialog);
        keyboard = findViewById(R.id.keyboardView);

        findViewById(R.id.ibCancelWrite).setOnClickListener(this);
        findViewById(R.id.ibOkWrite).setOnClickListener(this);

        // The base image is added first and made to fill canvasLayout, so it is drawn beneath
        // every text sticker added later.
        Bitmap bitmap = AppUtils.currentBitmap;
        ImageStickerView imageView = new ImageStickerView(this);
        imageView.setStickerBitmap(bitmap);
        canvasLayout.addView(imageView, new RelativeLayout
                .LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout
                .LayoutParams.MATCH_PARENT));
        stickers.add(imageView);

        // In a fresh instance both fields are still null, so only the base image gets selected
        // here.
        if (lastStickerView != null) {
            lastStickerView.setHelpVisible(false);
        }
        if (activeTextView != null) {
            activeTextView.boxLayout.setVisibility(View.GONE);
        }
        imageView.setHelpVisible(true);
        lastStickerView = imageView;
        imageView.setOperationListener(new WriteTextCallback(this));

        // With no stored value the default false selects the default, non-English layouts.
        keyboardPrefs = getSharedPreferences("prefKeyboard", MODE_PRIVATE);
        englishKeyboard = keyboardPrefs.getBoolean("englishSelected", false);

        // set canvas layout size & margins
        int screenWidth = AppUtils.getScreenWidth();
        // Integer arithmetic: for a 1080 px wide screen the margin is 54, the square canvas frame
        // is 1026 x 1026, and the top margin is (int) 40.5 = 40.
        int setMargin = screenWidth / 20;
        int size = screenWidth - setMargin;

        RelativeLayout.LayoutParams lParam = new RelativeLayout.LayoutParams(size, size);
        lParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lParam.topMargin = (int)(setMargin * 0.75);

        findViewById(R.id.flWrite).setLayoutParams(lParam);
        LinearLayoutManager lManager = new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false);
        fontColorList.setLayoutManager(lManager);
        fontColorList.setAdapter(new ColorAdapter(this,
                getResources().getIntArray(R.array.fontColorList)));
        fontColorList.setNestedScrollingEnabled(false);

        LinearLayoutManager lManager2 = new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false);
        fontStyleList.setLayoutManager(lManager2);
        // Font file names under assets/fonts feed FontAdapter; if listing fails, the style list
        // gets no adapter and the error is only printed.
        try {
            String fonts[] = getAssets().list("fonts");
            fontStyleList.setAdapter(new FontAdapter(WriteTextActivity.this, fonts));
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Needs keyboard and textInput, which are looked up above, so this call must come after
        // them.
        applyKeyboard(englishKeyboard);

        // A touch on the canvas background deselects the active text sticker; the style panel is
        // closed only when that sticker's box was visible.
        canvasLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (activeTextView != null) {
                        View view = activeTextView.boxLayout;
                        if (view.getVisibility() == View.VISIBLE) {
                            view.setVisibility(View.GONE);

                            if (textStyleLayout.getVisibility() == View.VISIBLE) {
                                textStyleLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                // Returns true for every event, so the canvas consumes all touches that reach it.
                return true;
            }
        });
    }

    /**
     * Creates the interstitial and keeps one loading: a failed load retries after a delay, and a
     * hidden or failed display starts the next load at once.
     */
    public void loadInterstitialAd() {
        interstitialAd = new MaxInterstitialAd(getString(R.string.full_id), this);
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(final MaxAd maxAd) {
                // Reset retry attempt
                retryCount = 0;
            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                // Retry with exponentially higher delays up to a maximum delay (in this case 64 seconds)
                retryCount++;
                // The delay is 2^min(6, retryCount) seconds: the first failure waits 2000 ms, the
                // third 8000 ms, and the sixth or any later one 64000 ms.
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryCount)));

                // A Handler built without a Looper uses the current thread's Looper, so the retry
                // runs on the thread that delivered this callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        interstitialAd.loadAd();
                    }
                }, delayMillis);
            }

            @Override
            public void onAdDisplayFailed(final MaxAd maxAd, final MaxError error) {
                // Interstitial ad failed to display, load the next ad
                interstitialAd.loadAd();
            }

            @Override
            public void onAdDisplayed(final MaxAd maxAd) {}

            @Override
            public void onAdClicked(final MaxAd maxAd) {}

            @Override
            public void onAdHidden(final MaxAd maxAd) {
                // Interstitial Ad is hidden. Pre-load the next ad
                interstitialAd.loadAd();
            }
        });

        // Load the first ad
        interstitialAd.loadAd();
    }

    /**
     * Resets the view to the lowercase layout of the chosen language, so switching languages
     * always starts from small letters.
     */
    public void applyKeyboard(boolean englishKeyboard) {

        keyboard.setPreviewEnabled(false);
        keyboard.setEnabled(true);

        Keyboard mKeyboard = null;
        if (englishKeyboard) {
            mKeyboard = new Keyboard(this, R.xml.eng_small);

        } else {
            mKeyboard = new Keyboard(this, R.xml.default_small);

        }
        keyboard.setKeyboard(mKeyboard);

        // The listener captures the mode when it is created, which is why the menu handlers call
        // this again after changing englishKeyboard.
        keyboard.setOnKeyboardActionListener(new KeyActionListener(this, englishKeyboard, textInput, keyboard));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Closes the writing panel and keyboard without clearing textInput, so the typed text
            // is still there when the panel is shown again.
            case R.id.ibCancelWrite: {
                writeLayout.setVisibility(View.GONE);
                keyboard.setVisibility(View.GONE);
                break;
            }
            case R.id.ibOkWrite: {
                String textEntered = textInput.getText().toString();
                // Empty input only shows an error on the field; nothing is added and the panel
                // stays open.
                if (TextUtils.isEmpty(textEntered)) {
                    textInput.setError("Null not allowed.");
                    break;
                }

                // Deselects the earlier layers so only the new sticker shows its box.
                if (lastStickerView != null) {
                    lastStickerView.setHelpVisible(false);
                }
                if (activeTextView != null) {
                    activeTextView.boxLayout.setVisibility(View.GONE);
                }

                TextStickerView textStickerView = new TextStickerView(WriteTextActivity.this);
                // The inner auto-resize view is made non-focusable and non-clickable with no
                // cursor, so it only displays the text.
                textStickerView.getAutoResizeView().setFocusable(false);
                textStickerView.getAutoResizeView().setFocusableInTouchMode(false);
                textStickerView.getAutoResizeView().setClickable(false);
                textStickerView.getAutoResizeView().setSelected(false);
                textStickerView.getAutoResizeView().setCursorVisible(false);
                textStickerView.setText(textEntered);
                textStickerView.setOperationListener(new StickerController(this));
                // The new sticker starts selected, becomes activeTextView, and is added last, so
                // it draws above every existing layer.
                textStickerView.boxLayout.setVisibility(View.VISIBLE);
                activeTextView = textStickerView;
                canvasLayout.addView(textStickerView);
                stickers.add(textStickerView);
                writeLayout.setVisibility(View.GONE);
                keyboard.setVisibility(View.GONE);
                break;
            }
        }
    }

    /**
     * The menu title shows the short label of the current language, from R.string.english_short or
     * R.string.default_short.
     */
    public final void updateLanguageMenu(boolean english) {
        MenuItem item = menu.findItem(R.id.menuKeyboard);
        int forDefault = R.string.default_short, forEnglish = R.string.english_short;
        item.setTitle(getString(english ? forEnglish : forDefault));
    }

    /**
     * Back closes the innermost open panel first: the style panel, then the writing panel with its
     * keyboard, and only then the activity.
     */
    @Override
    public void onBackPressed() {

        if (textStyleLayout.getVisibility() == View.VISIBLE) {
            textStyleLayout.setVisibility(View.GONE);
        } else if (writeLayout.getVisibility() == View.VISIBLE) {
            writeLayout.setVisibility(View.GONE);
            keyboard.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.write_menu, menu);
        this.menu = menu;
        updateLanguageMenu(englishKeyboard);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                break;
            // Order: set the flag, update the menu title, persist it with a synchronous commit,
            // then rebuild the keyboard in that language.
            case R.id.langDefault: {
                englishKeyboard = false;
                updateLanguageMenu(englishKeyboard);
                keyboardPrefs.edit().putBoolean(this.getString(R.string.isEnglishSelected), englishKeyboard).commit();
                applyKeyboard(englishKeyboard);
                break;
            }
            case R.id.langEng: {
                englishKeyboard = true;
                updateLanguageMenu(englishKeyboard);
                keyboardPrefs.edit().putBoolean(this.getString(R.string.isEnglishSelected), englishKeyboard).commit();
                applyKeyboard(englishKeyboard);
                break;
            }
            // For example, from step 0 Next moves to 1 and saves, and from 1 it moves to 2 and
            // saves; at 2 it resets to 0, shows the dialog and runs ShowAdAfterSaveTask 1000 ms
            // later on the main thread, without calling saveSticker here.
            case R.id.menuNext:
                if (AppUtils.stickerStep == 2) {
                    AppUtils.stickerStep = 0;
                    if (loadingDialog != null) {
                        loadingDialog.show();
                    }

                    new Handler(Looper.getMainLooper()).postDelayed(
                            new ShowAdAfterSaveTask(this),
                            1000);
                } else {
                    AppUtils.stickerStep++;
                    saveSticker();
                }

                break;
        }
        // Every item, handled or not, still falls through to super.
        return super.onOptionsItemSelected(item);
    }

    public void saveSticker() {
        // With no layers it shows a toast and returns without finishing; the caller has already
        // incremented stickerStep by then.
        if (stickers == null || stickers.size() == 0) {
            Toast.makeText(this, "Empty sticker not allowed.", Toast.LENGTH_SHORT).show();
            return;
        }
        // Helper overlays and every text sticker's box are hidden so that they are not drawn into
        // the bitmap; the loop runs only once some text sticker has been added.
        if (lastStickerView != null) {
            lastStickerView.setHelpVisible(false);
        }
        if (activeTextView != null) {
            for (int i = 0 ; i < stickers.size() ; i++)
            {
                Object sticker = stickers.get(i);
                if (sticker instanceof TextStickerView) {
                    ((TextStickerView) sticker).boxLayout.setVisibility(View.GONE);
                    ((TextStickerView) sticker).getAutoResizeView().setFocusable(false);
                }
            }

        }

        RelativeLayout sticker_content = canvasLayout;

        // The bitmap takes canvasLayout's measured size; if the layout has not been measured, a
        // width or height of 0 makes createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(sticker_content.getMeasuredWidth(), sticker_content
                .getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        Canvas bigcanvas = new Canvas(bitmap);
        // A new ARGB_8888 bitmap is already fully transparent, so areas no layer covers stay
        // transparent.
        bigcanvas.drawColor(Color.TRANSPARENT);
        // Draws canvasLayout and its children in child order, so later text stickers cover earlier
        // layers.
        sticker_content.draw(bigcanvas);

        // The caller receives RESULT_OK with an empty Intent; the image travels only through
        // AppUtils.currentBitmap.
        AppUtils.currentBitmap = bitmap;
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }

    /**
     * Handles the custom keyboard's keys. onKey acts only on the codes it lists, switching layouts
     * or editing the text, and typed characters reach editText only through onText.
     */
    public class KeyActionListener implements KeyboardView.OnKeyboardActionListener {

        /**
         * Fixed at construction; englishMode decides whether layout switches use the eng_* or the
         * default_* XML files.
         */
        public Activity activity;
        public boolean englishMode;
        public EditText editText;
        public MyKeyboardView keyboardView;

        public KeyActionListener(Activity activity, boolean englishMode, EditText editText, MyKeyboardView keyboardView) {
            this.activity = activity;
            this.englishMode = englishMode;
            this.editText = editText;
            this.keyboardView = keyboardView;
        }

        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            Keyboard keyboard = null;
            String toSet =editText.getText().toString();

            // Each layout switch builds a new Keyboard from XML in the current language's family
            // and replaces the one on keyboardView.
            switch (primaryCode) {
                // Enter appends the newline at the end of the text, whatever the cursor position,
                // unlike onText, which inserts at the cursor.
                case KeyEvent.KEYCODE_ENTER:
                    editText.append("\n");
                    break;
                case -110: {
                    // numeric layout
                    if (englishMode) {
                        keyboard = new Keyboard(activity, R.xml.eng_nume);
                    } else {
                        keyboard = new Keyboard(activity, R.xml.default_nume);
                    }
                    keyboardView.setKeyboard(keyboard);
                    break;
                }
                case -108: {
                    // capital layout
                    if (englishMode) {
                        keyboard = new Keyboard(activity, R.xml.eng_cap);
                    } else {
                        keyboard = new Keyboard(activity, R.xml.default_cap);
                    }
                    keyboardView.setKeyboard(keyboard);
                    break;
                }
                case -109: {
                    // small layout
                    if (englishMode) {
                        keyboard = new Keyboard(activity, R.xml.eng_small);
                    } else {
                        keyboard = new Keyboard(activity, R.xml.default_small);
                    }
                    keyboardView.setKeyboard(keyboard);
                    break;
                }
                case KeyEvent.KEYCODE_DEL: {
                    // delete the last character
                    if (toSet != null && toSet.length() > 0) {
                        toSet = toSet.substring(0, toSet.length()-1);
                        editText.setText(toSet);
                        editText.setSelection(toSet.length());
                    }
                    break;
                }
            }
        }

        /**
         * Presses, releases and swipes trigger no action.
         */
        @Override
        public void onPress(int primaryCode) {

        }

        @Override
        public void onRelease(int primaryCode) {

        }

        @Override
        public void onText(CharSequence text) {
            // Text is inserted at the selection end and a selected range is kept: inserting "X"
            // into "hello" at 2 gives "heXllo".
            int start = editText.getSelectionEnd();
            String firstPart = editText.getText().toString().substring(0, start);
            editText.setText(firstPart + text + editText.getText().toString().substring(start));
            // The cursor moves past the inserted text. For example, inserting "ab" at 3 leaves the
            // cursor at 5.
            editText.setSelection(start + text.length());

        }

        @Override
        public void swipeLeft() {

        }

        @Override
        public void swipeRight() {

        }

        @Override
        public void swipeDown() {

        }

        @Override
        public void swipeUp() {

        }
    }
}
