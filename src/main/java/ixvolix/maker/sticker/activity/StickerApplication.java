package ixvolix.maker.sticker.activity;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.multidex.MultiDex;

import ixvolix.maker.sticker.R;

import app.sticker.core.util.AdConfig;

import com.applovin.sdk.AppLovinSdk;
import com.facebook.drawee.b.a.e;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.soloader.m.c_2;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import d.c.b.e.a_2;
import d.c.e.e.i;
import d.c.e.e.l;
import d.c.e.e.m;
import d.c.e.q.b_2;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

/**
 * Process-wide setup: the AppLovin SDK, the cache folder, Fresco, and the ad flag taken from the
 * install source.
 */
public class StickerApplication extends Application {

    public static String appFolderPath;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This must run in attachBaseContext, before any class from a secondary dex file is
        // loaded.
        MultiDex.install(this);
    }
    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lavgujarati/maker/sticker/activity/StickerApplication;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);
        super.onCreate();
        AppLovinSdk.getInstance(this).setMediationProvider("max");
        AppLovinSdk.initializeSdk(this, new SdkInitListener(this));

        // The folder sits under the app's external cache dir, or the internal one while external
        // storage is unavailable, so the system may clear it and it goes when the app is
        // uninstalled.
        File cacheDir = getExternalCacheDir();
        appFolderPath = (cacheDir != null ? cacheDir : getCacheDir()).getPath() + "/" + getResources().getString(R.string.app_name);
        File appDir = new File(appFolderPath);
        // If the Folder is not already created
        if (!appDir.exists()) {
            // creating this folder
            appDir.mkdirs();
        }

        // initialize fresco
        b_2.b();
        // The flag lets initialization run once per process; a second call only logs the warning.
        if (com.facebook.drawee.b.a.b_2.b) {
            a_2.k(com.facebook.drawee.b.a.b_2.class,
                    "Fresco has already been initialized! `Fresco.initialize(...)` should only be called 1 single time to avoid memory leaks!");
        } else {
            com.facebook.drawee.b.a.b_2.b = true;
        }
        m.a = true;
        // The native code initializer is looked up by reflection; any reflection failure falls
        // back to the loader set in the catch block.
        if (!com.facebook.soloader.m.a_2.b()) {
            b_2.b();
            try {
                Class.forName("com.facebook.imagepipeline.nativecode.NativeCodeInitializer")
                        .getMethod("init", Context.class).invoke(null, this);
            } catch (ClassNotFoundException | IllegalAccessException
                    | InvocationTargetException | NoSuchMethodException ex) {
                // native code initializer not available, fall back to the system loader
                com.facebook.soloader.m.a_2.a(new c_2());
            } finally {
                b_2.b();
            }
        }
        Context applicationContext = getApplicationContext();
        synchronized (l.class) {
            b_2.b();
            l.j(new i(new i.a_2(applicationContext, null), null));
            b_2.b();
        }
        b_2.b();
        SimpleDraweeView.g = com.facebook.drawee.b.a.b_2.a = new e(applicationContext);
        b_2.b();
        b_2.b();
        // end fresco

        SharedPreferences prefs = getSharedPreferences("prefFromPlayStore", 0);
        // -1 means nothing has been stored yet, i.e. the first launch after install or after app
        // data was cleared.
        int versionCode = prefs.getInt("version_code", -1);
        prefs.getString("no", "no");
        // 11 is the value written below. Once it is stored, the ad flag comes only from the saved
        // "no" key, and a missing key counts as "yes", so ads are on.
        if (11 == versionCode) {
            // fetch value for key "no"
            // its value will already be updated
            if (prefs.getString("no", "yes").equalsIgnoreCase("yes")) {
                AdConfig.adsEnabled = true;
            } else {
                AdConfig.adsEnabled = false;
            }

        } else {
            // A stored value other than -1 or 11 leaves AdConfig.adsEnabled untouched and only
            // rewrites the version.
            if (versionCode == -1) {
                // first install
                try {
                    // A null installer means a sideload. An installer other than the Play Store
                    // stores nothing, so the next launch reads the default "yes".
                    String installerPackageName = getPackageManager().getInstallerPackageName(getPackageName());
                    SharedPreferences storePrefs = getSharedPreferences("prefFromPlayStore", 0);
                    if (installerPackageName != null) {
                        // its from play store
                        if (installerPackageName.equalsIgnoreCase("com.android.vending")) {
                            // update key "no"
                            storePrefs
                                    .edit()
                                    .putString("no", "yes")
                                    .apply();
                            AdConfig.adsEnabled = true;
                        }
                    } else {
                        // its not from play store
                        // update key "no"
                        storePrefs
                                .edit()
                                .putString("no", "no")
                                .apply();
                        AdConfig.adsEnabled = false;
                    }

                } catch (Throwable t) {
                }
            }
            // This is written even when detection threw or the installer was unknown, so detection
            // never runs again.
            prefs.edit().putInt("version_code", 11).apply();
        }
    }



}
