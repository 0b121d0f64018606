package com.facebook.ads;

import android.content.Context;
import android.view.View;

import standin.StandIn;

/** Stand-in for Audience Network's banner (see stubs/standin/StandIn): a blank view. */
public class AdView extends View implements Ad {
    private final String placementId;
    private AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        // No ad is fetched or drawn, unlike Audience Network; only an empty placement id fails.
        StandIn.load(placementId, () -> adListener.onAdLoaded(this),
                () -> adListener.onError(this, new AdError(1001, "Missing placement id")));
    }
}
