// Stands in for Play Core's ReviewManager (minified d.d.a.b.a.e.f): the review service and the main thread handler.
package d.d.a.b.a.e;

import android.os.Handler;
import android.os.Looper;

public class f {
    public final j a;
    public final Handler b = new Handler(Looper.getMainLooper());

    public f(j service) {
        this.a = service;
    }
}
