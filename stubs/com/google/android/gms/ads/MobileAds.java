package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for Google Mobile Ads (see stubs/standin/StandIn): nothing to initialise. */
public class MobileAds {
    public static void initialize(Context context) {
    }
}
