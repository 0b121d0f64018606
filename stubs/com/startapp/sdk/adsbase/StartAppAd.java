package com.startapp.sdk.adsbase;

import android.content.Context;

import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

import standin.StandIn;

/**
 * Stand-in for StartApp's interstitial (see stubs/standin/StandIn): loads with the app id of
 * StartAppSDK.init, and shows nothing.
 */
public class StartAppAd extends Ad {
    private boolean ready;

    public StartAppAd(Context context) {
    }

    public static void disableSplash() {
    }

    public boolean loadAd(AdEventListener listener) {
        StandIn.load(StartAppSDK.getAppId(), () -> {
            ready = true;
            listener.onReceiveAd(this);
        }, () -> listener.onFailedToReceiveAd(this));
        return true;
    }

    public boolean isReady() {
        return ready;
    }

    /** Reports displayed, then hidden. */
    public boolean showAd(AdDisplayListener listener) {
        if (!ready) {
            return false;
        }
        ready = false;
        // Both listener calls run together, while StartApp reports hidden only when the ad is
        // closed.
        StandIn.show("StartAppAd", () -> {
            listener.adDisplayed(this);
            listener.adHidden(this);
        });
        return true;
    }
}
