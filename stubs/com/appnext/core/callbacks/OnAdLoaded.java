package com.appnext.core.callbacks;

/** Stand-in for Appnext's load callback. */
public interface OnAdLoaded {
    void adLoaded(String bannerId);
}
