/*
 * Drives view switching, corner menus and status text for an AR screen. Two parallel arrays give
 * the view for each menu position in vertical and horizontal orientation, and the shared index
 * selectedOrder picks the active entry: getActiveView reads it, startNextView changes it and
 * startView launches the matching activity. drawCorner builds the corner buttons, and their click
 * listeners call doAction, which either toggles a dropdown with a slide animation or switches
 * view, finishing the current activity when another one was started. The class also cycles a
 * status message through POI, GPS and teleport states, stacks POIs that overlap by angle, and
 * stores an image prefix in shared preferences before looking up the drawable ids again.
 */
package com.belsanex.arcore.ar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsanex.arcore.VisionCore;
import com.belsanex.arcore.ar.view.VisionCornerOption;
import com.belsanex.arcore.ar.view.VisionMenuLayout;
import com.belsanex.arcore.ar.view.VisionTextView;
import com.belsanex.arcore.model.VisionAction;
import com.belsanex.arcore.model.VisionGeoPoi;
import com.belsanex.arcore.model.VisionPoi;
import com.belsanex.arcore.utils.VisionLanguage;
import com.belsanex.arcore.utils.VisionSensorManager;
import com.belsanex.arcore.utils.VisionUtils;

import java.util.List;

public class VisionARManager {
	
	//Default values
	//Default fields
	protected int selectedOrder = 0;
	
	//Default views
	protected static final int FLOATING_PANEL = 1;
	protected static final int POI_LIST = 2;
	protected static final int FLOATING_ARROW = 3;
	protected static final int RADAR = 4;
	protected static final int MAP = 5;

	
	/**
	 * Upper bound used by getNextViewId and the corner option loop; both view arrays must hold at
	 * least this many entries.
	 */
	protected int viewsNum = 4;
	/**
	 * Positions 0 and 1 both map to FLOATING_PANEL, so switching between them keeps the same
	 * activity. startView sends every id other than MAP and POI_LIST to the AR view activity.
	 */
	protected int[] verticalViews = {FLOATING_PANEL,FLOATING_PANEL,MAP,POI_LIST};
	/**
	 * FLOATING_ARROW and RADAR both fall into startView's default case, so here too only positions
	 * 2 and 3 need their own activities.
	 */
	protected int[] horizontalViews = {FLOATING_ARROW,RADAR,MAP,POI_LIST};
	
	//Views
	protected Class<? extends Activity> mapsViewCall = VisionMapsView.class;
	/**
	 * This is the class startView launches for MAP.
	 */
	protected Class<? extends Activity> mapsViewCall2 = VisionMapsView.class;
	protected Class<? extends Activity> aRViewCall = VisionARView.class;
	protected Class<? extends Activity> poiListViewCall = VisionPoiListView.class;
	protected Class<? extends Activity> myLocationsCall = VisionMyLocations.class;
	
	//Corners
	protected VisionAction topLeftAction = null;
	/**
	 * A null action hides its corner in drawCorner. The constructor assigns only the bottom-left
	 * action, so by default the other three corners are hidden.
	 */
	protected VisionAction topRightAction = null;
	protected VisionAction bottomLeftAction = null;
	protected VisionAction bottomRightAction = null;
	
	//Default Actions
	protected static final int ACTION_SHOWOPTIONS = -1;
	/**
	 * These codes are matched in doAction. Any other value makes doAction do nothing and return
	 * false.
	 */
	protected static final int ACTION_SHOWCHANGEVIEW = 0;
	protected static final int ACTION_CHANGEVIEW = 1;
	
	//Default images
	public int myLocationImage;
	public int selectedIcon;
	public int noSelectedIcon;
	public int panelBackground;
	public int arrowBackground;
	public int infoPanelBackground;
	public int listItemBackground;
	public int radarImage;
	public int androidMenuBackground;
	public int androidMenuLeftBackground;
	public int androidMenuRightBackground;
	public int androidMenuItemBackground;
	
	//Default colors
	public int backgroundColor;
	public int messageColor;
	public int messageTextColor;
	public int poiListTitleTextColor;
	public int buttonTextColor;
	public int teleportMessageColor;
	
	//Message state
	protected int messageState;	
	
	//Stored variables
	private static final String SETTINGS = "ARCORE";
	private static final String PREFIX_FOR_IMAGES = "prefix_for_images";
	
	
	/**
	 * Sets the default images, colors and corner actions.
	 */
	public VisionARManager(){
		//Default values
		myLocationImage = VisionUtils.getResourceIdentifier("vision_icon_map_marker","drawable");
		selectedIcon = VisionUtils.getResourceIdentifier("vision_selected_icon","drawable");
		noSelectedIcon = VisionUtils.getResourceIdentifier("vision_noselected_icon","drawable");
		
		panelBackground = VisionUtils.getResourceIdentifier("vision_panel_background","drawable");
		arrowBackground = VisionUtils.getResourceIdentifier("vision_arrow_background","drawable");
		infoPanelBackground = VisionUtils.getResourceIdentifier("vision_infopanel_background","drawable");
		listItemBackground = VisionUtils.getResourceIdentifier("vision_listitem_background","drawable");
		radarImage = VisionUtils.getResourceIdentifier("vision_radar","drawable");
		androidMenuBackground = VisionUtils.getResourceIdentifier("vision_menu_background","drawable");
		androidMenuLeftBackground = VisionUtils.getResourceIdentifier("vision_menu_background_left","drawable");
		androidMenuRightBackground = VisionUtils.getResourceIdentifier("vision_menu_background_right","drawable");
		androidMenuItemBackground = VisionUtils.getResourceIdentifier("vision_menuitem_background","drawable");
		
		backgroundColor = 0xFFF2F2F2;
		// Colors are ARGB ints. An alpha byte of 0xBB makes the message backgrounds partly
		// transparent, while the 0xff values are opaque.
		messageColor = 0xBB000000;
		messageTextColor = 0xffffffff;
		poiListTitleTextColor = 0xffffffff;
		buttonTextColor = 0xffffffff;
		teleportMessageColor = 0xBB635A71;
		// updateMessage increments the state before showing it, so the first message shown is
		// state 1, the GPS accuracy line.
		messageState = 0;
		
		//Default corners
		VisionAction bottomLeft = new VisionAction();
		// With ACTION_SHOWCHANGEVIEW, drawCorner takes the icon and text from the current view, so
		// the empty title and null icon set here are not read.
		bottomLeft.action = VisionARManager.ACTION_SHOWCHANGEVIEW;
		bottomLeft.title = "";
		bottomLeft.icon = null;
		bottomLeftAction = bottomLeft;
		
	}
	
	//Activity life-cycle events
	
	public void onVisionARViewResume(Activity act){
		
	}
	
	public void onVisionARViewPause(Activity act){
		
	}
	
	public void onVisionARViewDestroy(Activity act){
		
	}
	
	//Changing Views
	
	/**
	 * This method starts the activity of the active view for the given orientation.
	 */
	protected void startView(boolean vertical, Context context){
		// MAP and POI_LIST get their own activities. Every other id (panel, arrow, radar) opens
		// the camera-based AR view.
		int selectedView = getActiveView(vertical);
		switch (selectedView){
		case MAP:
			context.startActivity(new Intent(context, mapsViewCall2));
			break;
		case POI_LIST:
			context.startActivity(new Intent(context, poiListViewCall));
			break;
		default:
			context.startActivity(new Intent(context, aRViewCall));
		
		}
	}
	
	/**
	 * This method selects another view and starts its activity when it needs one; returns true if it was started.
	 */
	protected boolean startNextView(boolean vertical, int order, VisionCameraView camera, Context context){
		
		// True means a new activity was started, and the caller should finish the current one.
		boolean result = true;
		
		// The POI selection is cleared even when no new activity starts.
		VisionCore.setSelectedPoi(null);
		
		int activeView = getActiveView(vertical);
		// selectedOrder is updated before anything is checked, so it keeps the new value even when
		// false is returned. The order must be in 0..viewsNum-1, or getActiveView throws
		// ArrayIndexOutOfBoundsException.
		selectedOrder = order;
		int newActiveView = getActiveView(vertical);
		// An activity is needed when leaving MAP or POI_LIST, or when moving from a camera view to
		// either of them. Vertical example: order 0 to 1 is panel to panel and returns false;
		// order 0 to 2 is panel to MAP, so the camera stops and the maps activity starts.
		if (activeView == MAP && newActiveView != MAP){
			if (camera != null)
				camera.stopCamera();
			startView(vertical,context);
		}else if (activeView == POI_LIST && newActiveView != POI_LIST){
			if (camera != null)
				camera.stopCamera();
			startView(vertical,context);
		}else if ((activeView != POI_LIST && activeView != MAP) && (newActiveView == POI_LIST || newActiveView == MAP)){
			if (camera != null)
				camera.stopCamera();
			startView(vertical,context);
		}else{
			result = false;
		}
		return result;
		
	}
	
	/**
	 * This method returns the next view name.
	 */
	protected String getNextViewName(int order){
		// Builds the language key from the view id. Order 2 gives MAP (5) and the key
		// "vision_view5"; an out-of-range order gives "vision_view-1".
		return VisionLanguage.getString("vision_view"+getNextViewId(order));
	}
	
	/**
	 * This method returns the next view identifier.
	 */
	protected int getNextViewId(int order){
		// Returns the view stored at position order, not the one after it. The orientation is read
		// from the sensor, not passed in.
		if (order >= viewsNum || order < 0){
			return -1;
		}else{
			if (VisionSensorManager.isVertical())
				return verticalViews[order];
			else
				return horizontalViews[order];
		}
	}
	
	/**
	 * This method starts the view matching a new orientation when it needs another activity; returns true if it was started.
	 */
	protected boolean changeOrientation(boolean vertical, Context context){
		// Compares the view at selectedOrder in the previous orientation (!vertical) with the view
		// in the new one. With the default arrays, position 0 is panel versus arrow, both camera
		// views, so this returns false. Unlike startNextView, it does not stop the camera.
		boolean result = true;
		int activeView = getActiveView(!vertical);
		int newActiveView = getActiveView(vertical);
		if (activeView == MAP && newActiveView != MAP){
			startView(vertical,context);
		}else if (activeView == POI_LIST && newActiveView != POI_LIST){
			startView(vertical,context);
		}else if ((activeView != POI_LIST && activeView != MAP) && (newActiveView == POI_LIST || newActiveView == MAP)){
			startView(vertical,context);
		}else{
			result = false;
		}
		return result;
	}
	
	//Application menu
	
	public void drawApplicationMenu(LinearLayout v, final Activity act, final VisionCameraView cam, int orientation){
	}
	
	public boolean onAndroidMenu(VisionMenuLayout menu, Activity activity, VisionCameraView camera){
		return false;
	}
	
	public boolean onExitAR(Activity act, VisionCameraView cam){
		return false;
	}
	
	//Dynamic renderer
		
	public VisionARRenderer getRenderer(VisionARView arview){
		// A new renderer is created on every call.
		return new VisionARRenderer(arview);
	}
		
	//Start AR
		
	public void startAR(Context c){
				
		// Opens whichever view selectedOrder points to for the orientation the sensor reports now.
		startView(VisionSensorManager.isVertical(),c);
		
	}
	
	//Teleport mode
	
	/**
	 * This method should return 'true' if the action can be teleported.
	 */
	public boolean canBeTeleported(){
		return true;
	}
	
	//Corners
	
	/**
	 * This method returns the active view in function of the orientation.
	 */
	protected int getActiveView(boolean vertical){
		// No bounds check is made, so selectedOrder must be a valid index into both arrays.
		int selectedView;
		if (vertical)
			selectedView = verticalViews[selectedOrder];
		else
			selectedView = horizontalViews[selectedOrder];
		return selectedView;
	}
	
	/**
	 * This method represents an action and can be changed to do another things.
	 */
	protected boolean doAction(VisionAction action, int index, LinearLayout dropdown, boolean left, boolean top, int orientation, VisionCameraView camera, VisionARActivity activity){
		
		// Returns false only for an action code it does not handle.
		boolean result = true;
		
		switch (action.action){
		
		case ACTION_SHOWOPTIONS:
			// The second flag is true when the dropdown is currently shown, so a click closes an
			// open dropdown and opens a closed one.
			animate(activity, dropdown, left, top, orientation, dropdown.getVisibility()!=View.GONE);
			break;
			
		case ACTION_SHOWCHANGEVIEW:
			animate(activity, dropdown, left, top, orientation, dropdown.getVisibility()!=View.GONE);
			break;
			
		case ACTION_CHANGEVIEW:
			//orientation 1 is vertical
			boolean close = startNextView((orientation!=1),index, camera,activity);
			// If another activity was started, this one finishes. Otherwise the same activity
			// stays, and its corners are redrawn because selectedOrder has changed.
			if (close){
				activity.finish();
			}else{
				activity.updateCorners(orientation);
			}
			break;
			
		default:
			result = false;
			break;
		}
		
		return result;
		
	}
	
	/**
	 * This method animates the action.
	 */
	protected void animate(VisionARActivity activity, final View view, boolean left, boolean top, int orientation, final boolean gone){
		if (!gone){
			// Before a dropdown opens, every other visible corner dropdown is closed. Each
			// condition is false only for the corner being opened; for example, (!left || !top) is
			// false just for top-left. These recursive calls pass gone=true, so they do not
			// recurse again.
			if ((!left || !top) && activity.topLeftCornerDropdown.getVisibility()==View.VISIBLE){
				animate(activity, activity.topLeftCornerDropdown, true, true, orientation, true);
			}
			if ((left || !top) && activity.topRightCornerDropdown.getVisibility()==View.VISIBLE){
				animate(activity, activity.topRightCornerDropdown, false, true, orientation, true);
			}
			if ((left || top) && activity.bottomRightCornerDropdown.getVisibility()==View.VISIBLE){
				animate(activity, activity.bottomRightCornerDropdown, false, false, orientation, true);
			}
			if ((!left || top) && activity.bottomLeftCornerDropdown.getVisibility()==View.VISIBLE){
				animate(activity, activity.bottomLeftCornerDropdown, true, false, orientation, true);
			}
		}
		// Offsets are fractions of the view's own size, since every axis uses RELATIVE_TO_SELF.
		int toX = 0;
		int fromX = 0;
		int toY = 0;
		int fromY = 0;
		// Orientation 3 moves along Y: a left dropdown closes from 0 to 1 and opens from 1 to 0,
		// and a right one closes from 0 to -1 and opens from -1 to 0.
		if (orientation == 3){
			//Rotación derecha
			if (left & gone){
				fromY = 0;
				toY = 1;
			}else if (!gone & left){
				fromY = 1;
				toY = 0;
			}else if (!left & gone){
				fromY = 0;
				toY = -1;
			}else if (!gone & !left){
				fromY = -1;
				toY = 0;
			}
		}else if (orientation == 2){
			//Rotación izquierda
			fromY = (left ^ gone)?-1:0;
			fromY += left?0:1;
			toY = (fromY == 0)?-1:0;
			toY = left?toY:1-fromY;
		}else{
			//Vertical
			fromX = (left ^ gone)?-1:0;
			fromX += left?0:1;
			toX = (fromX == 0)?-1:0;
			toX = left?toX:1-fromX;
		}
		TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, fromX, TranslateAnimation.RELATIVE_TO_SELF, toX, TranslateAnimation.RELATIVE_TO_SELF, fromY, TranslateAnimation.RELATIVE_TO_SELF, toY);
	    animation.setDuration(500);
	    animation.setStartOffset(0);
	    animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				// An opening view becomes visible when the slide starts, so it can be seen sliding
				// in.
				if (!gone)
					view.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// A closing view is hidden only after the slide ends, so the slide-out can be
				// seen.
				if (gone)
					view.setVisibility(View.GONE);
				
			}
		});
	    view.startAnimation(animation);
	}
	
	
	/**
	 * This method draws the corner values.
	 */
	public void drawCorner(final VisionAction action, View corner, final ImageView iv, final TextView tv, final LinearLayout dropdown, final int orientation, final boolean left, final boolean top, final VisionCameraView camera, final VisionARActivity activity){
		
		// The dropdown is hidden and emptied first, so repeated calls (for example from
		// updateCorners) do not add options twice.
		dropdown.setVisibility(View.GONE);
		dropdown.removeAllViews();
		
		if (action==null){
			corner.setVisibility(View.GONE);
		}else{
			corner.setVisibility(View.VISIBLE);
			corner.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Index -1 is passed because the two show actions do not read it.
					doAction(action,-1,dropdown, left, top, orientation, camera, activity);
				}
			});
			Drawable icon;
			String text;
			if (action.action==ACTION_SHOWCHANGEVIEW){
				// The id here is the view at the current position, so the corner shows the active
				// view's icon and name.
				int id = getNextViewId(selectedOrder);
				icon = corner.getContext().getResources().getDrawable(VisionUtils.getResourceIdentifier("vision_icon_menu_v"+id,"drawable"));
				if (orientation == 3){
					icon = VisionUtils.rotateDrawable(icon, -90F);
				}else if (orientation == 2){
					icon = VisionUtils.rotateDrawable(icon, 90F);
				}
				text = getNextViewName(selectedOrder);
				iv.setImageDrawable(icon);
				tv.setTextColor(buttonTextColor);
				tv.setText(text);
				for (int i = 0; i < viewsNum; i++){
					// Only the id of the most recently added option (or, at first, the current
					// view) is skipped. Vertical example with selectedOrder 0: the id starts at 1
					// (panel), order 1 is skipped as panel, order 2 adds MAP, and order 3 adds
					// POI_LIST.
					if (i != selectedOrder && getNextViewId(i) != id){
						VisionCornerOption option = new VisionCornerOption(activity, orientation);
						ImageView image = option.image;
						TextView textv = option.text;
						id = getNextViewId(i);
						icon = activity.getResources().getDrawable(VisionUtils.getResourceIdentifier("vision_icon_menu_v"+id,"drawable"));
						if (orientation == 3){
							icon = VisionUtils.rotateDrawable(icon, -90F);
							((VisionTextView)textv).setTextOrientation(orientation);
							// Orientation 3 inserts each option at the front, so the options
							// appear in reverse order.
							dropdown.addView(option,0);
						}else if (orientation == 2){
							icon = VisionUtils.rotateDrawable(icon, 90F);
							((VisionTextView)textv).setTextOrientation(orientation);
							dropdown.addView(option);
						}else{
							dropdown.addView(option);
						}
						text = getNextViewName(i);
						image.setImageDrawable(icon);
						textv.setTextColor(buttonTextColor);
						textv.setText(text);
						final VisionAction act = new VisionAction();
						act.action = ACTION_CHANGEVIEW;
						// The loop index is copied to a final local so the click listener can
						// capture it as the target order.
						final int j = i;
						option.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								doAction(act,j,dropdown, left, top, orientation, camera, activity);
							}
						});
					}
				}
				
				// When no alternative view exists, the corner stops reacting to clicks.
				if (dropdown.getChildCount()==0){
					corner.setClickable(false);
				}
			}else{
				if (action.icon!=null){
					icon = action.icon.getImage(null, false, true, false);
					if (orientation == 3){
						icon = VisionUtils.rotateDrawable(icon, -90F);
					}else if (orientation == 2){
						icon = VisionUtils.rotateDrawable(icon, 90F);
					}
					iv.setImageDrawable(icon);
				}else{
					iv.setVisibility(View.GONE);
				}
				text = action.title;
				// The title must not be null, or equalsIgnoreCase throws. An empty title hides the
				// label.
				if (text.equalsIgnoreCase("")){
					tv.setVisibility(View.GONE);
				}else{
					tv.setTextColor(buttonTextColor);
					tv.setText(text);
				}
				if (action.action==ACTION_SHOWOPTIONS){
					// Each sub-option becomes one dropdown entry, and clicking it runs doAction on
					// that sub-option with its own index.
					for (int i = 0; i < action.options.size(); i++){
						VisionCornerOption option = new VisionCornerOption(activity, orientation);
						ImageView image = option.image;
						TextView textv = option.text;
						if (action.options.get(i).icon!=null){
							icon = action.options.get(i).icon.getImage(null, false, true, false);
							if (orientation == 3){
								icon = VisionUtils.rotateDrawable(icon, -90F);
							}else if (orientation == 2){
								icon = VisionUtils.rotateDrawable(icon, 90F);
							}
							image.setImageDrawable(icon);
						}
						if (orientation == 3){
							((VisionTextView)textv).setTextOrientation(orientation);
							dropdown.addView(option,0);
						}else if (orientation == 2){
							((VisionTextView)textv).setTextOrientation(orientation);
							dropdown.addView(option);
						}else{
							dropdown.addView(option);
						}
						textv.setTextColor(buttonTextColor);
						// Option titles are treated as language keys. If the translated text is
						// empty, the label is hidden.
						textv.setText(VisionLanguage.getString(action.options.get(i).title));
						if (textv.getText().toString().equalsIgnoreCase("")){
							textv.setVisibility(View.GONE);
						}
						final int j = i;
						option.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								doAction(action.options.get(j),j,dropdown, left, top, orientation, camera, activity);
							}
						});
					}
				}
			}
		}
	}
	
	//Message
	
	/**
	 * This method updates the message (label at the botton of the view).
	 */
	public void updateMessage(VisionARActivity activity, int poisSize){
		// States 0 to 2 cycle when not teleported, and 0 to 3 when teleported. If teleport is
		// turned off while in state 3, the next state is (3+1)%3 = 1.
		if (!VisionCore.core.configuration.IsTeleported()){
			messageState = (messageState + 1)%3;
		}else{
			messageState = (messageState + 1)%4;
		}
		Location location = VisionCore.getLocation();
		switch (messageState){
		case 0:
			if (!VisionCore.core.model.isLoadingPois()){
				// Shows the POI count once loading has finished, or a loading notice while it
				// runs.
				activity.setMessage(""+poisSize+" "+VisionLanguage.getString("vision_pois_found"));
			}else{
				activity.setMessage(VisionLanguage.getString("vision_loading"));
			}
			break;
		case 1:
			// Appends the location accuracy, formatted by VisionUtils, or an ellipsis when no
			// location is known.
			if (location != null)
				activity.setMessage(VisionLanguage.getString("vision_gps_error")+VisionUtils.getDistanceToString(location.getAccuracy()));
			else
				activity.setMessage(VisionLanguage.getString("vision_gps_error")+" ...");
			break;
		case 2:
			if (VisionCore.core.configuration.IsTeleported()){
				activity.setMessage(VisionLanguage.getString("vision_teleport_on"));
			}else{
				activity.setMessage(VisionLanguage.getString("vision_teleport_off"));
			}
			break;
		case 3:	
			String name = VisionCore.core.configuration.getTeleportName();
			// The teleport name must not be null. An empty name falls back to showing coordinates.
			if (name.equalsIgnoreCase("")){
				if (location != null && location.getLatitude()>=-180.0){
					activity.setMessage(VisionLanguage.getString("vision_teleported_to")+" "+((float)location.getLatitude())+","+((float)location.getLongitude()));
				}else{
					activity.setMessage(VisionLanguage.getString("vision_no_teleported_to"));
				}
			}else{
				activity.setMessage(VisionLanguage.getString("vision_teleported_to")+" "+name);
			}
			break;
		}
	}
	
	
	//Collisions
		
	public static void updateCollisionHeight(List<VisionGeoPoi> pois, int minAngle){
		try{
			if (pois!=null&&pois.size()>0){
				// Heights are assigned in list order. Each poi after the first sits one level
				// above the highest earlier poi within minAngle degrees of it, so the first poi
				// gets height 0. For example, with minAngle 10, angles 10, 15 and 200, the heights
				// become 0, 1 and 0.
				for (int i = 0 ; i < pois.size(); i++){
					VisionPoi p = pois.get(i);
					int height = -1;
					for (int j = 0; j < i ; j++){
						VisionPoi col = pois.get(j);
						float dif = p.getAngle() - col.getAngle();
						// The second test handles wrap-around: with minAngle 10, angles 5 and 355
						// differ by 350, which is at least 350, so they count as colliding.
						if ((Math.abs(dif) <= minAngle || Math.abs(dif) >= 360 - minAngle) && col.getCollisionHeight() > height){
							height = col.getCollisionHeight();
						}
					}
					p.setCollisionHeight(height + 1);
				}
			}
		}catch (Exception e){
			// Any failure is printed and not rethrown. POIs updated before it keep their new
			// heights.
			e.printStackTrace();
		}
	}
	
	//SharedPreferences

	public String getPrefixForImages(){
		// An empty string is returned when nothing was stored.
		SharedPreferences settings = VisionCore.core.appContext.getSharedPreferences(VisionARManager.SETTINGS, Context.MODE_PRIVATE);
		// MODE_PRIVATE limits the ARCORE preferences file to this application.
		return settings.getString(VisionARManager.PREFIX_FOR_IMAGES, "");
	}

	public void setPrefixForImages(String prefix){
		try{
			SharedPreferences settings = VisionCore.core.appContext.getSharedPreferences(VisionARManager.SETTINGS, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(VisionARManager.PREFIX_FOR_IMAGES, prefix);
			// commit writes synchronously. If the write throws, the exception is printed and the
			// image ids below are still looked up again.
			editor.commit();
		}catch (Exception e){
			e.printStackTrace();
		}
		
		//Default values
		myLocationImage = VisionUtils.getResourceIdentifier("vision_icon_map_marker","drawable");
		selectedIcon = VisionUtils.getResourceIdentifier("vision_selected_icon","drawable");
		noSelectedIcon = VisionUtils.getResourceIdentifier("vision_noselected_icon","drawable");
		
		panelBackground = VisionUtils.getResourceIdentifier("vision_panel_background","drawable");
		arrowBackground = VisionUtils.getResourceIdentifier("vision_arrow_background","drawable");
		infoPanelBackground = VisionUtils.getResourceIdentifier("vision_infopanel_background","drawable");
		listItemBackground = VisionUtils.getResourceIdentifier("vision_listitem_background","drawable");
		radarImage = VisionUtils.getResourceIdentifier("vision_radar","drawable");
		androidMenuBackground = VisionUtils.getResourceIdentifier("vision_menu_background","drawable");
		androidMenuLeftBackground = VisionUtils.getResourceIdentifier("vision_menu_background_left","drawable");
		androidMenuRightBackground = VisionUtils.getResourceIdentifier("vision_menu_background_right","drawable");
		androidMenuItemBackground = VisionUtils.getResourceIdentifier("vision_menuitem_background","drawable");
	}
		
}
