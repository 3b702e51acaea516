package com.solvorix.madridcard.update;

import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;

import com.solvorix.madridcard.controller.KeyStoreController;

import java.io.File;
import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/** Resets the statics the update tests rely on, and runs an AsyncTask to its end. */
final class UpdateTestSupport {

    static void reset() throws Exception {
        Field singleton = KeyStoreController.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    static File sdFolder() {
        return new File(Environment.getExternalStorageDirectory(), "madridcard");
    }

    /** Executes the task and idles the main looper until it has finished (at most 20 s). */
    static <R> R run(AsyncTask<Void, Void, R> task) throws Exception {
        task.execute();
        long end = System.currentTimeMillis() + 20000;
        while (task.getStatus() != AsyncTask.Status.FINISHED && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return task.get();
    }
}
