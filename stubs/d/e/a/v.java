// Stands in for Picasso's Request.Builder (the target size of a request), the type of d.e.a.w.c.
package d.e.a;

public class v {
    int targetWidth;
    int targetHeight;

    public void a(int width, int height) {
        targetWidth = width;
        targetHeight = height;
    }
}
