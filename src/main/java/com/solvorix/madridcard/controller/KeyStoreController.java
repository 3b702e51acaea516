/*
 * Wraps the app's default SharedPreferences in a single instance, so that general values and two
 * update-tracking entries are read and written through one object. The preferences are bound from
 * the Context given to the first getKeyStore call. Later Context arguments, including those on the
 * getters and setters, do not change which store is used.
 */
package com.solvorix.madridcard.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * CLASE PARA CONTROLAR LAS SHARED PREFERENCES
 */
public class KeyStoreController {
    
    /**
     * Key for the long value read by getDateUpdateTime, which returns 0 when nothing has been
     * stored.
     */
    protected static final String UPDATE_DATE = "update.date.value";
    /**
     * Separate int key used by getUpdateTime and setUpdateTime, also defaulting to 0.
     */
    protected static final String UPDATE_TIME = "update.time";

    private static KeyStoreController singleton = null;
    private SharedPreferences preferences = null;

    private KeyStoreController(final Context c) {
        preferences = PreferenceManager.getDefaultSharedPreferences(c);
    }

    public static KeyStoreController getKeyStore(final Context c) {
        if (KeyStoreController.singleton == null)
            KeyStoreController.singleton = new KeyStoreController(c);
        return KeyStoreController.singleton;
    }

    public void setPreference(final Context c, final String key, final Object value) {
        SharedPreferences.Editor editor = preferences.edit();

        // Only Integer, String, Boolean and Long values are written. Any other type, or null,
        // leaves the editor empty, so the commit below stores nothing.
        if (value instanceof Integer)
            editor.putInt(key, (Integer) value);
        else if (value instanceof String)
            editor.putString(key, (String) value);
        else if (value instanceof Boolean)
            editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Long)
            editor.putLong(key, (Long) value);

        // commit writes synchronously, and its boolean success result is dropped.
        editor.commit();
    }

    public int getInt(final Context c, final String key, final int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public String getString(final Context c, final String key, final String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public boolean getBoolean(final Context c, final String key, final boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public long getLong(final Context c, final String key, final long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    /**
     * devuelve la fecha de actualización
     */
    public long getDateUpdateTime() {
        return preferences.getLong(UPDATE_DATE,0L);
    }

    /**
     * Guarda la fecha de la actualización
     */
    public void setDateUpdateTime(long updateDateValue) {
        // Any exception from editing or committing is printed and swallowed, so callers cannot
        // tell whether the value was saved.
        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong(UPDATE_DATE, updateDateValue);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getUpdateTime() {
        return preferences.getInt(UPDATE_TIME,0);
    }

    public void setUpdateTime(int updateTimeValue) {
        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(UPDATE_TIME, updateTimeValue);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
