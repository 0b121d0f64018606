package com.almelor.pokecraft.d;

/** What a screen does when its ad provider reports back. */
public interface AdCallback {
    void onLoadFinished();

    void loadNextBanner();

    void loadNextInterstitial();

    void onAdsExhausted();
}
