package com.bm.yucasa.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's string settings, in one private preferences file. */
public class SharedPref {
    private static final String FILE = "yucasa";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** Returns "" when nothing is stored under key. */
    public static String getValueFromSharedPreference(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void SetValueInSharedPreference(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
