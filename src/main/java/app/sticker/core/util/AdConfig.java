package app.sticker.core.util;

/**
 * Ad flag set by StickerApplication from the install source and read by every screen.
 */
public class AdConfig {
    public static boolean adsEnabled;
}
