// Stands in for Fresco's PipelineDraweeControllerBuilderSupplier (minified com.facebook.drawee.b.a.e).
package com.facebook.drawee.b.a;

import android.content.Context;

import com.facebook.drawee.d.c_2;

public class e {
    public e(Context context) {
    }

    public c_2 get() {
        return new c_2();
    }
}
