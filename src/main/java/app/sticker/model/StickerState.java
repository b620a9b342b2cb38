/*
 * Bundles a sticker's position, scale and color into one mutable value object whose constructor
 * sets all four fields.
 */
package app.sticker.model;

public final class StickerState {
    public float posX;
    public float posY;
    public float scale;
    public int color;

    public StickerState(float posX, float posY, float scale, int color) {
        this.posX = posX;
        this.posY = posY;
        this.scale = scale;
        this.color = color;
    }
}
