/*
 * Entry screen that pairs a drawer list of sections with a content frame. Before showing anything
 * it applies the stored language and configures the VisionCore singleton with the app's model
 * manager, AR manager and language suffix. Picking a section either replaces the frame's fragment
 * (map, language) or starts another screen (AR, list of centres). In the AR case, data loads on a
 * background task behind a progress dialog and the AR view opens once loading ends. currentSection
 * keeps the drawer highlight on the fragment the frame actually shows.
 */
package com.solvorix.madridcard;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belsanex.arcore.VisionCore;
import com.solvorix.madridcard.utils.LocaleUtils;
import com.solvorix.madridcard.vision.MadridCardARManager;
import com.solvorix.madridcard.vision.MadridCardVisionManager;

/**
 * Home screen: the list of sections beside the content frame. Sections, in the order of
 * R.array.sections_array: 0 map, 1 augmented reality, 2 list of centres, 3 language. It opens the
 * section named by the FragmentMadridCard.KEY_SECTION extra, else the map.
 */
public class MainActivity extends FragmentActivity {

	/**
	 * These values are positions in R.array.sections_array; reordering that array needs matching
	 * changes here.
	 */
	public static final int SECTION_MAP = 0;
	public static final int SECTION_AR = 1;
	public static final int SECTION_LIST = 2;
	public static final int SECTION_LANGUAGE = 3;

	/** Set by ConfiguracionFragment while the new language is applied. */
	public ProgressDialog loadingDialog;
	private ListView mDrawerList;
	/**
	 * The section whose fragment is in the content frame; starts at 0 (map).
	 */
	private int currentSection;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Tablets run the app in landscape, as its other screens do.
		if (getResources().getBoolean(R.bool.isTablet))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// Runs before setContentView so the layout and section names are inflated in the stored
		// language.
		LocaleUtils.checkLocale(this);
		setContentView(R.layout.activity_main);
		getActionBar().setLogo(R.drawable.logo);

		// The AR library works on the app's data and views, in the app's language ("_es", "_en").
		new VisionCore(this, true);
		// Model and AR manager are replaced before any section can start AR, which relies on both.
		VisionCore.core.model = new MadridCardVisionManager();
		VisionCore.core.ar = new MadridCardARManager(false, false, false, this);
		VisionCore.core.configuration.setLanguage("_" + LocaleUtils.getLocale(this));

		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		mDrawerList.setAdapter(new ArrayAdapter<String>(this, R.layout.drawer_list_item,
				getResources().getStringArray(R.array.sections_array)));
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectItem(position);
			}
		});

		// The map sets itself up on resume only while "cleanmap" is set, also when it is restored.
		PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("cleanmap", true).commit();
		// On recreation the fragment manager restores the previous fragment, so replacing it here
		// would drop that state.
		if (savedInstanceState == null)
			selectItem(getIntent().getIntExtra(FragmentMadridCard.KEY_SECTION, SECTION_MAP));
	}

	private void selectItem(int position) {
		switch (position) {
		// AR opens on top of this screen, so the drawer goes back to highlighting the fragment
		// still in the frame.
		case SECTION_AR:
			startAR();
			mDrawerList.setItemChecked(currentSection, true);
			break;
		case SECTION_LIST:
			startActivity(new Intent(this, ListadoPuntosInteresActivity.class));
			mDrawerList.setItemChecked(currentSection, true);
			break;
		case SECTION_LANGUAGE:
			showSection(new ConfiguracionFragment(), position);
			break;
		// Also catches an unknown section number in the intent extra, which falls back to the map.
		default:
			// The map sets itself up on resume only while "cleanmap" is set.
			PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("cleanmap", true).commit();
			showSection(new MapaTodosPuntosFragment(), SECTION_MAP);
			break;
		}
	}

	private void showSection(FragmentMadridCard fragment, int position) {
		// The fragment's own tag goes with the replace, so it can be found again by that tag.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, fragment, fragment.getTAG()).commit();
		mDrawerList.setItemChecked(position, true);
		currentSection = position;
	}

	/**
	 * Loads the categories and POIs into the AR library off the UI thread, then opens its view.
	 */
	private void startAR() {
		// onPreExecute and onPostExecute run on the UI thread and doInBackground runs on a worker
		// thread, so the dialog opens before loading and closes after it.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
				loadingDialog = ProgressDialog.show(MainActivity.this,
						getString(R.string.loading), getString(R.string.loading_ar));
			}

			@Override
			protected Void doInBackground(Void... params) {
				// Runs off the UI thread because it reads the data sources; nothing on screen is
				// touched here.
				VisionCore.loadData(MainActivity.this);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				loadingDialog.dismiss();
				// Runs only after loadData has returned, so the AR view opens with the data
				// already loaded.
				VisionCore.startAR(MainActivity.this);
			}
		}.execute();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_filters:
			startActivity(new Intent(this, PuntosInteresActivity.class));
			return true;
		case R.id.action_listmode:
			startActivity(new Intent(this, ListadoPuntosInteresActivity.class));
			return true;
		// Goes through selectItem so the drawer highlight and currentSection follow the language
		// section.
		case R.id.action_settings:
			selectItem(SECTION_LANGUAGE);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onDestroy() {
		// ConfiguracionFragment finishes this activity while its dialog is still showing.
		if (loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();
		super.onDestroy();
	}
}
