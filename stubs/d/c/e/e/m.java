// Stands in for a Fresco image pipeline flag (minified d.c.e.e.m.a).
package d.c.e.e;

public class m {
    public static boolean a;
}
