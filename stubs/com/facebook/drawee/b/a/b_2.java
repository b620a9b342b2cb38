// Stands in for Fresco's Fresco class (minified com.facebook.drawee.b.a.b_2): the supplier and the initialized flag.
package com.facebook.drawee.b.a;

public class b_2 {
    public static e a;
    public static boolean b;
}
