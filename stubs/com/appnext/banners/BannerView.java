package com.appnext.banners;

import android.content.Context;
import android.view.View;

import com.appnext.core.AppnextError;

import standin.StandIn;

/** Stand-in for Appnext's banner (see stubs/standin/StandIn): a blank view. */
public class BannerView extends View {
    private String placementId;
    private BannerListener bannerListener;

    public BannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBannerListener(BannerListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    public void loadAd(BannerAdRequest request) {
        // Unlike Appnext's banner, which shows a fetched ad, success here calls nothing and leaves
        // the view blank.
        StandIn.load(placementId, () -> { },
                () -> bannerListener.onError(new AppnextError("No placement id")));
    }
}
