/*
 * Robolectric tests of the subscription SplashActivity in the view package. The billing client
 * under stubs answers every call with BILLING_UNAVAILABLE and the debug message "Billing is
 * unavailable" after a looper turn, so the tests idle the main looper and check the fallback
 * paths: a fallback price, a hand-off to MainActivity and an error toast. A purchase built by hand
 * checks that handlePurchases grants no premium without a valid signature. Security.verifyPurchase
 * is checked against an RSA key pair generated for the test, covering the good signature and each
 * kind of bad input.
 */
package com.almelor.pokecraft.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;
import android.widget.VideoView;

import com.almelor.pokecraft.MainActivity;
import com.almelor.pokecraft.R;
import com.almelor.pokecraft.database.Security;
import com.android.billingclient.api.Purchase;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionSplashTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup() runs the whole lifecycle, so onCreate's video, billing set-up, ad loads and
     * navigation have all started.
     */
    private SplashActivity start() {
        return Robolectric.buildActivity(SplashActivity.class, new Intent(app, SplashActivity.class))
                .setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Splash video, Minecrafter font, fallback price when billing can't be set up.
    @Test
    public void playsVideoWithFontAndShowsFallbackPrice() throws Exception {
        SplashActivity activity = start();
        // Delivers the posted billing-setup answer, which is what leaves the fallback price in
        // place.
        idle();
        ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.videoView));
        assertEquals("android.resource://" + app.getPackageName() + "/" + R.raw.splash_video,
                video.getVideoURIString());
        // START means start() was called on the VideoView.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        try (InputStream clip = app.getResources().openRawResource(R.raw.splash_video)) {
            // read() returns -1 on an empty stream, so a value of 0 or more proves the clip holds
            // at least one byte.
            assertTrue(clip.read() >= 0);
        }
        assertEquals(Typeface.createFromAsset(app.getAssets(), "fonts/Minecrafter.ttf"),
                ((Button) activity.findViewById(R.id.suscribeButton)).getTypeface());
        // No product details ever arrive from billing, so the price text keeps this fixed string.
        assertEquals("29,99€ a year, cancel at any time",
                ((TextView) activity.findViewById(R.id.priceText)).getText().toString());
    }

    // Both the AdMob and the AppLovin interstitial are loaded with their ids.
    @Test
    public void loadsBothInterstitials() {
        start();
        // Gathers the messages logged under "StandIn", the tag the ad classes write their loads
        // to.
        List<String> logs = ShadowLog.getLogsForTag("StandIn").stream()
                .map(item -> item.msg).collect(Collectors.toList());
        assertTrue(logs.contains("loaded: " + app.getString(R.string.admob_interstitial)));
        assertTrue(logs.contains("loaded: " + app.getString(R.string.applovin_interstitial)));
    }

    // The panel address can't be decoded, so the splash opens MainActivity and finishes.
    @Test
    public void goesOnToMainActivityWithoutPanel() {
        SplashActivity activity = start();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The panel field stays null when its address can't be decoded.
        assertNull(SplashActivity.panel);
    }

    // Subscribing when billing can't connect opens MainActivity with the error toast.
    @Test
    public void subscribeWithoutBillingOpensMainWithErrorToast() {
        SplashActivity activity = start();
        idle();
        // Discards the MainActivity start from onCreate, so the check below sees only the one the
        // click causes.
        shadowOf(activity).getNextStartedActivity();
        activity.findViewById(R.id.suscribeButton).performClick();
        // The click's billing answer is posted, so the looper must run before the second start and
        // the toast appear.
        idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The toast is "Error " followed by the billing debug message, here "Error Billing is
        // unavailable".
        assertEquals("Error Billing is unavailable", ShadowToast.getTextOfLatestToast());
    }

    // A purchase of subscription_id signed by no key never grants premium.
    @Test
    public void unverifiedPurchaseLeavesPremiumFalse() throws Exception {
        SplashActivity activity = start();
        idle();
        // The JSON names subscription_id, has purchaseState 0 (PURCHASED in
        // Purchase.getPurchaseState) and is acknowledged, so the outcome turns on the signature
        // alone.
        Purchase purchase = new Purchase("{\"productId\":\"" + app.getString(R.string.subscription_id)
                + "\",\"purchaseState\":0,\"purchaseToken\":\"t\",\"acknowledged\":true}", "c2lnbmF0dXJl");
        activity.handlePurchases(Collections.singletonList(purchase));
        idle();
        // Mode 0 is MODE_PRIVATE, and "premium" stays at its default of false.
        assertFalse(app.getSharedPreferences("PREFERENCES", 0).getBoolean("premium", false));
    }

    // Security.verifyPurchase: only a good SHA1withRSA signature by the key verifies.
    @Test
    public void verifyPurchaseRules() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        // getEncoded() gives the public key's X.509 form, which is Base64-encoded here as the key
        // string.
        String key = Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());
        String data = "{\"productId\":\"premium_subscription\",\"purchaseState\":0}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(pair.getPrivate());
        signer.update(data.getBytes());
        byte[] signed = signer.sign();
        String signature = Base64.getEncoder().encodeToString(signed);
        // Flipping the lowest bit of the signature's last byte makes a tampered copy of a
        // signature that was valid.
        signed[signed.length - 1] ^= 1;
        String tampered = Base64.getEncoder().encodeToString(signed);

        assertTrue(Security.verifyPurchase(key, data, signature));
        // A single trailing space in the data is enough to break verification.
        assertFalse(Security.verifyPurchase(key, data + " ", signature));
        assertFalse(Security.verifyPurchase(key, data, tampered));
        // Text that is not Base64 returns false rather than throwing.
        assertFalse(Security.verifyPurchase(key, data, "not base64!"));
        // Empty key, data or signature each return false.
        assertFalse(Security.verifyPurchase("", data, signature));
        assertFalse(Security.verifyPurchase(key, "", signature));
        assertFalse(Security.verifyPurchase(key, data, ""));
        String noKey = Base64.getEncoder().encodeToString("no key".getBytes());
        // Valid Base64 that decodes to something other than a key throws IOException instead of
        // returning false.
        assertThrows(IOException.class, () -> Security.verifyPurchase(noKey, data, signature));
    }
}
