package com.almelor.pokecraft.d;

import android.app.Activity;
import android.view.View;

/**
 * One ad network. A loaded interstitial calls callback.onLoadFinished(), a failed one
 * callback.loadNextInterstitial(), a failed banner callback.loadNextBanner(); a closed
 * interstitial, or a show with nothing loaded, callback.onAdsExhausted().
 */
public abstract class AdProvider {
    public AdCallback callback;

    public abstract View createBanner(Activity activity, String adUnitId);

    public abstract void loadInterstitial(Activity activity, String adUnitId);

    public abstract void showInterstitial(Activity activity);
}
