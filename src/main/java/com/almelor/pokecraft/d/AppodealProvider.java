/*
 * Maps Appodeal's static, app-wide API onto AdProvider. No ad object is held: readiness and
 * display are asked of Appodeal itself. The banner view comes straight from the SDK with no load
 * call here. An interstitial load registers callbacks and then initialises the SDK with the given
 * key for the interstitial type.
 */
package com.almelor.pokecraft.d;

import android.app.Activity;
import android.view.View;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialCallbacks;

/** Appodeal. Its ids are app keys; the interstitial is cached by initialising with one. */
public class AppodealProvider extends AdProvider {

    @Override
    public View createBanner(Activity activity, String adUnitId) {
        return Appodeal.getBannerView(activity);
    }

    @Override
    public void loadInterstitial(Activity activity, String adUnitId) {
        // Callbacks are set before initialize, so a load that finishes during initialisation is
        // still reported.
        Appodeal.setInterstitialCallbacks(new InterstitialCallbacks() {
            @Override
            public void onInterstitialLoaded(boolean isPrecache) {
                callback.onLoadFinished();
            }

            @Override
            public void onInterstitialFailedToLoad() {
                callback.loadNextInterstitial();
            }

            @Override
            public void onInterstitialShown() {
            }

            @Override
            public void onInterstitialClosed() {
                callback.onAdsExhausted();
            }
        });
        Appodeal.initialize(activity, adUnitId, Appodeal.INTERSTITIAL);
    }

    @Override
    public void showInterstitial(Activity activity) {
        // The SDK's own cache decides; this object holds nothing to check.
        if (Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
            Appodeal.show(activity, Appodeal.INTERSTITIAL);
        } else {
            callback.onAdsExhausted();
        }
    }
}
