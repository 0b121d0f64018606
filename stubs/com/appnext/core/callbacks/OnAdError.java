package com.appnext.core.callbacks;

/** Stand-in for Appnext's error callback. */
public interface OnAdError {
    void adError(String error);
}
