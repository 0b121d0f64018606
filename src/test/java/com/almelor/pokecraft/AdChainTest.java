/*
 * Drives the splash, main, item and install screens under Robolectric against panels built in
 * memory. Each ad chain is checked by the messages logged under the StandIn tag and by the
 * activity each screen starts next. Each test sets SplashActivity.config, the panel the screens
 * read, then builds the screen and idles the main looper so queued callbacks run. Resetting
 * ShadowLog before each test and clearing the config after it keep one test's messages and panel
 * out of the next.
 */
package com.almelor.pokecraft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.almelor.pokecraft.model.JsonEntity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdChainTest {

    @Before
    public void setUp() {
        ShadowLog.reset();
    }

    @After
    public void tearDown() {
        SplashActivity.config = null;
    }

    // Splash: a failed first pair falls to the next, shown 3 s after it loads; its close, a
    // chain that runs out, or empty lists open MainActivity.
    @Test
    public void splashWalksItsChainToMainActivity() throws Exception {
        // Facebook gets an empty id and fails, logging "load failed: " with nothing after the
        // colon; Appodeal gets app-key and loads. Nothing is started yet, because the loaded ad is
        // shown later.
        setPanel("", "", "facebook,appodeal", ",app-key");
        SplashActivity splash = startSplashChain();
        assertTrue(logs().contains("load failed: "));
        assertTrue(logs().contains("loaded: app-key"));
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Polls up to 100 times at 100 ms of real time, about 10 s in all, for the show that
        // follows the 3 s delay; it idles the looper each round so work posted back to it runs.
        for (int i = 0; i < 100 && !logs().contains("shown: Appodeal interstitial over SplashActivity"); i++) {
            Thread.sleep(100);
            idle();
        }
        // A last idle runs the work queued after the show, which starts MainActivity.
        idle();
        assertStarted(MainActivity.class, shadowOf(splash).getNextStartedActivity());

        // AdMob gets an empty id and fails; "spare" has no network paired with it, so the chain
        // runs out and MainActivity opens at once.
        setPanel("", "", "admob", ",spare");
        splash = startSplashChain();
        assertStarted(MainActivity.class, shadowOf(splash).getNextStartedActivity());

        // Empty lists give no pair at all, so MainActivity starts straight away.
        setPanel("", "", "", "");
        splash = startSplashChain();
        assertStarted(MainActivity.class, shadowOf(splash).getNextStartedActivity());
    }

    // A network name that a screen does not know is skipped like a failed load.
    @Test
    public void unknownInterstitialNetworkIsSkipped() throws Exception {
        // "Admob" differs from "admob" only in case, yet it counts as unknown, so the only pair is
        // skipped.
        setPanel("", "", "Admob", "adm-int");
        assertStarted(MainActivity.class, shadowOf(startSplashChain()).getNextStartedActivity());

        // The unknown pair takes id x; the item screen moves on and loads adm-int through admob.
        setPanel("", "", "Admob,admob", "x,adm-int");
        startItem();
        assertTrue(logs().contains("loaded: adm-int"));

        setPanel("", "", "appodeal,startapp", "x,sa-int");
        startInstall();
        assertTrue(logs().contains("loaded: sa-int"));
    }

    // Main: a failed AdMob banner (empty id) makes way for the Appodeal one.
    @Test
    public void mainBannerFailureFallsToNextPair() {
        // Banner pairs are admob with an empty id, then appodeal with app-key; the failed AdMob
        // view stays as the first child and the Appodeal view is added last.
        setPanel("admob,appodeal", ",app-key", "", "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup ad = main.findViewById(R.id.relativeLayoutAd);
        assertTrue(logs().contains("load failed: "));
        assertTrue(ad.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        assertTrue(last(ad) instanceof com.appodeal.ads.BannerView);
    }

    // Item: banner from the first pair only; a failed first interstitial falls to the second,
    // which shows on install and moves on to InstallActivity when closed.
    @Test
    public void itemShowsFirstBannerAndNextInterstitialOnInstall() {
        // Banners are facebook/fb-banner and startapp/sa-banner; interstitials are appnext with an
        // empty id, then admob with adm-int.
        setPanel("facebook,startapp", "fb-banner,sa-banner", "appnext,admob", ",adm-int");
        ItemActivity item = startItem();
        ViewGroup ad = item.findViewById(R.id.relativeLayoutAd);
        // One child and no sa-banner load show that the second banner pair is not tried once the
        // first loads.
        assertEquals(1, ad.getChildCount());
        assertTrue(ad.getChildAt(0) instanceof com.facebook.ads.AdView);
        assertTrue(logs().contains("loaded: fb-banner"));
        assertFalse(logs().contains("loaded: sa-banner"));
        assertTrue(logs().contains("load failed: "));
        assertTrue(logs().contains("loaded: adm-int"));
        // Loading alone starts nothing; the interstitial waits for the install button.
        assertNull(shadowOf(item).getNextStartedActivity());

        item.findViewById(R.id.buttonInstall).performClick();
        assertTrue(logs().contains("shown: AdMob InterstitialAd over ItemActivity"));
        // The show starts nothing by itself; idling lets the ad's close run, which opens
        // InstallActivity with tipo passed through.
        assertNull(shadowOf(item).getNextStartedActivity());
        idle();
        Intent next = shadowOf(item).getNextStartedActivity();
        assertStarted(InstallActivity.class, next);
        assertEquals("MOD", next.getStringExtra("tipo"));
    }

    // Item: when every pair fails, install opens InstallActivity without an ad.
    @Test
    public void itemWaitsForInstallWhenInterstitialsRunOut() {
        // The trailing id keeps String.split from dropping the empty ones.
        setPanel("", "", "facebook,startapp", ",,spare");
        ItemActivity item = startItem();
        // One failure per named network; the third id has no network, so the chain ends there.
        assertEquals(2, count("load failed: "));
        assertNull(shadowOf(item).getNextStartedActivity());
        item.findViewById(R.id.buttonInstall).performClick();
        // With no ad left, the button opens InstallActivity directly.
        assertStarted(InstallActivity.class, shadowOf(item).getNextStartedActivity());
    }

    // Install: a failed StartApp banner makes way for Appnext; the loaded interstitial waits for
    // the launch button after an install, and its close opens Minecraft.
    @Test
    public void installShowsInterstitialAfterInstallThenLaunches() {
        // Banners are startapp with an empty id, then appnext with an-banner; the one interstitial
        // is startapp with sa-int.
        setPanel("startapp,appnext", ",an-banner", "startapp", "sa-int");
        InstallActivity install = startInstall();
        ViewGroup ad = install.findViewById(R.id.relativeLayoutAd);
        assertTrue(logs().contains("loaded: sa-int"));
        assertTrue(logs().contains("load failed: "));
        assertTrue(logs().contains("loaded: an-banner"));
        assertTrue(last(ad) instanceof com.appnext.banners.BannerView);
        assertFalse(launchedMinecraft());

        View button = install.findViewById(R.id.buttonInstall);
        button.performClick();
        // Before the pack is installed, pressing the button shows no ad.
        assertFalse(logs().contains("shown: StartAppAd"));
        installPack(install);
        button.performClick();
        assertTrue(logs().contains("shown: StartAppAd"));
        // The launch toast appears only after idling, when the ad's close triggers the launch.
        assertFalse(launchedMinecraft());
        idle();
        assertTrue(launchedMinecraft());
    }

    // Install: when every pair fails, Minecraft waits for the launch button after an install.
    @Test
    public void installWaitsForLaunchWhenInterstitialsRunOut() {
        // admob and appnext both get empty ids and fail; spare has no network.
        setPanel("", "", "admob,appnext", ",,spare");
        InstallActivity install = startInstall();
        assertEquals(2, count("load failed: "));
        assertFalse(launchedMinecraft());
        installPack(install);
        // After the install, the button launches at once because no ad is loaded.
        install.findViewById(R.id.buttonInstall).performClick();
        assertTrue(launchedMinecraft());
    }

    /**
     * Goes through Gson, which fills JsonEntity's private fields by key name, because the class
     * has no setters or constructor; packageName is empty and enabled is true.
     */
    private static void setPanel(String bannerNetworks, String bannerIds,
                                 String interstitialNetworks, String interstitialIds) {
        JsonObject json = new JsonObject();
        json.addProperty("enabled", true);
        json.addProperty("packageName", "");
        json.addProperty("bannerNetworks", bannerNetworks);
        json.addProperty("bannerIds", bannerIds);
        json.addProperty("interstitialNetworks", interstitialNetworks);
        json.addProperty("interstitialIds", interstitialIds);
        SplashActivity.config = new Gson().fromJson(json, JsonEntity.class);
    }

    // The chain starts once the panel is fetched, which it never is here: start it as that does.
    private static SplashActivity startSplashChain() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        // Discards any activity that create itself started, so later checks see only what the
        // chain starts.
        shadowOf(splash).getNextStartedActivity();
        // startInterstitialChain is private, so it is reached by reflection; a rename breaks this
        // at run time rather than at compile time.
        Method start = SplashActivity.class.getDeclaredMethod("startInterstitialChain");
        start.setAccessible(true);
        start.invoke(splash);
        idle();
        return splash;
    }

    private static ItemActivity startItem() {
        // The tipo value MOD comes back as the extra on the intent to InstallActivity.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItemActivity.class)
                .putExtra("descripcion", "mod").putExtra("picture", R.drawable.mod3)
                .putExtra("tipo", "MOD");
        return Robolectric.buildActivity(ItemActivity.class, intent).setup().get();
    }

    private static InstallActivity startInstall() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InstallActivity.class)
                .putExtra("tipo", "MOD");
        return Robolectric.buildActivity(InstallActivity.class, intent).setup().get();
    }

    // Answers the MOD install's permission request, which copies the pack.
    private static void installPack(InstallActivity install) {
        // Creates the behavior_packs folder under external storage first, so the copy has
        // somewhere to go.
        new File(Environment.getExternalStorageDirectory(), "games/com.mojang/behavior_packs").mkdirs();
        // 2001 is passed as the request code, and 0 equals PackageManager.PERMISSION_GRANTED.
        install.onRequestPermissionsResult(2001, new String[]{
                "android.permission.WRITE_EXTERNAL_STORAGE"}, new int[]{0});
    }

    private static void idle() {
        // Runs every task now due on the main looper without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> logs() {
        List<String> messages = new ArrayList<>();
        // Keeps only the message text of entries under the StandIn tag, in the order they were
        // logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StandIn")) {
            messages.add(item.msg);
        }
        return messages;
    }

    private static int count(String message) {
        int n = 0;
        for (String m : logs()) {
            // Counts exact matches only, so a failure whose message carries text after the colon
            // is not counted.
            n += m.equals(message) ? 1 : 0;
        }
        return n;
    }

    private static View last(ViewGroup group) {
        // On an empty group the index is -1 and getChildAt returns null, so an instanceof check on
        // it fails instead of throwing.
        return group.getChildAt(group.getChildCount() - 1);
    }

    private static boolean launchedMinecraft() {
        // Treats the mcpe_not_found toast as the sign of a launch attempt, since the game cannot
        // be found under Robolectric.
        return RuntimeEnvironment.getApplication().getString(R.string.mcpe_not_found)
                .equals(ShadowToast.getTextOfLatestToast());
    }

    private static void assertStarted(Class<? extends Activity> expected, Intent intent) {
        // Compares class names from the intent's component, so the intent must name its target
        // class explicitly.
        assertNotNull(intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }
}
