/*
 * Shows a random splash image, sets up the language preference, makes sure the local database
 * exists, and then either starts a data update or opens MainActivity after a delay. defineView
 * saves the device language on the first run and applies the saved locale on later runs. It then
 * starts AppInitTask, whose background step copies the bundled database when none exists. Its
 * UI-thread step chooses between UpdateDataTask and the delayed launch. The launch runnable goes
 * through the shared handler, so onDestroy can withdraw it.
 */
package com.solvorix.madridcard;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.solvorix.madridcard.data.DatabaseHelper;
import com.solvorix.madridcard.update.UpdateDataTask;
import com.solvorix.madridcard.update.UpdateUtils;
import com.solvorix.madridcard.utils.LocaleUtils;
import com.testflightapp.lib.TestFlight;

import java.util.Locale;
import java.util.Random;

public class SplashActivity extends Activity{
	/**
	 * Delay in milliseconds between goToMainActivity and the start of MainActivity.
	 */
	private final int interval = 2000; // 2 Seconds
	private Handler handler = new Handler();
	private Locale locale = null;
	private static final int NUM_IMAGES = 4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TestFlight.takeOff(this.getApplication(), "YOUR_TESTFLIGHT_APP_TOKEN");
		if(getResources().getBoolean(R.bool.isTablet)){			
			if(getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); 
			} else {
				defineView();
				Log.e("Lenguaje", Locale.getDefault().toString());
			}	
		} else {
			defineView();
		}
	}
	
	private void defineView(){
		setContentView(R.layout.activity_splash);
		setRandomPicture();
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		// A missing "firstrun" key reads as true. On the first launch the device's language code,
		// for example "es", is stored under pref_locale, and the key is then set to false.
		if(settings.getBoolean("firstrun", true)){
			String language = Locale.getDefault().getLanguage();
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(getString(R.string.pref_locale), language);
    		editor.commit();
			settings.edit().putBoolean("firstrun", false).commit();			
		} else {
			LocaleUtils.checkLocale(getApplicationContext());
		}
		new AppInitTask().execute();
	}

	private void setRandomPicture() {
		ImageView image = (ImageView) findViewById(R.id.imageViewSplash);
		
		Random r = new Random();
		// nextInt(4) gives 0 to 3, so valor is 1 to 4. For example, 2 gives valor 3 and loads the
		// drawable named splash3.
		int valor= r.nextInt(NUM_IMAGES) + 1;
		
		image.setImageResource(getResources().getIdentifier("splash"+valor, "drawable", getApplicationContext().getPackageName()));
	}
	
	/**
	 * Finishing right after startActivity removes the splash from the back stack, so Back from
	 * MainActivity does not return here.
	 */
	Runnable runnable = new Runnable(){
        public void run() {
        	
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			startActivity(intent);
			finish();
        }
    };
    
	public void goToMainActivity() {
		// Posts the launch rather than running it, so it fires after interval and can still be
		// cancelled in onDestroy.
		handler.postDelayed(runnable, interval);
    }

	@Override
	protected void onDestroy() {
		// Leaving the splash (Back, or a rotation that rebuilds it) drops the pending MainActivity
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(locale != null)
		{	
			newConfig.locale = locale;
			Locale.setDefault(locale);
			getBaseContext().getResources().updateConfiguration(newConfig, getBaseContext().getResources().getDisplayMetrics());
		}
	}
	
	private class AppInitTask extends AsyncTask<Void,Void,Void> {

		@Override
		protected Void doInBackground(Void... params) {
			Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

			// Runs only when the database check fails. The helper's database is opened first, then
			// the bundled copy is brought in from assets, then the stored update date is
			// refreshed.
			boolean dbExists = DatabaseHelper.checkIfDataBaseExists(getApplicationContext());
			if (!dbExists) {				
				DatabaseHelper.getInstance(getApplicationContext()).getReadableDatabase();
				DatabaseHelper.copyFromAssetsToData(getApplicationContext());
				UpdateUtils.refreshUpdateDate(getApplicationContext());
			}
			
            return null;
		}
	
		@Override
		protected void onPostExecute(Void result) {
			Boolean launchUpdate = false; 
			// When an update is due, the progress views are shown and UpdateDataTask receives this
			// activity. In that branch this method does not schedule MainActivity; it does so only
			// when no update is due.
			if (UpdateUtils.isPassTimeForUpdate(getApplicationContext())) {
				launchUpdate = true;
				findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
				findViewById(R.id.textUpdate).setVisibility(View.VISIBLE);
				new UpdateDataTask(SplashActivity.this, SplashActivity.this).execute();
			} 

			if (!launchUpdate) {
				goToMainActivity();
			}
		}
	}
}
