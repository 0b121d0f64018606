/*
 * Application subclass that installs multidex support when its base context attaches, then on
 * create runs a pre-create hook, calls the framework onCreate, publishes itself in a static field,
 * starts the mobile ads SDK and registers the app-open ad manager.
 */
package com.almelor.pokecraft;

import android.content.Context;
import android.support.multidex.MultiDex;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.MobileAds;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class BaseApp extends MultiDexApplication {

    public static BaseApp baseApp;
    private static AppOpenManager appOpenManager;

    public static void initApp(BaseApp app) {
        // The framework onCreate runs through superOnCreate because a static method cannot call
        // super directly.
        app.superOnCreate();

        baseApp = app;

        MobileAds.initialize(app);

        // Register the App Open AD Format Here.
        appOpenManager = new AppOpenManager(app);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/almelor/pokecraft/BaseApp;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);
        initApp(this);
    }

    private void superOnCreate() {
        super.onCreate();
    }

    /**
     * Returns null until onCreate has run initApp.
     */
    public static BaseApp getInstance() {
        return baseApp;
    }

}
