/*
 * Robolectric test of a single multimedia download: a local UpdateServer serves a temporary images
 * folder that holds only 41.png, and the task is asked for multimedia 42.
 */
package com.solvorix.madridcard.update;

import static org.junit.Assert.assertFalse;

import com.solvorix.madridcard.model.Multimedia;
import com.solvorix.madridcard.utils.UtilsMC;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import updateserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadMultimediaToSdCardTaskTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private UpdateServer server;
    private String images;

    @Before
    public void startServer() throws Exception {
        File imagesDir = tmp.newFolder("images");
        // Only id 41 has an image, so the request for 42 has nothing to return.
        Files.write(new File(imagesDir, "41.png").toPath(), new byte[] {1, 2, 3});
        // Port 0 lets start() pick a free port and return it; the gz file does not exist because
        // this test never fetches a database.
        server = new UpdateServer(0, new File(tmp.getRoot(), "none.gz"), imagesDir);
        // The image URL ends at the parameter's "=", so the task appends what it asks for.
        images = "http://127.0.0.1:" + server.start() + UpdateServer.IMAGE_PATH + "?" + UpdateServer.IMAGE_PARAMETER + "=";
        // The SD folder exists before the run, so a false result comes from the download rather
        // than from a missing directory.
        UpdateTestSupport.sdFolder().mkdirs();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void unknownImageIsNotDownloaded() throws Exception {
        assertFalse(UpdateTestSupport.run(new DownloadMultimediaToSdCardTask(images, multimedia(42, "otra.png"))));
        // On failure no partial file is left under the image's name.
        assertFalse(UtilsMC.fileExistInSdFolder("otra.png"));
    }

    private static Multimedia multimedia(int id, String path) {
        Multimedia m = new Multimedia();
        m.setiId_multimedia(id);
        m.setsPath(path);
        return m;
    }
}
