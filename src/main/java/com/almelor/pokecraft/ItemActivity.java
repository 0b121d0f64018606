/*
 * Shows one mod's picture and description from the launching Intent and, when the shared
 * SplashActivity.config is enabled, runs two ad chains: banners for the bottom container and an
 * interstitial preloaded for the install button. Each chain splits comma-separated network names
 * and unit ids from the config, tries entry 0, and moves one index forward each time a provider
 * calls back through the AdCallback methods. Pressing install shows the loaded interstitial.
 * InstallActivity opens with the mod type either when the ads run out or when showing throws.
 */
package com.almelor.pokecraft;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almelor.pokecraft.d.AdCallback;
import com.almelor.pokecraft.d.AdMobProvider;
import com.almelor.pokecraft.d.AdProvider;
import com.almelor.pokecraft.d.AppnextAdProvider;
import com.almelor.pokecraft.d.FacebookAdProvider;
import com.almelor.pokecraft.d.StartAppAdProvider;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ItemActivity extends Activity implements AdCallback {
    private RelativeLayout adContainer;
    /**
     * Parallel arrays from the config: entry i of adNetworks is paired with entry i of adUnitIds,
     * so both lists must keep the same order and length.
     */
    private String[] adNetworks;
    private String[] adUnitIds;
    private String[] bannerNetworks;
    private String[] bannerUnitIds;
    private String modType;
    /**
     * Cursors into the interstitial and banner arrays; they only grow, so each entry is tried at
     * most once per chain.
     */
    private int adIndex = 0, bannerIndex = 0;
    /**
     * Holds the provider of the interstitial being loaded; it is replaced on each load and read by
     * showInterstitialAd.
     */
    private AdProvider adProvider;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_item);

        adContainer = findViewById(R.id.relativeLayoutAd);
        String descripcion = getIntent().getStringExtra("descripcion");
        TextView tv = findViewById(R.id.textView);
        tv.setText(descripcion);
        // Falls back to R.drawable.mod3 when the caller put no "picture" extra.
        int picture = getIntent().getIntExtra("picture", R.drawable.mod3);
        ImageView iv = findViewById(R.id.ivShow);
        iv.setImageResource(picture);
        // Kept so openInstallActivity can pass the same "tipo" extra on to InstallActivity.
        modType = getIntent().getStringExtra("tipo");

        Button boton = findViewById(R.id.buttonInstall);
        boton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the config is disabled or had no interstitial lists, adNetworks is still
                // null. The call then throws, and the catch sends the user straight to
                // InstallActivity.
                try {
                    showInterstitialAd(adNetworks[adIndex]);
                } catch (Exception e) {
                    openInstallActivity();
                }
            }
        });
        // Both chains need a non-null, enabled config; otherwise no ads are requested and the
        // button takes the fallback above.
        if (SplashActivity.config != null && SplashActivity.config.isEnabled()) {
            startInterstitialChain();
            startBannerChain();
        }
    }

    /**
     * Builds a banner for one network and adds it to adContainer; a name outside the four cases
     * adds nothing and does not move the chain on.
     */
    private void showBannerAd(String network, String adUnitId) {
        AdProvider provider;
        switch (network) {
            case "admob":
                provider = new AdMobProvider();
                provider.callback = this; // Assign callback
                // The cast assumes AdMobProvider.createBanner returns an AdView; only this branch
                // calls loadAd itself.
                AdView banner = (AdView) provider.createBanner(this, adUnitId);
                banner.loadAd(new AdRequest.Builder().build());
                adContainer.addView(banner);
                break;

            case "facebook":
                provider = new FacebookAdProvider();
                provider.callback = this; // Assign callback
                adContainer.addView(provider.createBanner(this, adUnitId));
                break;

            case "startapp":
                provider = new StartAppAdProvider();
                provider.callback = this; // Assign callback
                adContainer.addView(provider.createBanner(this, adUnitId));
                break;

            case "appnext":
                provider = new AppnextAdProvider();
                provider.callback = this; // Assign callback
                adContainer.addView(provider.createBanner(this, adUnitId));
                break;

        }
    }

    /**
     * Picks the provider for the network and starts loading. An unknown name, such as " facebook"
     * with its leading space after splitting "admob, facebook", is skipped by moving to the next
     * entry.
     */
    private void loadInterstitialAd(String network, String adUnitId) {
        switch (network) {
            case "admob":
                adProvider = new AdMobProvider();
                break;
            case "startapp":
                adProvider = new StartAppAdProvider();
                break;
            case "facebook":
                adProvider = new FacebookAdProvider();
                break;
            case "appnext":
                adProvider = new AppnextAdProvider();
                break;
            default:
                loadNextInterstitial();
                return;
        }
        // The callback must be set before loading so the provider can report success or failure
        // back to this activity.
        adProvider.callback = this; // Assign callback
        adProvider.loadInterstitial(this, adUnitId);
    }
    @Override
    public void onLoadFinished() {
    }

    /**
     * Only the four listed names reach adProvider; any other name does nothing, and the user stays
     * on this screen.
     */
    private void showInterstitialAd(String network) {
        switch (network) {
            case "admob":
                adProvider.showInterstitial(this);
                break;
            case "startapp":
                adProvider.showInterstitial(this);
                break;
            case "facebook":
                adProvider.showInterstitial(this);
                break;
            case "appnext":
                adProvider.showInterstitial(this);
                break;
        }
    }

    @Override
    public void loadNextBanner() {
        try {
            bannerIndex++;
            showBannerAd(bannerNetworks[bannerIndex], bannerUnitIds[bannerIndex]);
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadNextInterstitial() {
        try {
            adIndex++;
            loadInterstitialAd(adNetworks[adIndex], adUnitIds[adIndex]);
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdsExhausted() {
        openInstallActivity();
    }
    private void openInstallActivity() {
        Intent intent = new Intent(ItemActivity.this, InstallActivity.class);
        intent.putExtra("tipo", modType);
        startActivity(intent);
    }
    private void startBannerChain() {
        bannerIndex = 0;
        // Relies on the caller having checked that config is non-null. A null or empty list string
        // means no banners at all.
        if (SplashActivity.config.getBannerNetworks() != null && !SplashActivity.config.getBannerNetworks().equals("") && SplashActivity.config.getBannerIds() != null && !SplashActivity.config.getBannerIds().equals("")) {
            bannerNetworks = SplashActivity.config.getBannerNetworks().split(",");
            bannerUnitIds = SplashActivity.config.getBannerIds().split(",");
            try {
                showBannerAd(bannerNetworks[0], bannerUnitIds[0]);
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }

    private void startInterstitialChain() {
        if (SplashActivity.config != null && SplashActivity.config.isEnabled()) {
            // Proceeds only when both interstitial list strings are non-empty.
            if (SplashActivity.config.getInterstitialNetworks() != null && !SplashActivity.config.getInterstitialNetworks().equals("") && SplashActivity.config.getInterstitialIds() != null && !SplashActivity.config.getInterstitialIds().equals("")) {
                adNetworks = SplashActivity.config.getInterstitialNetworks().split(",");
                adUnitIds = SplashActivity.config.getInterstitialIds().split(",");
                try {
                    loadInterstitialAd(adNetworks[0], adUnitIds[0]);
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                    // An ids string of "," splits to an empty array, so entry 0 throws here and
                    // the user goes to InstallActivity.
                    openInstallActivity();
                }
            }
        } else {
            openInstallActivity();
        }


    }
}
