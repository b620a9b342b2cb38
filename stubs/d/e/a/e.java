// Stands in for Picasso's Callback under its minified name d.e.a.e: a() runs when the image is loaded.
package d.e.a;

public interface e {
    void a();
}
