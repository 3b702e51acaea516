/*
 * Robolectric tests of UpdateDataTask against a local UpdateServer. setUp builds a newer database
 * from the bundled asset, with centre 1 renamed, gzips it, and serves it together with a one-byte
 * image for multimedia 9. The server's URL is stored as a preference. The tests run the update
 * from a splash whose update is due, or construct tasks directly. They then check centre 1's name,
 * the backup file on external storage, the closing toast, the downloaded image, and that
 * MainActivity opens two seconds later. The static "updating" flag is cleared first because it
 * outlives tests.
 */
package com.solvorix.madridcard.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.solvorix.madridcard.R;
import com.solvorix.madridcard.SplashActivity;
import com.solvorix.madridcard.TestData;
import com.solvorix.madridcard.controller.DataController;
import com.solvorix.madridcard.controller.KeyStoreController;
import com.solvorix.madridcard.data.DatabaseHelper;
import com.solvorix.madridcard.model.Centro;
import com.solvorix.madridcard.utils.UtilsMC;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import updateserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateDataTaskTest {

    private static final String OLD_NAME = "Museo Nacional del Prado";
    private static final String NEW_NAME = "Museo del Prado y Jerónimos";
    /** Multimedia 9 of the bundled data; its image is not in assets. */
    private static final String MISSING_IMAGE = "prado_jeronimos.png";

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private Context app;
    private UpdateServer server;
    private SplashActivity splash;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestData.installDatabase(app);
        UpdateDataTask.updating = false;

        File newer = tmp.newFile("new.sqlite");
        try (InputStream in = app.getAssets().open("databases/madridcard.sqlite")) {
            UpdateUtils.copyFile(in, new FileOutputStream(newer));
        }
        SQLiteDatabase db = SQLiteDatabase.openDatabase(newer.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Only centre 1's name differs, so reading that name tells whether the old or the new
        // database is in place.
        db.execSQL("UPDATE centros SET nombre = ? WHERE id_centro = ?", new Object[] {NEW_NAME, 1});
        db.close();
        File gz = tmp.newFile("database.sqlite.gz");
        UpdateUtils.copyFile(Files.newInputStream(newer.toPath()), new GZIPOutputStream(new FileOutputStream(gz)));
        File images = tmp.newFolder("images");
        // The single byte 9 is what the test later reads back from the SD copy of
        // prado_jeronimos.png.
        Files.write(new File(images, "9.png").toPath(), new byte[] {9});

        startServer(gz, images);
    }

    /** The splash of a later run, once the update interval has passed: it hands itself to UpdateDataTask. */
    private void startSplashWithUpdateDue() throws Exception {
        // A stored update time of 0 makes the interval count as passed, so the splash starts the
        // update.
        KeyStoreController.getKeyStore(app).setDateUpdateTime(0L);
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The toast appears when the update ends, so waiting for it waits for the whole task.
        UpdateTestSupport.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.textUpdate).getVisibility());
    }

    private void startServer(File gz, File images) throws Exception {
        // The previous server is stopped, so a test that swaps the served files leaves only one
        // server running.
        if (server != null) server.stop();
        server = new UpdateServer(0, gz, images);
        // The update reads its server address from this preference, so storing it here points the
        // task at the local server.
        KeyStoreController.getKeyStore(app).setPreference(app, UpdateUtils.UPDATE_SERVER, "http://127.0.0.1:" + server.start());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void splashRunsTheUpdateWhenDueAndOpensMain() throws Exception {
        startSplashWithUpdateDue();
        assertEquals(app.getString(R.string.splash_update_finish), ShadowToast.getTextOfLatestToast());
        assertEquals(NEW_NAME, centro1Name());
        // A successful update refreshes the update date and deletes the backup.
        assertFalse(UpdateUtils.isPassTimeForUpdate(app));
        assertFalse(backup().exists());
        File image = new File(UpdateTestSupport.sdFolder(), MISSING_IMAGE);
        // The image download can still be running after the toast, so the test polls until the
        // file holds its one byte.
        UpdateTestSupport.idleUntil(() -> image.length() == 1);
        assertEquals(9, Files.readAllBytes(image.toPath())[0]);
        assertEquals("file://" + image, UtilsMC.getStringImageWithName(MISSING_IMAGE, app));
        assertMainOpensTwoSecondsLater();
    }

    @Test
    public void failedDownloadKeepsTheOldDataAndOpensMain() throws Exception {
        // Neither the gz file nor any image exists at these paths, so the download fails.
        startServer(new File(tmp.getRoot(), "missing.gz"), tmp.getRoot());
        startSplashWithUpdateDue();
        assertFailedAndKept();
    }

    @Test
    public void failedReplaceRestoresTheBackupAndOpensMain() throws Exception {
        // The activity is built without setup, so the splash does not start a task of its own; the
        // test starts one by hand.
        splash = Robolectric.buildActivity(SplashActivity.class).get();
        UpdateDataTask task = new UpdateDataTask(splash, splash);
        task.execute();
        // get waits only for the background work. onPostExecute stays queued on the main looper
        // until the idle call, which leaves room to delete the download first.
        task.get(20, TimeUnit.SECONDS);
        assertTrue(backup().exists());
        // The download is lost before it replaces the database.
        assertTrue(new File(task.databaseTmpPath).delete());
        shadowOf(Looper.getMainLooper()).idle();
        assertFailedAndKept();
    }

    @Test
    public void aSecondTaskStartedWhileOneRunsLeavesTheNewDatabase() throws Exception {
        splash = Robolectric.buildActivity(SplashActivity.class).get();
        UpdateDataTask first = new UpdateDataTask(splash, splash);
        UpdateDataTask second = new UpdateDataTask(splash, splash);
        first.execute();
        // Both tasks share the splash and the same database. The new name is checked after the
        // second task finishes and the looper has delivered the results.
        second.execute();
        second.get(20, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NEW_NAME, centro1Name());
    }

    private void assertFailedAndKept() throws Exception {
        assertEquals(app.getString(R.string.splash_update_finish_error), ShadowToast.getTextOfLatestToast());
        assertEquals(OLD_NAME, centro1Name());
        assertFalse(backup().exists());
        assertMainOpensTwoSecondsLater();
    }

    private void assertMainOpensTwoSecondsLater() {
        // Nothing has been started before the two seconds pass.
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals("com.solvorix.madridcard.MainActivity", main.getComponent().getClassName());
    }

    private String centro1Name() {
        for (Centro c : DataController.getInstance().getCentros(splash))
            if (c.getiId_centro() == 1) return c.getsNombre();
        // null means centre 1 is missing from the list DataController returns.
        return null;
    }

    private static File backup() {
        // The backup is a file named DATABASE_NAME in the root of external storage.
        return new File(Environment.getExternalStorageDirectory(), DatabaseHelper.DATABASE_NAME);
    }
}
