/*
 * Stores and reads strings in one private SharedPreferences file named after the package, so
 * callers with any Context of the app share the same values.
 */
package nk.bluefroglibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values kept in the application's private preferences.
 */
public class PrefManger {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static void putSharedPreferencesString(Context context, String key, String value) {
        // apply writes to disk in the background, and a read made right afterwards already sees
        // the new value in memory.
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getSharedPreferencesString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }
}
