/*
 * Shows the point-of-interest categories as a checklist and keeps the "cleanmap" flag in the
 * default shared preferences, which says whether the current selection differs from the one found
 * when the list loaded. defineView first clears that flag, then starts LoadCategoriasTask, which
 * reads the categories off the UI thread and copies each category's selection into
 * puntos_interes_ini. Each row click toggles one category and recomputes the flag against that
 * copy. The selection state itself lives in Categorias and is read and toggled through a context.
 */
package com.solvorix.madridcard;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.solvorix.madridcard.adapters.PuntosInteresAdapter;
import com.solvorix.madridcard.controller.DataController;
import com.solvorix.madridcard.model.Categorias;
import com.testflightapp.lib.TestFlight;

import java.util.List;

public class PuntosInteresActivity extends Activity implements AdapterView.OnItemClickListener{
	private ListView lv;
	private Activity pActivity;
	private LoadCategoriasTask loadCategoriasTask = null;
	private LinearLayout pb;
	/**
	 * Categories from the last load; the adapter gets this same list, so a row position is also an
	 * index into it.
	 */
	private List<Categorias> puntos_interes_new;
	/**
	 * Selection of each category at load time, in the same order and with the same length as
	 * puntos_interes_new.
	 */
	private boolean[] puntos_interes_ini;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On a tablet the view is built only in landscape; in any other orientation this call only
		// requests landscape and sets no content.
		if(getResources().getBoolean(R.bool.isTablet)){			
			if(getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); 
			} else {
				defineView();
			}		
		} else {
			defineView();
		}
	}
	
	private void defineView(){
		TestFlight.passCheckpoint("Filtro de Categorías");
		
		setContentView(R.layout.activity_puntos_interes);
		pActivity = this;
		
		getActionBar().setTitle(" ");
		
		lv = (ListView) findViewById(R.id.list_puntosinteres);
		pb = (LinearLayout) findViewById(R.id.progress_puntosinteres);
		
		loadCategoriasTask = new LoadCategoriasTask();
		loadCategoriasTask.execute();
		lv.setOnItemClickListener(this);
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		// Every build starts with no pending change; onItemClick is the only other place here that
		// writes this key.
		settings.edit().putBoolean("cleanmap", false).commit();
		setupActionBar();
	}
	
	private void setupActionBar() {
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setLogo(R.drawable.logo);
		
		// android.R.id.home is the action bar's icon view. The cast assumes its layout params are
		// FrameLayout ones, and both vertical margins are set to zero.
		ImageView logo = (ImageView) findViewById(android.R.id.home);
		FrameLayout.LayoutParams iconLp = (FrameLayout.LayoutParams) logo.getLayoutParams();
		iconLp.bottomMargin = 0;
		iconLp.topMargin = 0;
		logo.setLayoutParams(iconLp);
	}
	

	@Override
	public void onBackPressed() {
	    finish();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
	    case android.R.id.home:
	    	finish();
	        result = true;
	        break;
	    default:
	        result = super.onOptionsItemSelected(item);
	        break;
		}
		return result;
	}
	
	/**
	 * Lifecycle: onPreExecute shows the spinner, doInBackground loads off the UI thread, and
	 * onPostExecute fills the list on the UI thread.
	 */
	private class LoadCategoriasTask extends AsyncTask<Void, Void, List<Categorias>> {
		private PuntosInteresAdapter adapter;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			lv.setVisibility(View.INVISIBLE);
			pb.setVisibility(View.VISIBLE);
		}
		@Override
		protected List<Categorias> doInBackground(Void... params) {				
			List<Categorias> list = DataController.getInstance().getCategorias(PuntosInteresActivity.this);			
			return list;
		}
		
		@Override
		protected void onPostExecute(List<Categorias> result) {
			super.onPostExecute(result);
			// With a null result no adapter is set and neither array is filled, so the spinner
			// stays up and there are no rows to click.
			if (result != null) {	
				adapter = new PuntosInteresAdapter(pActivity, result);
				puntos_interes_new = result;
				puntos_interes_ini = new boolean[puntos_interes_new.size()];
				// The snapshot is taken before the adapter is attached, so it records the state
				// from before any click.
				savePuntosInteres();
				lv.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				pb.setVisibility(View.INVISIBLE);
				lv.setVisibility(View.VISIBLE);
			}
		}
		
		private void savePuntosInteres(){
			for(int i = 0; i < puntos_interes_new.size(); i++){
				boolean isSelect = puntos_interes_new.get(i).isSeleccionado(getApplicationContext());
				puntos_interes_ini[i] = isSelect;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ImageView iv = (ImageView) view.findViewById(R.id.check_categorias);
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		// Both branches toggle the category; only the check icon they set differs. The icon is
		// changed directly on the clicked row, without notifying the adapter.
		if(puntos_interes_new.get(position).isSeleccionado(getApplicationContext())){
			puntos_interes_new.get(position).changeSeleccionado(getApplicationContext());
			iv.setImageResource(R.drawable.check_disabled);
		} else {
			puntos_interes_new.get(position).changeSeleccionado(getApplicationContext());
			iv.setImageResource(R.drawable.check_enabled);
		}
		// Example: the snapshot is [true, false] and the user ticks row 1. The current state is
		// [true, true], so the flag becomes true. Unticking row 1 again restores the snapshot and
		// sets the flag back to false.
		if(changeCategorySelection()) {
			settings.edit().putBoolean("cleanmap", true).commit();
		} else {
			settings.edit().putBoolean("cleanmap", false).commit();
		}
	}

	/**
	 * Walks the snapshot in order and returns true at the first index whose current selection
	 * differs from it. It returns false only when every category matches.
	 */
	private boolean changeCategorySelection() {
		boolean changed = false;
		for(int i = 0; i < puntos_interes_ini.length; i++) {
			boolean initial = puntos_interes_ini[i]; 
			boolean current = puntos_interes_new.get(i).isSeleccionado(getApplicationContext());
			if(initial != current) {
				changed = true;
				return changed;
			}
		}
		return changed;
	}
}
