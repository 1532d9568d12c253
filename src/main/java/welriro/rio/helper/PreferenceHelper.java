/*
 * Wraps SharedPreferences with typed getters and setters for strings, ints and booleans; create
 * builds a wrapper, then reads return the stored value or the given default.
 */
package welriro.rio.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key/value storage that survives restarts. Every instance, whatever Context made it, uses the
 * application's one store, and each put is written at once.
 */
public class PreferenceHelper {

    private final SharedPreferences mPreferences;

    private PreferenceHelper(SharedPreferences preferences) {
        mPreferences = preferences;
    }

    public static PreferenceHelper create(Context c) {
        Context app = c.getApplicationContext();
        // The store file is named after the package and opened in private mode, so only this app
        // can read it.
        return new PreferenceHelper(app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE));
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // commit writes synchronously and blocks the calling thread until the value is on disk;
        // its success result is ignored.
        mPreferences.edit().putString(key, value).commit();
    }

    public int getInt(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        mPreferences.edit().putInt(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).commit();
    }
}
