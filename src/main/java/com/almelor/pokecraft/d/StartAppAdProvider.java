/*
 * Maps StartApp onto AdProvider. Both the banner path and the interstitial path first initialise
 * StartAppSDK with the id they receive, so that id is an app id and not a placement. The banner
 * reports only failures. The interstitial is a StartAppAd kept for showInterstitial. Its close is
 * reported through the display listener passed when it is shown, not when it is loaded.
 */
package com.almelor.pokecraft.d;

import android.app.Activity;
import android.view.View;

import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.ads.banner.BannerListener;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

/** StartApp. Its ids are app ids: the SDK is initialised with the one given, then loads. */
public class StartAppAdProvider extends AdProvider {
    /**
     * Null until the first load; whether it can be shown is asked of the SDK through isReady.
     */
    private StartAppAd startAppAd;

    @Override
    public View createBanner(Activity activity, String adUnitId) {
        StartAppSDK.init(activity, adUnitId, false);
        // The Banner is returned without a load call here; only failure reports reach the
        // callback.
        return new Banner(activity, new BannerListener() {
            @Override
            public void onReceiveAd(View banner) {
            }

            @Override
            public void onFailedToReceiveAd(View banner) {
                callback.loadNextBanner();
            }
        });
    }

    @Override
    public void loadInterstitial(Activity activity, String adUnitId) {
        StartAppSDK.init(activity, adUnitId, false);
        startAppAd = new StartAppAd(activity);
        startAppAd.loadAd(new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                callback.onLoadFinished();
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
                callback.loadNextInterstitial();
            }
        });
    }

    @Override
    public void showInterstitial(Activity activity) {
        if (startAppAd != null && startAppAd.isReady()) {
            // The close hook is attached here because StartApp takes its display listener at show
            // time; hiding the ad ends the chain.
            startAppAd.showAd(new AdDisplayListener() {
                @Override
                public void adDisplayed(Ad ad) {
                }

                @Override
                public void adHidden(Ad ad) {
                    callback.onAdsExhausted();
                }
            });
        } else {
            callback.onAdsExhausted();
        }
    }
}
