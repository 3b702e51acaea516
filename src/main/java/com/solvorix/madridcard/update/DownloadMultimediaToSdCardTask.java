/*
 * Downloads one multimedia file in the background: the URL is the given prefix followed by the
 * item's numeric id, and the body is written to the item's sPath under the SD folder.
 * doInBackground returns true only when the copy finishes. Any IOException, including a rejected
 * path, yields false, which onPostExecute logs.
 */
package com.solvorix.madridcard.update;

import android.os.AsyncTask;

import com.solvorix.madridcard.model.Multimedia;
import com.solvorix.madridcard.utils.UtilsMC;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadMultimediaToSdCardTask extends AsyncTask<Void, Void, Boolean> {

	private String urlForImageDownloads = "";
	private Multimedia multimedia;

	public DownloadMultimediaToSdCardTask(String urlString,Multimedia multi){
		urlForImageDownloads = urlString;
		multimedia = multi;

	}
	@Override
	protected Boolean doInBackground(Void... params) {
		boolean completed = false;
		try {
			// The path is checked before any connection is opened, so a rejected path causes no
			// network traffic.
			File target = resolveInSdFolder(multimedia.getsPath());
			URL url = new URL(""+urlForImageDownloads+ multimedia.getiId_multimedia());
			HttpURLConnection connection = (HttpURLConnection) url.openConnection(); 
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			OutputStream out = new FileOutputStream(target);
			UpdateUtils.copyFile(input, out);
			completed = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return completed ;
	}

	/**
	 * Both paths are made canonical before they are compared, so "img/a.jpg" passes while
	 * "../a.jpg" leaves the base and throws. The added separator also rejects the base folder
	 * itself.
	 */
	private static File resolveInSdFolder(String relativePath) throws IOException {
		File base = new File(UtilsMC.getPathToFileInSdFolder("")).getCanonicalFile();
		File target = new File(UtilsMC.getPathToFileInSdFolder(relativePath)).getCanonicalFile();
		if (!target.getPath().startsWith(base.getPath() + File.separator)) {
			throw new IOException("Invalid multimedia path: " + relativePath);
		}
		return target;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if(!result)
			UtilsMC.DebugLog("Fail to download image");
	}
}
