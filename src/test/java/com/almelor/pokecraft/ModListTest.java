/*
 * Robolectric tests follow the mod flow from MainActivity's list through ItemActivity to
 * InstallActivity, where each "tipo" ("MAPA", "MOD", "BLOCKLAUNCHER") asks for storage permission
 * under its own request code (2909, 2001, 2000). Once permission is granted, MAPA unzips a world,
 * MOD copies a pack and BLOCKLAUNCHER starts a download. The helpers build an InstallActivity for
 * a type, click its install button, check and answer the permission request, and idle the main
 * looper so that posted work runs. The tests then read the results back from games/com.mojang
 * under Robolectric's external storage, and from toasts, dialogs and started intents.
 */
package com.almelor.pokecraft;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ModListTest {
    /**
     * The two permissions InstallActivity must request, in this order, because assertArrayEquals
     * compares position by position.
     */
    private static final String[] STORAGE = {
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    /**
     * ItemActivity and InstallActivity share this id, and InstallActivity changes the button's
     * text once an install has finished.
     */
    private static final int BUTTON = R.id.buttonInstall;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * InstallActivity writes under this folder, so the tests read their results from it.
     */
    private final File mojang = new File(Environment.getExternalStorageDirectory(), "games/com.mojang");

    @After
    public void tearDown() {
        // The field is static and outlives one activity, so clearing it stops a value from one
        // test leaking into the next.
        SplashActivity.config = null;
    }

    private InstallActivity install(String type) {
        Intent intent = new Intent(app, InstallActivity.class).putExtra("tipo", type);
        // setup() takes the activity through create, start, postCreate, resume and visible, so its
        // views exist and can be clicked.
        return Robolectric.buildActivity(InstallActivity.class, intent).setup().get();
    }

    // Clicks install, checks the request, and answers it.
    private static void clickAndAnswer(Activity screen, int code, int... results) {
        // The click must trigger the permission request; without one, request below is null and
        // the test fails.
        screen.findViewById(BUTTON).performClick();
        PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(code, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);
        // Pops the intent the click queued, so later getNextStartedActivity calls see only what
        // the answer starts.
        shadowOf(screen).getNextStartedActivity();
        // Sends as many permission names as results: {0, 0} pairs both names with
        // PERMISSION_GRANTED, while no results gives two empty arrays, the shape of a cancelled
        // request.
        screen.onRequestPermissionsResult(code, Arrays.copyOf(STORAGE, results.length), results);
    }

    private static String shown(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static int picture(View view) {
        // Gives the resource id the drawable was inflated from, as recorded by Robolectric's
        // shadow.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    private static void idle() {
        // Runs every main-looper task that is due now without moving the clock, for example the
        // work posted by dialog clicks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test // main.html, the mod in the list; a tap opens ItemActivity.
    public void mainListsModAndTapOpensItem() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView web = main.findViewById(R.id.webView);
        assertEquals("file:///android_asset/main.html", shadowOf(web).getLastLoadedUrl());
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // A RecyclerView creates its rows only during layout, so it is measured and given a
        // 480x800 frame first.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // Exactly one row is laid out, and it shows the mod3 picture.
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals(R.drawable.mod3, picture(row.findViewById(R.id.ivMod)));
        row.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(new ComponentName(app, ItemActivity.class), next.getComponent());
        // The row passes its picture, description_3 text and type "MAPA" to ItemActivity as
        // extras.
        assertEquals(R.drawable.mod3, next.getIntExtra("picture", 0));
        assertEquals(app.getString(R.string.description_3), next.getStringExtra("descripcion"));
        assertEquals("MAPA", next.getStringExtra("tipo"));
    }

    @Test // Picture and text shown; install opens InstallActivity.
    public void itemShowsModAndInstallOpensInstall() {
        Intent intent = new Intent(app, ItemActivity.class).putExtra("picture", R.drawable.tutorial_mapa)
                .putExtra("descripcion", "A world").putExtra("tipo", "MOD");
        ItemActivity item = Robolectric.buildActivity(ItemActivity.class, intent).setup().get();
        assertEquals(R.drawable.tutorial_mapa, picture(item.findViewById(R.id.ivShow)));
        assertEquals("A world", shown(item, R.id.textView));
        item.findViewById(BUTTON).performClick();
        Intent next = shadowOf(item).getNextStartedActivity();
        assertEquals(new ComponentName(app, InstallActivity.class), next.getComponent());
        // ItemActivity passes its "tipo" on unchanged, so the type chosen in the list reaches
        // InstallActivity.
        assertEquals("MOD", next.getStringExtra("tipo"));
    }

    @Test // MAPA unzips the world; the rate dialog's yes opens the store.
    public void mapInstallUnzipsWorldAndAsksToRate() {
        InstallActivity screen = install("MAPA");
        assertEquals(R.drawable.tutorial_mapa, picture(screen.findViewById(R.id.ivTutorial)));
        assertEquals(app.getString(R.string.tutorial_map), shown(screen, R.id.textView));
        clickAndAnswer(screen, 2909, 0, 0);
        // The world file exists as soon as the permission answer returns, with no looper idle, so
        // the unzip finishes inside that call.
        assertTrue(new File(mojang, "minecraftWorlds/PokecraftWorld/levelname.txt").isFile());
        assertEquals("Go To Pokecraft", shown(screen, BUTTON));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click on the dialog's positive button posts its work, so the looper must run before
        // the store intent appears.
        idle();
        Intent market = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.almelor.pokecraft", market.getDataString());
    }

    @Test // MOD copies the pack into behavior_packs.
    public void modInstallCopiesBehaviorPack() throws Exception {
        // The MOD install needs this folder to exist already; failedInstallsToastPermissionNeed
        // shows that without it the install ends in the permission_need toast.
        assertTrue(new File(mojang, "behavior_packs").mkdirs());
        InstallActivity screen = install("MOD");
        clickAndAnswer(screen, 2001, 0, 0);
        File pack = new File(mojang, "behavior_packs/behavior.mcpack");
        // The copy must match the bundled asset of the same name byte for byte.
        assertArrayEquals(app.getAssets().open(pack.getName()).readAllBytes(), Files.readAllBytes(pack.toPath()));
        assertEquals(app.getString(R.string.open_mcpe), shown(screen, BUTTON));
    }

    @Test // The download holds a dialog and wake lock, then toasts the error.
    public void blockLauncherDownloadToastsError() throws Exception {
        InstallActivity screen = install("BLOCKLAUNCHER");
        clickAndAnswer(screen, 2000, 0, 0);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        // Both the progress dialog and the wake lock are active while the download runs.
        assertTrue(progress.isShowing() && lock.isHeld());
        long end = System.currentTimeMillis() + 20000;
        // Polls in real time for up to 20 s, sleeping 50 ms and then idling the looper, so that
        // the download's results posted from another thread get to run until a toast shows.
        while (getTextOfLatestToast() == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            idle();
        }
        // String.valueOf turns a missing toast into "null", so the assertion fails with that
        // message instead of a NullPointerException.
        String toast = String.valueOf(getTextOfLatestToast());
        assertTrue(toast, toast.startsWith("Download error: "));
        // After the error, the dialog is closed and the wake lock is released.
        assertFalse(progress.isShowing() || lock.isHeld());
    }

    @Test // Rating declined, the button opens Minecraft or says it is missing.
    public void installedButtonLaunchesMinecraftOrToasts() {
        InstallActivity screen = install("MAPA");
        clickAndAnswer(screen, 2909, 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // Declining the rating starts no activity, unlike the positive answer in the MAPA test,
        // which opens the store.
        assertNull(shadowOf(screen).getNextStartedActivity());
        screen.findViewById(BUTTON).performClick();
        assertEquals(app.getString(R.string.mcpe_not_found), getTextOfLatestToast());
        ComponentName mcpe = new ComponentName("com.mojang.minecraftpe", "com.mojang.minecraftpe.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registering a launcher activity for com.mojang.minecraftpe in Robolectric's package
        // manager lets the same click find and start it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mcpe);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mcpe, filter);
        screen.findViewById(BUTTON).performClick();
        assertEquals(mcpe, shadowOf(screen).getNextStartedActivity().getComponent());
    }

    @Test // No pack folder or a denial: permission_need; a cancelled answer: nothing.
    public void failedInstallsToastPermissionNeed() {
        InstallActivity mod = install("MOD");
        clickAndAnswer(mod, 2001, 0, 0);
        // Even with permission granted, a missing behavior_packs folder ends in permission_need,
        // and the button keeps its install text.
        assertEquals(app.getString(R.string.permission_need), getTextOfLatestToast());
        assertEquals(app.getString(R.string.install), shown(mod, BUTTON));
        assertTrue(new File(mojang, "behavior_packs").mkdirs());
        String[] types = {"MAPA", "MOD", "BLOCKLAUNCHER"};
        int[] codes = {2909, 2001, 2000};
        for (int i = 0; i < types.length; i++) {
            // Clears earlier toasts, so the null check below looks only at this screen.
            ShadowToast.reset();
            InstallActivity screen = install(types[i]);
            // An empty answer stands for a cancelled request, and it must show no toast.
            clickAndAnswer(screen, codes[i]);
            assertNull(getTextOfLatestToast());
            // -1 is PERMISSION_DENIED, and each type answers a denial with permission_need.
            screen.onRequestPermissionsResult(codes[i], STORAGE, new int[] {-1, -1});
            assertEquals(types[i], app.getString(R.string.permission_need), getTextOfLatestToast());
        }
        assertNull(ShadowDialog.getLatestDialog());
        // Nothing was written or shown: games/com.mojang holds only the folder the test created,
        // and that folder is empty.
        assertArrayEquals(new String[] {"behavior_packs"}, mojang.list());
        assertEquals(0, new File(mojang, "behavior_packs").list().length);
    }
}
