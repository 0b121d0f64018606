/*
 * Runs the app's launch screen. It loops a bundled splash video, connects to Play Billing to
 * detect an existing subscription and show its price, preloads an AdMob and an AppLovin MAX
 * interstitial, and downloads a JSON panel from a URL decrypted out of string resources. The panel
 * decides what comes next: a cross-promotion image, a subscribe offer, or going straight on to
 * MainActivity. Billing, ads and the panel share the "premium" boolean in the "PREFERENCES" shared
 * preferences and the static panel field, and showAds reads both. Most exits go through
 * startMainActivity, which finishes this activity, so whichever callback reaches it first decides
 * when the screen closes.
 */
package com.almelor.pokecraft.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.almelor.pokecraft.MainActivity;
import com.almelor.pokecraft.R;
import com.almelor.pokecraft.database.CipherURL;
import com.almelor.pokecraft.database.Preferences;
import com.almelor.pokecraft.database.Security;
import com.almelor.pokecraft.model.JsonEntity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Play Billing sends the results of the purchase flow to onPurchasesUpdated, and the AppLovin
 * interstitial reports to the MaxAdListener methods below. Of those, only onAdHidden acts.
 */
public class SplashActivity extends Activity implements PurchasesUpdatedListener, MaxAdListener {

    private VideoView videoView;
    /**
     * Holds a loaded AdMob interstitial from onAdLoaded until it is shown. It is null before
     * loading finishes, after a failed load and after the ad is shown, and showAds picks it first
     * when it is non-null.
     */
    private InterstitialAd interstitialAdmob;
    /**
     * Created and loaded in every onCreate. showAds falls back to it only when there is no AdMob
     * ad and isReady reports true.
     */
    private MaxInterstitialAd interstitialAppLovin;
    private RelativeLayout relativeLayoutLoading;
    private RelativeLayout relativeLayoutSuscribe;
    private ProgressBar progressBar;
    private ImageView ivCloseSuscribe;
    private Button suscribeButton;
    private TextView priceText;
    /**
     * Last formatted price string received in getPrice. It is null until that query succeeds.
     */
    private String price;


    /**
     * Written on the background thread by PanelDownloader and read on the UI thread by showAds and
     * the cross-promotion listeners. It is static, so a value from an earlier download in the same
     * process stays here until a later download replaces it.
     */
    static JsonEntity panel;

    public static final String PREF_FILE = "MyPref";
    public static final String SUBSCRIBE_KEY = "subscribe";

    private BillingClient billingClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView below, because Android rejects
        // window features requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        Typeface minecraft = Typeface.createFromAsset(getAssets(), "fonts/Minecrafter.ttf");
        relativeLayoutLoading = findViewById(R.id.relativeLayoutLoading);
        relativeLayoutSuscribe = findViewById(R.id.relativeLayoutSuscribe);
        ivCloseSuscribe = findViewById(R.id.ivCloseSuscribe);
        suscribeButton = findViewById(R.id.suscribeButton);
        priceText = findViewById(R.id.priceText);
        progressBar = findViewById(R.id.progressBar);
        suscribeButton.setTypeface(minecraft);
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.bounce);
        // Attaches the bounce animation to the subscribe button so it runs when the button is
        // drawn.
        suscribeButton.setAnimation(shake);

        videoView = findViewById(R.id.videoView);
        // An android.resource URI built from the package name and the raw resource id, so the
        // video plays from the APK itself.
        videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.splash_video));
        videoView.start();
        // Restarting on completion makes the splash video loop for as long as the activity stays
        // on screen.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                videoView.start();
            }
        });

        // These three calls only start asynchronous work. The ads can load while the panel
        // downloads, which gives them time before the delayed showAds call runs.
        initBillingProcessor();
        loadAdmobInterstitial();
        loadApplovinInterstitial();

        suscribeButton.setOnClickListener(view -> subscribe());

        // The key and the encrypted URL both come from string resources. A decryption failure or a
        // malformed result throws into the outer catch, which skips the panel and opens
        // MainActivity at once.
        CipherURL cipherURL = new CipherURL(getResources().getString(R.string.url_key));
        String url = getResources().getString(R.string.url);

        try {
            URL myUrl = new URL(cipherURL.Decrypt(url));
            // When a VPN interface is found, only a toast is shown and no download starts. Nothing
            // in this branch moves on, so the screen stays up unless a billing callback with
            // existing purchases calls startMainActivity.
            if (isVPNConnected())
                Toast.makeText(this, "There is an internet error connection. Please restart the app.", Toast.LENGTH_LONG).show();
            else {
                try {
                    PanelDownloader panelDownloader = new PanelDownloader();
                    panelDownloader.execute(myUrl.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    startMainActivity();
                }
            }
        } catch (Exception e) {
            startMainActivity();
        }
    }

    /**
     * Collects the names of all network interfaces that are up and reports true when "tun0" or
     * "ppp0" is among them. If enumeration throws, the check runs on the names gathered so far,
     * which gives false when none were gathered.
     */
    public static boolean isVPNConnected() {
        List<String> networkList = new ArrayList<>();
        try {
            List<NetworkInterface> nilist = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface ni : nilist) {
                if (ni.isUp())
                    networkList.add(ni.getName());
            }
        } catch (Exception e) {
            Log.e("UTIL", "isVPNConnected Network List exception");
        }
        return networkList.contains("tun0") || networkList.contains("ppp0");
    }


    /**
     * finish() removes the splash from the back stack, so pressing back in MainActivity does not
     * return here. Several callbacks can call this method.
     */
    private void startMainActivity() {
        Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(mainIntent);
        finish();
    }

    /**
     * TaskWait calls showAds on the UI thread about 4000 ms after this call.
     */
    private void showInterstitialWithDelay() {
        TaskWait taskWait = new TaskWait();
        taskWait.execute(4000);
    }

    /**
     * Loading is asynchronous. Once the ad loads, its callback opens MainActivity on dismissal and
     * clears the field once the ad is displayed. A failure to show is only logged, so that path
     * does not navigate.
     */
    private void loadAdmobInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.admob_interstitial), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        interstitialAdmob = interstitialAd;
                        interstitialAdmob.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Log.d("TAG", "The ad was dismissed.");
                                startMainActivity();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                Log.d("TAG", "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Clearing the field once the ad is displayed stops showAds from
                                // trying to show the same used ad again.
                                interstitialAdmob = null;
                                Log.d("TAG", "The ad was shown.");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // A null field makes showAds fall back to the AppLovin ad or to
                        // MainActivity.
                        interstitialAdmob = null;
                    }
                });
    }

    /**
     * The activity is the listener, so the MaxAdListener overrides below receive this ad's events.
     */
    private void loadApplovinInterstitial() {
        interstitialAppLovin = new MaxInterstitialAd(getString(R.string.applovin_interstitial), getApplicationContext());
        interstitialAppLovin.setListener(this);
        interstitialAppLovin.loadAd();
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
    }

    /**
     * Closing the AppLovin interstitial is the only AppLovin event that navigates, and it opens
     * MainActivity.
     */
    @Override
    public void onAdHidden(MaxAd ad) {
        startMainActivity();
    }

    @Override
    public void onAdClicked(MaxAd ad) {
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
    }

    /**
     * Decides in order. If premium is true, it opens MainActivity. If the panel is null or
     * disabled, it opens MainActivity. If the AdMob ad is loaded, it shows that ad. Otherwise, if
     * AppLovin is ready, it shows that ad, and if not it opens MainActivity. Example: a
     * non-premium user, an enabled panel, a failed AdMob load and a ready AppLovin ad leads to the
     * AppLovin ad, then MainActivity from onAdHidden. Any exception also leads to MainActivity.
     */
    private void showAds() {
        try {
            // Verifica si el usuario tiene la versión premium.
            SharedPreferences preferences = getSharedPreferences("PREFERENCES", MODE_PRIVATE);
            if (!preferences.getBoolean("premium", false)) {
                // Verifica que la configuración de anuncios en el panel remoto esté activa.
                if (panel != null && panel.isEnabled()) {
                    if (interstitialAdmob != null) interstitialAdmob.show(this);
                    else if (interstitialAppLovin.isReady())
                        interstitialAppLovin.showAd(this);
                    else startMainActivity();
                } else {
                    startMainActivity();
                }
            } else {
                startMainActivity();
            }
        } catch (Exception e) {
            startMainActivity();
        }
    }

    @SuppressLint("SetTextI18n")
    public void initBillingProcessor() {
        try {
            billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        billingClient.queryPurchasesAsync(
                                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                                new PurchasesResponseListener() {
                                    @Override
                                    public void onQueryPurchasesResponse(@NonNull BillingResult result, @NonNull List<Purchase> purchases) {
                                        // getPrice runs here because its SKU query needs a client
                                        // whose setup has finished.
                                        getPrice();
                                        if (purchases.size() > 0) {
                                            SharedPreferences pref = getSharedPreferences("PREFERENCES", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = pref.edit();
                                            // premium is reset to false first, so handlePurchases
                                            // only raises it again for a purchased entry whose
                                            // signature verifies.
                                            editor.putBoolean("premium", false);
                                            editor.apply();
                                            handlePurchases(purchases);
                                            // MainActivity opens whenever the query returns at
                                            // least one subscription record, whatever
                                            // handlePurchases concluded about it.
                                            startMainActivity();
                                        } else {
                                            SharedPreferences pref = getSharedPreferences("PREFERENCES", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = pref.edit();
                                            editor.putBoolean("premium", false);
                                            editor.apply();
                                        }
                                    }
                                });
                    } else {
                        // Used when billing setup fails, so the offer still shows a price.
                        priceText.setText("29,99€" + getString(R.string.price_text));
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses the client if it is connected. Otherwise it builds a new one and reconnects; on a
     * failed setup it opens MainActivity and shows the debug message in a toast.
     */
    public void subscribe() {
        if (billingClient.isReady()) {
            initiatePurchase();
        } else {
            billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        initiatePurchase();
                    } else {
                        startMainActivity();
                        Toast.makeText(getApplicationContext(), "Error " + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {

                }
            });
        }
    }

    @SuppressLint("SetTextI18n")
    private void getPrice() {
        List<String> skuList = new ArrayList<>();
        skuList.add(getString(R.string.subscription_id));
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(BillingClient.SkuType.SUBS).build();

        // Obtener precios del catálogo
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> skuDetailsList) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                    for (SkuDetails skuDetails : skuDetailsList) {
                        String price = skuDetails.getPrice();
                        Log.d("SubscriptionPrice", "Price: " + price);
                        // Mostrar el precio
                        SplashActivity.this.price = price;
                        if (SplashActivity.this.price != null)
                            priceText.setText(SplashActivity.this.price + getString(R.string.price_text));
                        else
                            priceText.setText("29,99€" + getString(R.string.price_text));
                    }
                }
            }
        });
    }


    /**
     * Runs only when the device reports subscription support. The SKU query then launches the
     * purchase flow for each returned detail whose SKU equals the subscription id, building the
     * flow from the first returned detail. An empty result or unsupported subscriptions lead to
     * showAds. A non-OK query response does nothing.
     */
    private void initiatePurchase() {
        List<String> skuList = new ArrayList<>();
        skuList.add(getString(R.string.subscription_id));

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);

        if (billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).getResponseCode() == BillingClient.BillingResponseCode.OK) {
            billingClient.querySkuDetailsAsync(params.build(),
                    (billingResult, skuDetails) -> {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            if (skuDetails != null && skuDetails.size() > 0) {
                                for (SkuDetails skuDetail : skuDetails) {
                                    if (skuDetail.getSku().equals(getString(R.string.subscription_id))) {
                                        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                                .setSkuDetails(skuDetails.get(0)).build();
                                        billingClient.launchBillingFlow(SplashActivity.this, flowParams);
                                    }
                                }
                            } else showAds();
                        }
                    });
        } else {
            showAds();
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            handlePurchases(purchases);
            startMainActivity();
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            billingClient.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                    (result, ownedPurchases) -> {
                        handlePurchases(ownedPurchases);
                        startMainActivity();
                    });
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED)
            Log.d("ERROR_BILLING", "Purchase canceled");
        else Log.d("ERROR_BILLING", "Purchase error");

    }

    /**
     * Looks only at purchases whose SKU list contains the lowercased subscription id. A PURCHASED
     * one must pass signature verification, then sets premium to true and is acknowledged if it
     * has not been acknowledged yet. PENDING and UNSPECIFIED_STATE set premium to false. A failed
     * signature returns from the whole method, so later purchases in the list are not examined.
     */
    void handlePurchases(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            //if item is purchased
            if (purchase.getSkus().contains(getString(R.string.subscription_id).toLowerCase()) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                    // Invalid purchase
                    return;
                }
                SharedPreferences pref = getSharedPreferences("PREFERENCES", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("premium", true);
                editor.apply();
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    // Google Play requires purchases to be acknowledged. The listener sets premium
                    // again and recreates the activity once the acknowledgement is OK.
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, ackPurchase);
                } else {
                    // Grant entitlement to the user.
                    if (!getSharedPreferences("PREFERENCES", MODE_PRIVATE).getBoolean("premium", false)) {
                        SharedPreferences pref2 = getSharedPreferences("PREFERENCES", MODE_PRIVATE);
                        SharedPreferences.Editor editor2 = pref2.edit();
                        editor2.putBoolean("premium", true);
                        editor2.apply();
                        recreate();
                    }
                }

            } else if (purchase.getSkus().contains(getString(R.string.subscription_id).toLowerCase()) && purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                SharedPreferences pref = getSharedPreferences("PREFERENCES", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("premium", false);
                editor.apply();
            } else if (purchase.getSkus().contains(getString(R.string.subscription_id).toLowerCase()) && purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                SharedPreferences pref = getSharedPreferences("PREFERENCES", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("premium", false);
                editor.apply();
            }
        }
    }

    /**
     * Delegates the check of the purchase JSON and signature to Security.verifyPurchase with the
     * license key from resources. An IOException counts as an invalid signature.
     */
    private boolean verifyValidSignature(String signedData, String signature) {
        try {
            return Security.verifyPurchase(getString(R.string.license_key), signedData, signature);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * On an OK acknowledgement, premium is stored and recreate() restarts the activity. The new
     * onCreate then runs billing, ads and the panel download again with premium set.
     */
    AcknowledgePurchaseResponseListener ackPurchase = billingResult -> {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            SharedPreferences preferences = getSharedPreferences("PREFERENCES", MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("premium", true);
            editor.apply();
            recreate();
        }
    };

    @Override
    public void onDestroy() {
        try {
            // Releases the billing connection when the activity is destroyed. An exception here is
            // only printed, so super.onDestroy still runs.
            if (billingClient != null) billingClient.endConnection();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @SuppressLint("StaticFieldLeak")
    private class PanelDownloader extends AsyncTask<String, String, JsonEntity> {

        @Override
        protected JsonEntity doInBackground(String... strings) {
            String url = strings[0];
            try {
                // ignoreContentType lets Jsoup accept a JSON response, and document.text() then
                // yields its text for Gson. The timeout is 10 * 1000 = 10000 ms. Any network or
                // parse exception returns null without touching panel.
                Document document = Jsoup.connect(url).data("query", "JavaScript").userAgent("Firefox").ignoreContentType(true).timeout(10 * 1000).get();

                Type responseType = new TypeToken<JsonEntity>() {
                }.getType();
                panel = new Gson().fromJson(document.text(), responseType);
                return panel;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(JsonEntity panelJson) {
            super.onPostExecute(panelJson);

            try {
                Gson gson = new Gson();
                Preferences.savePreferences(SplashActivity.this, "PREFERENCES", gson.toJson(panelJson));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A non-empty packageName shows the cross-promotion screen first. Closing it reveals
            // the subscribe layout and starts the delayed ad path.
            if (panelJson != null && panelJson.getPackageName().length() > 0) {
                //Estructura de carga del cross
                relativeLayoutLoading.setVisibility(View.GONE);
                // Cross-promotion mode hides both the loading and the subscribe layouts and shows
                // only the panel image with its close button.
                relativeLayoutSuscribe.setVisibility(View.GONE);
                ImageView closeCross = findViewById(R.id.ivCloseCross);
                ImageView imageCross = findViewById(R.id.ivBackground);
                // Picasso loads the panel's image URL into the full-screen background image
                // asynchronously.
                Picasso.get().load(panel.getImageUrl()).into(imageCross);
                ImageView adImageCross = findViewById(R.id.ivAd);
                closeCross.setVisibility(View.VISIBLE);
                adImageCross.setVisibility(View.VISIBLE);
                // Tapping the image opens the promoted package in the Play Store app. If no app
                // handles market URIs, startActivity throws, and the web details page opens
                // instead.
                imageCross.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Uri uri = Uri.parse("market://details?id=" + panel.getPackageName());
                            Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(myAppLinkToMarket);

                        } catch (Exception e) {
                            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + panel.getPackageName());
                            Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(myAppLinkToMarket);
                        }
                    }
                });
                // Closing restores the default background, reveals the subscribe layout and starts
                // the 4000 ms wait before showAds, which then decides between an ad and
                // MainActivity.
                closeCross.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeCross.setVisibility(View.GONE);
                        adImageCross.setVisibility(View.GONE);
                        Picasso.get().load(R.drawable.background).into(imageCross);
                        relativeLayoutSuscribe.setVisibility(View.VISIBLE);
                        showInterstitialWithDelay();
                    }
                });
            } else if (panel != null) {
                // A non-empty subscribe text turns the panel into a subscription offer with that
                // text on the button. An empty text skips the offer and opens MainActivity.
                if (!panel.getTextSuscribe().isEmpty()) {
                    System.out.println("PRECIO " + price);
                    relativeLayoutLoading.setVisibility(View.GONE);
                    relativeLayoutSuscribe.setVisibility(View.VISIBLE);
                    suscribeButton.setText(panel.getTextSuscribe());
                    // Premium users skip the offer. The loading layout comes back and showAds,
                    // which opens MainActivity for premium users, runs after the delay.
                    if (getSharedPreferences("PREFERENCES", MODE_PRIVATE).getBoolean("premium", false)) {
                        showInterstitialWithDelay();
                        relativeLayoutLoading.setVisibility(View.VISIBLE);
                        relativeLayoutSuscribe.setVisibility(View.GONE);
                    }
                    // The close button appears only after 5000 ms, and the progress bar is hidden
                    // at the same moment.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                            ivCloseSuscribe.setVisibility(View.VISIBLE);
                        }
                    }, 5000);

                    // Closing the offer hides the video, shows the loading layout and opens
                    // MainActivity without going through showAds.
                    ivCloseSuscribe.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            videoView.setVisibility(View.GONE);
                            relativeLayoutLoading.setVisibility(View.VISIBLE);
                            relativeLayoutSuscribe.setVisibility(View.GONE);
                            startMainActivity();
                        }
                    });
                } else {
                    startMainActivity();
                }
            } else {
                // Reached when the download failed and panel has no earlier value, so the app
                // opens MainActivity with no ad.
                startMainActivity();
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class TaskWait extends AsyncTask<Integer, String, String> {

        @Override
        protected String doInBackground(final Integer... params) {
            final int milliseconds = params[0];
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // If the sleep is interrupted, the exception is printed and showAds is
                        // still posted, only earlier.
                        Thread.sleep(milliseconds);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showAds();
                        }
                    });
                }
            }).start();
            return null;
        }
    }
}
