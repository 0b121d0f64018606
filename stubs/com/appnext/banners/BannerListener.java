package com.appnext.banners;

import com.appnext.core.AppnextError;

/** Stand-in for Appnext's banner listener. */
public class BannerListener {
    public void onError(AppnextError error) {
    }
}
