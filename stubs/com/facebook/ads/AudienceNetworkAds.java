package com.facebook.ads;

import android.content.Context;

/** Stand-in for Facebook Audience Network (see stubs/standin/StandIn): nothing to initialise. */
public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
