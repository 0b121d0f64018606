package com.startapp.sdk.ads.banner;

import android.app.Activity;
import android.view.View;

import com.startapp.sdk.adsbase.StartAppSDK;

import standin.StandIn;

/**
 * Stand-in for StartApp's banner (see stubs/standin/StandIn): a blank view that loads with the
 * app id of StartAppSDK.init as it is made.
 */
public class Banner extends View {

    public Banner(Activity activity, BannerListener listener) {
        super(activity);
        StandIn.load(StartAppSDK.getAppId(), () -> listener.onReceiveAd(this),
                () -> listener.onFailedToReceiveAd(this));
    }
}
