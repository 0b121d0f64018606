/*
 * Loads an AdMob app-open ad at launch, shows it when it arrives, and then moves on to
 * PrivacyPolicyActivity after a 1.5 second fade-in. Every outcome, whether a load failure, a show
 * failure, a dismissal or an ad already shown, ends in proceedToPrivacyPolicy. The static adShown
 * flag is shared by all instances, so another instance skips showing while it is true.
 */
package com.almelor.pokecraft;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.appodeal.ads.Appodeal;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

public class SplashScreenActivity extends Activity {
    private AppOpenAd appOpenAd = null;
    private long loadTime = 0;

    private ImageView splashImage;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    /**
     * Static, so it outlives this activity instance; it is set when the ad appears and cleared
     * when the ad is dismissed.
     */
    private static boolean adShown = false;
    /**
     * Main-thread handler for the delayed navigation; its pending callbacks are cleared in
     * onDestroy.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_screen);
        Appodeal.initialize(this, getString(R.string.appodeal_id), 3);


        splashImage = findViewById(R.id.splash_image);//Set the splash screen image
        splashImage.setImageResource(R.drawable.ic_launcher);

        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull AppOpenAd ad) {
                        appOpenAd = ad;
                        loadTime = (new Date()).getTime();
                        System.out.println("LOAD OPEN AD");
                        // Shows the ad as soon as it loads, with no further trigger needed.
                        showAppOpenAd();

                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        System.out.println("ERROR OPEN AD");
                        // A failed load still moves on to the next screen, only without an ad.
                        proceedToPrivacyPolicy();
                    }
                };
        AdRequest request = new AdRequest.Builder().build();
        AppOpenAd.load(
                this, Constants.ADMOB_OPEN_ID, request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    private void proceedToPrivacyPolicy() {
        // Load and show callbacks can arrive after the activity is gone, and scheduling then would
        // start PrivacyPolicyActivity from a destroyed activity.
        if (isDestroyed()) {
            return;
        }
        // Show the splash screen for 1.5 seconds
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashScreenActivity.this, PrivacyPolicyActivity.class);
                startActivity(intent);
                finish();
            }
        }, 1500);
        Animation fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);//Load fade-in animation
        splashImage.setAnimation(fadeInAnimation);

    }

    @Override
    protected void onDestroy() {
        // Drops the pending 1500 ms navigation so it cannot run after this activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    public boolean isAdLoaded() {
        return appOpenAd != null;
    }

    public void showAppOpenAd() {
        // Both conditions must hold; otherwise the user moves on without an ad.
        if (!adShown && isAdLoaded()) {
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Clears the used ad and resets adShown so a later launch may show an
                            // ad again.
                            appOpenAd = null;
                            adShown = false;
                            proceedToPrivacyPolicy();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                           proceedToPrivacyPolicy();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            adShown = true;
                        }
                    };

            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            appOpenAd.show(this);
        }else {
            proceedToPrivacyPolicy();
        }
    }
}
