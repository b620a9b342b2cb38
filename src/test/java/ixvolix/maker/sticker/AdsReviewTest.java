/*
 * Robolectric tests of how the install source switches ads on or off at startup, of the banner and
 * interstitials on each screen, and of the in-app rating flow reached by back on the home screen.
 * setUp starts Picasso, keeps the application and its prefFromPlayStore preferences, and puts a
 * 300 × 300 bitmap in AppUtils.currentBitmap. firstLaunchFrom replays a first start from a given
 * installer; shows counts how often an interstitial is displayed by wrapping its listener; banners
 * reduces a screen's banner container to one number for assertEquals.
 */
package ixvolix.maker.sticker;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.sticker.core.util.AdConfig;
import app.sticker.data.AppUtils;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;

import ixvolix.maker.sticker.activity.CreationActivity;
import ixvolix.maker.sticker.activity.CropActivity;
import ixvolix.maker.sticker.activity.EmojiActivity;
import ixvolix.maker.sticker.activity.EraserActivity;
import ixvolix.maker.sticker.activity.MainActivity;
import ixvolix.maker.sticker.activity.PreviewActivity;
import ixvolix.maker.sticker.activity.PrivacyActivity;
import ixvolix.maker.sticker.activity.StickerApplication;
import ixvolix.maker.sticker.activity.WriteTextActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The ad flag from the install source, banners and interstitials, and the in-app review. */
@RunWith(RobolectricTestRunner.class)
public class AdsReviewTest {

    /**
     * Each screen is built with no intent extras; PreviewActivity is checked on its own later,
     * opened from the home list.
     */
    private static final List<Class<? extends Activity>> SCREENS = List.of(MainActivity.class, PrivacyActivity.class,
            CreationActivity.class, EmojiActivity.class, CropActivity.class, EraserActivity.class, WriteTextActivity.class);

    private StickerApplication app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        TestSupport.startPicasso();
        app = (StickerApplication) RuntimeEnvironment.getApplication();
        // Mode 0 is Context.MODE_PRIVATE.
        prefs = app.getSharedPreferences("prefFromPlayStore", 0);
        AppUtils.currentBitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
    }

    /** A first launch from that installer: the app's own onCreate with nothing stored. */
    private void firstLaunchFrom(String installer) {
        // Clearing makes onCreate see a first launch again.
        prefs.edit().clear().commit();
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), installer);
        // The same application instance runs onCreate again, which recomputes the static
        // AdConfig.adsEnabled from the installer and the stored flag.
        app.onCreate();
    }

    /** Counts the shows of an interstitial through its own listener. */
    private static int[] shows(MaxInterstitialAd ad) throws Exception {
        // Only a loaded ad is wrapped, so a count of 0 later cannot come from an ad that never
        // loaded.
        assertTrue(ad.isReady());
        // Reflection reads the ad's private listener field, so this depends on that field's name
        // in the ad library.
        Field field = MaxInterstitialAd.class.getDeclaredField("listener");
        field.setAccessible(true);
        MaxAdListener listener = (MaxAdListener) field.get(ad);
        // A one-element array lets the lambda add to the count and the caller read it afterwards.
        int[] shows = {0};
        // A dynamic proxy replaces the listener: it counts onAdDisplayed calls and forwards every
        // call to the original, so the app's own callbacks still run.
        field.set(ad, Proxy.newProxyInstance(MaxAdListener.class.getClassLoader(), new Class<?>[]{MaxAdListener.class},
                (proxy, method, args) -> {
                    shows[0] += method.getName().equals("onAdDisplayed") ? 1 : 0;
                    return method.invoke(listener, args);
                }));
        return shows;
    }

    /** 1 when bnrContent holds just a banner, else its child count times 10. */
    private static int banners(Activity activity) {
        ViewGroup container = activity.findViewById(R.id.bnrContent);
        // Two children give 20 and a single non-banner child gives 10, so a wrong layout can never
        // read as 1 or 0.
        return container.getChildCount() == 1 && container.getChildAt(0) instanceof MaxAdView ? 1 : container.getChildCount() * 10;
    }

    @Test
    public void adFlagFollowsTheInstallSource() {
        // the start itself: sideloaded, no installer
        assertFalse(AdConfig.adsEnabled);
        // A sideload stores no under the key no; version_code is stored as 11 on every path.
        assertEquals("no", prefs.getString("no", null));
        assertEquals(11, prefs.getInt("version_code", 0));

        // An install from the Play Store turns ads on and stores yes.
        firstLaunchFrom("com.android.vending");
        assertTrue(AdConfig.adsEnabled);
        assertEquals("yes", prefs.getString("no", null));
        assertEquals(11, prefs.getInt("version_code", 0));

        // The flag is static, so it is cleared by hand before the next launch.
        AdConfig.adsEnabled = false;
        // Another store leaves ads off and stores no flag, only the version code.
        firstLaunchFrom("com.other.store");
        assertFalse(AdConfig.adsEnabled);
        assertFalse(prefs.contains("no"));
        assertEquals(11, prefs.getInt("version_code", 0));
        // A second onCreate with no flag stored turns ads on; once no is stored, the next onCreate
        // turns them off.
        app.onCreate();
        assertTrue(AdConfig.adsEnabled);
        prefs.edit().putString("no", "no").commit();
        app.onCreate();
        assertFalse(AdConfig.adsEnabled);
    }

    @Test
    public void adsOnPutABannerOnEveryScreenAndShowInterstitials() throws Exception {
        firstLaunchFrom("com.android.vending");
        for (Class<? extends Activity> screen : SCREENS) {
            // With ads on every listed screen holds exactly one banner.
            assertEquals(screen.getSimpleName(), 1, banners(Robolectric.buildActivity(screen).setup().get()));
        }
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home screen is ready, with its interstitial loaded, once its progress layout is
        // hidden.
        TestSupport.waitFor(() -> home.progressLayout.getVisibility() == View.GONE);
        MaxInterstitialAd first = home.interstitialAd;
        int[] shown = shows(first);
        // The creations button shows the ad once, still starts CreationActivity, and replaces the
        // interstitial with a new object.
        home.findViewById(R.id.bCreation).performClick();
        ShadowLooper.idleMainLooper(1, SECONDS);
        assertEquals(CreationActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, shown[0]);
        assertNotSame(first, home.interstitialAd);

        shown = shows(home.interstitialAd);
        ((RecyclerView) home.findViewById(R.id.rvMain)).getLayoutManager().findViewByPosition(0).performClick();
        ShadowLooper.idleMainLooper(1, SECONDS);
        assertEquals(1, shown[0]);
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The preview is ready once its notes text has been filled.
        TestSupport.waitFor(() -> preview.notesView.getText().length() > 0);
        assertEquals(1, banners(preview));
        shown = shows(preview.interstitialAd);
        // Back on the preview shows its interstitial once, finishes it and leaves an ad ready for
        // the next time.
        preview.onBackPressed();
        ShadowLooper.idleMainLooper(1, SECONDS);
        assertTrue(preview.isFinishing());
        assertEquals(1, shown[0]);
        assertTrue(preview.interstitialAd.isReady());

        // With the sticker step at 2, the write screen's next menu item shows its ad once and
        // finishes with RESULT_OK.
        AppUtils.stickerStep = 2;
        WriteTextActivity write = Robolectric.buildActivity(WriteTextActivity.class).setup().get();
        shown = shows(write.interstitialAd);
        shadowOf(write).clickMenuItem(R.id.menuNext);
        ShadowLooper.idleMainLooper(1, SECONDS);
        assertEquals(1, shown[0]);
        assertEquals(Activity.RESULT_OK, shadowOf(write).getResultCode());
        assertTrue(write.isFinishing());
        assertTrue(write.interstitialAd.isReady());
    }

    @Test
    public void adsOffShowNoBannerAndLoadNoInterstitial() throws Exception {
        // The default launch has no installer, so ads are off and every banner container is empty.
        for (Class<? extends Activity> screen : SCREENS) {
            assertEquals(screen.getSimpleName(), 0, banners(Robolectric.buildActivity(screen).setup().get()));
        }
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No interstitial is made, yet the creations button still opens CreationActivity.
        assertNull(home.interstitialAd);
        home.findViewById(R.id.bCreation).performClick();
        ShadowLooper.idleMainLooper(1, SECONDS);
        assertEquals(CreationActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        AppUtils.stickerStep = 2;
        // The write screen makes no interstitial either.
        assertNull(Robolectric.buildActivity(WriteTextActivity.class).setup().get().interstitialAd);
    }

    @Test
    public void backRunsTheReviewFlowWhenThePlayStoreGrantedIt() {
        // A package named like the Play Store is enough for the home screen to get a reviewInfo.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(store);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(home.reviewInfo);

        // Back now launches the rating dialog activity instead of finishing; its intent must carry
        // these three extras.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        Intent flow = shadowOf(home).getNextStartedActivity();
        assertEquals(PlayCoreDialogWrapperActivity.class.getName(), flow.getComponent().getClassName());
        for (String extra : new String[]{"confirmation_intent", "window_flags", "result_receiver"}) {
            assertTrue(extra, flow.hasExtra(extra));
        }
        // Running that dialog activity and idling completes the flow, after which home finishes.
        Robolectric.buildActivity(PlayCoreDialogWrapperActivity.class, flow).setup();
        ShadowLooper.idleMainLooper();
        assertTrue(home.isFinishing());
    }

    @Test
    public void withoutThePlayStoreBackLeavesAtOnce() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without the store package there is no reviewInfo, and back finishes at once with no
        // activity started.
        assertNull(home.reviewInfo);
        home.onBackPressed();
        assertTrue(home.isFinishing());
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
