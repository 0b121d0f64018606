package com.appnext.ads.interstitial;

import android.content.Context;

import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;

import standin.StandIn;

/** Stand-in for Appnext's interstitial (see stubs/standin/StandIn); shows nothing. */
public class Interstitial {
    private final String placementId;
    private OnAdLoaded onAdLoaded;
    private OnAdError onAdError;
    private OnAdClosed onAdClosed;
    private boolean loaded;

    public Interstitial(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setOnAdLoadedCallback(OnAdLoaded callback) {
        onAdLoaded = callback;
    }

    public void setOnAdErrorCallback(OnAdError callback) {
        onAdError = callback;
    }

    public void setOnAdClosedCallback(OnAdClosed callback) {
        onAdClosed = callback;
    }

    public void loadAd() {
        // Unlike Appnext, which fetches an ad over the network, this load fails only when the
        // placement id is null or empty.
        StandIn.load(placementId, () -> {
            loaded = true;
            onAdLoaded.adLoaded(placementId);
        }, () -> onAdError.adError("No placement id"));
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** Shows nothing and reports closed. */
    public void showAd() {
        loaded = false;
        StandIn.show("Appnext Interstitial " + placementId, () -> onAdClosed.onAdClosed());
    }
}
