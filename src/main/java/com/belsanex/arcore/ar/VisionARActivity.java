/*
 * Sets up a fullscreen, keep-screen-on activity and a main-thread Handler in onCreate, then lets
 * setMessage, updateCorners and onKeyDown update views that it holds as protected fields. Those
 * methods dereference message, iconTeleportMessage, the corner views and androidMenu without null
 * checks, so the views must be assigned before any of them is called. Colours, backgrounds, corner
 * actions and teleport state are read from the shared VisionCore.core singleton each time. Three
 * builders, loadMenuLeft, loadMenuRight and loadMenu, each build an action menu with the same view
 * id scheme in a different arrangement and store it in androidMenu.
 */
package com.belsanex.arcore.ar;

import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsanex.arcore.VisionCore;
import com.belsanex.arcore.ar.view.VisionMenuLayout;
import com.belsanex.arcore.ar.view.VisionTextView;
import com.belsanex.arcore.utils.VisionUtils;

/**
 * Every view field starts null, and the only one assigned in this class is androidMenu, which each
 * loadMenu variant replaces.
 */
public class VisionARActivity extends FragmentActivity {
	
	// AR common view elements
	protected TextView message;
	/**
	 * Made visible by setMessage only while the configuration reports a teleported state, and made
	 * invisible otherwise.
	 */
	protected ImageView iconTeleportMessage;
	protected LinearLayout applicationMenu;
	/**
	 * Holds whichever menu the most recent loadMenu, loadMenuLeft or loadMenuRight call built; the
	 * Back and Menu keys act on this instance alone.
	 */
	protected VisionMenuLayout	androidMenu;
	// AR fixed elements
	protected VisionCameraView camera = null;
	// geo-down layout
	protected LinearLayout geoDownLayout = null;
	protected ImageView geoDownIcon = null;
	/**
	 * Each corner is a group of container, icon, text and dropdown views, and updateCorners passes
	 * each group to drawCorner as a unit.
	 */
	protected View topLeftCorner = null;
	protected ImageView topLeftCornerIcon = null;
	protected TextView topLeftCornerText = null;
	protected LinearLayout topLeftCornerDropdown = null;
	protected View topRightCorner = null;
	protected ImageView topRightCornerIcon = null;
	protected TextView topRightCornerText = null;
	protected LinearLayout topRightCornerDropdown = null;
	protected View bottomLeftCorner = null;
	protected ImageView bottomLeftCornerIcon = null;
	protected TextView bottomLeftCornerText = null;
	protected LinearLayout bottomLeftCornerDropdown = null;
	protected View bottomRightCorner = null;
	protected ImageView bottomRightCornerIcon = null;
	protected TextView bottomRightCornerText = null;
	protected LinearLayout bottomRightCornerDropdown = null;
	
	//redraw UI
	protected Handler handler;
	
	/**
	 * Public and reset to null together by forceUpdate; nothing else in this class reads or writes
	 * them.
	 */
	public Location updatedLocation = null;
	public Location updatedLocationNear = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // The flags go on the window in onCreate, so they apply to the whole activity for as long
	    // as it lives.
	    Window window = getWindow();
	    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	     
	    // Created on the thread running onCreate, the UI thread, so runnables posted from
	    // setMessage run there; calling setMessage before onCreate would hit a null handler.
	    handler = new Handler();
	}
	
	public void setMessage(final String msg) {
		// Posting lets setMessage be called from any thread, but the text changes later, after the
		// call has returned, in the order the calls were posted.
		handler.post(new Runnable() {
			public void run() {
				// msg is parsed as HTML, so markup in it is rendered rather than shown literally,
				// and characters such as < must be escaped by the caller to appear as text.
				message.setText(Html.fromHtml(msg));
				// The teleport check runs inside the Runnable, so it reflects the state when the
				// UI thread executes it, not when setMessage was called.
				if (VisionCore.core.configuration.IsTeleported()) {
					message.setBackgroundColor(VisionCore.core.ar.teleportMessageColor);
					message.setTextColor(VisionCore.core.ar.messageTextColor);
					iconTeleportMessage.setVisibility(View.VISIBLE);
				} else {
					message.setBackgroundColor(VisionCore.core.ar.messageColor);
					message.setTextColor(VisionCore.core.ar.messageTextColor);
					iconTeleportMessage.setVisibility(View.INVISIBLE);
				}
			}
		});
	}
	
	
	
	/**
	 * The two booleans passed to drawCorner mark the corner's side: the first is true for the left
	 * corners and the second is true for the top ones, giving (true,true), (false,true),
	 * (true,false) and (false,false) across the four calls.
	 */
	public void updateCorners(int orientation) {
		VisionCore.core.ar.drawCorner(VisionCore.core.ar.topLeftAction, topLeftCorner, topLeftCornerIcon, topLeftCornerText, topLeftCornerDropdown, orientation, true, true, this.camera, this);
    	VisionCore.core.ar.drawCorner(VisionCore.core.ar.topRightAction, topRightCorner, topRightCornerIcon, topRightCornerText, topRightCornerDropdown, orientation, false, true, this.camera, this);
    	VisionCore.core.ar.drawCorner(VisionCore.core.ar.bottomLeftAction, bottomLeftCorner, bottomLeftCornerIcon, bottomLeftCornerText, bottomLeftCornerDropdown, orientation,true, false, this.camera, this);
    	VisionCore.core.ar.drawCorner(VisionCore.core.ar.bottomRightAction, bottomRightCorner, bottomRightCornerIcon, bottomRightCornerText, bottomRightCornerDropdown, orientation, false, false,this.camera,  this);
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // Back closes an open menu first; otherwise onExitAR decides, and if it returns false the
		 // key falls through to the default handling in super.
		 if (keyCode == KeyEvent.KEYCODE_BACK) {
			 if (androidMenu.isOpen()) {
				 androidMenu.toggle(this, null);
		 		 return true;
			 } else if (VisionCore.core.ar.onExitAR(this, null))
		 		return true;
		 }  else if (keyCode == KeyEvent.KEYCODE_MENU) {
			 // Menu toggles the menu both ways, so pressing it twice opens and then closes it.
			 androidMenu.toggle(this, null);
	 		 return true;
		 }
		 return super.onKeyDown(keyCode, event);
	 }
	
	@Override
	public void onResume(){
	
	    super.onResume();
	    // Runs on every resume, including the first one after onCreate, so no POI stays selected
	    // when the activity comes back to the front.
	    VisionCore.core.model.setSelectedPoi(null);
	}
	public void forceUpdate()
	{
		// Resets both stored locations at once so that neither keeps a stale value.
		updatedLocation = null;
		updatedLocationNear = null;
	}
	
	/**
	 * The full-size container uses gravity RIGHT, so the menu sits against its right edge; rows
	 * run top to bottom as action 3, 2, 1, each with its icon before its text.
	 */
	protected LinearLayout loadMenuLeft()
	{
		 LinearLayout res = new LinearLayout(this);
		 res.setOrientation(LinearLayout.VERTICAL);
		 res.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
		 res.setGravity(Gravity.RIGHT);
		 
		 // Replaces any earlier androidMenu, so only the menu from the latest builder call
		 // responds to the keys.
		 androidMenu = new VisionMenuLayout(this, 3);
		 androidMenu.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT));
		 androidMenu.setGravity(Gravity.CENTER);
		 androidMenu.setOrientation(LinearLayout.VERTICAL);
		 
		 androidMenu.setBackgroundResource(VisionCore.core.ar.androidMenuLeftBackground);
		 // The 12-pixel left padding is not scaled, unlike the item sizes, which go through
		 // scalePixels.
		 androidMenu.setPadding(12, 0, 0, 0);
		 res.addView(androidMenu);
	
		LinearLayout lay;
		LinearLayout.LayoutParams params;
		ImageView iv;
		VisionTextView tv;
		
		//ACTION 3
		lay = new LinearLayout(this);
		lay.setOrientation(LinearLayout.HORIZONTAL);
		// Height 0 with weight 1 makes the visible rows share the menu height equally once the
		// 1-pixel separators are taken out; with three rows visible and a height of 302 px, each
		// row gets 100 px.
		params = new LinearLayout.LayoutParams(VisionUtils.scalePixels(70), 0, 1);
		lay.setLayoutParams(params);
		lay.setGravity(Gravity.CENTER);
		// Rows start GONE, and a GONE view takes no space, so the weight is shared only among the
		// rows that have been made visible.
		lay.setVisibility(View.GONE);
		lay.setBackgroundResource(VisionCore.core.ar.androidMenuItemBackground);
		// Ids follow N001 for the row, N002 for the icon and N003 for the text of action N; every
		// builder assigns the same ids to the matching parts.
		lay.setId(3001);
		androidMenu.addView(lay);
	
		iv = new ImageView(this);
		iv.setLayoutParams(new LinearLayout.LayoutParams(VisionUtils.scalePixels(40), VisionUtils.scalePixels(40)));
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		iv.setId(3002);
		lay.addView(iv);
		
		tv = new VisionTextView(this);
		// The text column is 20 scaled pixels wide and fills the row height, next to a 40 by 40
		// icon.
		tv.setLayoutParams(new LinearLayout.LayoutParams(VisionUtils.scalePixels(20), LinearLayout.LayoutParams.FILL_PARENT));
		tv.setTextColor(Color.BLACK);
		tv.setGravity(Gravity.CENTER);
		tv.setId(3003);
		lay.addView(tv);
		
		//LINE
		iv = new ImageView(this);
		// Separator: full menu width and one unscaled pixel tall, always visible even while the
		// rows around it are GONE.
		iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,1));
		iv.setBackgroundColor(0xFFAAAAAA);
		androidMenu.addView(iv);
		
		// ACTION 2
		lay = new LinearLayout(this);
		lay.setOrientation(LinearLayout.HORIZONTAL);
		params = new LinearLayout.LayoutParams(VisionUtils.scalePixels(70), 0, 1);
		lay.setLayoutParams(params);
		lay.setGravity(Gravity.CENTER);
		lay.setVisibility(View.GONE);
		lay.setBackgroundResource(VisionCore.core.ar.androidMenuItemBackground);
		lay.setId(2001);
		androidMenu.addView(lay);
	
		iv = new ImageView(this);
		iv.setLayoutParams(new LinearLayout.LayoutParams(VisionUtils.scalePixels(40), VisionUtils.scalePixels(40)));
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		iv.setId(2002);
		lay.addView(iv);
		
		tv = new VisionTextView(this);
		tv.setLayoutParams(new LinearLayout.LayoutParams(VisionUtils.scalePixels(20), LinearLayout.LayoutParams.FILL_PARENT));
		tv.setTextColor(Color.BLACK);
		tv.setGravity(Gravity.CENTER);
		tv.setId(2003);
		lay.addView(tv);
		
		//LINE
		iv = new ImageView(this);
		iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,1));
		iv.setBackgroundColor(0xFFAAAAAA);
		androidMenu.addView(iv);
		
		// ACTION 1
		lay = new LinearLayout(this);
		lay.setOrientation(LinearLayout.HORIZONTAL);
		params = new LinearLayout.LayoutParams(VisionUtils.scalePixels(70), 0, 1);
		lay.setLayoutParams(params);
		lay.setGravity(Gravity.CENTER);
		lay.setVisibility(View.GONE);
		lay.setBackgroundResource(VisionCore.core.ar.androidMenuItemBackground);
		lay.setId(1001);
		androidMenu.addView(lay);
	
		iv = new ImageView(this);
		iv.setLayoutParams(new LinearLayout.LayoutParams(VisionUtils.scalePixels(40), VisionUtils.scalePixels(40)));
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		iv.setId(1002);
		lay.addView(iv);
		
		tv = new VisionTextView(this);
		tv.setLayoutParams(new LinearLayout.LayoutParams(VisionUtils.scalePixels(20), LinearLayout.LayoutParams.FILL_PARENT));
		tv.setTextColor(Color.BLACK);
		tv.setGravity(Gravity.CENTER);
		tv.setId(1003);
		lay.addView(tv);
		
		return res;
	}
	//ANDROID ACTION MENU START
	protected LinearLayout loadMenuRight()
	{
		 LinearLayout res = new LinearLayout(this);
		 res.setOrientation(LinearLayout.VERTICAL);
		 res.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
		 res.setGravity(Gravity.LEFT);
		 
		 androidMenu = new VisionMenuLayout(this, 2);
		 androidMenu.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT));
		 androidMenu.setGravity(Gravity.CENTER);
		 androidMenu.setOrientation(LinearLayout.VERTICAL);
		 
		 // Uses the right-side background resource, where loadMenuLeft uses the left one.
		 androidMenu.setBackgroundResource(VisionCore.core.ar.androidMenuRightBackground);
		 androidMenu.setPadding(0, 0, 12, 0);
		 res.addView(androidMenu);
	
		LinearLayout lay;
		LinearLayout.LayoutParams params;
		ImageView iv;
		VisionTextView tv;
		
		//ACTION 1
		lay = new LinearLayout(this);
		lay.setOrientation(LinearLayout.HORIZONTAL);
		params = new LinearLayout.LayoutParams(VisionUtils.scalePixels(70), 0, 1);
		lay.setLayoutParams(params);
		lay.setGravity(Gravity.CENTER);
		lay.setVisibility(View.GONE);
		lay.setBackgroundResource(VisionCore.core.ar.androidMenuItemBackground);
		lay.setId(1001);
		androidMenu.addView(lay);
	
		// The text view is added before the icon here, so it sits on the icon's left.
		tv = new VisionTextView(this);
		tv.setLayoutParams(new LinearLayout.LayoutParams(VisionUtils.scalePixels(20), LinearLayout.LayoutParams.FILL_PARENT));
		tv.setTextColor(Color.BLACK);
		tv.setGravity(Gravity.CENTER);
		tv.setId(1003);
		lay.addView(tv);
		
		iv = new ImageView(this);
		iv.setLayoutParams(new LinearLayout.LayoutParams(VisionUtils.scalePixels(40), VisionUtils.scalePixels(40)));
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		iv.setId(1002);
		lay.addView(iv);
		
		//LINE
		iv = new ImageView(this);
		iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,1));
		iv.setBackgroundColor(0xFFAAAAAA);
		androidMenu.addView(iv);
		
		
		
		
		// ACTION 2
		lay = new LinearLayout(this);
		lay.setOrientation(LinearLayout.HORIZONTAL);
		params = new LinearLayout.LayoutParams(VisionUtils.scalePixels(70), 0, 1);
		lay.setLayoutParams(params);
		lay.setGravity(Gravity.CENTER);
		lay.setVisibility(View.GONE);
		lay.setBackgroundResource(VisionCore.core.ar.androidMenuItemBackground);
		lay.setId(2001);
		androidMenu.addView(lay);
	
		tv = new VisionTextView(this);
		tv.setLayoutParams(new LinearLayout.LayoutParams(VisionUtils.scalePixels(20), LinearLayout.LayoutParams.FILL_PARENT));
		tv.setTextColor(Color.BLACK);
		tv.setGravity(Gravity.CENTER);
		tv.setId(2003);
		lay.addView(tv);
		
		iv = new ImageView(this);
		iv.setLayoutParams(new LinearLayout.LayoutParams(VisionUtils.scalePixels(40), VisionUtils.scalePixels(40)));
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		iv.setId(2002);
		lay.addView(iv);
		
		//LINE
		iv = new ImageView(this);
		iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,1));
		iv.setBackgroundColor(0xFFAAAAAA);
		androidMenu.addView(iv);
		
		
		
		// ACTION 3
		lay = new LinearLayout(this);
		lay.setOrientation(LinearLayout.HORIZONTAL);
		params = new LinearLayout.LayoutParams(VisionUtils.scalePixels(70), 0, 1);
		lay.setLayoutParams(params);
		lay.setGravity(Gravity.CENTER);
		lay.setVisibility(View.GONE);
		lay.setBackgroundResource(VisionCore.core.ar.androidMenuItemBackground);
		lay.setId(3001);
		androidMenu.addView(lay);
	
		tv = new VisionTextView(this);
		tv.setLayoutParams(new LinearLayout.LayoutParams(VisionUtils.scalePixels(20), LinearLayout.LayoutParams.FILL_PARENT));
		tv.setTextColor(Color.BLACK);
		tv.setGravity(Gravity.CENTER);
		tv.setId(3003);
		lay.addView(tv);
		
		iv = new ImageView(this);
		iv.setLayoutParams(new LinearLayout.LayoutParams(VisionUtils.scalePixels(40), VisionUtils.scalePixels(40)));
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		iv.setId(3002);
		lay.addView(iv);
		
		return res;
	}
	
	/**
	 * Builds the menu as a bar at the bottom of a full-size container; each item has width 0 and
	 * weight 1, so the visible items share the width equally.
	 */
	protected LinearLayout loadMenu()
	{
		LinearLayout res = new LinearLayout(this);
		res.setOrientation(LinearLayout.VERTICAL);
		res.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
		res.setGravity(Gravity.BOTTOM);
		
		androidMenu = new VisionMenuLayout(this, 0);
		// The menu fills the width and wraps its height, which comes from the 70-scaled-pixel
		// items.
		androidMenu.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		androidMenu.setGravity(Gravity.CENTER);
		
		androidMenu.setBackgroundResource(VisionCore.core.ar.androidMenuBackground);
		
		res.addView(androidMenu);
		
		LinearLayout lay;
		LinearLayout.LayoutParams params;
		ImageView iv;
		TextView tv;
		
		// ACTION 1
		lay = new LinearLayout(this);
		// Each item stacks its icon above its text, unlike the side menus, where icon and text sit
		// side by side.
		lay.setOrientation(LinearLayout.VERTICAL);
		// Width 0 with weight 1 splits the bar width among the visible items; with two visible,
		// each gets half of what the 1-pixel separators leave.
		params = new LinearLayout.LayoutParams(0, VisionUtils.scalePixels(70), 1);
		lay.setLayoutParams(params);
		lay.setGravity(Gravity.CENTER);
		lay.setVisibility(View.GONE);
		lay.setBackgroundResource(VisionCore.core.ar.androidMenuItemBackground);
		lay.setId(1001);
		androidMenu.addView(lay);
	
		iv = new ImageView(this);
		iv.setLayoutParams(new LinearLayout.LayoutParams(VisionUtils.scalePixels(40), VisionUtils.scalePixels(40)));
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		iv.setId(1002);
		lay.addView(iv);
		
		tv = new TextView(this);
		// A plain TextView that fills the item width, so centred labels line up under the icons.
		tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		tv.setTextColor(Color.BLACK);
		tv.setGravity(Gravity.CENTER);
		tv.setId(1003);
		lay.addView(tv);
		
		//LINE
		iv = new ImageView(this);
		// The separators here are vertical: one pixel wide and as tall as an item, drawn between
		// items.
		iv.setLayoutParams(new LinearLayout.LayoutParams(1, VisionUtils.scalePixels(70)));
		iv.setBackgroundColor(0xFFAAAAAA);
		androidMenu.addView(iv);
		
		// ACTION 2
		lay = new LinearLayout(this);
		lay.setOrientation(LinearLayout.VERTICAL);
		params = new LinearLayout.LayoutParams(0, VisionUtils.scalePixels(70), 1);
		lay.setLayoutParams(params);
		lay.setGravity(Gravity.CENTER);
		lay.setVisibility(View.GONE);
		lay.setBackgroundResource(VisionCore.core.ar.androidMenuItemBackground);
		lay.setId(2001);
		androidMenu.addView(lay);
	
		iv = new ImageView(this);
		iv.setLayoutParams(new LinearLayout.LayoutParams(VisionUtils.scalePixels(40), VisionUtils.scalePixels(40)));
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		iv.setId(2002);
		lay.addView(iv);
		
		tv = new TextView(this);
		tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		tv.setTextColor(Color.BLACK);
		tv.setGravity(Gravity.CENTER);
		tv.setId(2003);
		lay.addView(tv);
		
		//LINE
		iv = new ImageView(this);
		iv.setLayoutParams(new LinearLayout.LayoutParams(1, VisionUtils.scalePixels(70)));
		iv.setBackgroundColor(0xFFAAAAAA);
		androidMenu.addView(iv);
		
		// ACTION 3
		lay = new LinearLayout(this);
		lay.setOrientation(LinearLayout.VERTICAL);
		params = new LinearLayout.LayoutParams(0, VisionUtils.scalePixels(70), 1);
		lay.setLayoutParams(params);
		lay.setGravity(Gravity.CENTER);
		lay.setVisibility(View.GONE);
		lay.setBackgroundResource(VisionCore.core.ar.androidMenuItemBackground);
		lay.setId(3001);
		androidMenu.addView(lay);
	
		iv = new ImageView(this);
		iv.setLayoutParams(new LinearLayout.LayoutParams(VisionUtils.scalePixels(40), VisionUtils.scalePixels(40)));
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		iv.setId(3002);
		lay.addView(iv);
		
		tv = new TextView(this);
		tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		tv.setTextColor(Color.BLACK);
		tv.setGravity(Gravity.CENTER);
		tv.setId(3003);
		lay.addView(tv);
		
		// The caller gets the outer container, while androidMenu already points to the inner menu
		// built above.
		return res;
	}
	
	
	
}
