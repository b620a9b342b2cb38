// Stands in for Fresco's ImagePipelineFactory (minified d.c.e.e.l): j initializes it with a config.
package d.c.e.e;

public class l {
    public static void j(i config) {
    }
}
