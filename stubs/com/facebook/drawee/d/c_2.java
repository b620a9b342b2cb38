// Stands in for Fresco's drawee controller builder (minified com.facebook.drawee.d.c_2).
package com.facebook.drawee.d;

import android.net.Uri;

public class c_2 {
    Uri uri;
    public boolean j;

    public c_2 e(Uri uri) {
        this.uri = uri;
        return this;
    }

    public b_2 a() {
        return new b_2(uri);
    }
}
