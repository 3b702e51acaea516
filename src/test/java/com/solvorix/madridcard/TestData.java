/*
 * Every test calls installDatabase first, and it relies on one order: clear the cached instances,
 * then open a helper so the database directory and file exist, then copy the bundled data over the
 * file.
 */
package com.solvorix.madridcard;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvorix.madridcard.controller.DataController;
import com.solvorix.madridcard.controller.KeyStoreController;
import com.solvorix.madridcard.data.DatabaseHelper;

import java.lang.reflect.Field;

/**
 * Shared test set-up: the app's singletons outlive a test, so each test resets them and installs
 * the bundled database (src/main/db/madridcard.sql) the way SplashActivity's AppInitTask does.
 */
public final class TestData {

    private TestData() {
    }

    public static void installDatabase(Context c) {
        // The old helper is closed before it is dropped, so its connection does not stay open on
        // the file that is about to be overwritten.
        DatabaseHelper old = (DatabaseHelper) reset(DatabaseHelper.class, "theHelper");
        if (old != null) {
            old.close();
        }
        reset(DataController.class, "INSTANCE");
        reset(KeyStoreController.class, "singleton");
        // A destroyed ImageLoader can be initialised again by code under test.
        if (ImageLoader.getInstance().isInited())
            ImageLoader.getInstance().destroy();
        DatabaseHelper.checkIfDataBaseExists(c);
        DatabaseHelper.getInstance(c).getReadableDatabase();
        // A false result stops the test at set-up rather than letting it run against an empty
        // database.
        if (!DatabaseHelper.copyFromAssetsToData(c)) {
            throw new IllegalStateException("bundled database not installed");
        }
    }

    /** Sets a private static field to null and returns its old value. */
    public static Object reset(Class<?> owner, String name) {
        try {
            Field f = owner.getDeclaredField(name);
            f.setAccessible(true);
            // Only static fields work, because get(null) on an instance field throws
            // NullPointerException, which is not wrapped here.
            Object old = f.get(null);
            f.set(null, null);
            return old;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
