/*
 * Maps Appnext onto AdProvider. The banner starts loading before it is returned. Each interstitial
 * load builds a fresh Interstitial whose loaded, error and closed events become onLoadFinished,
 * loadNextInterstitial and onAdsExhausted.
 */
package com.almelor.pokecraft.d;

import android.app.Activity;
import android.view.View;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.banners.BannerAdRequest;
import com.appnext.banners.BannerListener;
import com.appnext.banners.BannerView;
import com.appnext.core.AppnextError;

/** Appnext. Its banner is a BannerView that loads itself. */
public class AppnextAdProvider extends AdProvider {
    /**
     * Replaced on every loadInterstitial, so only the latest request can be shown.
     */
    private Interstitial interstitial;

    @Override
    public View createBanner(Activity activity, String adUnitId) {
        BannerView bannerView = new BannerView(activity);
        bannerView.setPlacementId(adUnitId);
        bannerView.setBannerListener(new BannerListener() {
            @Override
            public void onError(AppnextError error) {
                callback.loadNextBanner();
            }
        });
        // Loading starts here, so the caller only has to add the returned view to its layout.
        bannerView.loadAd(new BannerAdRequest());
        return bannerView;
    }

    @Override
    public void loadInterstitial(Activity activity, String adUnitId) {
        interstitial = new Interstitial(activity, adUnitId);
        interstitial.setOnAdLoadedCallback(bannerId -> callback.onLoadFinished());
        interstitial.setOnAdErrorCallback(error -> callback.loadNextInterstitial());
        interstitial.setOnAdClosedCallback(() -> callback.onAdsExhausted());
        interstitial.loadAd();
    }

    @Override
    public void showInterstitial(Activity activity) {
        // Shows only when the latest request has finished loading; otherwise the chain is told
        // nothing is left.
        if (interstitial != null && interstitial.isAdLoaded()) {
            interstitial.showAd();
        } else {
            callback.onAdsExhausted();
        }
    }
}
