package com.appnext.banners;

/** Stand-in for Appnext's banner request: carries nothing. */
public class BannerAdRequest {
}
