/*
 * Maps AdMob's banner and interstitial APIs onto the AdProvider callbacks. createBanner returns an
 * AdView that is not yet loading; its only listener reports failures. loadInterstitial keeps the
 * loaded ad for showInterstitial and reports its dismissal as onAdsExhausted. callback must be set
 * before any load begins, since every SDK event uses it.
 */
package com.almelor.pokecraft.d;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/** AdMob. Its banner is an AdView that the caller loads. */
public class AdMobProvider extends AdProvider {
    /**
     * Null until a load succeeds; while it is null, showInterstitial reports onAdsExhausted
     * instead.
     */
    private InterstitialAd interstitialAd;

    @Override
    public View createBanner(Activity activity, String adUnitId) {
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(adUnitId);
        // No load starts here: the caller calls loadAd on the returned view, and a failure then
        // moves the chain to the next banner pair.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                callback.loadNextBanner();
            }
        });
        return adView;
    }

    @Override
    public void loadInterstitial(Activity activity, String adUnitId) {
        InterstitialAd.load(activity, adUnitId, new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        interstitialAd = ad;
                        // The dismissal hook is attached before onLoadFinished, so a show started
                        // from that callback already reports its close.
                        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                callback.onAdsExhausted();
                            }
                        });
                        callback.onLoadFinished();
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // interstitialAd keeps whatever it held before; moving on is left to the
                        // callback.
                        callback.loadNextInterstitial();
                    }
                });
    }

    @Override
    public void showInterstitial(Activity activity) {
        if (interstitialAd != null) {
            interstitialAd.show(activity);
        } else {
            callback.onAdsExhausted();
        }
    }
}
