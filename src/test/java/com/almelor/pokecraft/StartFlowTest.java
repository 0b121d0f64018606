/*
 * Robolectric tests of the start chain: the application's start logging, SplashScreenActivity's ad
 * and 1.5 s hand-off to PrivacyPolicyActivity, then SplashActivity and MainActivity, and app-open
 * ads shown when the process returns to the foreground. The ad classes log to the tag "StandIn",
 * which the tests read back through ShadowLog. Timing is checked by moving the main looper's clock
 * by exact amounts. Constants.ADMOB_OPEN_ID is a mutable static, so it is saved when the test is
 * built and restored after each test.
 */
package com.almelor.pokecraft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.startapp.sdk.adsbase.StartAppSDK;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
    /**
     * Read before any test body runs, so it holds the value the next test expects to find again.
     */
    private final String openId = Constants.ADMOB_OPEN_ID;

    @After
    public void restoreOpenId() {
        Constants.ADMOB_OPEN_ID = openId;
    }

    // The application logs its start through SafeDK and publishes itself.
    @Test
    public void appStartLogsThroughSafeDk() {
        // BaseApp publishes the application instance that Robolectric created for this test.
        assertSame(RuntimeEnvironment.getApplication(), BaseApp.getInstance());
        // The list must match exactly, so an extra, missing or reordered SafeDK message fails the
        // test.
        assertEquals(List.of("SafeDK|SafeDK: App> Lcom/almelor/pokecraft/BaseApp;->onCreate()V",
                "SafeDK: appClassOnCreateBefore com.almelor.pokecraft"), logs("SafeDK"));
    }

    // The launcher fades in its image, shows the loaded ad and opens the policy 1.5 s after it.
    @Test
    public void launcherShowsLoadedAdThenPrivacyPolicy() {
        SplashScreenActivity splash = launch();
        assertPrivacyPolicyOpensAfterDelay(splash);
        assertTrue(logs("StandIn").contains("loaded: " + splash.getString(R.string.appodeal_id)));
        assertTrue(logs("StandIn").contains("shown: AppOpenAd over SplashScreenActivity"));
        ImageView image = splash.findViewById(R.id.splash_image);
        assertEquals(R.drawable.ic_launcher, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertTrue(image.getAnimation() instanceof AlphaAnimation);
        // The 1000 ms alpha fade is attached to the image but never drawn, because launch() holds
        // the frames.
        assertEquals(1000, image.getAnimation().getDuration());
    }

    // An app-open ad that fails to load still leads to the privacy policy, 1.5 s later.
    @Test
    public void launcherWithoutAdStillOpensPrivacyPolicy() {
        // An empty ad id makes the app-open load fail, which shows the hand-off timer does not
        // wait on a loaded ad.
        Constants.ADMOB_OPEN_ID = "";
        SplashScreenActivity splash = launch();
        assertPrivacyPolicyOpensAfterDelay(splash);
        assertTrue(logs("StandIn").contains("load failed: "));
        assertFalse(logs("StandIn").contains("shown: AppOpenAd over SplashScreenActivity"));
    }

    // Accepting the privacy policy opens SplashActivity.
    @Test
    public void acceptOpensSplashActivity() {
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        policy.findViewById(R.id.buttonAccept).performClick();
        assertEquals(SplashActivity.class.getName(), nextStarted(policy).getComponent().getClassName());
        // The policy screen finishes itself, so going back does not return to it.
        assertTrue(policy.isFinishing());
    }

    // SplashActivity initialises StartApp and, with no panel address, opens MainActivity.
    @Test
    public void splashWithoutPanelOpensMainActivity() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // SplashActivity initialises StartApp with the startapp_id string.
        assertEquals(splash.getString(R.string.startapp_id), StartAppSDK.getAppId());
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    // AppOpenManager fetches an app-open ad on start and shows one each time the app comes back.
    @Test
    public void returnToForegroundShowsLoadedAppOpenAd() {
        freshProcess();
        ActivityController<PrivacyPolicyActivity> policy =
                Robolectric.buildActivity(PrivacyPolicyActivity.class).setup();
        // Lets the ad fetch started by AppOpenManager run before its "loaded" log is checked.
        idle();
        assertTrue(logs("StandIn").contains("loaded: " + Constants.ADMOB_OPEN_ID));
        // Two rounds show that an ad appears on every return, not only on the first.
        for (int i = 0; i < 2; i++) {
            policy.pause().stop();
            // ProcessLifecycleOwner sends its process-wide pause and stop only after a 700 ms
            // delay, so the clock moves 1000 ms for them to fire.
            idleFor(1000);
            // Leaves only this round's logs, so the "shown" check cannot pass on an earlier
            // round's message.
            ShadowLog.reset();
            // restart() brings the activity back to started, which moves the process to ON_START,
            // where the ad is expected to show.
            policy.restart();
            idle();
            assertTrue(logs("StandIn").contains("shown: AppOpenAd over PrivacyPolicyActivity"));
            policy.resume();
        }
        policy.pause().stop();
        idleFor(1000);
    }

    private static void freshProcess() {
        // Robolectric keeps this process singleton between tests: give it a new process's counts.
        Object owner = ProcessLifecycleOwner.get();
        // Zero started and resumed activities, with pause and stop already sent, is the state of a
        // process that has no activity yet.
        ReflectionHelpers.setField(owner, "mStartedCounter", 0);
        ReflectionHelpers.setField(owner, "mResumedCounter", 0);
        ReflectionHelpers.setField(owner, "mPauseSent", true);
        ReflectionHelpers.setField(owner, "mStopSent", true);
        // Runs the startup initializer again so that the owner hooks into this test's application.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
    }

    private static SplashScreenActivity launch() {
        // Hidden, with frames held: drawing the fade-in would move the clock through the 1.5 s.
        ShadowChoreographer.setPaused(true);
        // Unlike setup(), this chain skips postCreate and visible, so the window is never shown.
        return Robolectric.buildActivity(SplashScreenActivity.class).create().start().resume().get();
    }

    private static void assertPrivacyPolicyOpensAfterDelay(Activity splash) {
        // Runs what is due at time zero, such as the ad load's callbacks, before the clock moves.
        idle();
        idleFor(1499);
        // At 1499 ms nothing has started yet, and one more millisecond reaches 1500 ms exactly,
        // when PrivacyPolicyActivity must start; this pins the delay to the millisecond.
        assertNull(nextStarted(splash));
        idleFor(1);
        assertEquals(PrivacyPolicyActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    private static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Keeps only the message text, in logging order, so the tests compare plain strings.
            messages.add(item.msg);
        }
        return messages;
    }
}
