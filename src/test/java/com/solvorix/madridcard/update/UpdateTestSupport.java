package com.solvorix.madridcard.update;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;

import com.solvorix.madridcard.controller.DataController;
import com.solvorix.madridcard.controller.KeyStoreController;
import com.solvorix.madridcard.data.DatabaseHelper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Resets the statics the update tests rely on, installs the bundled database, runs AsyncTasks to their end. */
final class UpdateTestSupport {

    static void reset() throws Exception {
        Field helper = DatabaseHelper.class.getDeclaredField("theHelper");
        helper.setAccessible(true);
        if (helper.get(null) != null) ((DatabaseHelper) helper.get(null)).close();
        for (Field f : new Field[] {helper, KeyStoreController.class.getDeclaredField("singleton"),
                DataController.class.getDeclaredField("INSTANCE")}) {
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** As SplashActivity's AppInitTask does on the first run. */
    static void installBundledDatabase(Context c) {
        DatabaseHelper.checkIfDataBaseExists(c);
        DatabaseHelper.getInstance(c).getReadableDatabase();
        assertTrue(DatabaseHelper.copyFromAssetsToData(c));
        UpdateUtils.refreshUpdateDate(c);
    }

    static File sdFolder() {
        return new File(Environment.getExternalStorageDirectory(), "madridcard");
    }

    /** Idles the main looper until done is true (at most 20 s). */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Executes the task and idles the main looper until it has finished. */
    static <R> R run(AsyncTask<Void, Void, R> task) throws Exception {
        task.execute();
        idleUntil(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        return task.get();
    }
}
