/*
 * Lists the points of interest whose category is currently selected and opens the detail screen
 * for the one tapped. defineView binds the list and starts an AsyncTask: a progress dialog shows
 * first, the background step loads every Centro from DataController and filters it through
 * getVisiblePois, and then the adapter is set and the dialog dismissed on the UI thread.
 * listPoints, filled in the background, is the list both the adapter and the click handler use, so
 * row positions map straight to Centro objects.
 */
package com.solvorix.madridcard;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.solvorix.madridcard.adapters.CentrosListAdapter;
import com.solvorix.madridcard.controller.DataController;
import com.solvorix.madridcard.model.Categorias;
import com.solvorix.madridcard.model.Centro;
import com.testflightapp.lib.TestFlight;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ListadoPuntosInteresActivity extends Activity {
	/**
	 * The activity itself, kept so the anonymous listener and task can use it where this would
	 * refer to them.
	 */
	private Activity mCtx;
	private ListView list;
	private ProgressDialog loading;
	private AsyncTask<Void, Void, CentrosListAdapter> task;

	/**
	 * Every Centro as loaded, before filtering by category.
	 */
	private List<Centro> allBasePois;
	/**
	 * Filtered list that getVisiblePois reuses across calls; listPoints refers to this same list.
	 */
	private List<Centro> basePois;
	private List<Centro> listPoints;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mCtx = this;

		getActionBar().setTitle(" ");

		// On a tablet in portrait only landscape is requested and no layout is built; defineView
		// runs only in an onCreate that sees landscape.
		if (this.getResources().getBoolean(R.bool.isTablet)) {
			if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			else
				defineView();
		}
		else
			defineView();
	}

	private void defineView(){

		TestFlight.passCheckpoint("Listado de POI's");
		
		setContentView(R.layout.activity_list_centros);

		list = (ListView) findViewById(R.id.listviewItemsCentros);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
            	// position indexes listPoints, the same list handed to the adapter, so it matches
            	// the tapped row.
            	Centro centro = listPoints.get(position);
                
                Intent intent = new Intent(mCtx, DetalleCentroActivity.class);
                // Passed as a Serializable under "centro", the key DetalleCentroActivity reads.
                intent.putExtra("centro", centro);
                startActivity(intent);
            }
        });

		task = new AsyncTask<Void, Void, CentrosListAdapter>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The dialog stays up until onPostExecute or onDestroy dismisses it.
				loading = ProgressDialog.show(mCtx, getResources().getString(R.string.loading), getResources().getString(R.string.cargando_puntosinteres));
			}

			@Override
			protected CentrosListAdapter doInBackground(Void... params) {
				// Runs off the UI thread, so the loading and category checks here must not touch
				// views.
				allBasePois = DataController.getInstance().getCentros(mCtx);
				listPoints = getVisiblePois();
				CentrosListAdapter adapter = new CentrosListAdapter(mCtx, listPoints);
				return adapter;
			}

			@Override
			protected void onPostExecute(CentrosListAdapter result) {
				super.onPostExecute(result);
				list.setAdapter(result);
				loading.dismiss();
			}
		};
		
		// setup action bar
		setupActionBar();
		
	    // Kept in the task field so onDestroy can cancel a load that is still running.
	    task.execute();
	}
	
	private void setupActionBar() {
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setLogo(R.drawable.logo);
        
        ImageView logo = ((ImageView) this.findViewById(android.R.id.home));
		FrameLayout.LayoutParams iconLp = (FrameLayout.LayoutParams) logo.getLayoutParams();
		iconLp.bottomMargin = 0;
		iconLp.topMargin = 0;
		logo.setLayoutParams(iconLp);
    }
	
	/**
	 * Carga los pois cuya categoria este marcada como seleccionada
	 */
	public List<Centro> getVisiblePois()
	{ 
		// Returns the basePois field itself: each call clears and refills that one list, so a list
		// returned earlier changes with it.
		Iterator<Centro> it = allBasePois.iterator();
		
		if(basePois == null){
			basePois = new ArrayList<Centro>();
		}else{
			basePois.clear();
		}
		
		while (it.hasNext()) 
		{
			Centro poi = it.next();
			if (isVisibleInMap(poi)) 
				basePois.add(poi);
		}
		
		return basePois;
	}
	
	private boolean isVisibleInMap(Centro poi) 
	{
		Categorias categoria = getCategoria(poi.getiId_elemento());
		
		// Visibility depends only on whether the Centro's category reports itself selected; other
		// fields play no part.
		if(categoria.isSeleccionado(this))
			return true;
		
		return false;
	}
	
	private Categorias getCategoria(int id_elemento) 
	{
		// Looks up the category by the Centro's element id through DataController.
		return DataController.getInstance().getCategoriaDeCentro(this, id_elemento);
	}
	
	@Override
	protected void onDestroy() {
		// A load still running ends with the screen: its result and its dialog go too
		if (task != null)
			task.cancel(false);
		if (loading != null)
			loading.dismiss();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The action bar's home button closes the list and returns to the screen below.
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
