// Stands in for Fresco's FrescoSystrace (minified d.c.e.q.b_2): tracing is off.
package d.c.e.q;

public class b_2 {
    public static void b() {
    }
}
