package app.sticker.model.holder;

/**
 * Marker type with no members, used to group sticker kinds such as TextElement.
 */
public interface StickerElement {
}
