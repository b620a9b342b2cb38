// Stands in for Picasso's Picasso class under its minified name d.e.a.s; hands on to the real Picasso.
package d.e.a;

import android.net.Uri;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class s {
    private static final s instance = new s();

    public static s d() {
        return instance;
    }

    public w e(Uri uri) {
        return new w(this, uri, 0);
    }

    RequestCreator load(Uri uri, int resourceId) {
        if (resourceId != 0) {
            return Picasso.get().load(resourceId);
        }
        return Picasso.get().load(uri);
    }
}
