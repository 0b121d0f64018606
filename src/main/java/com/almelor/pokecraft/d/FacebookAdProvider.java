/*
 * Maps Audience Network onto AdProvider. The banner is an AdView that starts loading before it is
 * returned and reports only errors. Each interstitial load builds a new InterstitialAd and keeps
 * it for showInterstitial; its load, error and dismiss events drive the callback.
 */
package com.almelor.pokecraft.d;

import android.app.Activity;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

/** Facebook Audience Network. Its banner is an AdView that loads itself. */
public class FacebookAdProvider extends AdProvider {
    private InterstitialAd interstitialAd;

    @Override
    public View createBanner(Activity activity, String adUnitId) {
        // BANNER_HEIGHT_50 fixes the height at 50 and lets the width follow the container.
        AdView adView = new AdView(activity, adUnitId, AdSize.BANNER_HEIGHT_50);
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                callback.loadNextBanner();
            }

            // A successful load needs no report; only failures move the banner chain on.
            @Override
            public void onAdLoaded(Ad ad) {
            }
        });
        adView.loadAd();
        return adView;
    }

    @Override
    public void loadInterstitial(Activity activity, String adUnitId) {
        // A new object on each call replaces the earlier one, so an older ad can no longer be
        // shown.
        interstitialAd = new InterstitialAd(activity, adUnitId);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                callback.onAdsExhausted();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                callback.loadNextInterstitial();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                callback.onLoadFinished();
            }
        });
        interstitialAd.loadAd();
    }

    @Override
    public void showInterstitial(Activity activity) {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            // show takes no activity: the ad is bound to the one given when it was created.
            interstitialAd.show();
        } else {
            callback.onAdsExhausted();
        }
    }
}
