/*
 * Holds one pack's values and its sticker list. setStickers replaces the list and recomputes
 * totalSize as the sum of the stickers' byte sizes, so totalSize matches the list only when the
 * list is set through it.
 */
package app.sticker.data;

import java.util.List;

/**
 * A sticker pack: its folder name as identifier, the values served to WhatsApp and its stickers.
 */
public class StickerPack {
    public String identifier;
    public String name;
    public String publisher;
    public String trayImageFile;
    public String version;
    public boolean avoidCache;
    public boolean animatedStickerPack;
    public List<Sticker> stickers;
    public long totalSize;

    public StickerPack(String identifier, String name, String publisher, String trayImageFile, String version, boolean avoidCache, boolean animatedStickerPack) {
        this.identifier = identifier;
        this.name = name;
        this.publisher = publisher;
        this.trayImageFile = trayImageFile;
        this.version = version;
        this.avoidCache = avoidCache;
        this.animatedStickerPack = animatedStickerPack;
    }

    public void setStickers(List<Sticker> stickers) {
        this.stickers = stickers;
        // The sum restarts at zero, so a second call does not add onto the first, and an empty
        // list gives 0. Example: stickers of 12000 and 8000 bytes give 20000.
        totalSize = 0;
        for (Sticker sticker : stickers) {
            totalSize += sticker.size;
        }
    }
}
