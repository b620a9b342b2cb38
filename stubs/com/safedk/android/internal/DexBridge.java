// Stands in for SafeDK's DexBridge: nothing to do before the application's onCreate.
package com.safedk.android.internal;

import android.content.Context;

public class DexBridge {
    public static void appClassOnCreateBefore(Context context) {
    }
}
