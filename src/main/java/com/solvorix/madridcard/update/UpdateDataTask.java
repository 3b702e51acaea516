/*
 * Replaces the local SQLite database with a gzip-compressed copy from the update server, then
 * starts downloads for multimedia files that are not in assets. onPreExecute prepares the
 * temporary path and backs up the database. doInBackground unpacks the download into that
 * temporary file. onPostExecute swaps the file in, restores the backup if the copy fails, and
 * always opens the main screen.
 */
package com.solvorix.madridcard.update;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.solvorix.madridcard.R;
import com.solvorix.madridcard.SplashActivity;
import com.solvorix.madridcard.controller.DataController;
import com.solvorix.madridcard.data.DatabaseHelper;
import com.solvorix.madridcard.model.Multimedia;
import com.solvorix.madridcard.utils.UtilsMC;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.BufferOverflowException;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

import org.xml.sax.InputSource;

public class UpdateDataTask extends AsyncTask<Void, Void, Boolean> {

	private Context mContext;
	private static String URL_DATABASE_UPDATE = "http://203.0.113.10:8001/downloads/database.sqlite.gz";
	/**
	 * After passing through UpdateUtils.onUpdateServer, each multimedia id is appended to this
	 * prefix by DownloadMultimediaToSdCardTask.
	 */
	private static String URL_IMAGES_UPDATE = "http://images.example/media/imagefilter?media_imagen_filter[image]=";
	/**
	 * Static, so every instance shares it: doInBackground sets it and onPostExecute clears it.
	 */
	public static boolean updating = false;
	/**
	 * AsyncTask runs onPreExecute before doInBackground, so this path is always set by the time
	 * the download writes to it.
	 */
	public String databaseTmpPath = "";
	private SplashActivity splashActivity = null;

	public UpdateDataTask(Context context, SplashActivity activity){
		mContext=context;
		splashActivity = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		//Check if exist the directory
		File extDir = new File(Environment.getExternalStorageDirectory().toString()+"/madridcard/");
		if (!extDir.exists()) {
			extDir.mkdir();
		}

		//Temporary path where the downloaded database is written
		databaseTmpPath = Environment.getExternalStorageDirectory().toString()+"/madridcard/"+"madridcard.sqlite";

		//We backup last database just in case something go wrong
		DatabaseHelper.getInstance(mContext).backupDatabase(mContext);      
	}


	@Override
	protected Boolean doInBackground(Void... params) {

		// The result is only ever true or null: every failure returns null, and onPostExecute
		// treats null as failure.
		boolean completed = false;

		// Another update is running: this one does not touch the database
		if (updating)
			return null;
		else
			updating = true;

		try {
			URL url = new URL(UpdateUtils.onUpdateServer(mContext, URL_DATABASE_UPDATE));
			URLConnection connection = url.openConnection();
			InputStream in = connection.getInputStream();
			GZIPInputStream gzin = new GZIPInputStream(in);
			InputSource is = new InputSource(gzin);

			int count;
			long total = 0;
			// InputSource only wraps the gzip stream, so getByteStream yields decompressed bytes,
			// copied in chunks of up to 2 MB.
			InputStream input = new BufferedInputStream(is.getByteStream());
			OutputStream output = new FileOutputStream(databaseTmpPath);            
			byte data[] = new byte[2097152]; // 2MB Buffer size

			while ((count = input.read(data)) != -1) {
				total += count;
				output.write(data, 0, count);
			}

			output.flush();
			output.close();
			input.close();
			completed = true;
		} 
		catch (BufferOverflowException e) {
			e.printStackTrace();
			return null;
		} 
		catch (IOException e) {
			e.printStackTrace();      
			return null;
		} 

		return completed;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);

		if (result != null) {
			//We get the path of the local database                                                                                
			String actualDatabasePath = mContext.getDatabasePath("madridcard.sqlite").getAbsolutePath();

			//We close and delete the actual database                       
			DatabaseHelper.getInstance(mContext).close();
			// The helper is closed first so it releases the database before deleteDatabase removes
			// it.
			mContext.deleteDatabase("madridcard.sqlite");                                

			File fileTemporalDB = new File(databaseTmpPath);                                
			File fileActualDB = new File(actualDatabasePath);            

			try {
				//We copy the temporal database into the actual position
				FileInputStream in = new FileInputStream(fileTemporalDB);
				FileOutputStream out = new FileOutputStream(fileActualDB);
				// The update date is refreshed only if this copy returns without an exception.
				UpdateUtils.copyFile(in, out);

				UpdateUtils.refreshUpdateDate(mContext);

				// Each missing file gets its own task, started without waiting, so downloads may
				// still be running after the toast and the screen change.
				ArrayList<Multimedia> listOfMultimedias = DataController.getInstance().getAllMultimedias(mContext);

				for (Multimedia multimedia : listOfMultimedias) {
					if (!UtilsMC.fileExistInAssetsFolder(mContext, multimedia.getsPath())) {
						new DownloadMultimediaToSdCardTask(UpdateUtils.onUpdateServer(mContext, URL_IMAGES_UPDATE), multimedia).execute();
					}	
				}

				Toast.makeText(mContext, mContext.getString(R.string.splash_update_finish), Toast.LENGTH_LONG).show();
			} 
			catch (FileNotFoundException e) {
				//There was an error so we restore the backup
				DatabaseHelper.getInstance(mContext).restoreLastDatabaseBackup(mContext);
				Toast.makeText(mContext, mContext.getString(R.string.splash_update_finish_error), Toast.LENGTH_LONG).show();                        
				e.printStackTrace();
			} 
			catch (IOException e) {
				//There was an error so we restore the backup
				DatabaseHelper.getInstance(mContext).restoreLastDatabaseBackup(mContext);
				Toast.makeText(mContext, mContext.getString(R.string.splash_update_finish_error), Toast.LENGTH_LONG).show();                        
				e.printStackTrace();
			}


			//We delete the temporal database
			fileTemporalDB.delete();	
			//We delete the last backup
			DatabaseHelper.getInstance(mContext).deleteLastDatabaseBackup(mContext);
		}        
		else {
			//We delete the last backup
			DatabaseHelper.getInstance(mContext).deleteLastDatabaseBackup(mContext);
			Toast.makeText(mContext, mContext.getString(R.string.splash_update_finish_error), Toast.LENGTH_LONG).show();
		}
		//We change to main screen, with the old data if the update failed
		splashActivity.goToMainActivity();
		updating = false;        
	}
}
