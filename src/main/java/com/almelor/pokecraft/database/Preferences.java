/*
 * Writes one string into the app's default shared preferences; apply saves in the background, so
 * the call returns before the write reaches disk.
 */
package com.almelor.pokecraft.database;

import android.content.Context;
import android.preference.PreferenceManager;

public class Preferences {

    public static void savePreferences(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
