package com.safedk.android.internal;

import android.content.Context;

import com.safedk.android.utils.Logger;

/** Stand-in for SafeDK's bridge: no SDK is monitored here, so it only logs the call. */
public class DexBridge {
    public static void appClassOnCreateBefore(Context context) {
        Logger.d("SafeDK: appClassOnCreateBefore " + context.getPackageName());
    }
}
