package com.startapp.sdk.adsbase;

import android.content.Context;

/** Stand-in for StartApp's SDK (see stubs/standin/StandIn): keeps the app id that loads use. */
public class StartAppSDK {
    private static String appId;

    public static void init(Context context, String appId, boolean returnAdsEnabled) {
        StartAppSDK.appId = appId;
    }

    /** The app id of the last init. */
    public static String getAppId() {
        return appId;
    }
}
