package com.belsanex.arcore.ar;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.belsanex.arcore.model.VisionGeoPoi;
import com.belsanex.arcore.utils.VisionUtils;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

/**
 * This class is responsible for rendering the POI marker as a layer at the map application
 */
public class VisionItem extends OverlayItem {

	protected Activity activity;
	
	protected VisionGeoPoi poi;

	protected MapView map;
	
	public VisionItem(Activity activity, MapView map, GeoPoint point, VisionGeoPoi poi) {
		// Title and snippet are left empty; the POI's own info panel supplies the text shown in
		// the dialog.
		super(point, "", "");
		this.map = map;
		this.activity = activity;
		this.poi = poi;
	}

	/**
	 * Shows the information dialog of this item on the map
	 */
	public void onClick(Activity activity) {
		VisionItemDialog dialog = VisionItemDialog.create(map);
		
		dialog.show(map, this);
	}
	
	public Drawable getMarker(int stateBitset) {
		Drawable marker = poi.getIcon(activity);
		
		// Centers the icon on the geo point as a square from -16 to 16 scaled pixels on each axis,
		// 32 wide.
		marker.setBounds(VisionUtils.scalePixels(-16), VisionUtils.scalePixels(-16), VisionUtils.scalePixels(16), VisionUtils.scalePixels(16));
		
		// Applies the state given by stateBitset to the drawable before it is returned.
		setState(marker, stateBitset);
		
		return marker;
	}

}
