package com.appodeal.ads;

/** Stand-in for Appodeal's interstitial callbacks. */
public interface InterstitialCallbacks {
    void onInterstitialLoaded(boolean isPrecache);

    void onInterstitialFailedToLoad();

    void onInterstitialShown();

    /**
     * Appodeal's interface has more callbacks, such as clicked and expired.
     */
    void onInterstitialClosed();
}
