// Stands in for Play Core's logger (minified d.d.a.b.a.c.f): d logs debug, b logs errors.
package d.d.a.b.a.c;

import android.util.Log;

public class f {
    private final String tag;

    public f(String tag) {
        this.tag = tag;
    }

    public void d(String format, Object... args) {
        Log.d(tag, String.format(format, args));
    }

    public void b(String format, Object... args) {
        Log.e(tag, String.format(format, args));
    }
}
