/*
 * Robolectric checks that the zoom screen, given only an image file name in the "imagen" extra,
 * decodes a bitmap into its ImageView with MATRIX scaling. The name is tried both as a bundled
 * asset and as a file placed under external storage at UtilsMC.PATH_SDCARD. The test ends by
 * tapping the close view and expecting the first activity to finish.
 */
package com.solvorix.madridcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import com.solvorix.madridcard.utils.UtilsMC;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
public class CentroImagenZoomActivityTest {

	/**
	 * setup() runs create, start and resume, so the image has been loaded by the time the activity
	 * is returned.
	 */
	private static CentroImagenZoomActivity open(String imagen) {
		return Robolectric.buildActivity(CentroImagenZoomActivity.class, new Intent().putExtra("imagen", imagen)).setup().get();
	}

	/**
	 * A null drawable passes this cast and then fails at getBitmap(), so a missing image shows up
	 * as a NullPointerException in the caller.
	 */
	private static BitmapDrawable shown(CentroImagenZoomActivity activity) {
		return (BitmapDrawable) ((ImageView) activity.findViewById(R.id.image_detalle_zoom)).getDrawable();
	}

	@Test
	public void showsTheImageFromAssetsOrExternalStorageAndCloses() throws Exception {
		CentroImagenZoomActivity activity = open("prado.png");
		assertNotNull(shown(activity).getBitmap());
		// In MATRIX mode the view draws through its own image matrix instead of fitting the
		// bitmap, which is what a zoomable view needs.
		assertEquals(ImageView.ScaleType.MATRIX, ((ImageView) activity.findViewById(R.id.image_detalle_zoom)).getScaleType());

		// An image the data update downloaded (not in assets) is read from external storage.
		File downloaded = new File(Environment.getExternalStorageDirectory() + UtilsMC.PATH_SDCARD + "prado_jeronimos.png");
		// Without mkdirs the copy would throw NoSuchFileException, because the PATH_SDCARD
		// directories do not yet exist under Robolectric's external storage.
		downloaded.getParentFile().mkdirs();
		// The source path is relative to the test's working directory. REPLACE_EXISTING keeps a
		// rerun from failing on a file left by an earlier run.
		Files.copy(Paths.get("src/main/assets/images/prado.png"), downloaded.toPath(), StandardCopyOption.REPLACE_EXISTING);
		assertNotNull(shown(open("prado_jeronimos.png")).getBitmap());

		// The close tap goes to the first activity, which stays alive while the second one is
		// built.
		activity.findViewById(R.id.image_close).performClick();
		assertTrue(activity.isFinishing());
	}
}
