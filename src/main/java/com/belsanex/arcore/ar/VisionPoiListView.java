/*
 * Shows the nearby pois as a scrolling list over the shared overlay views and keeps it current.
 * onCreate lays out the screen, shows the cached pois and starts a LoadTask; each resume starts a
 * VisionProgrammer that runs OrientationListener through the handler until pause. The listener
 * first handles a switch between vertical and flat, then reloads or reorders the pois as the user
 * moves, and refreshes the status message at most once per configured interval. Both paths end in
 * refreshList, which swaps in a new sorted list and notifies the adapter.
 */
package com.belsanex.arcore.ar;

import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belsanex.arcore.VisionCore;
import com.belsanex.arcore.model.VisionGeoPoi;
import com.belsanex.arcore.model.VisionModelManager;
import com.belsanex.arcore.utils.VisionLanguage;
import com.belsanex.arcore.utils.VisionProgrammer;
import com.belsanex.arcore.utils.VisionSensorManager;
import com.belsanex.arcore.utils.VisionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Activity to implement the POI list view: the pois to show, nearest first, each row drawn by
 * the poi's drawListItem; a tap calls the poi's onClick. Like the maps view, it has the message,
 * the corners and the Android menu, reloads as the location changes and follows orientation
 * changes through VisionARManager.changeOrientation.
 */
public class VisionPoiListView extends VisionARActivity {

	/**
	 * Classe to detect location changes.
	 */
	protected VisionProgrammer programmer;
	/**
	 * Whether the device was vertical at the last check; corners use orientation 0 when it was, 1
	 * otherwise.
	 */
	protected boolean vertical = false;
	protected ListView list;
	protected PoiAdapter adapter;
	/**
	 * Time of the last status message; 0 means none shown yet, so the first tick shows one.
	 */
	protected long messageTime = 0;
	/**
	 * Rows of the list; replaced only on the UI thread, followed by notifyDataSetChanged.
	 */
	protected List<VisionGeoPoi> pois = new Vector<VisionGeoPoi>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// generateScreen must run before refreshList, which uses the adapter it creates.
		setContentView(generateScreen());
		vertical = VisionSensorManager.isVertical();
		// The Android menu is laid over the whole screen as a separate content view.
		addContentView(loadMenu(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		setMessage(VisionLanguage.getString("vision_loading"));
		VisionCore.core.ar.drawApplicationMenu(applicationMenu, this, null, 0);
		this.updateCorners(vertical ? 0 : 1);
		// As in the maps view, the first listener tick does not load again unless it has to.
		updatedLocation = VisionCore.core.model.getLocation();
		updatedLocationNear = null;
		refreshList();
		new LoadTask().execute();
	}

	@Override
	public void onResume() {
		super.onResume();
		VisionCore.startResourceListeners();
		// A new programmer with the period 250 is made on every resume and stopped in onPause, so
		// no ticks run while paused.
		programmer = new VisionProgrammer(this.handler, new OrientationListener(), 250);
		programmer.start();
	}

	@Override
	public void onPause() {
		programmer.stop();
		VisionCore.stopResourceListeners();
		super.onPause();
	}

	/**
	 * Shows the model's pois to show, nearest first. A copy of the nearest pois is sorted by their
	 * distances as they are now, since the load task changes them in the background.
	 */
	protected void refreshList() {
		// Copying keeps the sort from reordering the model's own list.
		List<VisionGeoPoi> near = new ArrayList<VisionGeoPoi>(VisionCore.core.model.getNearestPois());
		final Map<VisionGeoPoi, Double> distances = new IdentityHashMap<VisionGeoPoi, Double>();
		for (VisionGeoPoi p : near)
			distances.put(p, p.getDistance());
		Collections.sort(near, new Comparator<VisionGeoPoi>() {
			public int compare(VisionGeoPoi a, VisionGeoPoi b) {
				// Collections.sort is stable, so pois at equal distance keep the model's order.
				return Double.compare(distances.get(a), distances.get(b));
			}
		});
		int max = VisionCore.core.configuration.getMaxPoisToShow();
		// Keeps the nearest max pois: 30 pois with a maximum of 20 show the first 20. The new
		// Vector is swapped in with one assignment, which the adapter's next reads see.
		pois = new Vector<VisionGeoPoi>(near.size() > max ? near.subList(0, max) : near);
		adapter.notifyDataSetChanged();
	}

	/**
	 * The list between the top and bottom corners, under the views shared with the AR view.
	 */
	protected View generateScreen() {
		RelativeLayout main = new RelativeLayout(this);
		main.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		main.setBackgroundColor(VisionCore.core.ar.backgroundColor);
		VisionARView.generateOverlay(this, main, 0);
		list = new ListView(this);
		// The list fills the space between the top-left and bottom-left corner buttons.
		list.setLayoutParams(VisionARView.params(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, RelativeLayout.BELOW, VisionARView.TOPLEFT_ID, RelativeLayout.ABOVE, VisionARView.BOTTOMLEFT_ID));
		list.setCacheColorHint(Color.TRANSPARENT);
		// With no divider drawable, the 2-pixel divider height leaves a blank gap between rows.
		list.setDivider(null);
		list.setDividerHeight(VisionUtils.scalePixels(2));
		adapter = new PoiAdapter();
		list.setAdapter(adapter);
		list.setOnItemClickListener(adapter);
		main.addView(list);
		return main;
	}

	protected class PoiAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

		@Override
		public int getCount() {
			return pois.size();
		}

		@Override
		public VisionGeoPoi getItem(int position) {
			return pois.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id, so ids change whenever the list is re-sorted.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The poi builds its own row and reuses convertView when it can.
			return pois.get(position).drawListItem(VisionPoiListView.this, convertView);
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			pois.get(position).onClick(VisionPoiListView.this);
		}
	}

	/**
	 * Clase que escucha la orientación del dispositivo y la localización.
	 */
	protected class OrientationListener implements Runnable {

		@Override
		public void run() {
			boolean newVertical = VisionSensorManager.isVertical();
			// changeOrientation returning true means this screen closes.
			if (newVertical != vertical) {
				vertical = newVertical;
				boolean close = VisionCore.core.ar.changeOrientation(vertical, VisionPoiListView.this);
				VisionSensorManager.setVerticalChanged(false);
				if (close)
					VisionPoiListView.this.finish();
				else
					updateCorners(vertical ? 0 : 1);
				return;
			}
			Location location = VisionCore.core.model.getLocation();
			// Same rules as the maps view: reload past the update distance, reorder past the
			// reorder distance. With no location yet there is nothing to measure.
			if (location != null) {
				// A reload starts when the list is empty under continuous loading, when no load
				// location is stored, or when the user has moved past the update distance; with an
				// update distance of 500 and a move of 600, a reload starts.
				if ((pois.size() == 0 && VisionCore.core.model.getLoadPoisContinouosly()) || updatedLocation == null || VisionUtils.getDistanceBetween(updatedLocation.getLatitude(), updatedLocation.getLongitude(), location.getLatitude(), location.getLongitude()) > VisionCore.core.configuration.getUpdateDistance()) {
					// While a load runs nothing is recorded, so a later tick retries once it ends.
					if (!VisionCore.core.model.isLoadingPois()) {
						updatedLocation = location;
						updatedLocationNear = location;
						new LoadTask().execute();
					}
				} else if (updatedLocationNear == null || VisionUtils.getDistanceBetween(updatedLocationNear.getLatitude(), updatedLocationNear.getLongitude(), location.getLatitude(), location.getLongitude()) > VisionCore.core.configuration.getReorderDistance()) {
					updatedLocationNear = location;
					VisionModelManager.updatePoisAngleAndDistance(VisionCore.core.model.getNearestPois(), location);
					refreshList();
				}
			}
			// The status message refreshes at most once per status message time.
			if (messageTime == 0 || new Date().getTime() - messageTime > VisionCore.core.configuration.getStatusMessageTime()) {
				messageTime = new Date().getTime();
				VisionCore.core.ar.updateMessage(VisionPoiListView.this, pois.size());
			}
		}
	}

	protected class LoadTask extends AsyncTask<Void, Void, Void> {
		public LoadTask() {
			// Set in the constructor, on the calling UI thread, so the listener's isLoadingPois
			// check sees it before the background work starts.
			if (VisionCore.core.model.getLoadPoisContinouosly())
				VisionCore.core.model.setLoadingPois(true);
		}

		@Override
		protected Void doInBackground(Void... params) {
			VisionCore.core.model.updateNearestPois(VisionPoiListView.this);
			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			// Runs on the UI thread, where the rows may be replaced.
			refreshList();
		}
	}
}
