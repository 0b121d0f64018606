package com.appodeal.ads;

import android.content.Context;
import android.view.View;

/** Stand-in for Appodeal's banner view: a blank view. */
public class BannerView extends View {
    public BannerView(Context context) {
        super(context);
    }
}
