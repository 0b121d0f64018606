package com.facebook.ads;

import android.content.Context;

import standin.StandIn;

/** Stand-in for Audience Network's interstitial (see stubs/standin/StandIn); shows nothing. */
public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        StandIn.load(placementId, () -> {
            loaded = true;
            adListener.onAdLoaded(this);
        }, () -> adListener.onError(this, new AdError(1001, "Missing placement id")));
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** Reports displayed, then dismissed. */
    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        // Unlike Audience Network, where dismissed waits for the user to close the ad, both
        // callbacks run together.
        StandIn.show("Facebook InterstitialAd " + placementId, () -> {
            adListener.onInterstitialDisplayed(this);
            adListener.onInterstitialDismissed(this);
        });
        return true;
    }
}
