/*
 * Holds the panel with getters only. Gson fills the private fields by name through reflection, so
 * renaming a field breaks its link to the JSON key. A key missing from the JSON leaves its string
 * null and enabled false.
 */
package com.almelor.pokecraft.model;

/**
 * The remote panel, filled by Gson. Network and id lists are comma-separated and paired by
 * position.
 */
public class JsonEntity {
    private String packageName;
    private String imageUrl;
    private boolean enabled;
    private String interstitialNetworks;
    private String interstitialIds;
    private String bannerNetworks;
    private String bannerIds;
    /**
     * Its spelling must match the JSON key exactly.
     */
    private String textSuscribe;

    public String getPackageName() {
        return packageName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getInterstitialNetworks() {
        return interstitialNetworks;
    }

    public String getInterstitialIds() {
        return interstitialIds;
    }

    public String getBannerNetworks() {
        return bannerNetworks;
    }

    public String getBannerIds() {
        return bannerIds;
    }

    public String getTextSuscribe() {
        return textSuscribe;
    }
}
