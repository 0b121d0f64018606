package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' error. */
public class AdError {
    public AdError(int code, String message, String domain) {
    }
}
