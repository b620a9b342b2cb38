package app.sticker.data;

/**
 * One sticker file of a pack and its size in bytes.
 */
public class Sticker {
    public String imageFileName;
    public long size;

    public Sticker(String imageFileName) {
        this.imageFileName = imageFileName;
    }
}
