/*
 * Receives the AppLovin SDK's initialization callback; the constructor ignores the application it
 * is given, and the callback does nothing.
 */
package ixvolix.maker.sticker.activity;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

public class SdkInitListener implements AppLovinSdk.SdkInitializationListener {


    public SdkInitListener(StickerApplication applicationInstance) {
    }

    @Override
    public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
    }
}
