/*
 * Holds one shared static table of sixteen int ids, written two per line, which callers read by
 * index.
 */
package app.sticker.model;

public final class StickerIconIds {

    public static final int[] iconIds = new int[]{
            2130969088, 2130969091,
            2130969089, 2130969090,
            2130969356, 2130969359,
            2130969357, 2130969358,
            2130969719, 2130969483,
            2130969036, 2130968655,
            2130969537, 2130969536,
            2130969534, 2130969535
    };
}
