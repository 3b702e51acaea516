/*
 * Gives update tests the app's external-storage folder and a blocking AsyncTask runner: run()
 * starts the task, and idleUntil() drains the main looper, where AsyncTask delivers its result,
 * until the status reads FINISHED. Only then is the result read.
 */
package com.solvorix.madridcard.update;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.util.function.BooleanSupplier;

/** The app's folder on external storage, and running AsyncTasks to their end under the paused looper. */
final class UpdateTestSupport {

    static File sdFolder() {
        return new File(Environment.getExternalStorageDirectory(), "madridcard");
    }

    /** Idles the main looper until done is true (at most 20 s). */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // The 20 s cap stops a stuck task from hanging the run, and the assert below then fails
        // the test.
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
