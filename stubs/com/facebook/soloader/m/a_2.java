// Stands in for SoLoader's NativeLoader (minified com.facebook.soloader.m.a_2): b() says whether a() set a loader.
package com.facebook.soloader.m;

public class a_2 {
    private static c_2 delegate;

    public static boolean b() {
        return delegate != null;
    }

    public static void a(c_2 loader) {
        delegate = loader;
    }
}
