// Stands in for Fresco's drawee controller (minified com.facebook.drawee.d.b_2): the Uri to show.
package com.facebook.drawee.d;

import android.net.Uri;

public class b_2 {
    public final Uri a;

    public b_2(Uri uri) {
        this.a = uri;
    }
}
