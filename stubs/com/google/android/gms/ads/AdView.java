package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

import standin.StandIn;

/** Stand-in for Google Mobile Ads' banner (see stubs/standin/StandIn): a blank view. */
public class AdView extends View {
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    /**
     * Ignores the size; Google Mobile Ads needs one set before loadAd.
     */
    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        StandIn.load(adUnitId, () -> { },
                () -> adListener.onAdFailedToLoad(new LoadAdError(1, "Missing ad unit id", "stand-in")));
    }
}
