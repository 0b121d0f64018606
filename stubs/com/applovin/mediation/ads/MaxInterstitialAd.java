package com.applovin.mediation.ads;

import android.app.Activity;
import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

import standin.StandIn;

/** Stand-in for AppLovin MAX's interstitial (see stubs/standin/StandIn); shows nothing. */
public class MaxInterstitialAd implements MaxAd {
    private final String adUnitId;
    private MaxAdListener listener;
    private boolean ready;

    public MaxInterstitialAd(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // Unlike AppLovin MAX, which requests an ad over the network, this load fails only on a
        // null or empty ad unit id.
        StandIn.load(adUnitId, () -> {
            ready = true;
            listener.onAdLoaded(this);
        }, () -> listener.onAdLoadFailed(adUnitId, new MaxError() { }));
    }

    public boolean isReady() {
        return ready;
    }

    /** Reports displayed, then hidden. */
    public void showAd(Activity activity) {
        if (!ready) {
            return;
        }
        ready = false;
        StandIn.show("MaxInterstitialAd " + adUnitId + " over " + activity.getLocalClassName(), () -> {
            listener.onAdDisplayed(this);
            listener.onAdHidden(this);
        });
    }
}
