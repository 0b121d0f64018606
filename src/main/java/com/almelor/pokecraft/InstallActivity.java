/*
 * Presents an install screen whose button first runs one of three installs, chosen by the "tipo"
 * intent extra. The three installs download a world file through DownloadTask, copy a behavior
 * pack asset into external storage, or unzip a map asset into the worlds folder. On API 23 and
 * later, each install waits behind a storage permission request whose code routes the result back
 * through onRequestPermissionsResult. A successful install changes buttonState from "INSTALL" to
 * "MCPE", after which a click shows the current interstitial or launches the game. Ads come from
 * comma-separated network and id lists in SplashActivity.config, and the index fields walk through
 * those lists as providers call back through AdCallback.
 */
package com.almelor.pokecraft;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.almelor.pokecraft.d.AdCallback;
import com.almelor.pokecraft.d.AdMobProvider;
import com.almelor.pokecraft.d.AdProvider;
import com.almelor.pokecraft.d.AppnextAdProvider;
import com.almelor.pokecraft.d.FacebookAdProvider;
import com.almelor.pokecraft.d.StartAppAdProvider;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Each ad provider built here receives this activity as its callback, so it can report back
 * through loadNextInterstitial, loadNextBanner and onAdsExhausted.
 */
public class InstallActivity extends Activity implements AdCallback {

    /**
     * Created in onCreate and shared with DownloadTask, which shows it in onPreExecute and
     * dismisses it in onPostExecute.
     */
    private ProgressDialog progressDialog;
    private Button actionButton;
    /**
     * Holds the "tipo" extra, which selects the install path in the click handler; the value
     * "MAPA" also swaps the tutorial image and text.
     */
    private String installType;
    /**
     * The click handler only tests for "INSTALL", so any other value puts the button in launch
     * mode; every successful install sets "MCPE".
     */
    private String buttonState = "INSTALL";
    private ImageView tutorialImage;
    private TextView tutorialText;
    /**
     * Holds the provider of the interstitial currently loaded; each loadInterstitialAd call
     * replaces it, and showInterstitial shows through it.
     */
    private AdProvider adProvider;
    private RelativeLayout adLayout;
    /**
     * Parallel arrays split from the config strings, where entry i of each list forms one pair;
     * for example, "admob,facebook" with "id1,id2" gives the pairs (admob, id1) and (facebook,
     * id2).
     */
    private String[] interstitialNetworks;
    private String[] interstitialIds;
    /**
     * Position of the current pair in the interstitial arrays; it only moves forward.
     */
    private int interstitialIndex = 0;
    private String[] bannerNetworks;
    private String[] bannerIds;
    private int bannerIndex = 0;

    /**
     * Both config strings must be non-null and non-empty, or nothing loads and the arrays stay
     * null; a missing or disabled config instead launches the game at once.
     */
    private void startInterstitialAds() {
        if (SplashActivity.config != null && SplashActivity.config.isEnabled()) {
            if (SplashActivity.config.getInterstitialNetworks() != null && !SplashActivity.config.getInterstitialNetworks().equals("")
                    && SplashActivity.config.getInterstitialIds() != null && !SplashActivity.config.getInterstitialIds().equals("")) {
                interstitialNetworks = SplashActivity.config.getInterstitialNetworks().split(",");
                interstitialIds = SplashActivity.config.getInterstitialIds().split(",");
                try {
                    // Only the first pair is loaded here; later pairs are tried from
                    // loadNextInterstitial.
                    loadInterstitialAd(interstitialNetworks[0], interstitialIds[0]);
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                    fallbackToLaunch();
                }
            }
        } else {
            fallbackToLaunch();
        }
    }

    /**
     * Nothing has to happen when a provider reports a finished load.
     */
    @Override
    public void onLoadFinished() {

    }

    /**
     * Copies an asset byte for byte to external storage under the games folder, then switches the
     * button to launch mode. Any failure, including a target folder that does not exist, shows the
     * permission toast and leaves the state at INSTALL.
     */
    private void copyAssetToStorage(String name, String namePath) {
        AssetManager assetManager = getApplicationContext().getAssets();
        InputStream input = null;
        OutputStream output = null;
        try {
            input = assetManager.open(name);
            String newFileName = Environment.getExternalStorageDirectory().getAbsolutePath();
            // For example, the name "behavior.mcpack" with namePath "behavior_packs/" gives a path
            // ending in behavior_packs/behavior.mcpack.
            newFileName = newFileName + "/games/com.mojang/" + namePath + name;
            output = new FileOutputStream(newFileName);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
            input.close();
            // Each stream is set to null after a successful close, so the finally block only
            // closes streams that an exception left open.
            input = null;
            output.flush();
            output.close();
            output = null;
            // The state is set only after the whole asset has been written and flushed.
            buttonState = "MCPE";
            actionButton.setText(getResources().getString(R.string.open_mcpe));
        } catch (Exception e) {
            System.out.println(e);
            Toast.makeText(this, getResources().getString(R.string.permission_need), Toast.LENGTH_SHORT).show();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    System.out.println("Exception while closing input stream");
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    System.out.println("Exception while closing output stream");
                }
            }
        }
    }

    private void installBehaviorPack() {
        copyAssetToStorage("behavior.mcpack", "behavior_packs/");
    }

    private void launchMinecraft() {
        try {
            // Returns null when no launchable activity exists for that package, which leads to the
            // not-found toast.
            Intent mcpeIntent = getPackageManager().getLaunchIntentForPackage("com.mojang.minecraftpe");
            if (mcpeIntent != null) {
                startActivity(mcpeIntent);
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.mcpe_not_found), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a two-button dialog that appears after a map is unzipped; the negative button only
     * dismisses it.
     */
    private void showRateDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle("Install completed")
                .setIcon(R.drawable.ic_launcher)
                .setMessage(getResources().getString(R.string.text_rate))
                .setPositiveButton(getResources().getString(R.string.yes_rate), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Points the market: URI at this app's own package name.
                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(myAppLinkToMarket);
                    }
                }).setNegativeButton(getResources().getString(R.string.no_rate), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        builder.show();
    }

    /**
     * The network name only filters here: the four known names all show through the same stored
     * provider. Any other name leaves the click with no effect.
     */
    private void showInterstitial(String network) {
        switch (network) {
            case "admob":
            case "facebook":
            case "startapp":
            case "appnext":
                adProvider.showInterstitial(this);
                break;
        }
    }

    @Override
    public void loadNextInterstitial() {
        try {
            // The index advances before loading, so the next pair is tried. Running past the end
            // of either list ends the chain, and the launch button then opens Minecraft directly.
            interstitialIndex++;
            // For example, with networks "foo,admob" and ids "a,b", loading "foo" falls through to
            // this method, which raises the index to 1 and loads admob with "b".
            loadInterstitialAd(interstitialNetworks[interstitialIndex], interstitialIds[interstitialIndex]);
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadNextBanner() {
        try {
            bannerIndex++;
            showBannerAd(bannerNetworks[bannerIndex], bannerIds[bannerIndex]);
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdsExhausted() {
        fallbackToLaunch();
    }

    private void fallbackToLaunch() {
        launchMinecraft();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FEATURE_NO_TITLE must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_install);
        adLayout = findViewById(R.id.relativeLayoutAd);
        tutorialImage = findViewById(R.id.ivTutorial);
        tutorialText = findViewById(R.id.textView);
        // The intent must carry a "tipo" string, because a switch on a null String throws
        // NullPointerException.
        installType = getIntent().getStringExtra("tipo");
        switch (installType) {
            // Only the map type changes the tutorial; the other types keep the layout's defaults.
            case "MAPA":
                tutorialImage.setImageResource(R.drawable.tutorial_mapa);
                tutorialText.setText(getResources().getString(R.string.tutorial_map));
                break;
        }
        actionButton = findViewById(R.id.buttonInstall);
        setupInstallButton();
        // The dialog starts as an indeterminate spinner until DownloadTask publishes its first
        // progress value.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Downloading Mod");
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        // loadBannerAds reads config without a null check, so it relies on this guard.
        if (SplashActivity.config != null && SplashActivity.config.isEnabled()) {
            startInterstitialAds();
            loadBannerAds();
        }
    }

    /**
     * Joins baseDir and entryName directly, so baseDir must end with a separator; mkdirs also
     * creates any missing parents.
     */
    private void ensureDirectory(String entryName, String baseDir) {
        File file = new File(baseDir + entryName);
        if (!file.isDirectory()) {
            file.mkdirs();
        }
    }

    /**
     * The URL comes from a string resource, and each call starts a new task.
     */
    public void downloadWorldFiles() {
        String downloadUrl = getResources().getString(R.string.url_download_files);
        new DownloadTask(this).execute(downloadUrl);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissionStrings, int[] grantResults) {
        switch (requestCode) {
            // Codes 2000, 2001 and 2909 come from installBlockLauncher, installMod and installMap.
            // Only the first requested permission is checked. An empty result array throws, which
            // the catch absorbs.
            case 2000:
                try {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Log.e("Permission", "Granted");
                        // After a grant, each case runs the same action that the install method
                        // runs when the permission is already held.
                        downloadWorldFiles();
                    } else {
                        Log.e("Permission", "Denied");
                        Toast.makeText(this, getResources().getString(R.string.permission_need), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                break;
            case 2001:
                try {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Log.e("Permission", "Granted");
                        installBehaviorPack();
                    } else {
                        Log.e("Permission", "Denied");
                        Toast.makeText(this, getResources().getString(R.string.permission_need), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                break;
            case 2909:
                try {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Log.e("Permission", "Granted");
                        extractMapZip("map.zip");
                    } else {
                        Log.e("Permission", "Denied");
                        Toast.makeText(this, getResources().getString(R.string.permission_need), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                break;
        }
    }

    private void setupInstallButton() {
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // buttonState is read again on every click, so an install that finishes between
                // clicks switches the button to launch behaviour; an unknown installType does
                // nothing.
                if (buttonState.equals("INSTALL")) {
                    switch (installType) {
                        case "BLOCKLAUNCHER":
                            installBlockLauncher();
                            break;
                        case "MOD":
                            installMod();
                            break;
                        case "MAPA":
                            installMap();
                            break;
                    }
                } else {
                    // If interstitials were never configured, the array is null, and once the
                    // chain has run out the index is past its end: the catch then launches
                    // Minecraft directly.
                    try {
                        showInterstitial(interstitialNetworks[interstitialIndex]);
                    } catch (Exception e) {
                        fallbackToLaunch();
                    }
                }
            }
        });
    }

    /**
     * An inner class that uses the activity's progressDialog, buttonState and actionButton. It
     * returns null on success, or an error message that onPostExecute shows.
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {
        private Context context;
        private PowerManager.WakeLock wakeLock;

        public DownloadTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... urls) {
            InputStream input = null;
            FileOutputStream output = null;
            HttpURLConnection connection = null;
            try {
                // Only the first URL is used. A non-200 response returns its status text without
                // reading the body.
                connection = (HttpURLConnection) new URL(urls[0]).openConnection();
                connection.connect();
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage();
                }
                // Holds -1 when the server sends no length, which the check below skips.
                int contentLength = connection.getContentLength();
                input = connection.getInputStream();
                // The download always goes to this fixed path and replaces any earlier file there.
                output = new FileOutputStream("/sdcard/pixelmon.mcworld");
                byte[] buffer = new byte[4096];
                long total = 0L;
                int read;
                while ((read = input.read(buffer)) != -1) {
                    // On cancellation, the loop stops before writing the buffer just read.
                    if (isCancelled()) {
                        input.close();
                        break;
                    }
                    total += read;
                    // Progress is only known when the server sends a content length
                    if (contentLength > 0) {
                        // The 100L keeps the product in long arithmetic; for example, 500000 of
                        // 2000000 bytes gives 100 * 500000 / 2000000 = 25.
                        publishProgress((int) (100L * total / contentLength));
                    }
                    output.write(buffer, 0, read);
                }
                // null tells onPostExecute that the download succeeded.
                return null;
            } catch (Exception e) {
                // Any exception, including a failure to open the output file, becomes the text of
                // the error toast.
                return e.toString();
            } finally {
                // An error while closing is swallowed, so it cannot replace the returned result;
                // the connection is released last.
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException ignored) {
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Releases the wake lock taken in onPreExecute, which AsyncTask runs before the
            // background work.
            this.wakeLock.release();
            progressDialog.dismiss();
            if (result != null) {
                Toast.makeText(this.context, "Download error: " + result, Toast.LENGTH_LONG).show();
            } else {
                // The button moves to launch mode only after a successful download.
                buttonState = "MCPE";
                actionButton.setText("Go To Pokecraft");
                Toast.makeText(this.context, "File downloaded, check your sdcard", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // The first update switches the dialog from a spinner to a 0–100 bar.
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgress(values[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A partial wake lock keeps the CPU running during the download while the screen may
            // turn off.
            this.wakeLock = ((PowerManager) this.context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, DownloadTask.class.getName());
            this.wakeLock.acquire();
            progressDialog.show();
        }
    }

    private void loadBannerAds() {
        // Restarts at the first pair. Unlike the interstitial chain, a failure here never opens
        // the game.
        bannerIndex = 0;
        if (SplashActivity.config.getBannerNetworks() != null && !SplashActivity.config.getBannerNetworks().equals("")
                && SplashActivity.config.getBannerIds() != null && !SplashActivity.config.getBannerIds().equals("")) {
            bannerNetworks = SplashActivity.config.getBannerNetworks().split(",");
            bannerIds = SplashActivity.config.getBannerIds().split(",");
            try {
                showBannerAd(bannerNetworks[bannerIndex], bannerIds[bannerIndex]);
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies the behavior pack once storage access is available.
     */
    private void installMod() {
        // From API 23 on, the install waits for the permission result under code 2001 whenever
        // storage permission is not granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE}, 2001);
            } else {
                installBehaviorPack();
            }
        } else {
            installBehaviorPack();
        }
    }

    /**
     * Follows the same permission gate as installMod, using request code 2909, before it unzips
     * the map asset.
     */
    private void installMap() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE}, 2909);
            } else {
                extractMapZip("map.zip");
            }
        } else {
            extractMapZip("map.zip");
        }
    }

    /**
     * Follows the same permission gate, using request code 2000, before it starts the world
     * download.
     */
    private void installBlockLauncher() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE}, 2000);
            } else {
                downloadWorldFiles();
            }
        } else {
            downloadWorldFiles();
        }
    }

    /**
     * Builds a fresh provider for each pair, registers this activity as its callback, and adds the
     * banner view to adLayout. An unknown name adds nothing and, unlike loadInterstitialAd, does
     * not move on to the next pair.
     */
    private void showBannerAd(String network, String unitId) {
        switch (network) {
            case "admob":
                AdProvider admob = new AdMobProvider();
                admob.callback = this;
                AdView adView = (AdView) admob.createBanner(this, unitId);
                // The AdView receives a default request before it is added to the layout.
                adView.loadAd(new AdRequest.Builder().build());
                adLayout.addView(adView);
                break;
            case "facebook":
                AdProvider facebook = new FacebookAdProvider();
                facebook.callback = this;
                adLayout.addView(facebook.createBanner(this, unitId));
                break;
            case "startapp":
                AdProvider startapp = new StartAppAdProvider();
                startapp.callback = this;
                adLayout.addView(startapp.createBanner(this, unitId));
                break;
            case "appnext":
                AdProvider appnext = new AppnextAdProvider();
                appnext.callback = this;
                adLayout.addView(appnext.createBanner(this, unitId));
                break;
        }
    }

    private void loadInterstitialAd(String network, String unitId) {
        // An unrecognised name is skipped like a failed load.
        switch (network) {
            case "admob":
                adProvider = new AdMobProvider();
                break;
            case "facebook":
                adProvider = new FacebookAdProvider();
                break;
            case "startapp":
                adProvider = new StartAppAdProvider();
                break;
            case "appnext":
                adProvider = new AppnextAdProvider();
                break;
            default:
                loadNextInterstitial();
                return;
        }
        // The callback is set before loading, so the provider can report back during the load.
        adProvider.callback = this;
        adProvider.loadInterstitial(this, unitId);
    }

    /**
     * Unzips a map asset into the worlds folder by appending each entry name to that folder.
     * Because FileOutputStream does not create parent folders, a directory entry must come before
     * the files inside it.
     */
    private void extractMapZip(String name) {
        AssetManager assetManager = getApplicationContext().getAssets();
        String location = Environment.getExternalStorageDirectory().getAbsolutePath();
        location = location + "/games/com.mojang/minecraftWorlds/";
        // try-with-resources closes the zip stream and then the asset stream, even when an entry
        // fails.
        try (InputStream fin = assetManager.open(name); ZipInputStream zin = new ZipInputStream(fin)) {
            ZipEntry ze = null;
            while ((ze = zin.getNextEntry()) != null) {
                if (ze.isDirectory()) {
                    ensureDirectory(ze.getName(), location);
                } else {
                    try (FileOutputStream fout = new FileOutputStream(location + ze.getName());
                         BufferedOutputStream bufout = new BufferedOutputStream(fout)) {
                        byte[] buffer = new byte[1024];
                        int read = 0;
                        while ((read = zin.read(buffer)) != -1) {
                            bufout.write(buffer, 0, read);
                        }
                    }
                    // Ends the current entry before getNextEntry moves on to the next one.
                    zin.closeEntry();
                }
            }
            Log.d("Unzip", "Unzipping complete. path :  " + location);
            // Runs only after every entry is written; any failure is logged, toasted and leaves
            // the button at INSTALL.
            buttonState = "MCPE";
            actionButton.setText("Go To Pokecraft");
            showRateDialog();
        } catch (Exception e) {
            Log.e("Decompress", "extractMap", e);
            Toast.makeText(this, getResources().getString(R.string.permission_need), Toast.LENGTH_SHORT).show();
        }
    }
}
