/*
 * Holds a network check and static settings: the app-open ad unit ID and four download URLs.
 */
package com.almelor.pokecraft;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Constants {

    /**
     * Returns true only when an active network exists and is connected or connecting; with no
     * active network, getActiveNetworkInfo gives null and the result is false.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    public static String ADMOB_OPEN_ID = "ca-app-pub-0000000000000000/0000000000";

    public static String URL_1 = "https://downloads.example/json/mods/pokecraft/mod1.mcaddon";
    public static String URL_2 = "https://downloads.example/json/mods/pokecraft/mod2.mcpack";
    public static String URL_3 = "https://downloads.example/json/mods/pokecraft/mod3.mcaddon";
    public static String URL_4 = "https://downloads.example/json/mods/pokecraft/mod4.mcworld";

}
