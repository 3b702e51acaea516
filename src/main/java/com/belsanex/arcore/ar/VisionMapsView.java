/*
 * Shows points of interest on a Google map together with a user-location marker that can be
 * dragged, or moved by an address search, to set a teleport position. onCreate builds the screen
 * and wires the buttons, then shows the cached pois and starts a LoadTask. While resumed, a
 * VisionProgrammer runs OrientationListener, which reacts to orientation changes and decides when
 * to reload or reorder the pois. Each reload ends in refreshList, which rebuilds both map overlays
 * from the shared pois list. Teleport position, name and help flag live in
 * VisionCore.core.configuration, shared by the drag overlay, the geocoding tasks and the
 * add-location dialog.
 */
package com.belsanex.arcore.ar;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.belsanex.arcore.VisionCore;
import com.belsanex.arcore.model.VisionGeoPoi;
import com.belsanex.arcore.model.VisionModelManager;
import com.belsanex.arcore.model.VisionMyLocation;
import com.belsanex.arcore.utils.VisionLanguage;
import com.belsanex.arcore.utils.VisionMyLocationsManager;
import com.belsanex.arcore.utils.VisionProgrammer;
import com.belsanex.arcore.utils.VisionSensorManager;
import com.belsanex.arcore.utils.VisionUtils;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Activity to implement the maps view.
 */
public class VisionMapsView extends VisionARActivity implements OnClickListener{

    /**
     * Classe to detect location changes.
     */
    protected VisionProgrammer programmer;
    /**
     * Java map object containing the overlays.
     */
    protected MapView map;
    /**
     * Contollador del mapa.
     */
    protected MapController mapController;
    /**
     * Overlay of map.
     */
    protected MapOverlay mapOverlay=null;
    /**
     * Location overlay.
     */
    protected DragOverlay userLocation=null;
    /**
     * Image shown while the location marker is dragged.
     */
    protected ImageView dragImage=null;
    /**
     * Boolean to know orientation.
     */
    protected boolean vertical=false;
    /**
     * Lista de overlays del mapa.
     */
    protected List<Overlay> mapOverlays;
    /**
     * Button to autocenter the map.
     */
    protected Button center;
    /**
     * Button to teleport
     */
    protected Button teleport;
    /**
     * Button to manage layers.
     */
    protected Button layer;
    /**
     * Boton de zoom.
     */
    protected Button zoomIn;
    /**
     * Zooms the map out one level; generateScreen stacks it above the bottom right corner button,
     * with zoomIn above it.
     */
    protected Button zoomOut;
    /**
     * Button of teleport popup to cancel find.
     */
    protected View teleportCancel;
    /**
     * Button that opens the my locations activity.
     */
    protected Button teleportMyLocations;
    /**
     * Button of teleport popup to add an address to my locations.
     */
    protected View teleportAddLocation;
    /**
     * Android Text view to find an address.
     */
    protected EditText teleportEdit;
    /**
     * Android layout of teleport popup which is shown when you push teleport.
     */
    protected View teleportPopup;
    /**
     * Geocoder to translate addresses to coordinates and viceversa
     */
    protected Geocoder geocoder;
    /**
     * Determines if the help for teleport has to be shown
     */
    protected boolean showTeleportHelp=true;
    /**
     * A view in the middle of the screen to avoid clicks in other zones
     */
    protected View helpBackground=null;
    
    protected long blockingTime=0;
    
    /**
     * Time in milliseconds of the last status message update; 0 means none yet, so the first
     * OrientationListener tick always updates the message.
     */
    protected long messageTime=0;
    
    /**
     * Pois currently drawn. The background LoadTask reassigns it and the UI thread reads it in
     * refreshList and OrientationListener, which is why a synchronized Vector starts it off.
     */
    protected List<VisionGeoPoi> pois=new Vector<VisionGeoPoi>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // generateScreen must run first because it creates map, the buttons and the teleport popup
        // that every following line uses.
        setContentView(generateScreen());
        geocoder=new Geocoder(this);
        vertical=VisionSensorManager.isVertical();
        mapController=map.getController();
        mapOverlays = map.getOverlays();
        // Only scrolling does anything: the first drag of the map while teleport is allowed and
        // the help is still pending opens the teleport help.
        GestureDetector gd=new GestureDetector(this,new OnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return false;
			}
			@Override
			public void onShowPress(MotionEvent e) {						
			}
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
					float distanceY) {
				if(VisionCore.core.ar.canBeTeleported() && showTeleportHelp){
		        	showHelp();
		        }
				return false;
			}
			@Override
			public void onLongPress(MotionEvent e) {
			}
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
					float velocityY) {
				return false;
			}
			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}
		});
        // Any touch on the map hides the teleport popup. Every gesture callback returns false, so
        // the detector never consumes the event and the MapView still pans and zooms normally.
        map.setOnTouchListener(new OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				teleportPopup.setVisibility(View.GONE);
				return gd.onTouchEvent(event);				
			}
		});
        // The poi overlay goes into the list first; refreshList appends the user-location overlay
        // after it, so the marker is drawn above the pois.
        mapOverlay=new MapOverlay();
        mapOverlays.add(mapOverlay);
        // The view from loadMenu is added on top of the generated screen, filling the whole
        // window.
        addContentView(loadMenu(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));        
        zoomIn.setOnClickListener(this);
        zoomOut.setOnClickListener(this);
        layer.setOnClickListener(this);
        center.setOnClickListener(this);
        // The teleport button only gets a click handler when teleporting is allowed, and shows its
        // selected image if a teleport is already active; otherwise it is hidden.
        if(VisionCore.core.ar.canBeTeleported()){
        	teleport.setOnClickListener(this);
        	if(VisionCore.core.configuration.IsTeleported()){
	        	teleport.setBackgroundResource(VisionUtils.getResourceIdentifier("vision_button_teleport_selected", "drawable"));
	        }
        }else{
        	teleport.setVisibility(View.GONE);
        }
        // Read after the listeners are set, but before any touch can reach them, so the gesture
        // detector and the teleport button see the stored preference.
        showTeleportHelp=VisionCore.core.configuration.showTeleportHelp();
        teleportEdit.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action of the keyboard starts geocoding; returning false for
				// other actions leaves them to the default handling. Empty text shows a toast
				// instead of starting a GeocoderTask.
				if(actionId==EditorInfo.IME_ACTION_SEARCH){
					String text=teleportEdit.getText().toString();
					if(text.equalsIgnoreCase("")){
						Toast.makeText(VisionMapsView.this, VisionLanguage.getString("vision_put_address"), Toast.LENGTH_LONG).show();
					}else{
						new GeocoderTask().execute(text);
					}			
				}else{
					return false;
				}
				return true;
			}
		});
        teleportCancel.setOnClickListener(this);
        teleportAddLocation.setOnClickListener(this);
        teleportMyLocations.setText(VisionLanguage.getString("vision_my_locations"));
        teleportMyLocations.setOnClickListener(this);
        setMessage(VisionLanguage.getString("vision_loading"));
        VisionCore.core.ar.drawApplicationMenu(applicationMenu, this, null, 0);
        // Corner layout 0 is used in vertical orientation and 1 otherwise, matching what
        // OrientationListener passes when the orientation changes.
        this.updateCorners(vertical?0:1);
		// updatedLocation marks where pois were last loaded. Clearing updatedLocationNear makes
		// the first non-reloading OrientationListener tick reorder the pois.
		updatedLocation=VisionCore.core.model.getLocation();
		updatedLocationNear=null;
		if(updatedLocation!=null){
			// GeoPoint takes microdegrees, so degrees are multiplied by 1E6 and truncated: a
			// latitude of 40.416775 becomes 40416775.
			mapController.animateTo(new GeoPoint(
				(int)(updatedLocation.getLatitude()*1E6),
				(int)(updatedLocation.getLongitude()*1E6)));			
		}
		mapController.setZoom(17);
		// Draws whatever pois the model already holds straight away; the LoadTask started next
		// fetches fresh ones and calls refreshList again when done.
		refreshList(false);
		new LoadTask().execute();
    }

    
	@Override
	public void onResume(){
		super.onResume();
        // Resource listeners are started on each resume and stopped in onPause, so sensors only
        // run while the map is in front.
        VisionCore.startResourceListeners();
        OrientationListener ol=new OrientationListener();
        // A new VisionProgrammer is built on every resume with the handler, the orientation
        // listener and a 250 value, and onPause stops it before the listeners are released.
        programmer=new VisionProgrammer(this.handler, ol, 250);        
        programmer.start();        
	}
	
	@Override
	public void onPause(){
		programmer.stop();	
		VisionCore.stopResourceListeners();
		super.onPause();
	}

	/**
	 * Refreshes the overlay list.
	 */
	protected void refreshList(boolean onlyLocation){
		// Rebuilding the overlays during a drag, or while a press still waits for its long-press
		// check, would replace the marker under the finger, so the refresh is retried every 200 ms
		// until isDragging turns false.
		if(this.userLocation!=null && this.userLocation.isDragging()){
			if (this.userLocation.isDragging()){
				this.handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						refreshList(onlyLocation);
					}
					}, 200);		    
			}
		}else{
			// With onlyLocation true, the current pois list is kept and only the overlays are
			// rebuilt.
			if(!onlyLocation){
				pois=VisionCore.core.model.getPoisToShow();
			}
			// The list is emptied when the running package differs from the configured one, so no
			// poi markers are added in that case.
			clearPoisOnPackageChange();
			// Clearing before adding keeps each poi once; without it, every refresh would stack
			// duplicate markers.
			mapOverlay.clear();
			mapOverlay.addOverlays(pois);		
			// The old marker overlay is removed before a new one is made, so exactly one
			// user-location overlay stays in the list. The new marker is placed at the model
			// location read at that moment, not at the item that was dropped.
			if(userLocation!=null){
				mapOverlays.remove(userLocation);        
			}
	        // The DragOverlay constructor reads the model location, so the marker is added only once
	        // a location is available.
	        if(VisionCore.core.model.getLocation()!=null){
	        	userLocation=new DragOverlay(this.getResources().getDrawable(VisionCore.core.ar.myLocationImage),this);
	        	mapOverlays.add(userLocation);
	        }
			map.invalidate();			
		}
	}
	/**
	 * Action handler for buttons
	 */
	@Override
	public void onClick(View view) {
		// Each press flips between satellite and map tiles.
		if(view==layer){
			map.setSatellite(map.isSatellite()?false:true);
		}else if(view==this.center){
			// Centering cancels any teleport and moves to the device location from
			// VisionCore.getLocation, once the device has one.
			VisionCore.core.configuration.setTeleported(false);
			// Centering ends any teleport: the flag is cleared and the teleport button gets its
			// normal image back before the map moves. Without a device location the map stays put,
			// but the pois are still reloaded from the model.
			this.teleport.setBackgroundResource(VisionUtils.getResourceIdentifier("vision_button_teleport_enabled", "drawable"));
			Location loc=VisionCore.getLocation();
			if(loc!=null){
				mapController.animateTo(new GeoPoint(
					(int)(loc.getLatitude()*1E6),
					(int)(loc.getLongitude()*1E6)));
			}
			this.refreshList(false);
		}else if(view==this.teleport){
			// While the help is pending, the first press only shows the help; later presses toggle
			// the teleport popup.
			if (showTeleportHelp){
		        showHelp();
			}else{
				if(this.teleportPopup.getVisibility()==View.VISIBLE){
					this.teleportPopup.setVisibility(View.GONE);
				}else{
					this.teleportPopup.setVisibility(View.VISIBLE);
				}				
			}
		}else if(view==this.teleportCancel){
			this.teleportEdit.setText("");
		}else if(view==this.teleportAddLocation){
			this.addLocation();
		}else if(view==this.teleportMyLocations){
			// The my-locations activity replaces this one, because finish is called right after
			// starting it.
			Intent intent=new Intent(this, VisionCore.core.ar.myLocationsCall);			
			this.startActivity(intent);
			this.finish();
		}else if(view==this.zoomIn){
			this.mapController.zoomIn();
		}else if(view==this.zoomOut){
			this.mapController.zoomOut();
		}
	}
	/**
	 * Shows a help of correct teleportation.
	 */
	protected void showHelp(){		
		// The flag is cleared before the dialog is built, so further scrolls or presses during the
		// same session do not open a second help dialog.
		showTeleportHelp=false;
		// The full-screen help background sits over the map and the corner buttons while the
		// dialog is open, blocking clicks there; the cancel listener hides it again.
		this.helpBackground.setVisibility(View.VISIBLE);
		final Dialog dialog = new Dialog(this, VisionUtils.getResourceIdentifier("VisionTheme", "style"));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        RelativeLayout main=new RelativeLayout(this);
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(VisionUtils.scalePixels(310), ViewGroup.LayoutParams.WRAP_CONTENT);
        main.setLayoutParams(params);
        TextView help1=new TextView(this);
        RelativeLayout.LayoutParams params1=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        help1.setLayoutParams(params1);
        help1.setTextColor(Color.WHITE);
        help1.setGravity(Gravity.CENTER);
        help1.setTextSize(18);
        help1.setPadding(0, VisionUtils.scalePixels(10), 0,0);
        // Ids 2001 to 2003 exist only so the RelativeLayout rules below can place views under or
        // beside one another.
        help1.setId(2001);
        help1.setText(VisionLanguage.getString("vision_teleport_help_title"));
        main.addView(help1);
        TextView help2=new TextView(this);
        RelativeLayout.LayoutParams params2=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.BELOW, 2001);
        help2.setLayoutParams(params2);
        help2.setTextColor(Color.WHITE);
        help2.setGravity(Gravity.CENTER);
        help2.setPadding(VisionUtils.scalePixels(5),VisionUtils.scalePixels(5),VisionUtils.scalePixels(5),0);
        help2.setId(2002);
        help2.setText(VisionLanguage.getString("vision_teleport_help_text"));
        main.addView(help2);
        Button close=new Button(this);
        RelativeLayout.LayoutParams params3=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params3.addRule(RelativeLayout.BELOW,2002);
        params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params3.setMargins(0, VisionUtils.scalePixels(15), VisionUtils.scalePixels(10), 0);
        close.setLayoutParams(params3);
        close.setTextColor(Color.WHITE);
        close.setGravity(Gravity.CENTER);
        close.setPadding(VisionUtils.scalePixels(5),VisionUtils.scalePixels(5), VisionUtils.scalePixels(5), 0);
        close.setBackgroundDrawable(VisionUtils.getStateListDrawable("vision_button_dark"));
        main.addView(close);
        close.setText(VisionLanguage.getString("vision_close"));
        close.setOnClickListener(new OnClickListener() {					
			@Override
			public void onClick(View v) {
				// Cancelling, rather than dismissing, runs the cancel listener, which hides the
				// help background.
				dialog.cancel();
			}
		});
        ImageView checkBack=new ImageView(this);
        RelativeLayout.LayoutParams params4=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params4.addRule(RelativeLayout.BELOW,2002);
        params4.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params4.setMargins(VisionUtils.scalePixels(10), VisionUtils.scalePixels(22), 0,0);
        checkBack.setLayoutParams(params4);
        checkBack.setImageResource(VisionUtils.getResourceIdentifier("vision_icon_empty_check", "drawable"));
        main.addView(checkBack);
        // The check mark sits exactly over the empty box with the same rules and margins. It
        // starts invisible, and since it is not clickable, presses go to the box underneath.
        final ImageView check=new ImageView(this);
        RelativeLayout.LayoutParams params5=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params5.addRule(RelativeLayout.BELOW,2002);
        params5.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params5.setMargins(VisionUtils.scalePixels(10), VisionUtils.scalePixels(22), 0,0);
        check.setLayoutParams(params5);
        check.setImageResource(VisionUtils.getResourceIdentifier("vision_icon_check", "drawable"));
        check.setId(2003);
        check.setVisibility(View.INVISIBLE);
        main.addView(check);
        TextView checkText=new TextView(this);
        RelativeLayout.LayoutParams params6=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params6.addRule(RelativeLayout.BELOW,2002);
        params6.addRule(RelativeLayout.RIGHT_OF, 2003);
        params6.setMargins(0, VisionUtils.scalePixels(25), 0, 0);
        checkText.setLayoutParams(params6);
        checkText.setTextColor(Color.WHITE);
        checkText.setPadding(VisionUtils.scalePixels(5), 0, 0, 0);
        checkText.setText(VisionLanguage.getString("vision_teleport_help_check"));
        main.addView(checkText);
        checkBack.setOnClickListener(new OnClickListener() {					
			@Override
			public void onClick(View v) {
				// A visible check means do not show again: ticking stores false for the help
				// preference and unticking stores true. The flag for the current session was
				// already cleared above.
				if(check.getVisibility()==View.VISIBLE){
					check.setVisibility(View.INVISIBLE);
					VisionCore.core.configuration.setTeleportHelp(true);
				}else{
					check.setVisibility(View.VISIBLE);
					VisionCore.core.configuration.setTeleportHelp(false);
				}					
			}
		});
        dialog.setContentView(main);
        dialog.setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				helpBackground.setVisibility(View.GONE);				
			}
		});
        dialog.show();
	}
	/**
	 * Adds a new location to my locations shown.
	 */
	protected void addLocation(){
		// Builds a dialog that saves the current teleport position, under a name the user types,
		// to my locations.
		final Dialog dialog = new Dialog(this, VisionUtils.getResourceIdentifier("VisionTheme", "style"));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        RelativeLayout main=new RelativeLayout(this);
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(VisionUtils.scalePixels(310), ViewGroup.LayoutParams.WRAP_CONTENT);
        main.setLayoutParams(params);
        TextView text=new TextView(this);
        RelativeLayout.LayoutParams params1=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params1.setMargins(0,VisionUtils.scalePixels(5),0,0);
        text.setLayoutParams(params1);
        text.setTextColor(Color.WHITE);
        text.setTextSize(16);
        text.setId(3001);
        text.setText(VisionLanguage.getString("vision_location_name"));
        main.addView(text);
        final EditText edit=new EditText(this);
        RelativeLayout.LayoutParams params2=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.BELOW,3001);
        params2.setMargins(0, VisionUtils.scalePixels(7), 0, 0);
        edit.setLayoutParams(params2);
        edit.setTextColor(0xFF4D4D4D);
        edit.setSingleLine(true);
        edit.setTextSize(13);
        edit.setBackgroundResource(VisionUtils.getResourceIdentifier("vision_white_border", "drawable"));
        edit.setId(3002);
        // Prefilled with the teleport name, which ReverseGeocoderTask writes in the background and
        // which is set to an empty string at each new teleport, so the box can be empty if
        // geocoding has not finished.
        edit.setText(VisionCore.core.configuration.getTeleportName());
        main.addView(edit);
        Button save=new Button(this);
        RelativeLayout.LayoutParams params3=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params3.addRule(RelativeLayout.BELOW,3002);
        params3.setMargins(0, VisionUtils.scalePixels(10), VisionUtils.scalePixels(10), 0);
        params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        save.setLayoutParams(params3);
        save.setTextColor(Color.WHITE);        
        save.setBackgroundDrawable(VisionUtils.getStateListDrawable("vision_button_dark"));
        save.setText(VisionLanguage.getString("vision_save"));
        main.addView(save);
        save.setOnClickListener(new OnClickListener() {					
			@Override
			public void onClick(View v) {
				String name=edit.getText().toString();
				// An empty name only shows a toast and leaves the dialog open.
				if(name.equalsIgnoreCase("")){
					Toast.makeText(VisionMapsView.this, VisionLanguage.getString("vision_put_name"), Toast.LENGTH_SHORT).show();
				}else{
					VisionMyLocation my=new VisionMyLocation();
					my.setName(name);
					// The saved coordinates come from the configuration's teleport position, not
					// from the map centre or the device location.
					Location loc=VisionCore.core.configuration.getTeleportCoordinates();
					my.setLatitude(loc.getLatitude());
					my.setLongitude(loc.getLongitude());
					VisionMyLocationsManager.addLocation(my, VisionMapsView.this);
					dialog.cancel();
					Toast.makeText(VisionMapsView.this, "'"+name+"' "+VisionLanguage.getString("vision_location_added"), Toast.LENGTH_SHORT).show();
				}
			}
		});
        dialog.setContentView(main);
        dialog.show();
	}
	
	/**
	 * Clears the pois when the running package is not the configured one.
	 */
	private void clearPoisOnPackageChange() {
		// Compares the package name of the running application context with
		// VisionCore.core.appPackageName and empties the shared pois list when they differ.
		if(!VisionCore.core.appContext.getApplicationContext().getPackageName().equals(VisionCore.core.appPackageName)){
			this.pois.clear();
		}		
	}
	
	/**
	 * Clears the pois when the key resource doesn't match the package name hash.
	 */
	private void clearPoisOnKeyMismatch(){
		// The resource name is formed by reversing this literal, then looked up as a string
		// resource.
		StringBuffer sbuffer=new StringBuffer("yek_noisiv");
		int id=VisionUtils.getResourceIdentifier(sbuffer.reverse().toString(), "string");
		String key=this.getString(id);
		// Any mismatch between the stored string and the hash from packageNameHash empties the
		// pois, so the map shows no markers after that load.
		if(!packageNameHash().equals(key)){
			pois.clear();
		}
	}
	
	/**
	 * Hex SHA-1 of the reversed package name with its characters reordered.
	 */
	private String packageNameHash(){
		// Reverses the package name, then reorders it as all characters at even positions followed
		// by all at odd positions. For example, the name abcde reverses to edcba, whose even
		// positions give eca and odd positions give db, so the digest input is ecadb.
		String name=VisionCore.core.appContext.getApplicationContext().getPackageName();
		name=new StringBuffer(name).reverse().toString();
		String data="";
		int i;
		for(i=0;i<name.length();i+=2){
			data+=name.charAt(i);
		}
		for(i=1;i<name.length();i+=2){
			data+=name.charAt(i);
		}
		byte[] res=null;
		try{
			// The SHA-1 digest of the reordered text, in the platform default charset, is 20 bytes
			// long.
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			res=md.digest(data.getBytes());
		}catch(NoSuchAlgorithmException e1){
			e1.printStackTrace();
		}
		String pass="";
		// ByteArrayInputStream.read returns each byte as an unsigned value from 0 to 255 and -1 at
		// the end, so no sign handling is needed. Values below 16 are padded with a zero: byte 10
		// gives a, which becomes 0a. The result is 40 lowercase hex digits.
		ByteArrayInputStream input = new ByteArrayInputStream(res);
		int leido = input.read();
		while (leido != -1) {
			String cadAux = Integer.toHexString(leido);
			if (cadAux.length() < 2) {
				pass += "0";
			}
			pass += cadAux;
			leido = input.read();
		}
		return pass;
	}
	
	/**
	 * Generates the screen of the application: a relative layout with the map, the
	 * action bar in the bottom, the central buttons, the corner buttons with their
	 * dropdowns, the teleport popup and the zoom buttons.
	 */
	protected View generateScreen(){
    	RelativeLayout main=new RelativeLayout(this);
    	main.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
    	// The MapView takes its API key from the map_key string resource.
    	map=new MapView(this, getString(VisionUtils.getResourceIdentifier("map_key", "string")));
    	map.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
    	map.setClickable(true);
    	main.addView(map);
    	// The drag image has no alignment rules, so its left and top margins, set by
    	// setDragImagePosition, place it directly in screen coordinates relative to this layout.
    	dragImage=new ImageView(this);
		dragImage.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		dragImage.setVisibility(View.GONE);
		main.addView(dragImage);
    	//Message bar
    	message=new TextView(this);
    	message.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    	message.setPadding(VisionUtils.scalePixels(20), VisionUtils.scalePixels(2), VisionUtils.scalePixels(20), VisionUtils.scalePixels(2));
		message.setTextColor(Color.WHITE);
		message.setSingleLine(true);
		message.setEllipsize(TextUtils.TruncateAt.END);
		message.setGravity(Gravity.CENTER);
		// Ids in the 1000 range let sibling views anchor to one another: 1001 message bar, 1002
		// action bar, 1003 central buttons, 1004 search box, 1005 zoom out, 1010 to 1013 the four
		// corner buttons.
		message.setId(1001);
		main.addView(message);
		iconTeleportMessage=new ImageView(this);
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(VisionUtils.scalePixels(5), VisionUtils.scalePixels(2), 0, 0);
		iconTeleportMessage.setLayoutParams(params);
		iconTeleportMessage.setImageResource(VisionUtils.getResourceIdentifier("vision_icon_teleport_message", "drawable"));
		iconTeleportMessage.setVisibility(View.GONE);
		main.addView(iconTeleportMessage);
    	//Action bar
    	applicationMenu=new LinearLayout(this);
    	RelativeLayout.LayoutParams params1=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    	params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    	applicationMenu.setLayoutParams(params1);
    	applicationMenu.setOrientation(LinearLayout.HORIZONTAL);
    	applicationMenu.setId(1002);
    	main.addView(applicationMenu);
    	//Central buttons
    	LinearLayout lay=new LinearLayout(this);
    	RelativeLayout.LayoutParams params2=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
    	params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
    	params2.addRule(RelativeLayout.BELOW,1001);
    	lay.setLayoutParams(params2);
    	lay.setOrientation(LinearLayout.HORIZONTAL);
    	lay.setId(1003);
    	main.addView(lay);
        center=new Button(this);
        center.setBackgroundResource(VisionUtils.getResourceIdentifier("vision_button_center", "drawable"));
        lay.addView(center);
        teleport=new Button(this);
        teleport.setBackgroundResource(VisionUtils.getResourceIdentifier("vision_button_teleport_enabled", "drawable"));
        lay.addView(teleport);
        layer=new Button(this);
        layer.setBackgroundResource(VisionUtils.getResourceIdentifier("vision_button_layer", "drawable"));
        lay.addView(layer);
        topLeftCornerDropdown=new LinearLayout(this);
        RelativeLayout.LayoutParams params3=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params3.addRule(RelativeLayout.BELOW,1001);
        params3.addRule(RelativeLayout.RIGHT_OF,1010);
        // Negative margins pull the dropdown slightly up and over the corner button it opens from,
        // so the two join visually; the other dropdowns mirror this on their own side.
        params3.setMargins(VisionUtils.scalePixels(-8), VisionUtils.scalePixels(-3), 0, 0);
        topLeftCornerDropdown.setLayoutParams(params3);
        topLeftCornerDropdown.setBackgroundResource(VisionUtils.getResourceIdentifier("vision_dropdown_topleftcorner", "drawable"));
        topLeftCornerDropdown.setOrientation(LinearLayout.HORIZONTAL);
        topLeftCornerDropdown.setPadding(VisionUtils.scalePixels(3), VisionUtils.scalePixels(5), VisionUtils.scalePixels(3), VisionUtils.scalePixels(2));
        topLeftCornerDropdown.setGravity(Gravity.CENTER);
        topLeftCornerDropdown.setVisibility(View.GONE);
        main.addView(topLeftCornerDropdown);
        topLeftCorner=new LinearLayout(this);
        RelativeLayout.LayoutParams params4=new RelativeLayout.LayoutParams(VisionUtils.scalePixels(50), VisionUtils.scalePixels(45));
        params4.addRule(RelativeLayout.BELOW, 1001);
        topLeftCorner.setLayoutParams(params4);
        topLeftCorner.setId(1010);
        topLeftCorner.setBackgroundDrawable(VisionUtils.getStateListDrawable("vision_button_topleftcorner"));
        ((LinearLayout)topLeftCorner).setOrientation(LinearLayout.VERTICAL);
        topLeftCorner.setClickable(true);
        topLeftCorner.setPadding(VisionUtils.scalePixels(3), VisionUtils.scalePixels(3), VisionUtils.scalePixels(3), VisionUtils.scalePixels(3));
        main.addView(topLeftCorner);
        topLeftCornerIcon=new ImageView(this);
        // Zero height with weight 1 lets the icon take all the height left over after the label
        // below it in the 50 by 45 corner button.
        LinearLayout.LayoutParams lparams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 0,1);        
        topLeftCornerIcon.setLayoutParams(lparams);
        topLeftCornerIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        ((LinearLayout)topLeftCorner).addView(topLeftCornerIcon);
        topLeftCornerText=new TextView(this);
        LinearLayout.LayoutParams lparams1=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        lparams1.setMargins(0, VisionUtils.scalePixels(1), 0,0);
        topLeftCornerText.setLayoutParams(lparams1);
        topLeftCornerText.setTextColor(Color.WHITE);
        topLeftCornerText.setTextSize(9);
        topLeftCornerText.setGravity(Gravity.CENTER);
        ((LinearLayout)topLeftCorner).addView(topLeftCornerText);
        topRightCornerDropdown=new LinearLayout(this);
        RelativeLayout.LayoutParams params5=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params5.addRule(RelativeLayout.BELOW,1001);
        params5.addRule(RelativeLayout.LEFT_OF,1011);
        params5.setMargins(0, VisionUtils.scalePixels(-3), VisionUtils.scalePixels(-8), 0);
        topRightCornerDropdown.setLayoutParams(params5);
        topRightCornerDropdown.setBackgroundResource(VisionUtils.getResourceIdentifier("vision_dropdown_toprightcorner", "drawable"));
        topRightCornerDropdown.setOrientation(LinearLayout.HORIZONTAL);
        topRightCornerDropdown.setPadding(VisionUtils.scalePixels(3), VisionUtils.scalePixels(5), VisionUtils.scalePixels(3), VisionUtils.scalePixels(2));
        topRightCornerDropdown.setGravity(Gravity.CENTER);
        topRightCornerDropdown.setVisibility(View.GONE);
        main.addView(topRightCornerDropdown);
        topRightCorner=new LinearLayout(this);
        RelativeLayout.LayoutParams params6=new RelativeLayout.LayoutParams(VisionUtils.scalePixels(50), VisionUtils.scalePixels(45));
        params6.addRule(RelativeLayout.BELOW, 1001);
        params6.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        topRightCorner.setLayoutParams(params6);
        topRightCorner.setId(1011);
        topRightCorner.setBackgroundDrawable(VisionUtils.getStateListDrawable("vision_button_toprightcorner"));
        ((LinearLayout)topRightCorner).setOrientation(LinearLayout.VERTICAL);
        topRightCorner.setClickable(true);
        topRightCorner.setPadding(VisionUtils.scalePixels(3), VisionUtils.scalePixels(3), VisionUtils.scalePixels(3), VisionUtils.scalePixels(3));
        main.addView(topRightCorner);
        topRightCornerIcon=new ImageView(this);
        LinearLayout.LayoutParams lparams2=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 0,1);        
        topRightCornerIcon.setLayoutParams(lparams2);
        topRightCornerIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        ((LinearLayout)topRightCorner).addView(topRightCornerIcon);
        topRightCornerText=new TextView(this);
        LinearLayout.LayoutParams lparams3=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        lparams3.setMargins(0, VisionUtils.scalePixels(1), 0,0);
        topRightCornerText.setLayoutParams(lparams3);
        topRightCornerText.setTextColor(Color.WHITE);
        topRightCornerText.setTextSize(9);
        topRightCornerText.setGravity(Gravity.CENTER);
        ((LinearLayout)topRightCorner).addView(topRightCornerText);
        bottomLeftCornerDropdown=new LinearLayout(this);
        RelativeLayout.LayoutParams params7=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params7.addRule(RelativeLayout.ABOVE,1002);
        params7.addRule(RelativeLayout.RIGHT_OF,1012);
        params7.setMargins(VisionUtils.scalePixels(-8), VisionUtils.scalePixels(-3), 0, 0);
        bottomLeftCornerDropdown.setLayoutParams(params7);
        bottomLeftCornerDropdown.setBackgroundResource(VisionUtils.getResourceIdentifier("vision_dropdown_bottomleftcorner", "drawable"));
        bottomLeftCornerDropdown.setOrientation(LinearLayout.HORIZONTAL);
        bottomLeftCornerDropdown.setPadding(VisionUtils.scalePixels(3), VisionUtils.scalePixels(5), VisionUtils.scalePixels(3), VisionUtils.scalePixels(2));
        bottomLeftCornerDropdown.setGravity(Gravity.CENTER);
        bottomLeftCornerDropdown.setVisibility(View.GONE);
        main.addView(bottomLeftCornerDropdown);
        bottomLeftCorner=new LinearLayout(this);
        RelativeLayout.LayoutParams params8=new RelativeLayout.LayoutParams(VisionUtils.scalePixels(50), VisionUtils.scalePixels(45));
        params8.addRule(RelativeLayout.ABOVE, 1002);
        bottomLeftCorner.setLayoutParams(params8);
        bottomLeftCorner.setId(1012);
        bottomLeftCorner.setBackgroundDrawable(VisionUtils.getStateListDrawable("vision_button_bottomleftcorner"));
        ((LinearLayout)bottomLeftCorner).setOrientation(LinearLayout.VERTICAL);
        bottomLeftCorner.setClickable(true);
        bottomLeftCorner.setPadding(VisionUtils.scalePixels(3), VisionUtils.scalePixels(3), VisionUtils.scalePixels(3), VisionUtils.scalePixels(3));
        main.addView(bottomLeftCorner);
        bottomLeftCornerIcon=new ImageView(this);
        LinearLayout.LayoutParams lparams4=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 0,1);        
        bottomLeftCornerIcon.setLayoutParams(lparams4);
        bottomLeftCornerIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        ((LinearLayout)bottomLeftCorner).addView(bottomLeftCornerIcon);
        bottomLeftCornerText=new TextView(this);
        LinearLayout.LayoutParams lparams5=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        lparams5.setMargins(0, VisionUtils.scalePixels(1), 0,0);
        bottomLeftCornerText.setLayoutParams(lparams5);
        bottomLeftCornerText.setTextColor(Color.WHITE);
        bottomLeftCornerText.setTextSize(9);
        bottomLeftCornerText.setGravity(Gravity.CENTER);
        ((LinearLayout)bottomLeftCorner).addView(bottomLeftCornerText);
        bottomRightCornerDropdown=new LinearLayout(this);
        RelativeLayout.LayoutParams params9=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params9.addRule(RelativeLayout.ABOVE,1002);
        params9.addRule(RelativeLayout.LEFT_OF,1013);
        params9.setMargins(0, VisionUtils.scalePixels(-3), VisionUtils.scalePixels(-8), 0);
        bottomRightCornerDropdown.setLayoutParams(params9);
        bottomRightCornerDropdown.setBackgroundResource(VisionUtils.getResourceIdentifier("vision_dropdown_bottomrightcorner", "drawable"));
        bottomRightCornerDropdown.setOrientation(LinearLayout.HORIZONTAL);
        bottomRightCornerDropdown.setPadding(VisionUtils.scalePixels(3), VisionUtils.scalePixels(5), VisionUtils.scalePixels(3), VisionUtils.scalePixels(2));
        bottomRightCornerDropdown.setGravity(Gravity.CENTER);
        bottomRightCornerDropdown.setVisibility(View.GONE);
        main.addView(bottomRightCornerDropdown);
        bottomRightCorner=new LinearLayout(this);
        RelativeLayout.LayoutParams params10=new RelativeLayout.LayoutParams(VisionUtils.scalePixels(50), VisionUtils.scalePixels(45));
        params10.addRule(RelativeLayout.ABOVE, 1002);
        params10.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        bottomRightCorner.setLayoutParams(params10);
        bottomRightCorner.setId(1013);
        bottomRightCorner.setBackgroundDrawable(VisionUtils.getStateListDrawable("vision_button_bottomrightcorner"));
        ((LinearLayout)bottomRightCorner).setOrientation(LinearLayout.VERTICAL);
        bottomRightCorner.setClickable(true);
        bottomRightCorner.setPadding(VisionUtils.scalePixels(3), VisionUtils.scalePixels(3), VisionUtils.scalePixels(3), VisionUtils.scalePixels(3));
        main.addView(bottomRightCorner);
        bottomRightCornerIcon=new ImageView(this);
        LinearLayout.LayoutParams lparams6=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 0,1);        
        bottomRightCornerIcon.setLayoutParams(lparams6);
        bottomRightCornerIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        ((LinearLayout)bottomRightCorner).addView(bottomRightCornerIcon);
        bottomRightCornerText=new TextView(this);
        LinearLayout.LayoutParams lparams7=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        lparams7.setMargins(0, VisionUtils.scalePixels(1), 0,0);
        bottomRightCornerText.setLayoutParams(lparams7);
        bottomRightCornerText.setTextColor(Color.WHITE);
        bottomRightCornerText.setTextSize(9);
        bottomRightCornerText.setGravity(Gravity.CENTER);
        ((LinearLayout)bottomRightCorner).addView(bottomRightCornerText);
        // Children added later draw on top of earlier ones, so this full-screen image covers the
        // map, bars and corner buttons, while the teleport popup and zoom buttons added after it
        // stay above.
        helpBackground=new ImageView(this);
        helpBackground.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        ((ImageView)helpBackground).setImageResource(VisionUtils.getResourceIdentifier("vision_teleport_help_background", "drawable"));
        ((ImageView)helpBackground).setScaleType(ImageView.ScaleType.FIT_XY);
        helpBackground.setVisibility(View.GONE);
        main.addView(helpBackground);
        teleportPopup=new RelativeLayout(this);
        RelativeLayout.LayoutParams params11=new RelativeLayout.LayoutParams(VisionUtils.scalePixels(253), ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup shares its right edge with the central button row and then extends 38 scaled
        // pixels past it through the negative right margin.
        params11.addRule(RelativeLayout.ALIGN_RIGHT,1003);
        params11.addRule(RelativeLayout.BELOW,1003);
        params11.setMargins(0, 0, VisionUtils.scalePixels(-38), 0);
        teleportPopup.setLayoutParams(params11);
        teleportPopup.setBackgroundResource(VisionUtils.getResourceIdentifier("vision_teleport_popup_background", "drawable"));
        teleportPopup.setVisibility(View.GONE);
        main.addView(teleportPopup);
        teleportEdit=new EditText(this);
        RelativeLayout.LayoutParams params12=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params12.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params12.setMargins(VisionUtils.scalePixels(3),VisionUtils.scalePixels(17), VisionUtils.scalePixels(3), 0);
        teleportEdit.setLayoutParams(params12);
        teleportEdit.setBackgroundResource(VisionUtils.getResourceIdentifier("vision_teleport_popup_search", "drawable"));
        // The wide left and right padding keeps typed text clear of the search background's left
        // edge and the cancel image placed over the right end of the box.
        teleportEdit.setPadding(VisionUtils.scalePixels(32), VisionUtils.scalePixels(2), VisionUtils.scalePixels(40), 0);
        teleportEdit.setSingleLine(true);
        teleportEdit.setTextColor(0xFF4D4D4D);
        teleportEdit.setTextSize(12);
        // Makes the keyboard show a search action, the only action the editor listener in onCreate
        // reacts to.
        teleportEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        teleportEdit.setId(1004);
        ((RelativeLayout)teleportPopup).addView(teleportEdit);
        teleportCancel=new ImageView(this);
        RelativeLayout.LayoutParams params13=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params13.addRule(RelativeLayout.ALIGN_RIGHT, 1004);
        params13.addRule(RelativeLayout.ALIGN_TOP, 1004);
        params13.setMargins(0, VisionUtils.scalePixels(10), VisionUtils.scalePixels(15), 0);
        teleportCancel.setLayoutParams(params13);
        teleportCancel.setBackgroundResource(VisionUtils.getResourceIdentifier("vision_teleport_popup_search_cancel", "drawable"));
        ((RelativeLayout)teleportPopup).addView(teleportCancel);
        teleportAddLocation=new Button(this);
        RelativeLayout.LayoutParams params14=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params14.addRule(RelativeLayout.BELOW,1004);
        params14.setMargins(VisionUtils.scalePixels(30), VisionUtils.scalePixels(20),0 , 0);
        teleportAddLocation.setLayoutParams(params14);
        teleportAddLocation.setBackgroundDrawable(VisionUtils.getStateListDrawable("vision_button_add_location"));
        ((RelativeLayout)teleportPopup).addView(teleportAddLocation);
        teleportMyLocations=new Button(this);
        RelativeLayout.LayoutParams params15=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params15.addRule(RelativeLayout.BELOW,1004);
        params15.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params15.setMargins(0, VisionUtils.scalePixels(20), VisionUtils.scalePixels(30), 0);
        teleportMyLocations.setLayoutParams(params15);
        teleportMyLocations.setBackgroundDrawable(VisionUtils.getStateListDrawable("vision_button_gray"));
        teleportMyLocations.setTextColor(0xFF4D4D4D);
        ((RelativeLayout)teleportPopup).addView(teleportMyLocations);
        zoomOut=new Button(this);
        RelativeLayout.LayoutParams params16=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        params16.addRule(RelativeLayout.ABOVE, 1013);
        params16.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params16.setMargins(0, 0, VisionUtils.scalePixels(5), VisionUtils.scalePixels(10));
        zoomOut.setLayoutParams(params16);
        zoomOut.setBackgroundResource(VisionUtils.getResourceIdentifier("vision_button_zoom_out", "drawable"));
        zoomOut.setId(1005);
        main.addView(zoomOut);
        zoomIn=new Button(this);
        RelativeLayout.LayoutParams params17=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // zoomIn sits above zoomOut, which sits above the bottom right corner button.
        params17.addRule(RelativeLayout.ABOVE, 1005);
        params17.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params17.setMargins(0, 0, VisionUtils.scalePixels(5), 0);
        zoomIn.setLayoutParams(params17);
        zoomIn.setBackgroundResource(VisionUtils.getResourceIdentifier("vision_button_zoom_in", "drawable"));
        main.addView(zoomIn);
        return main;
    }
    
    /**
     * Clase que escucha la orientación del dispositivo.
     */
    protected class OrientationListener implements Runnable{

		@Override
		public void run() {
			// An orientation change takes the whole tick: the activity either finishes or lays out
			// its corners again, and returning early skips the load checks until the next tick.
			boolean newVertical=VisionSensorManager.isVertical();
			if(newVertical!=vertical){
				vertical=newVertical;
				// changeOrientation decides whether this screen must close for the new
				// orientation; the sensor manager's changed flag is reset either way.
				boolean close=VisionCore.core.ar.changeOrientation(vertical, VisionMapsView.this);				
				VisionSensorManager.setVerticalChanged(false);
				if(close){
					VisionMapsView.this.finish();
				}else{
					if(vertical){
						updateCorners(0);
					}else{
						updateCorners(1);
					}
				}			
				
				return;
			}
			Location location=VisionCore.core.model.getLocation();
			// A reload happens when the list is empty and continuous loading is on, when no load
			// location or no location exists yet, or when the user has moved farther than the update
			// distance. While a load is running, the reload is skipped and retried on a later tick.
			if((pois.size()==0 && VisionCore.core.model.getLoadPoisContinouosly()) || updatedLocation==null || location==null || VisionUtils.getDistanceBetween(updatedLocation.getLatitude(), updatedLocation.getLongitude(), location.getLatitude(), location.getLongitude())>VisionCore.core.configuration.getUpdateDistance()){
				// Skipped while a load is running; since updatedLocation is left unchanged, the
				// same condition holds again on a later tick.
				if(!VisionCore.core.model.isLoadingPois()){
					updatedLocation=location;
					updatedLocationNear=location;
					new LoadTask().execute();
				}			
			}else{			
				// Here location and updatedLocation are both non-null, because any null case took
				// the reload branch. Moving farther than the reorder distance from
				// updatedLocationNear only recomputes angle and distance of the nearest pois and
				// redraws, without loading.
				if(updatedLocationNear==null || VisionUtils.getDistanceBetween(updatedLocationNear.getLatitude(), updatedLocationNear.getLongitude(), location.getLatitude(), location.getLongitude())>VisionCore.core.configuration.getReorderDistance()){
					updatedLocationNear=location;
					VisionModelManager.updatePoisAngleAndDistance(VisionCore.core.model.getNearestPois(), location);
					pois=VisionCore.core.model.getPoisToShow();
					refreshList(false);					
				}
			}
			// Limits status message updates to one per status message time: with 5000 ms, the
			// message changes at most once every 5 seconds, however often the 250 tick runs.
			if(messageTime==0 || new Date().getTime()-messageTime>VisionCore.core.configuration.getStatusMessageTime()){
				messageTime=new Date().getTime();
				VisionCore.core.ar.updateMessage(VisionMapsView.this, pois.size());
			}			
		}		
    }
	
	protected class LoadTask extends AsyncTask<Void, Void, Void>{
		public LoadTask(){
			// The constructor runs on the thread that creates the task, before execute, so the
			// loading flag is already set when the next OrientationListener tick checks it. It is
			// set only when continuous loading is on.
			if(VisionCore.core.model.getLoadPoisContinouosly()){
				VisionCore.core.model.setLoadingPois(true);
			}			
		}
		@Override
		protected Void doInBackground(Void... params) {
				// Loading and the package checks run off the UI thread, and the new list is
				// swapped into pois in one assignment. onPostExecute then redraws it on the UI
				// thread.
				VisionCore.core.model.updateNearestPois(VisionMapsView.this);		
				pois=VisionCore.core.model.getPoisToShow();
				clearPoisOnKeyMismatch();
				return null;
		}
		
		@Override
		protected void onPostExecute(Void v){
			VisionMapsView.this.refreshList(false);
		}		
	}
	
	/**
	 * Geocoding task to find an address.
	 */
	protected class GeocoderTask extends AsyncTask<String, Void, List<Address>>{
		Dialog d;
		@Override
		protected void onPreExecute(){			
			// A non-cancelable progress dialog blocks the screen during the lookup and is closed
			// in every outcome by the finally block or onCancelled.
			d=ProgressDialog.show(VisionMapsView.this, null, VisionLanguage.getString("vision_loading"));
			d.setCancelable(false);
			d.show();
		}

		@Override
		protected List<Address> doInBackground(String... location) {
			List<Address> address=null;
			try{
				// Asks for at most one match. Any failure, such as no network, leaves the result
				// null, which onPostExecute reports as address not found.
				address=geocoder.getFromLocationName(location[0], 1);
			}catch(Exception e){
				e.printStackTrace();
			}			
			return address;
		}
		
		@Override
		protected void onPostExecute(List<Address> address){
			try {
				if (address != null && address.size() > 0) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// The keyboard is hidden only when an address was found, so after a failed
					// search the user can edit the text right away.
					imm.hideSoftInputFromWindow(teleportEdit.getWindowToken(), 0);
					double lat = address.get(0).getLatitude();
					double lon = address.get(0).getLongitude();
					// The old name is cleared before the reverse lookup starts, so the
					// add-location dialog never shows the previous teleport's name while the new
					// one is pending.
					VisionCore.core.configuration.setTeleportName("");
					new ReverseGeocoderTask(lat, lon).execute();
					VisionCore.core.configuration
							.setTeleportCoordinates(lat, lon);
					VisionCore.core.configuration.setTeleported(true);
					teleport.setBackgroundResource(VisionUtils
							.getResourceIdentifier(
									"vision_button_teleport_selected",
									"drawable"));
					refreshList(false);
					// Centering uses the same microdegree conversion as onCreate: multiply by 1E6
					// and truncate.
					map.getController().setCenter(
							new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6)));
				} else {
					Toast.makeText(VisionMapsView.this,
							VisionLanguage.getString("vision_address_not_found"),
							Toast.LENGTH_LONG).show();
				}
			}catch(Exception e){
				e.printStackTrace();
				Toast.makeText(VisionMapsView.this,
						VisionLanguage.getString("vision_address_not_found"),
						Toast.LENGTH_LONG).show();
			}finally{
				d.cancel();
			}				
		}
		
		@Override
		protected void onCancelled(){
			d.cancel();
		}
	}
	/**
	 * Overlay that draws the pois in the map.
	 */
	protected class MapOverlay extends ItemizedOverlay<OverlayItem> {
		public List<OverlayItem> mOverlays = new Vector<OverlayItem>();
		public MapOverlay() {
			// Passing null gives the overlay no default marker. Calling populate on the empty list
			// in the constructor lets the map draw the overlay before any items are added.
			super(null);
			setLastFocusedIndex(-1);
			populate();
		}

		public void addOverlays(List<VisionGeoPoi> pois) {
            synchronized (mOverlays) {
                mOverlays.addAll(buildItems(pois));
                // After every change to the item list, the focus index is reset before populate,
                // so it cannot point to an item that no longer exists. mOverlays is locked for the
                // whole update.
                setLastFocusedIndex(-1);
                populate();
            }
        }
		
		public void addOverlay(OverlayItem overlay) {
            synchronized (mOverlays) {
                mOverlays.add(overlay);
                setLastFocusedIndex(-1);
                populate();
            }
        }
		
		@Override
		protected OverlayItem createItem(int i) {
			return mOverlays.get(i);
		}

		@Override
		public int size() {
            synchronized (mOverlays) {
                return mOverlays.size();
            }
        }
		
		public void clear() {
            synchronized (mOverlays) {
                mOverlays.clear();
                populate();
            }
        }

		@Override
		protected boolean onTap(int i) {
			try {
				if(mOverlays.get(i) instanceof VisionItem){
					((VisionItem)mOverlays.get(i)).onClick(VisionMapsView.this);
				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		
		@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow){
			try{				
				// Shadows are never drawn, because false is always passed. If drawing throws, the
				// map is invalidated so the next frame tries again.
				super.draw(canvas, mapView, false);
			}catch(Exception e){
				mapView.invalidate();
			}
		}
		
		/**
		 * Constructs the overlay items from the list of pois.
		 * @param pois List of pois to draw.
		 * @return List<OverlayItem> list of maps overlay items to draw.
		 */
		public List<OverlayItem> buildItems(List<VisionGeoPoi> pois){
			// A null list gives an empty result. Each poi becomes a VisionItem at its coordinates,
			// converted to microdegrees as in onCreate.
			List<OverlayItem> list=new ArrayList<OverlayItem>();
			if(pois!=null){
				int size=pois.size();
				for(int i=0;i<size;i++){
					GeoPoint gp=new GeoPoint((int)(pois.get(i).getLatitude()*1E6), (int)(pois.get(i).getLongitude()*1E6));
					VisionItem item=new VisionItem(VisionMapsView.this, map, gp,pois.get(i));
					list.add(item);
				}
				return list;
			}
			return list;
		}
	}
	/**
	 * Reverse geocoding task to get the address name of some coordinates.
	 */
	protected class ReverseGeocoderTask extends AsyncTask<Void, Void, Void>{
        double latitude;
        double longitude;

		public ReverseGeocoderTask(double lat, double lon) {
			this.latitude = lat;
			this.longitude = lon;
		}
		@Override
		protected Void doInBackground(Void... params) {
			List<Address> address = null;
			String name;
			try {
				// Runs in the background after a teleport. It writes the first match's full
				// address into the configuration as the teleport name, and leaves the name empty
				// when nothing is found or the lookup fails.
				address = geocoder.getFromLocation(latitude, longitude, 1);
				if (address != null && address.size() > 0) {
					name = getAddressName(address.get(0));
					VisionCore.core.configuration.setTeleportName(name);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}		

		public String getAddressName(Address ad){
			String dir="";
			// Joins every address line, each followed by a space: the lines Main St 1 and Town
			// give "Main St 1 Town " with a trailing space.
			for(int i=0;i<=ad.getMaxAddressLineIndex();i++){
				dir+=ad.getAddressLine(i)+" ";
			}
			return dir;
		}
	}
	
	/**
	 * Overlay with the user location marker, which can be dragged to teleport.
	 */
	protected class DragOverlay extends ItemizedOverlay<OverlayItem>{
		private List<OverlayItem> items = new ArrayList<OverlayItem>(); 
		private Drawable marker =null;
		private OverlayItem inDrag = null;
		/**
		 * The image offsets put the drag image's bottom centre on the finger; the touch offsets
		 * keep the spot where the marker was grabbed under the finger. pressTime holds the time of
		 * a pending press, or 0 when none is pending.
		 */
		private int xDragImageOffset = 0;
		private int yDragImageOffset = 0;
		private int xDragTouchOffset = 0;
		private int yDragTouchOffset = 0;
		private int touchedX=0;
		private int touchedY=0;
		long pressTime=0;

		Activity activity;

		public DragOverlay(Drawable marker, Activity activity) {  
			// boundCenterBottom anchors the marker so its bottom centre sits on the geo point,
			// matching the drag image offsets set below.
			super(boundCenterBottom(marker));
			this.activity = activity;    
			this.marker = marker;    
			dragImage.setImageResource(VisionCore.core.ar.myLocationImage);
			// For a 40 by 60 image the offsets are 20 and 60, which places the image's bottom
			// centre at the given point.
			xDragImageOffset = dragImage.getDrawable().getIntrinsicWidth()/2;
			yDragImageOffset = dragImage.getDrawable().getIntrinsicHeight();    
			// Requires the model to have a location; refreshList only builds this overlay after
			// checking for one. The overlay holds a single item at that point.
			Location loc=VisionCore.core.model.getLocation();
			GeoPoint point=new GeoPoint((int)(loc.getLatitude()*1E6),(int)(loc.getLongitude()*1E6));
			items.add(new OverlayItem(point, "Teleportation", "Teleportation"));    
			populate();  
		}

		@Override  
		protected OverlayItem createItem(int i) {    
			return(items.get(i));  
		}

		@Override  
		public void draw(Canvas canvas, MapView mapView, boolean shadow) {
			super.draw(canvas, mapView, false);
			// The marker bounds are applied again after every draw, so hit tests in onTouchEvent
			// use the bottom-centred bounds.
			boundCenterBottom(marker);  
		}

		@Override  
		public int size() {    
			return(items.size());  
		}

		@Override  
		public boolean onTouchEvent(MotionEvent event, MapView mapView) {    
			final int action=event.getAction();
			final int x=(int)event.getX();    
			final int y=(int)event.getY();    
			boolean result=false;
			if (action==MotionEvent.ACTION_DOWN) {      
				if(VisionCore.core.ar.canBeTeleported()){
					for(final OverlayItem item : items) {        
						Point p=new Point(0,0);
						mapView.getProjection().toPixels(item.getPoint(), p);
						// The hit test gets the touch relative to the marker's anchor pixel, found
						// by projecting its geo point on the current map view.
						if (hitTest(item, marker, x-p.x, y-p.y)) {
	    					// A hit on the marker while the help is pending only shows the help.
	    					// Otherwise the press is recorded and the long-press check starts 200
	    					// ms later.
	    					if(showTeleportHelp){
		    					showHelp();
		    				}else{
								touchedX=x;
								touchedY=y;
			    				pressTime=new Date().getTime();
			          			checkLongPress(item, p, x, y);						
		    				}
	          				break;        
						}      
					}
				}
			}
			else if(action==MotionEvent.ACTION_MOVE) {
				if(inDrag!=null) {        
					setDragImagePosition(x,y);        
					result=true;
				}else{
					// Moving more than 20 pixels on either axis before the long-press fires clears
					// pressTime, so the check fails and the touch stays a normal map pan.
					if(Math.abs(x-touchedX)>20 || Math.abs(y-touchedY)>20){
						pressTime=0;
				    }
				}
			}
			else if (action==MotionEvent.ACTION_UP) {
				if (inDrag!=null) {
					dragImage.setVisibility(View.GONE);
					// Subtracting the touch offset turns the finger position back into the
					// marker's anchor point before it is converted to a geo point. The item is
					// added back, and updateTeleport then stores the new position.
					GeoPoint pt=mapView.getProjection().fromPixels(x-xDragTouchOffset, y-yDragTouchOffset);
					OverlayItem toDrop=new OverlayItem(pt, inDrag.getTitle(),inDrag.getSnippet());
					items.add(toDrop);
					populate();          
					inDrag=null;
					result=true;
					updateTeleport(pt);
				}
				pressTime=0;
			}
			// Touches not used for dragging go to the default overlay handling, and through it, to
			// the map.
			return(result || super.onTouchEvent(event, mapView));  
		}
		
		public void checkLongPress(final OverlayItem item, final Point p, final int x, final int y){
			final Timer timer=new Timer();
			TimerTask tt=new TimerTask(){
				@Override
				public void run() {					
					// The timer's thread ends after this one check.
					timer.cancel();
					final long t=new Date().getTime();
					// The drag only starts if the press is still pending 100 to 300 ms after it
					// began. With pressTime 1000 and the task running at 1200, the gap is 200 and
					// dragging starts. A cleared pressTime of 0 gives a gap the size of the
					// current time, so it fails.
					if((Math.abs(pressTime-t)>100 && Math.abs(pressTime-t)<300)){
						// Overlay and view changes must run on the UI thread, so the drag start is
						// posted to the handler instead of running on the timer thread.
						VisionMapsView.this.handler.post(new Runnable(){
							@Override
							public void run() {
								inDrag=item;    
								items.remove(inDrag);    
								populate();
								// The touch offsets are zeroed while the image is first placed, so
								// its bottom centre lands on the marker's anchor. They are then
								// set to where the finger is inside the marker, and later moves
								// keep that gap.
								xDragTouchOffset=0;    
								yDragTouchOffset=0;
								setDragImagePosition(p.x, p.y);    
								dragImage.setVisibility(View.VISIBLE);
								xDragTouchOffset=x-p.x;    
								yDragTouchOffset=y-p.y;
					      		((Vibrator)(getSystemService(Context.VIBRATOR_SERVICE))).vibrate(50);
							}							
						});
					}			
				}
			};
			timer.schedule(tt, 200);
		}	


		private void updateTeleport(GeoPoint pt){
			// Converts microdegrees back to degrees: 40416775 becomes 40.416775. Coordinates,
			// teleport flag and cleared name are all stored before the reverse lookup starts, and
			// the lookup fills in the name later.
			VisionCore.core.configuration.setTeleportCoordinates(pt.getLatitudeE6()/1E6,pt.getLongitudeE6()/1E6);
			VisionCore.core.configuration.setTeleported(true);
			VisionCore.core.configuration.setTeleportName("");
			teleport.setBackgroundResource(VisionUtils.getResourceIdentifier("vision_button_teleport_selected", "drawable"));
			new ReverseGeocoderTask(pt.getLatitudeE6()/1E6,pt.getLongitudeE6()/1E6).execute();
			// This refresh replaces the dropped item with a new marker overlay at the model
			// location.
			refreshList(false);
		}  

		private void setDragImagePosition(int x, int y) {    
			RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)dragImage.getLayoutParams();    
			// The margins place the image's top-left corner. For a finger at 200 and 300, image
			// offsets 20 and 60 and touch offsets 5 and -10, the margins are 175 left and 250 top.
			lp.setMargins(x-xDragImageOffset-xDragTouchOffset, y-yDragImageOffset-yDragTouchOffset, 0, 0);    
			dragImage.setLayoutParams(lp);  
		}
		
		public boolean isDragging() {
			// True during a drag and also while a press awaits its long-press check. This makes
			// refreshList hold off until the touch has been released or cancelled.
			return (inDrag!=null || pressTime>0);
		}
	}
}
