// Stands in for Fresco's FLog (minified d.c.b.e.a_2): k logs a warning.
package d.c.b.e;

import android.util.Log;

public class a_2 {
    public static void k(Class<?> cls, String msg) {
        Log.w(cls.getSimpleName(), msg);
    }
}
