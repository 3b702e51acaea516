/*
 * Shows a Google map of centres inside a fixed Madrid bounding box. Markers are drawn only for
 * centres whose category is selected, that lie in the visible region, and only while zoom is at
 * least 14. Each camera move fetches the visible region's centres from DataController and passes
 * them to a background task. That task adds markers not yet tracked in visibleMarkers, which is
 * keyed by centre id, and removes those that have left the screen. The "cleanmap" preference
 * decides whether onResume builds or redraws the map. A location client feeds the centre-on-me
 * button. A marker click enables a Street View button that opens the camera target in another app.
 */
package com.solvorix.madridcard;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.belsanex.arcore.VisionCore;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.solvorix.madridcard.adapters.CustomInfoWindowAdapter;
import com.solvorix.madridcard.controller.DataController;
import com.solvorix.madridcard.model.Categorias;
import com.solvorix.madridcard.model.Centro;
import com.solvorix.madridcard.utils.ConnectionDetector;
import com.solvorix.madridcard.utils.LocaleUtils;
import com.testflightapp.lib.TestFlight;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MapaTodosPuntosFragment extends FragmentMadridCard implements
		GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMarkerDragListener,
        GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener, LocationListener, GoogleMap.OnMyLocationButtonClickListener,
		AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {

	/**
	 * Returned by getTAG.
	 */
	public static String TAG = MapaTodosPuntosFragment.class.getName();

	
	private GoogleMap mMap;
    private LocationClient mLocationClient;

    /**
     * Centres that passed the category filter in the most recent marker pass; rebuilt from scratch
     * in doInBackground, and indexed by onItemClick.
     */
    private List<Centro> basePois;
	/**
	 * Static so the inflated layout, with its embedded map fragment, survives across fragment
	 * instances; onCreateView detaches it and reuses it when re-inflation fails.
	 */
	private static View view;
    private String country;
	private View mapContainer;
	private View streetView;
	private View centerPosition;

	private Marker marker_streetView;
    
	/**
	 * Category list and, at the same indexes, each category's selection state captured in
	 * onCreateView; sync compares the two pairwise to detect changed filters.
	 */
	private List<Categorias> list_categorias;
	private List<Boolean> list_bool_categorias = new ArrayList<Boolean>();
	/**
	 * Iterator fields reused by both onCreateView and sync; each use reassigns them before
	 * iterating.
	 */
	private Iterator<Categorias> it_categoria;
	private Iterator<Boolean> it_bool_categoria;
	
	/**
	 * Centres returned by DataController for the last visible region; replaced on every camera
	 * change and read by the marker task and info-window lookup.
	 */
	private List<Centro> allBasePois = new ArrayList<Centro>(); 
	/**
	 * Centre id to marker currently on the map; prevents duplicate markers for the same centre and
	 * lets off-screen markers be found and removed.
	 */
	private HashMap<Integer, Marker> visibleMarkers = new HashMap<Integer, Marker>();

    /**
     * Set by the centre-on-me button and cleared by the next location update, so only one update
     * recentres the camera per press.
     */
    private boolean waitingForLocation = false;
    /**
     * Shared by every connection: high accuracy, a 5 s interval and a 16 ms fastest interval.
     */
    private static final LocationRequest REQUEST = LocationRequest.create()
            .setInterval(5000) // 5 seconds
            .setFastestInterval(16) // 16ms = 60fps
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

	// These values defines the max area for Madrid city
	private static final double MADRID_MIN_LATITUDE = 39.886558;
	/**
	 * Used both to snap the camera back when the view leaves the box and to ignore user locations
	 * outside it.
	 */
	private static final double MADRID_MAX_LATITUDE = 41.166249;
	private static final double MADRID_MIN_LONGITUDE = -4.570312;
	private static final double MADRID_MAX_LONGITUDE = -3.055573;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TestFlight.passCheckpoint("Mapa");
       
		setHasOptionsMenu(true);
		
		// A view can have only one parent, so the static view is detached from its old container
		// before being returned again.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null)
				parent.removeView(view);
		}
		// Inflating again fails with InflateException when the layout's map fragment is already
		// registered; the previous static view is then reused as is.
		try {
			view = inflater.inflate(R.layout.fragment_detalle_mapa, container, false);
			
		} catch (InflateException e) {
			Log.w("MapaTodosPuntos", "Map is already there");
		}
        new LocaleUtils();
        // Locale code used to pick each centre's localized name for marker titles and info-window
        // matching.
        country = LocaleUtils.getLocale(getActivity());

		this.mapContainer = view.findViewById(R.id.mapContainer);

		this.centerPosition = view.findViewById(R.id.buttonCenterMyPosition);
		this.centerPosition.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				centerToMyPosition();
			}
		});

		this.streetView = view.findViewById(R.id.buttonStreetView);

		// Street View stays disabled until a marker is clicked.
		desactiveStreetViewButton();
		
		Spinner spinner = (Spinner) view.findViewById(R.id.spinner);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				getActivity(), com.solvorix.madridcard.R.array.spinner_map_types, com.solvorix.madridcard.R.layout.spinner_dropdown_map);
		adapter.setDropDownViewResource(com.solvorix.madridcard.R.layout.spinner_dropdown_map);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(this);

		// On ACTION_DOWN, returning true when offline consumes the touch so the dropdown does not
		// open, while checkConection shows the warning dialog.
		spinner.setOnTouchListener(new View.OnTouchListener(){  
	        @Override  
	        public boolean onTouch(View v, MotionEvent event) {  
	            if (event.getAction() == MotionEvent.ACTION_DOWN) {  
	                return !checkConection();  
	            }  
	            return false;  
	        }  
	    });  
		
		// Snapshot of each category's selection state, in list order, for sync to compare against
		// later.
		list_categorias = DataController.getInstance().getCategorias(getActivity());
		it_categoria = list_categorias.iterator();
		while (it_categoria.hasNext()) {
			Categorias c = it_categoria.next();
			list_bool_categorias.add(c.isSeleccionado(getActivity()));
		}
		
		return view;
	}

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Shares the activity's main menu but hides the map-mode and web-search actions here.
        super.onCreateOptionsMenu(menu, inflater);
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.main, menu);
        // Remove websearch & mapmode in current fragment
        menu.findItem(R.id.action_mapmode).setVisible(false);
        menu.findItem(R.id.action_websearch).setVisible(false);
    }
	
	@Override
	public void onResume() {
		super.onResume();
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// Defaults to true, so the first resume builds everything; the flag is then written false,
		// and later resumes skip setup until something sets it true again.
		boolean clean_map = settings.getBoolean("cleanmap",true);
		if(clean_map){
            // VisionCore.core may be null, in which case the nearest-POI refresh is skipped.
            if(VisionCore.core!=null) VisionCore.core.model.updateNearestPois(getActivity());
			setUpMapIfNeeded();
			desactiveStreetViewButton();
            setUpLocationClientIfNeeded();
            settings.edit().putBoolean("cleanmap", false).commit();
		}
	}

    @Override
    public void onPause() {
        super.onPause();
        // Stops location updates while paused; reconnection happens only in onResume when cleanmap
        // is true, or on demand from centerToMyPosition.
        if (mLocationClient != null) {
            mLocationClient.disconnect();
        }
    }

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	private void activateStreetViewButton() {

		// Dark background signals that the button is now active; the listener below opens Street
		// View.
		this.streetView.setBackgroundResource(R.drawable.bg_button_dark);

		this.streetView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				ConnectionDetector cd = new ConnectionDetector(getActivity());
				Boolean isInternetPresent = false;

				isInternetPresent = cd.isConnectingToInternet();

				if (isInternetPresent) {

					// The Street View position is the camera's current target from
					// getLocationForStreetView, not the clicked marker's position.
					String geoUriString = "google.streetview:cbll=" + getLocationForStreetView().latitude + "," + getLocationForStreetView().longitude + "&cbp=1,99.56,,1,-5.27,yam&mz=21";
					Uri geoUri = Uri.parse(geoUriString);
					Intent mapCall = new Intent(android.content.Intent.ACTION_VIEW, geoUri);

					SharedPreferences settings = PreferenceManager
							.getDefaultSharedPreferences(getActivity());
					// Written false so that returning from Street View does not rebuild the map in
					// onResume.
					settings.edit().putBoolean("cleanmap", false).commit();

					startActivity(mapCall);

				} else {

					Toast.makeText(getActivity(), R.string.need_internet_connect,
							Toast.LENGTH_SHORT).show();

				}
			}

		});

	}

	/**
	 * Forgetting the ids as well means the next marker pass re-adds every visible centre.
	 */
	private void clearMap() {
		mMap.clear();
		visibleMarkers.clear();
	}
	
	private void desactiveStreetViewButton() {

		this.streetView.setBackgroundResource(R.drawable.bg_button_dark_semitransparent);
		// A null listener makes the semitransparent button inert.
		this.streetView.setOnClickListener(null);

	}
	
	/**
	 * Obtains the map from the {@link SupportMapFragment} and sets it up the
	 * first time. Later calls redraw the markers when the "cleanmap"
	 * preference is set.
	 */

	private void setUpMapIfNeeded() {
		// Do a null check to confirm that we have not already instantiated
		// the map.
		if (mMap == null) {
			// Try to obtain the map from the SupportMapFragment.
			mMap = ((SupportMapFragment) getFragmentManager()
					.findFragmentById(R.id.map)).getMap();

			// The built-in location layer stays off; the custom centre button uses the
			// LocationClient instead.
			setUpMap();
            mMap.setMyLocationEnabled(false);
		} else {
			// Reached on later resumes; onResume only calls this when cleanmap is true, so this
			// path clears and redraws with a progress dialog.
			SharedPreferences settings = PreferenceManager
					.getDefaultSharedPreferences(getActivity());
			boolean clean_map = settings.getBoolean("cleanmap",false);
			if (clean_map) {
				clearMap();
				addMarkersToMap(true);
			}
		}
	}

	private void setUpMap() {
		
		mMap.getUiSettings().setZoomControlsEnabled(false);
		
		// Initial fetch uses the region before the camera moves to Madrid; the camera-change
		// listener refetches afterwards.
		VisibleRegion vr = mMap.getProjection().getVisibleRegion();
		allBasePois = DataController.getInstance().getCentrosUbicacion(getActivity(), vr);

        // Redraws markers only if a category's selection changed since onCreateView.
        sync();

        mMap.setInfoWindowAdapter(new CustomInfoWindowAdapter(getActivity().getApplicationContext(), getActivity()));

		// Me posiciono en Madrid
		mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(40.416796,
				-3.703809), 15.5f));

		mMap.setOnMarkerClickListener(this);
		mMap.setOnInfoWindowClickListener(this);
		mMap.setOnMarkerDragListener(this);

		// On each camera move: refetch centres for the new region, then add and prune markers at
		// zoom 14 or more, or clear everything below it (13.9 clears, 14.0 draws). If any edge
		// leaves the Madrid box, the camera is reset. For example, a top latitude of 41.2 exceeds
		// 41.166249. The reset itself fires this listener again.
		mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

			@Override
			public void onCameraChange(CameraPosition pos) {
				VisibleRegion vr = mMap.getProjection().getVisibleRegion();
				
				allBasePois = DataController.getInstance().getCentrosUbicacion(getActivity(), vr);
				
				if(pos.zoom >= 14) addMarkersToMap(false);
				else {
					clearMap();
				}
				
				double left = vr.latLngBounds.southwest.longitude;
				double top = vr.latLngBounds.northeast.latitude;
				double right = vr.latLngBounds.northeast.longitude;
				double bottom = vr.latLngBounds.southwest.latitude;
				

				if (top > MADRID_MAX_LATITUDE || bottom < MADRID_MIN_LATITUDE || right > MADRID_MAX_LONGITUDE|| left < MADRID_MIN_LONGITUDE) {
					 mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(40.416796, -3.703809), 15.5f));
				}
			}
		});
		
		// Tapping empty map deselects the Street View target.
		mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
			
			@Override public void onMapClick(LatLng latLng) { 
				desactiveStreetViewButton(); 
				
			}
		});

	}

	// Añadimos todos los marcadores que aparecen en el mapa
	private void addMarkersToMap(boolean show_progress) {
		// doInBackground filters allBasePois by category and builds MarkerOptions, keeping
		// marker_aux in step so index i in both lists refers to the same centre. onPostExecute
		// then runs on the UI thread and touches the map.
		class MyAsyncTask extends AsyncTask<Void, Void, List<MarkerOptions>> {
			ProgressDialog loadingDialog;
			private boolean showLoading;
			private List<Centro> marker_aux;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if (showLoading)
					loadingDialog = ProgressDialog.show(
							getActivity(),
							getResources().getString(R.string.loading),
							getResources().getString(R.string.loading_pois));
			}

			@Override
			protected List<MarkerOptions> doInBackground(Void... params) {

				if (basePois == null)
					basePois = new ArrayList<Centro>();
				else
					basePois.clear();

				List<MarkerOptions> markerOptions = new ArrayList<MarkerOptions>();
                marker_aux = new ArrayList<Centro>();

				for (Centro h : allBasePois) {
					if (isVisibleInMap(h)) {
						basePois.add(h);
						marker_aux.add(h);
						// The snippet carries the centre id and the plain-text address joined by
						// "//".
						markerOptions.add(new MarkerOptions().position(
								h.getCoords()).title(h.getNameWithLocate(getActivity(),country)).
                                snippet(Integer.toString(h.getiId_centro())+"//"+htmlFormatToString(h.getDireccion())).
								icon(BitmapDescriptorFactory
										.fromResource(h
												.getIconCentro(getActivity()))));
					}
				}

				return markerOptions;
			}

			@Override
			protected void onPostExecute(List<MarkerOptions> result) {
				super.onPostExecute(result);

				// Bounds are read when the task finishes, so pruning uses the camera at that
				// moment.
				LatLngBounds bounds = mMap.getProjection().getVisibleRegion().latLngBounds;
				
				// Skips centres that already have a tracked marker, so repeated camera moves do
				// not stack duplicates.
				for (int i = 0; i < result.size(); i++){
					if (!isPOIVisible(marker_aux.get(i))){
					Marker m = mMap.addMarker(result.get(i));
					visibleMarkers.put(marker_aux.get(i).getiId_centro(), m);
					}
				}
				
				// Keys are collected and removed after the loop, because removing from the HashMap
				// during its entrySet iteration would throw ConcurrentModificationException.
				ArrayList<Integer> visibleMarkersToDelete = new ArrayList<Integer>();
				
				Iterator it = visibleMarkers.entrySet().iterator();
			    while (it.hasNext()) {
			        Map.Entry e = (Map.Entry)it.next();
			        Marker m = (Marker)e.getValue();
			        if(!bounds.contains(m.getPosition())){
			        	visibleMarkers.get(e.getKey()).remove();
			        	visibleMarkersToDelete.add((Integer) e.getKey());
			        }
			    }
			    
	            for (int j = 0; j < visibleMarkersToDelete.size(); j++){
	            	Marker m = visibleMarkers.get(visibleMarkersToDelete.get(j));
	            	// If the marker chosen for Street View is being removed, the button is
	            	// disabled as well.
	            	if (marker_streetView != null && m.getId().equals(marker_streetView.getId())) {
						desactiveStreetViewButton();
					}
	            	visibleMarkers.remove(visibleMarkersToDelete.get(j));

	            }

				// The dialog exists only when showLoading was true in onPreExecute.
				if (showLoading)
					loadingDialog.dismiss();
			}
		}
		MyAsyncTask task = new MyAsyncTask();
		// Must be set before execute so onPreExecute sees it.
		task.showLoading = show_progress;
		task.execute();
	}
	
	private boolean isPOIVisible(Centro centro){
		// True when a marker for this centre's id is currently tracked.
		return (this.visibleMarkers.get(centro.getiId_centro())) != null;
	}
	
	private String htmlFormatToString(String text){
		// Null or empty input yields ""; otherwise HTML tags and entities are stripped, so
		// "<b>A</b>" becomes "A".
		String text_final = "";
		if(text != null && !text.isEmpty())
			text_final = Html.fromHtml(text).toString();
		
		return  text_final;
	}
	
	/**
	 * Check the map and warning
	 */
	private boolean checkMapReady() {
		// Warns with a toast and returns false while the map is not yet obtained.
		boolean ready = false;
		if (mMap == null) {
			Toast.makeText(getActivity().getApplicationContext(),
					R.string.map_not_ready, Toast.LENGTH_SHORT).show();
		} else
			ready = true;
		return ready;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		// Matches the marker to a centre by comparing its localized name with the marker title,
		// ignoring case. The first match in allBasePois wins, so same-named centres resolve to the
		// earliest one. With no match, nothing happens.
		Iterator<Centro> it = allBasePois.iterator();
		Centro bp = null;
		while (it.hasNext()) {
			Centro next = it.next();
			if (next.getNameWithLocate(getActivity(),country).toLowerCase().equalsIgnoreCase(marker.getTitle().toLowerCase())) {
				bp = next;
				break;
			}
		}
		if (bp != null) {
			Intent intent = new Intent(getActivity().getBaseContext(),
					DetalleCentroActivity.class);
			intent.putExtra("centro", bp);
			startActivity(intent);
		}
	}

	@Override
	public void onMarkerDragStart(Marker marker) {
	}

	@Override
	public void onMarkerDragEnd(Marker marker) {
	}

	@Override
	public void onMarkerDrag(Marker marker) {
	}

	@Override
	public boolean onMarkerClick(Marker marker) {

		// Remembered so the marker task can disable Street View if this marker is pruned.
		this.marker_streetView = marker;

		activateStreetViewButton();

		// Returning false keeps the map's default behaviour of showing the info window and
		// centring on the marker.
		return false;

	}


	/**
	 * Change the map camera selected
	 */
	private void changeCamera(CameraUpdate update, GoogleMap.CancelableCallback callback) {
		// Fixed 500 ms animation; the callback is passed through to the map.
		mMap.animateCamera(update, 500, callback);
	}

	/**
	 * Verify if the centro is in a selected categoria
	 * 
	 */
	private boolean isVisibleInMap(Centro poi) {

		// Si el centro tiene su categoria seleccionada
		Categorias c = getCategoria(poi.getiId_elemento());
		// The category is looked up by the centre's element id and its current selection state
		// decides visibility.
		return c.isSeleccionado(getActivity());

	}
	
	/**

	 * Catching the categoria and return
	 * 
	 * @param id_elemento
	 * @return
	 */
	private Categorias getCategoria(int id_elemento) {
		return DataController.getInstance().getCategoriaDeCentro(getActivity(),
				id_elemento);
	}
    /*
	 * Create the location client if it does not exist yet and connect it
	 */

    private void setUpLocationClientIfNeeded() {
        // The client is created once; each call reconnects it, and onConnected then requests
        // updates.
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(
                    getActivity(),
                    this,  // ConnectionCallbacks
                    this); // OnConnectionFailedListener
        }
        mLocationClient.connect();
    }


    @Override
    public void onLocationChanged(Location location) {
        // Ignores updates unless the centre button asked for one, and consumes the request after a
        // single recentre.
        if(waitingForLocation){
            showLocation();
            waitingForLocation=false;
        }
    }
    /*
	 * Implementation of {@link GooglePlayServicesClient.ConnectionCallbacks},
	 * called when the client is successfully connected
	 */

    @Override
    public void onConnected(Bundle connectionHint) {
        // Registers this fragment as listener with the shared REQUEST settings; updates stop when
        // onPause disconnects.
        mLocationClient.requestLocationUpdates(
                REQUEST,
                this);  // LocationListener
    }


    /**
	 * Callback called when disconnected from Google Play services.
	 */

    @Override
    public void onDisconnected() {
    }


    @Override
    public boolean onMyLocationButtonClick() {
        // False keeps the map's default my-location handling.
        return false;
    }
	
    /**
     * Needs GPS or internet. If the client exists but is disconnected, it connects and waits for
     * onConnected, updates and onLocationChanged to recentre. If connected, it recentres at once
     * when a last location exists, and otherwise waits for the next update. If the client was
     * never created, nothing happens.
     */
    private void centerToMyPosition(){
    	ConnectionDetector cd = new ConnectionDetector(getActivity());
		Boolean isInternetPresent = false;
		isInternetPresent = cd.isConnectingToInternet();

		boolean isGpsEnabled = cd.isGpsEnabled(getActivity());
		
		if (!isGpsEnabled && !isInternetPresent) {
			
			Toast.makeText(getActivity(), R.string.location_message, Toast.LENGTH_SHORT).show();
		} else {
            if (mLocationClient != null) {
                waitingForLocation = true;
                if (!mLocationClient.isConnected()) {
                    mLocationClient.connect();
                    Toast.makeText(getActivity(), R.string.cargando_ubicacion, Toast.LENGTH_SHORT).show();
                } else {
                    if (mLocationClient.getLastLocation() != null) {
                        showLocation();
                    } else {
                        Toast.makeText(getActivity(), R.string.cargando_ubicacion, Toast.LENGTH_SHORT).show();
                    }
                }
            }
		}
    }

    private void showLocation() {

        //Comprobamos que estamos dentro del rango de Madrid para centrar el mapa
        if (mLocationClient.getLastLocation().getLatitude() <= MADRID_MAX_LATITUDE && mLocationClient.getLastLocation().getLatitude() >= MADRID_MIN_LATITUDE && mLocationClient.getLastLocation().getLongitude() <= MADRID_MAX_LONGITUDE && mLocationClient.getLastLocation().getLongitude() >= MADRID_MIN_LONGITUDE) {
            LatLng myPosition = new LatLng(mLocationClient.getLastLocation().getLatitude(), mLocationClient.getLastLocation().getLongitude());

            // Same zoom as the default Madrid view, north-up and flat.
            CameraPosition myCameraPosition = new CameraPosition.Builder().target(myPosition).zoom(15.5f).bearing(0).tilt(0).build();

            changeCamera(CameraUpdateFactory.newCameraPosition(myCameraPosition), new GoogleMap.CancelableCallback() {
                @Override public void onFinish() { }
                @Override public void onCancel() { }
            });
        }
    }

	private LatLng getLocationForStreetView() {

		// The camera centre, not a marker position, is what Street View opens.
		CameraPosition pos = mMap.getCameraPosition();

		return pos.target;

	}

	@Override
	public String getTAG() {
		// Same value as the static TAG field.
		return TAG;
	}
	
	/**
	 * Compares each category's current selection with the onCreateView snapshot, stopping at the
	 * first difference or at the shorter list. For example, a snapshot of [true,false] against
	 * current [true,true] triggers a redraw with a progress dialog.
	 */
	public synchronized void sync(){

		Boolean iguales=true;
		
		if(list_categorias != null){
			it_categoria = list_categorias.iterator();
			it_bool_categoria = list_bool_categorias.iterator();
			
			while(it_categoria.hasNext() && it_bool_categoria.hasNext() && iguales){
				Categorias c = it_categoria.next();
				Boolean b = it_bool_categoria.next();
				
				if(c.isSeleccionado(getActivity()) != b){
					iguales = false;
				}
			}
			
			if(!iguales){
				addMarkersToMap(true);
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View selectedView,
			int position, long id) {
		// Positions 0, 1 and 2 select normal, satellite and hybrid; any other position, or a
		// missing map, leaves the type unchanged.
		if (checkMapReady()) {
			switch (position) {
			case 0:
				mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				break;
			case 1:
				mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
				break;
			case 2:
				mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
				break;
			}
		}
		
	}
	
	/**
	 * When offline, shows a non-cancelable dialog that closes only through its button, and returns
	 * false; otherwise returns true.
	 */
	private boolean checkConection(){
		boolean connected=false;
		ConnectionDetector cd = new ConnectionDetector(getActivity());
		
		Boolean isInternetPresent = false;
		isInternetPresent = cd.isConnectingToInternet();
		
	    if(!isInternetPresent){

        	  AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
              // Setting Dialog Message
              alertDialog.setMessage(R.string.need_internet_connect);
              // On pressing Close button
              alertDialog.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog,int which) {
                      dialog.cancel();
                  }
              });
              // Showing Alert Message

              alertDialog.setCancelable(false);
              alertDialog.show();

	    }
	    else connected=true;
	    
	    return connected;
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {
		
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// Reuses the location-unavailable message for Play services connection failures.
		Toast.makeText(getActivity(), R.string.location_message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View clickedView,int position, long id) {
		Intent intent = new Intent(getActivity().getBaseContext(),
				DetalleCentroActivity.class);
		Centro centro = allBasePois.get(position);
		// The centre opened is taken from basePois, the filtered list from the last marker pass,
		// at the clicked position.
		intent.putExtra("centro", basePois.get(position));
		startActivity(intent);
	}
	
}
