// Stands in for Fresco's ImagePipelineConfig (minified d.c.e.e.i) and its builder a_2.
package d.c.e.e;

import android.content.Context;

public class i {
    public i(a_2 builder, Object unused) {
    }

    public static class a_2 {
        public a_2(Context context, Object unused) {
        }
    }
}
