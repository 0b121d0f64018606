package com.appnext.core;

/** Stand-in for Appnext's error. */
public class AppnextError {
    public AppnextError(String errorMessage) {
    }
}
