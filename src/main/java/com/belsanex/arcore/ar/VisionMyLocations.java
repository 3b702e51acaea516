/*
 * Activity that lists the user's saved locations on a screen built in code, with a back button, an
 * edit toggle and a title bar above the list. onCreate builds the views, sets the title, routes
 * both buttons to onClick and attaches one adapter as both list adapter and item-click handler.
 * The edit button flips isEditing and redraws the rows, which then show or hide a remove icon on
 * each location. Picking a location stores it as the teleport target in the shared configuration,
 * starts the AR screen and closes this one. The back button and the hardware back key both return
 * to the AR screen and finish.
 */
package com.belsanex.arcore.ar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsanex.arcore.VisionCore;
import com.belsanex.arcore.model.VisionMyLocation;
import com.belsanex.arcore.utils.VisionLanguage;
import com.belsanex.arcore.utils.VisionMyLocationsManager;
import com.belsanex.arcore.utils.VisionUtils;

/**
 * My locations screen external activity
 */
public class VisionMyLocations extends Activity implements View.OnClickListener {
	
	/**
	 * Read by the adapter each time a row is built; only onClick changes it.
	 */
	protected boolean isEditing = false;
	protected ImageView iconEdit;
	protected View back;
	protected View edit;
	protected TextView screenTitle;
	protected ListView list;
	protected MyLocationAdapter adapter;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // generateScreen assigns screenTitle, back, edit and list, so it must run before the lines
        // that use them.
        setContentView(generateScreen());
        
        screenTitle.setText(VisionLanguage.getString("vision_my_locations"));
        
        back.setOnClickListener(this);
        edit.setOnClickListener(this);
        
        list.setDivider(null);
		list.setDividerHeight(0);
		
		// The adapter gets the saved-locations list returned at this moment.
		adapter = new MyLocationAdapter(this);
		list.setAdapter(adapter);
		list.setOnItemClickListener(adapter);
    }

	@Override
	public void onClick(View v) {
		// Compared by identity with the views built in generateScreen.
		if (v == back) {
			VisionCore.startAR(this);
			
			finish();
		} else if (v == edit) {
			
			// Toggles edit mode: the first tap turns it on, the second off.
			isEditing = !isEditing;
			
			if (isEditing) {
				iconEdit.setImageResource(VisionUtils.getResourceIdentifier("vision_icon_edit_selected", "drawable"));
			} else {
				iconEdit.setImageResource(VisionUtils.getResourceIdentifier("vision_icon_edit_enabled", "drawable"));
			}
			
			// Forces the visible rows to be rebuilt so that getView picks up the new isEditing
			// value.
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key returns to the AR screen and finishes; the event is still passed on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			VisionCore.startAR(this);

			finish();
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Root is a RelativeLayout: back at top left, edit at top right, title bar centered
	 * horizontally, list below the back button.
	 */
	protected View generateScreen() {
		RelativeLayout main = new RelativeLayout(this);
		RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		
		main.setLayoutParams(mainParams);
		main.setBackgroundColor(VisionCore.core.ar.backgroundColor);
		
		back = new LinearLayout(this);
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		back.setLayoutParams(backParams);
		back.setBackgroundDrawable(VisionUtils.getStateListDrawable("vision_button_topleftcorner"));
		((LinearLayout) back).setOrientation(LinearLayout.VERTICAL);
		back.setClickable(true);
		back.setPadding(VisionUtils.scalePixels(3), VisionUtils.scalePixels(3), VisionUtils.scalePixels(3), VisionUtils.scalePixels(3));
		// The id lets the list be placed BELOW this view by the rule added further down.
		back.setId(1001);
		
		main.addView(back);
		
		ImageView backIcon = new ImageView(this);
		// Zero height with weight 1 makes the icon take the container's full height.
		LinearLayout.LayoutParams backIconParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 1f);
		
		backIcon.setLayoutParams(backIconParams);
		backIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		backIcon.setImageResource(VisionUtils.getResourceIdentifier("vision_icon_back", "drawable"));
		
		((LinearLayout) back).addView(backIcon);
		
		edit = new LinearLayout(this);
		RelativeLayout.LayoutParams editParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		editParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		edit.setLayoutParams(editParams);
		edit.setBackgroundDrawable(VisionUtils.getStateListDrawable("vision_button_toprightcorner"));
		((LinearLayout) edit).setOrientation(LinearLayout.VERTICAL);
		edit.setClickable(true);
		edit.setPadding(VisionUtils.scalePixels(3), VisionUtils.scalePixels(3), VisionUtils.scalePixels(3), VisionUtils.scalePixels(3));
		
		main.addView(edit);
		
		iconEdit = new ImageView(this);
		LinearLayout.LayoutParams iconEditParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 1f);
		
		iconEdit.setLayoutParams(iconEditParams);
		iconEdit.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		iconEdit.setImageResource(VisionUtils.getResourceIdentifier("vision_icon_edit_enabled", "drawable"));
		
		((LinearLayout) edit).addView(iconEdit);
		
		LinearLayout lay = new LinearLayout(this);
		// Title bar is 200 scaled pixels wide, so longer titles wrap to at most two lines and then
		// end with an ellipsis.
		RelativeLayout.LayoutParams titleBarParams = new RelativeLayout.LayoutParams(VisionUtils.scalePixels(200), LinearLayout.LayoutParams.WRAP_CONTENT);
		
		titleBarParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		lay.setLayoutParams(titleBarParams);
		lay.setBackgroundResource(VisionUtils.getResourceIdentifier("vision_title_background", "drawable"));
		lay.setGravity(Gravity.CENTER);
		lay.setPadding(VisionUtils.scalePixels(10), 0, VisionUtils.scalePixels(10), 0);
		lay.setOrientation(LinearLayout.HORIZONTAL);
		
		main.addView(lay);
		
		ImageView favoriteIcon = new ImageView(this);
		LinearLayout.LayoutParams favoriteParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		favoriteParams.setMargins(0, 0, VisionUtils.scalePixels(5), 0);
		
		favoriteIcon.setLayoutParams(favoriteParams);
		favoriteIcon.setImageResource(VisionUtils.getResourceIdentifier("vision_icon_menu_favorite", "drawable"));
		
		lay.addView(favoriteIcon);
		
		screenTitle = new TextView(this);
		LinearLayout.LayoutParams titleTextParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		screenTitle.setLayoutParams(titleTextParams);
		screenTitle.setTextColor(Color.WHITE);
		screenTitle.setTextSize(14);
		screenTitle.setMaxLines(2);
		screenTitle.setEllipsize(TextUtils.TruncateAt.END);
		
		lay.addView(screenTitle);
		
		list = new ListView(this);
		// The list also gets an id of its own.
		list.setId(3000);
		RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		
		listParams.addRule(RelativeLayout.BELOW, back.getId());
		listParams.setMargins(0, VisionUtils.scalePixels(5), 0, 0);
		
		list.setLayoutParams(listParams);
		// A transparent cache color hint keeps the root's background visible behind the list while
		// it scrolls.
		list.setCacheColorHint(Color.TRANSPARENT);
		list.setHeaderDividersEnabled(false);
		list.setFooterDividersEnabled(false);
		
		main.addView(list);
		
		return main;
	}
	
	protected class MyLocationAdapter extends ArrayAdapter<VisionMyLocation> implements AdapterView.OnItemClickListener {

		Activity context;

		public MyLocationAdapter(Activity context) {
			// Resource id 0 is passed because getView builds each row in code instead of inflating
			// a layout.
			super(context, 0, VisionMyLocationsManager.getMyLocations());
			this.context = context;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Null for the placeholder row shown when there are no saved locations.
			final VisionMyLocation loc = getItem(position);
			
			// convertView is not reused; every call builds a new row.
			View row = new LinearLayout(context);
			AbsListView.LayoutParams rowParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			
			row.setLayoutParams(rowParams);
			row.setPadding(VisionUtils.scalePixels(3), VisionUtils.scalePixels(3), VisionUtils.scalePixels(3), VisionUtils.scalePixels(3));
			row.setBackgroundColor(VisionCore.core.ar.backgroundColor);
			
			LinearLayout lay = new LinearLayout(context);
			LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			
			lay.setLayoutParams(layParams);
			lay.setOrientation(LinearLayout.HORIZONTAL);
			lay.setPadding(VisionUtils.scalePixels(10), 0, VisionUtils.scalePixels(30), 0);
			lay.setGravity(Gravity.CENTER_VERTICAL);
			
			((LinearLayout) row).addView(lay);
			
			ImageView remove = new ImageView(context);
			LinearLayout.LayoutParams removeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			
			removeParams.setMargins(0, 0, VisionUtils.scalePixels(5), 0);
			
			remove.setLayoutParams(removeParams);
			remove.setScaleType(ImageView.ScaleType.FIT_CENTER);
			remove.setImageResource(VisionUtils.getResourceIdentifier("vision_icon_remove", "drawable"));
			// The remove icon starts hidden and is shown only for a real location in edit mode.
			remove.setVisibility(View.GONE);
			
			lay.addView(remove);
			
			ImageView miniImage = new ImageView(context);
			LinearLayout.LayoutParams miniImageParams = new LinearLayout.LayoutParams(VisionUtils.scalePixels(30), VisionUtils.scalePixels(30));
			
			miniImage.setLayoutParams(miniImageParams);
			miniImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
			
			lay.addView(miniImage);
			
			LinearLayout textContainer = new LinearLayout(context);
			LinearLayout.LayoutParams textBlockParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
			
			textContainer.setLayoutParams(textBlockParams);
			textContainer.setOrientation(LinearLayout.VERTICAL);
			textContainer.setGravity(Gravity.CENTER_VERTICAL);
			textContainer.setPadding(VisionUtils.scalePixels(10), 0, 0, 0);
			
			lay.addView(textContainer);
			
			TextView title = new TextView(context);
			LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			
			title.setLayoutParams(titleParams);
			title.setTextColor(Color.BLACK);
			title.setTextSize(15);
			title.setSingleLine(true);
			title.setEllipsize(TextUtils.TruncateAt.END);
			
			textContainer.addView(title);
			
			TextView text = new TextView(context);
			LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			
			text.setLayoutParams(textParams);
			text.setTextColor(0xFF333333);
			text.setTextSize(12);
			text.setSingleLine(true);
			text.setEllipsize(TextUtils.TruncateAt.END);
			
			textContainer.addView(text);
			
			TextView distance = new TextView(context);
			LinearLayout.LayoutParams distanceParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			
			distance.setLayoutParams(distanceParams);
			distance.setTextColor(0xFF333333);
			
			lay.addView(distance);

			lay.setBackgroundResource(VisionCore.core.ar.listItemBackground);
			// Image, subtitle and distance views are always hidden here; only the title shows.
			miniImage.setVisibility(View.GONE);
			text.setVisibility(View.GONE);
			distance.setVisibility(View.GONE);
			
			// Placeholder row: shows the "no items" text with no remove icon.
			if (loc == null) {
				remove.setVisibility(View.GONE);
				title.setText(VisionLanguage.getString("vision_no_items"));
			} else {
				title.setText(loc.getName());
				
				// In edit mode the remove icon is shown and removes this row's location when
				// tapped.
				if (isEditing) {
					remove.setVisibility(View.VISIBLE);
					
					remove.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							VisionMyLocationsManager.removeFavorite(loc, VisionMyLocations.this);
							// Redraws the list after the removal.
							adapter.notifyDataSetChanged();
						}
					});
				} else {
					remove.setVisibility(View.GONE);
				}
			}

			return row;
		}

		@Override
		public int getCount() {
			// Never below 1, so an empty list still shows one placeholder row: 0 saved locations
			// gives 1, 3 give 3.
			return super.getCount() == 0 ? 1 : super.getCount();
		}

		@Override
		public VisionMyLocation getItem(int position) {
			VisionMyLocation location = null;
			
			try {
				// For the placeholder position on an empty list the parent getItem throws; that is
				// caught and null is returned.
				location = super.getItem(position);
			} catch (Exception ex) {
			}
			
			return location;
		}
		
		@Override
		public boolean areAllItemsEnabled() {
			// Every row counts as enabled, the placeholder included, so every tap reaches
			// onItemClick.
			return true;
		}

		@Override
		public boolean isEnabled(int position) {
			// Same for each single position.
			return true;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Taps on the placeholder row do nothing.
			if (getItem(position) != null) {
				VisionMyLocation loc = getItem(position);
				
				// Coordinates, teleport flag and name are all stored in the configuration before
				// the AR screen is started.
				VisionCore.core.configuration.setTeleportCoordinates(loc.getLatitude(), loc.getLongitude());
				VisionCore.core.configuration.setTeleported(true);
				VisionCore.core.configuration.setTeleportName(loc.getName());
				
				VisionCore.startAR(VisionMyLocations.this);
				
				finish();
			}
		}
	}
}
