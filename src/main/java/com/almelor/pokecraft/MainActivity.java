/*
 * Lists the installable mods in a one-column RecyclerView over a WebView that shows a bundled HTML
 * page, and opens ItemActivity with the tapped mod's picture, description and type. When
 * SplashActivity.config is enabled, a banner chain walks comma-separated network and id lists, one
 * entry per loadNextBanner call. An interstitial chain over the config's interstitial lists is
 * started from onAdsExhausted, and running past its end also opens ItemActivity. The click
 * listener sets selectedIndex before openItemActivity reads it.
 */
package com.almelor.pokecraft;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appodeal.ads.Appodeal;
import com.almelor.pokecraft.b.ModAdapter;
import com.almelor.pokecraft.d.AdCallback;
import com.almelor.pokecraft.d.AdMobProvider;
import com.almelor.pokecraft.d.AdProvider;
import com.almelor.pokecraft.d.AppnextAdProvider;
import com.almelor.pokecraft.d.AppodealProvider;
import com.almelor.pokecraft.d.FacebookAdProvider;
import com.almelor.pokecraft.d.StartAppAdProvider;
import com.almelor.pokecraft.model.Mod;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity implements AdCallback {
    /**
     * Position of the last tapped row, written by the click listener and read by openItemActivity.
     */
    private int selectedIndex;
    private RelativeLayout adContainer;
    private String[] interstitialNetworks;
    private String[] interstitialUnitIds;
    private String[] bannerNetworks;
    private String[] bannerUnitIds;
    /**
     * Built by addInstallItem before the adapter is created; the adapter receives this same list.
     */
    private List<Mod> mods = null;
    private int interstitialIndex = 0, bannerIndex = 0;
    private AdProvider adProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        // Must run before ModAdapter is constructed below, otherwise the adapter would get a null
        // list.
        addInstallItem();
        WebView webView = findViewById(R.id.webView);
        webView.setBackgroundColor(Color.TRANSPARENT);
        // Loads the page from the app's assets folder; the transparent background lets the layout
        // behind it show through.
        webView.loadUrl("file:///android_asset/main.html");
        adContainer = findViewById(R.id.relativeLayoutAd);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        // A span count of 1 makes the grid a single column.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(layoutManager);
        ModAdapter mAdapter = new ModAdapter(mods);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnModClickListener(new ModAdapter.OnModClickListener() {
            @Override
            public void onModClick(int position, View view) {
                selectedIndex = position;
                openItemActivity();
            }
        });

        if (SplashActivity.config != null && SplashActivity.config.isEnabled()) {
            startBannerChain();
        }
    }

    /**
     * Adds a banner for the named network to adContainer; unknown names add nothing.
     */
    private void showBannerAd(String network, String adUnitId) {
        AdProvider provider;
        switch (network) {
            case "admob":
                provider = new AdMobProvider();
                provider.callback = this; // Assign callback
                AdView banner = (AdView) provider.createBanner(this, adUnitId);
                banner.loadAd(new AdRequest.Builder().build());
                adContainer.addView(banner);
                break;

            case "appodeal":
                provider = new AppodealProvider();
                provider.callback = this; // Assign callback
                // The view comes from the Appodeal SDK and adUnitId is not used, so the provider
                // created above only carries the callback.
                adContainer.addView(Appodeal.getBannerView(this));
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
     * Creates the interstitial provider for the named network and starts loading, with this
     * activity as the callback.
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
            case "appodeal":
                adProvider = new AppodealProvider();
                break;
        }
        adProvider.callback = this; // Assign callback
        adProvider.loadInterstitial(this, adUnitId);
    }


    @Override
    public void onLoadFinished() {

    }

    private void openItemActivity() {
        Intent intent = new Intent(MainActivity.this, ItemActivity.class);
        // All three extras come from the same Mod and use the keys ItemActivity reads: picture,
        // descripcion and tipo.
        intent.putExtra("picture", mods.get(selectedIndex).getPictureRes());
        intent.putExtra("descripcion", mods.get(selectedIndex).getDescription());
        intent.putExtra("tipo", mods.get(selectedIndex).getType());
        startActivity(intent);
    }

    private void addInstallItem() {
        // The null check makes repeat calls leave the list unchanged, so the single install entry
        // is never added twice.
        if (mods == null) {

            mods = new ArrayList<>();
            // The "MAPA" type travels through ItemActivity to InstallActivity as the "tipo" extra.
            mods.add(new Mod("INSTALL MOD POKECRAFT", R.drawable.mod3, getResources().getString(R.string.description_3), "MAPA"));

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
            interstitialIndex++;
            loadInterstitialAd(interstitialNetworks[interstitialIndex], interstitialUnitIds[interstitialIndex]);
        } catch (ArrayIndexOutOfBoundsException e) {
            openItemActivity();
            e.printStackTrace();
        }

    }

    @Override
    public void onAdsExhausted() {
        startInterstitialChain();
        openItemActivity();
    }

    private void startBannerChain() {
        // Resets the cursor so the chain starts at the first configured network. Config must be
        // non-null here, which onCreate checks.
        bannerIndex = 0;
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
            // A null or empty list string leaves the interstitial arrays unset and loads nothing.
            if (SplashActivity.config.getInterstitialNetworks() != null && !SplashActivity.config.getInterstitialNetworks().equals("") && SplashActivity.config.getInterstitialIds() != null && !SplashActivity.config.getInterstitialIds().equals("")) {
                interstitialNetworks = SplashActivity.config.getInterstitialNetworks().split(",");
                interstitialUnitIds = SplashActivity.config.getInterstitialIds().split(",");
                try {
                    loadInterstitialAd(interstitialNetworks[0], interstitialUnitIds[0]);
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                    openItemActivity();
                }
            }
        } else {
            openItemActivity();
        }


    }
}
