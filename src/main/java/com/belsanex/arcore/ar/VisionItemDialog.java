/*
 * Keeps one shared popup that shows the info panel of a tapped map marker, anchored at the
 * marker's point. create builds the single instance on first use and returns it afterwards. show
 * records the selected POI, builds the panel view, removes any earlier popup, sets its position,
 * starts the pop-in animation, adds the instance as a map overlay and the panel as a map child
 * view, and then pans the map to the point. Any later tap on the map goes through onTap and
 * removes the popup. The panel view, the shown item and the instance are static, so every caller
 * sees the same popup.
 */
package com.belsanex.arcore.ar;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.belsanex.arcore.VisionCore;
import com.belsanex.arcore.utils.VisionUtils;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

/**
 * This class manages a pop up dialog with the information of the selected POI
 */
public class VisionItemDialog extends Overlay {

	/**
	 * The View holding the information of the POI
	 */
	protected static View mDialogLayout;

	/**
	 * Last item passed to show; getItem returns it and the panel's click listener reads it when
	 * the click happens.
	 */
	protected static VisionItem item = null;
	
	/**
	 * Used by the MapView to fetch the View within the Map
	 */
	protected MapView.LayoutParams mDialogLayoutParams;
	
	/**
	 * The only instance create hands out; it is also the overlay that show adds and
	 * releasePreviousFromMap removes.
	 */
	protected static VisionItemDialog sIncidentDialog = null;
	
	protected Animation mPopInAnimation;
	protected Animation mPopOutAnimation;
	
	protected VisionItemDialog(MapView map) {
		// Animations are loaded once, from the map passed to the first create call, because later
		// calls reuse this instance.
		mPopInAnimation = AnimationUtils.loadAnimation(map.getContext(), VisionUtils.getResourceIdentifier("vision_map_dialog_pop_in", "anim"));
		mPopOutAnimation = AnimationUtils.loadAnimation(map.getContext(), VisionUtils.getResourceIdentifier("vision_map_dialog_pop_out", "anim"));
	}
	
	protected ViewGroup.LayoutParams getLayoutParams() {
		// Width is 314 scaled by screen density, e.g. 314 × 1.5 = 471 pixels at density 1.5; the
		// panel's bottom center sits on the item's point, moved by -3 and -20.
		mDialogLayoutParams = new MapView.LayoutParams((int) (314f * VisionCore.core.configuration.getScreenDensity()),
				   									   ViewGroup.LayoutParams.WRAP_CONTENT,
				   									   item.getPoint(),
				   									   -3, -20, MapView.LayoutParams.BOTTOM_CENTER);
		
		return mDialogLayoutParams;
	}
    
    public static VisionItemDialog create(MapView map) {  
        // Lazy creation: the map given on later calls is not used to build anything.
        if (sIncidentDialog == null) {  
            sIncidentDialog = new VisionItemDialog(map);
        }
        
        return sIncidentDialog;  
    }  
  
    public void show (MapView map, final VisionItem visionItem){
		VisionCore.core.model.setSelectedPoi(visionItem.poi);
		
    	item = visionItem;
    	// A new panel view is built on every show, so the listener and animation below are set on
    	// this fresh view.
    	mDialogLayout = visionItem.poi.drawInfoPanel(visionItem.activity);
    	
    	mDialogLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				item.poi.onClick(visionItem.activity);
			}
		});
    	
    	// Clears any animation left on the view before it is attached again.
    	mDialogLayout.setAnimation(null);
    	releasePreviousFromMap(map);

    	// Layout params are built only on the first show; later shows reuse them and only refresh
    	// their point below.
    	if (mDialogLayoutParams == null) {
    		mDialogLayout.setLayoutParams(getLayoutParams());
    	}
		
		mDialogLayout.invalidate();
		// A start time of -1 makes the animation begin on its first drawn frame.
		mPopInAnimation.setStartTime(-1);
		mDialogLayout.startAnimation(mPopInAnimation);
		mDialogLayoutParams.point = item.getPoint();
		mDialogLayout.requestLayout();
		map.getOverlays().add(sIncidentDialog);
		try {  
			// If the view is already attached, addView throws; the popup is then removed from the
			// map and the pan is skipped.
			map.addView(mDialogLayout, mDialogLayoutParams);
		} catch (IllegalStateException e) {
			map.removeView(mDialogLayout);
			map.getOverlays().remove(sIncidentDialog);
			return;
		}
		map.getController().animateTo(new GeoPoint(item.getPoint().getLatitudeE6(), item.getPoint().getLongitudeE6()));
    }

	@Override
	public boolean onTap(final GeoPoint p, final MapView mapView) { 
		// Returning false leaves the tap unconsumed, so other overlays such as the markers still
		// receive it.
		releasePreviousFromMap(mapView);
		
		return false;
	}
  
	/**
	 * Removes the previous dialog from the MapView
	 * @param map the MapView of the map
	 */
    public static void releasePreviousFromMap(MapView map) {  
		try {
			// Before the first show there is nothing to remove.
			if (sIncidentDialog != null && mDialogLayout != null) {
				map.getOverlays().remove(sIncidentDialog);
				map.removeView(mDialogLayout);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
    } 
    
    public static VisionItem getItem() {
    	return item;
    }

}
