/*
 * Fetches a remote JSON config at startup into the static config field that MainActivity and
 * ItemActivity read, then runs an interstitial chain before opening MainActivity. The address
 * comes from a string resource passed through CipherURL; with a tun0 or ppp0 interface up, only a
 * toast is shown. ConfigFetchTask downloads and parses off the main thread. A config with a
 * package name first shows a promotional card; otherwise the chain starts at once. The first
 * onLoadFinished starts a three-second timer that shows the ad at the current index. Failed loads
 * advance the index until the list ends and MainActivity opens.
 */
package com.almelor.pokecraft;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.almelor.pokecraft.database.CipherURL;
import com.almelor.pokecraft.d.AdCallback;
import com.almelor.pokecraft.d.AdMobProvider;
import com.almelor.pokecraft.d.AdProvider;
import com.almelor.pokecraft.d.AppnextAdProvider;
import com.almelor.pokecraft.d.AppodealProvider;
import com.almelor.pokecraft.d.FacebookAdProvider;
import com.almelor.pokecraft.d.StartAppAdProvider;
import com.almelor.pokecraft.model.JsonEntity;
import com.facebook.ads.AudienceNetworkAds;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import java.lang.reflect.Type;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class SplashActivity extends Activity implements AdCallback {
    /**
     * Package-private and static so the other activities can read it after this one finishes. It
     * keeps its previous value, which is null on first launch, when the request or the parsing
     * throws.
     */
    static JsonEntity config;
    private String[] interstitialNetworks;
    private String[] interstitialUnitIds;
    private RelativeLayout loadingLayout;
    /**
     * Index into both interstitial arrays, advanced by loadNextInterstitial and read by the timer
     * when showing.
     */
    private int adIndex = 0;
    private AdProvider adProvider;

    @Override
    public void onLoadFinished() {
        // Only start the timer if it hasn't started yet
        if (canStartTimer) {
            canStartTimer = false; // Prevent further starts
            // The 3000 ms delay comes before the UI-thread check that either shows the ad or opens
            // MainActivity.
            new SplashTimerTask().execute(3000); // Execute the timer task
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, which is why these calls come
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        loadingLayout = findViewById(R.id.relativeLayoutLoading);
        // The ad SDKs are initialised here, before any provider in the chain tries to load.
        AudienceNetworkAds.initialize(this);
        StartAppSDK.init(this, getResources().getString(R.string.startapp_id), true);
        StartAppAd.disableSplash();
        // CipherURL, built with the url_key resource, turns the url resource into the request
        // address. A failure there, or an invalid URL, reaches the outer catch and goes straight
        // to MainActivity.
        CipherURL resolver = new CipherURL(getResources().getString(R.string.url_key));
        String url = getResources().getString(R.string.url);
        try {
            URL resolvedUrl = new URL(resolver.Decrypt(url));

            // The early return leaves the activity on its loading layout, with no config fetched
            // and no chain started.
            if(isVpnConnected()){
                Toast.makeText(
                        this,
                        "There is an internet error connection. Please restart the app.",
                        Toast.LENGTH_LONG
                ).show();
                return; // Exit the onCreate method early
            }
            try {
                ConfigFetchTask fetchTask = new ConfigFetchTask();
                // execute runs doInBackground on a worker thread, and its result arrives in
                // onPostExecute on the main thread.
                fetchTask.execute(resolvedUrl.toString());
            } catch (Exception e) {
                e.printStackTrace();
                openMainActivity();
            }
        } catch (Exception e) {
            openMainActivity();
        }
    }
    @Override
    public void loadNextBanner() {

    }
    /**
     * An unknown name, such as the empty middle entry from "admob,,facebook", is skipped by moving
     * to the next entry.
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
            default:
                loadNextInterstitial();
                return;
        }
        adProvider.callback = this; // Assign callback
        adProvider.loadInterstitial(this, adUnitId);
    }
    /**
     * An instance field, so each new SplashActivity starts with the timer allowed again.
     */
    private boolean canStartTimer = true; // Flag to track timer status

    /**
     * Collects the names of the interfaces that are up and returns true when one is tun0 or ppp0.
     * If enumeration throws, the names gathered so far are still checked.
     */
    private boolean isVpnConnected() {
        List<String> networkList = new ArrayList<>();
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (networkInterface.isUp()) {
                    networkList.add(networkInterface.getName());
                }
            }
        } catch (Exception e) {
            Log.e("UTIL", "isVPNConnected Network List exception");
        }
        return networkList.contains("tun0") || networkList.contains("ppp0");
    }

    /**
     * doInBackground only starts a plain thread and returns at once. That thread sleeps for the
     * given milliseconds and then moves to the UI thread through runOnUiThread, so onPostExecute
     * plays no part.
     */
    private class SplashTimerTask extends AsyncTask<Integer, String, String> {

        @Override
        protected String doInBackground(Integer... integers) {
            int timerMillis = integers[0];
            new Thread(new Runnable() {
                public void run() {
                    try {
                        Thread.sleep(timerMillis); //Time in milisecond, so 3sec = 3000
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    SplashActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            // config is non-null here because providers are only created after
                            // startInterstitialChain saw an enabled config.
                            if (config.isEnabled()) {
                                // Uses adIndex as it stands after the delay, together with the
                                // provider last assigned in loadInterstitialAd.
                                showInterstitialAd(interstitialNetworks[adIndex]);
                            } else {
                                openMainActivity();
                            }
                        }
                    });
                }
            }).start();

            return null;
        }
    }

    private void startInterstitialChain() {
        if (config != null && config.isEnabled()) {
            // Both the network and id strings must be non-empty; otherwise the splash goes
            // straight to MainActivity.
            if (config.getInterstitialNetworks() != null && !config.getInterstitialNetworks().equals("") && config.getInterstitialIds() != null && !config.getInterstitialIds().equals("")) {
                interstitialNetworks = config.getInterstitialNetworks().split(",");
                interstitialUnitIds = config.getInterstitialIds().split(",");
                try {
                    loadInterstitialAd(interstitialNetworks[0], interstitialUnitIds[0]);
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                    // Reached when entry 0 is missing, for instance when the ids string is "," and
                    // splits to an empty array.
                    openMainActivity();
                }
            } else {
                openMainActivity();
            }
        } else {
            openMainActivity();
        }


    }

    /**
     * Every known network calls the same adProvider. The switch only rejects names outside the
     * five, with an IllegalStateException.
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
            case "appodeal":
                adProvider.showInterstitial(this);
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + network);
        }
    }

    @Override
    public void loadNextInterstitial() {
        try {
            adIndex++;
            loadInterstitialAd(interstitialNetworks[adIndex], interstitialUnitIds[adIndex]);
        } catch (ArrayIndexOutOfBoundsException e) {
            openMainActivity();
            e.printStackTrace();
        }

    }

    @Override
    public void onAdsExhausted() {
        openMainActivity();
    }

    private class ConfigFetchTask extends AsyncTask<String, String, JsonEntity> {

        @Override
        protected JsonEntity doInBackground(String... strings) {
            // Fetch the remote config page and parse its text as JsonEntity
            try {
                // data adds query=JavaScript to the request, ignoreContentType lets Jsoup accept a
                // non-HTML body such as JSON, and the request fails after 10000 ms. doc.text()
                // then gives the body text that Gson parses.
                Document doc = Jsoup.connect(strings[0])
                        .data("query", "JavaScript")
                        .userAgent("Firefox")
                        .ignoreContentType(true).timeout(10000).get();
                Type configType = new TypeToken<JsonEntity>() {
                }.getType();
                // The static field is set here on the worker thread, before onPostExecute reads it
                // on the main thread.
                config = new Gson().fromJson(doc.text(), configType);
                return config;

            } catch (Exception e) {
            }
            // Any exception, including a timeout or malformed JSON, yields null, and onPostExecute
            // then starts the chain directly.
            return null;
        }

        @Override
        protected void onPostExecute(JsonEntity response) {
            super.onPostExecute(response);
            // A non-empty package name turns the splash into a promotion. The loading layout is
            // hidden, and the config image is shown with a close cross in place of the chain.
            if (response != null && response.getPackageName().length() > 0) {
                loadingLayout.setVisibility(View.GONE);
                ImageView closeCross = findViewById(R.id.ivCloseCross);
                ImageView background = findViewById(R.id.ivBackground);
                Picasso.get()
                        .load(config.getImageUrl())
                        .into(background);
                ImageView ivCard = findViewById(R.id.ivAd);
                closeCross.setVisibility(View.VISIBLE);
                ivCard.setVisibility(View.VISIBLE);
                background.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + config.getPackageName()));
                            startActivity(intent);
                        } catch (Exception e) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + config.getPackageName()));
                            startActivity(intent);
                        }

                    }
                });
                closeCross.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closing restores the default background and the loading layout, then
                        // starts the interstitial chain.
                        closeCross.setVisibility(View.GONE);
                        ivCard.setVisibility(View.GONE);
                        Picasso.get()
                                .load(R.drawable.background)
                                .into(background);
                        loadingLayout.setVisibility(View.VISIBLE);
                        startInterstitialChain();
                    }
                });
            } else {
                startInterstitialChain();
            }
        }
    }

    private void openMainActivity() {
        // finish removes the splash from the back stack, so Back from MainActivity does not return
        // to it.
        Intent i = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(i);
        SplashActivity.this.finish();
    }
}
