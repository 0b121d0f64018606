package com.appodeal.ads;

import android.app.Activity;

import standin.StandIn;

/**
 * Stand-in for Appodeal (see stubs/standin/StandIn): initialising with an app key caches an
 * interstitial when the ad types ask for one; a show displays nothing.
 */
public class Appodeal {
    public static final int INTERSTITIAL = 3;

    private static InterstitialCallbacks interstitialCallbacks;
    private static boolean interstitialLoaded;

    public static void initialize(Activity activity, String appKey, int adTypes) {
        if ((adTypes & INTERSTITIAL) == 0) {
            return;
        }
        InterstitialCallbacks callbacks = interstitialCallbacks;
        // Unlike Appodeal, no ad is fetched; only a null or empty app key fails.
        StandIn.load(appKey, () -> {
            interstitialLoaded = true;
            if (callbacks != null) {
                // isPrecache is always false here, while Appodeal reports whether the loaded ad
                // was precached.
                callbacks.onInterstitialLoaded(false);
            }
        }, () -> {
            if (callbacks != null) {
                callbacks.onInterstitialFailedToLoad();
            }
        });
    }

    public static void setInterstitialCallbacks(InterstitialCallbacks callbacks) {
        interstitialCallbacks = callbacks;
    }

    public static boolean isLoaded(int adTypes) {
        return (adTypes & INTERSTITIAL) != 0 && interstitialLoaded;
    }

    /** Reports shown, then closed. */
    public static boolean show(Activity activity, int adTypes) {
        if (!isLoaded(adTypes)) {
            return false;
        }
        interstitialLoaded = false;
        InterstitialCallbacks callbacks = interstitialCallbacks;
        StandIn.show("Appodeal interstitial over " + activity.getLocalClassName(), () -> {
            if (callbacks != null) {
                callbacks.onInterstitialShown();
                callbacks.onInterstitialClosed();
            }
        });
        return true;
    }

    public static BannerView getBannerView(Activity activity) {
        return new BannerView(activity);
    }
}
