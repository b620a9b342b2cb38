// Stands in for Play Core's review service (minified d.d.a.b.a.e.j): connected only when the Play Store is installed.
package d.d.a.b.a.e;

import android.content.Context;
import android.content.pm.PackageManager;

import d.d.a.b.a.c.p;

public class j {
    public static final d.d.a.b.a.c.f a = new d.d.a.b.a.c.f("PlayCore");
    public final p b;
    public final String c;

    public j(Context context) {
        c = context.getPackageName();
        p connection = null;
        try {
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            connection = new p();
        } catch (PackageManager.NameNotFoundException ex) {
        }
        b = connection;
    }
}
