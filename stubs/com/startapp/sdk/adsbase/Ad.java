package com.startapp.sdk.adsbase;

/** Stand-in for StartApp's ad. */
public class Ad {
}
