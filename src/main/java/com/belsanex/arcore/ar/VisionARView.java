/*
 * Builds the augmented-reality screen as three stacked layers (camera preview, renderer surface
 * and a RelativeLayout overlay) and refills the overlay whenever the orientation changes.
 * generateLayout clears the overlay and calls the static generateOverlay for the message,
 * application menu and four corners. It then adds the big radar, the mini radar, the info panel
 * holder, an optional close button and the Android menu. generateOverlay, addCorner, cornerRules
 * and params are static and protected so the POI list view can lay out the same shared views in
 * its own screen. Lifecycle callbacks start the listeners, renderer and camera in one order and
 * stop them in the reverse order.
 */
package com.belsanex.arcore.ar;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsanex.arcore.VisionConfiguration;
import com.belsanex.arcore.VisionCore;
import com.belsanex.arcore.ar.view.VisionTextView;
import com.belsanex.arcore.model.VisionGeoPoi;
import com.belsanex.arcore.utils.VisionLanguage;
import com.belsanex.arcore.utils.VisionSensorManager;
import com.belsanex.arcore.utils.VisionUtils;

import java.util.List;

/**
 * Activity of the augmented views: the camera preview, the renderer over it (panels, arrows or
 * radar, as VisionARManager.getActiveView says) and an overlay laid out for the device
 * orientation (0 upright, 1 flat, 2 and 3 turned right and left; the screen itself stays
 * portrait). The renderer calls loadLayout, drawRadar, updateRadar, updateMiniRadar and
 * drawInfoPanel from its GL thread, so every view change is posted to the handler.
 */
public class VisionARView extends VisionARActivity {

	// Ids linking the overlay views through relative layout rules (the Android menu's rows use 1001 and 1002)
	protected static final int MESSAGE_ID = 1014;
	protected static final int MENU_ID = 1015;
	/**
	 * Ids of the four corner buttons, set by addCorner; the mini radar hangs off a top corner, the
	 * info panel off BOTTOMLEFT_ID, and the list view fits between TOPLEFT_ID and BOTTOMLEFT_ID.
	 */
	protected static final int TOPLEFT_ID = 1010;
	protected static final int TOPRIGHT_ID = 1011;
	protected static final int BOTTOMLEFT_ID = 1012;
	protected static final int BOTTOMRIGHT_ID = 1013;

	protected static final int FILL = ViewGroup.LayoutParams.FILL_PARENT;
	protected static final int WRAP = ViewGroup.LayoutParams.WRAP_CONTENT;

	/**
	 * GL surface obtained from VisionCore.core.ar.getRenderer; it is resumed and paused together
	 * with the activity.
	 */
	protected VisionARRenderer renderer;
	/**
	 * Rebuilt by each loadLayout, over the camera and the renderer.
	 */
	protected RelativeLayout overlay;
	/**
	 * Both radars are replaced by every generateLayout; updateRadar and updateMiniRadar read the
	 * field once into a local so the null check and the calls use the same instance.
	 */
	protected VisionRadar radar = null;
	protected VisionRadar miniRadar = null;
	protected LinearLayout infoPanel = null;
	/**
	 * Orientation of the current overlay (0 to 3); the close button reads it so a tap rebuilds for
	 * the latest orientation, not the one in effect when the button was made.
	 */
	protected int orientation = 0;
	// State last asked by the renderer, so unchanged frames post nothing
	protected volatile boolean radarBig = false;
	protected volatile boolean radarMini = false;
	/**
	 * Written from the renderer's thread in drawRadar and drawInfoPanel and reset on the UI thread
	 * in generateLayout, hence volatile.
	 */
	protected volatile boolean infoPanelShown = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layouts for orientations 2 and 3 are turned by this view, not by the system.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// FrameLayout children stack in add order, so the camera is drawn first, the renderer over
		// it, and the overlay on top.
		FrameLayout main = new FrameLayout(this);
		camera = new VisionCameraView(this);
		main.addView(camera, new FrameLayout.LayoutParams(FILL, FILL));
		renderer = VisionCore.core.ar.getRenderer(this);
		// The translucent GL surface is drawn over the camera surface.
		renderer.setZOrderMediaOverlay(true);
		main.addView(renderer, new FrameLayout.LayoutParams(FILL, FILL));
		overlay = new RelativeLayout(this);
		main.addView(overlay, new FrameLayout.LayoutParams(FILL, FILL));
		setContentView(main);
		// The first layout uses whatever orientation the sensor manager reports now, with no
		// selection; later layouts arrive through loadLayout.
		generateLayout(VisionSensorManager.getOrientation(), false);
		setMessage(VisionLanguage.getString("vision_loading"));
	}

	@Override
	public void onResume() {
		super.onResume();
		VisionCore.startResourceListeners();
		renderer.onResume();
		// If the surface has not been created yet this does nothing, and surfaceCreated opens the
		// camera instead.
		camera.startCamera();
		VisionCore.core.ar.onVisionARViewResume(this);
	}

	@Override
	public void onPause() {
		// Teardown runs in reverse of onResume: the manager hears of the pause first, then the
		// renderer, camera and listeners stop, and super.onPause comes last.
		VisionCore.core.ar.onVisionARViewPause(this);
		renderer.onPause();
		camera.stopCamera();
		VisionCore.stopResourceListeners();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		VisionCore.core.ar.onVisionARViewDestroy(this);
		super.onDestroy();
	}

	/**
	 * Rebuilds the overlay for the orientation. selected is true when a poi has just been
	 * selected in the arrow view; the overlay then offers a button that clears the selection.
	 */
	public void loadLayout(final int orientation, final boolean selected) {
		// Posting moves the rebuild off the renderer's thread to the handler, where the views may
		// be touched.
		handler.post(new Runnable() {
			public void run() {
				generateLayout(orientation, selected);
			}
		});
	}

	protected void generateLayout(int orientation, boolean selected) {
		this.orientation = orientation;
		// Every view, radars and info panel included, is discarded and rebuilt, so a panel shown
		// before is gone until drawInfoPanel is called again.
		overlay.removeAllViews();
		// The flags are reset to match the new views, which all start GONE, so the renderer's next
		// request to show any of them differs from the stored state and is posted instead of
		// skipped.
		radarBig = false;
		radarMini = false;
		infoPanelShown = false;
		// generateOverlay adds the message, application menu and corners whose ids the views below
		// refer to in their layout rules.
		generateOverlay(this, overlay, orientation);
		// Big radar, centred on the screen
		radar = new VisionRadar(this);
		radar.setBig();
		// Width FILL and a height equal to the screen width give a square as wide as the screen,
		// e.g. 480 by 480 pixels on a 480-pixel-wide screen.
		radar.setLayoutParams(params(FILL, VisionCore.core.configuration.getScreenWidth(), RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE));
		radar.setVisibility(View.GONE);
		overlay.addView(radar);
		// Mini radar below the top corner of the configured side
		miniRadar = new VisionRadar(this);
		miniRadar.setOrientation(orientation);
		boolean left = VisionCore.core.configuration.getRadarPosition() == VisionConfiguration.RADAR_POSITION_LEFT;
		// 70 scaled pixels square, placed by cornerRules as a top corner anchored on that corner's
		// button: orientation 0 on the left gives BELOW TOPLEFT_ID with ALIGN_PARENT_LEFT,
		// orientation 3 gives RIGHT_OF TOPLEFT_ID with ALIGN_PARENT_BOTTOM.
		miniRadar.setLayoutParams(params(VisionUtils.scalePixels(70), VisionUtils.scalePixels(70), cornerRules(orientation, left, true, left ? TOPLEFT_ID : TOPRIGHT_ID)));
		miniRadar.setVisibility(View.GONE);
		overlay.addView(miniRadar);
		// Info panel holder
		infoPanel = new LinearLayout(this);
		// Full width, directly above the bottom-left corner button; drawInfoPanel fills and shows
		// it.
		infoPanel.setLayoutParams(params(FILL, WRAP, RelativeLayout.ABOVE, BOTTOMLEFT_ID));
		infoPanel.setGravity(Gravity.CENTER);
		infoPanel.setVisibility(View.GONE);
		overlay.addView(infoPanel);
		// The button appears only if a poi is still selected when the layout runs, so a selection
		// cleared in the meantime gives no button.
		if (selected && VisionCore.getSelectedPoi() != null) {
			Button close = new Button(this);
			close.setLayoutParams(params(WRAP, WRAP, RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE, RelativeLayout.BELOW, MESSAGE_ID));
			close.setBackgroundDrawable(VisionUtils.getStateListDrawable("vision_button_dark"));
			close.setTextColor(Color.WHITE);
			close.setText(VisionLanguage.getString("vision_close"));
			close.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Clearing the selection and rebuilding with selected false removes this
					// button along with the rest of the overlay.
					VisionCore.setSelectedPoi(null);
					generateLayout(VisionARView.this.orientation, false);
				}
			});
			overlay.addView(close);
		}
		// updateCorners and drawApplicationMenu run after the fields point at the new views, so
		// they act on this overlay and not on the discarded one.
		updateCorners(orientation);
		VisionCore.core.ar.drawApplicationMenu(applicationMenu, this, camera, orientation);
		// Android menu along the user's bottom edge
		LinearLayout menu = orientation == 2 ? loadMenuRight() : orientation == 3 ? loadMenuLeft() : loadMenu();
		// Added last at full size, so it is drawn above every other overlay view.
		overlay.addView(menu, params(FILL, FILL));
	}

	/**
	 * Shows the big radar (radar view), the mini radar (panel view) or neither (arrow view).
	 */
	public void drawRadar(final boolean big, final boolean mini) {
		// The flags change on the calling thread before the post, so a run of identical requests
		// posts once; only a change from the last request is posted.
		if (big != radarBig || mini != radarMini) {
			radarBig = big;
			radarMini = mini;
			handler.post(new Runnable() {
				public void run() {
					radar.setVisibility(big ? View.VISIBLE : View.GONE);
					miniRadar.setVisibility(mini ? View.VISIBLE : View.GONE);
				}
			});
		}
	}

	public void updateMiniRadar(List<VisionGeoPoi> pois) {
		VisionRadar r = miniRadar;
		// Does nothing before the first layout, while the field is still null.
		if (r != null) {
			r.setPois(pois);
			r.postInvalidate();
		}
	}

	public void updateRadar(List<VisionGeoPoi> pois, List<VisionGeoPoi> touchedPois) {
		VisionRadar r = radar;
		if (r != null) {
			r.setPois(pois);
			r.setTouchedPois(touchedPois);
			r.postInvalidate();
		}
	}

	public int getRadarTopY() {
		// 0 until the first layout has made the radar.
		return radar == null ? 0 : radar.getTopY();
	}

	/**
	 * Shows the panel in the info panel holder; null hides it.
	 */
	public void drawInfoPanel(final View panel) {
		// A hide when nothing is shown is skipped; a show is always posted, since the panel view
		// may differ from the one shown.
		if (panel == null && !infoPanelShown)
			return;
		infoPanelShown = panel != null;
		handler.post(new Runnable() {
			public void run() {
				// The holder is emptied first so it never holds more than one panel.
				infoPanel.removeAllViews();
				if (panel != null) {
					infoPanel.addView(panel);
					infoPanel.setVisibility(View.VISIBLE);
				} else {
					infoPanel.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Builds the views shared by the AR activities into main: the message with its teleport icon
	 * along the user's top edge, the application menu along the user's bottom edge and the four
	 * corners with their dropdowns, and stores them in act's fields.
	 */
	protected static void generateOverlay(VisionARActivity act, RelativeLayout main, int o) {
		// Orientations 2 and 3 turn the whole overlay a quarter turn; 0 and 1 share the upright
		// layout.
		boolean rotated = (o == 2 || o == 3);
		// The 20-pixel padding runs along the text direction and the 2-pixel padding across it, so
		// the pairs are swapped between the turned and upright cases.
		int p2 = VisionUtils.scalePixels(2);
		int p20 = VisionUtils.scalePixels(20);
		if (rotated) {
			VisionTextView tv = new VisionTextView(act);
			tv.setTextOrientation(o);
			act.message = tv;
			// A 24-pixel-wide column down the user's top edge: the screen's left in orientation 3,
			// its right in orientation 2.
			act.message.setLayoutParams(params(VisionUtils.scalePixels(24), FILL, o == 3 ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE));
			act.message.setPadding(p2, p20, p2, p20);
		} else {
			act.message = new TextView(act);
			act.message.setLayoutParams(params(FILL, WRAP, RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE));
			act.message.setPadding(p20, p2, p20, p2);
			// Upright, the message is one line across the top, cut with an ellipsis when too long.
			act.message.setSingleLine(true);
			act.message.setEllipsize(TextUtils.TruncateAt.END);
		}
		act.message.setTextColor(Color.WHITE);
		act.message.setGravity(Gravity.CENTER);
		// Top corners anchor on this id through cornerRules.
		act.message.setId(MESSAGE_ID);
		main.addView(act.message);
		// The teleport icon sits at the user's top-left end of the message
		act.iconTeleportMessage = new ImageView(act);
		// Upright this is the screen's top-left; orientation 2 puts it top-right and orientation 3
		// bottom-left, the user's top-left in each case.
		act.iconTeleportMessage.setLayoutParams(params(WRAP, WRAP, o == 2 ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE, o == 3 ? RelativeLayout.ALIGN_PARENT_BOTTOM : RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE));
		act.iconTeleportMessage.setPadding(p2, p2, p2, p2);
		int icon = VisionUtils.getResourceIdentifier("vision_icon_teleport_message", "drawable");
		// getResourceIdentifier gives 0 when the drawable is absent, leaving the icon empty.
		if (icon > 0)
			act.iconTeleportMessage.setImageDrawable(rotate(act.getResources().getDrawable(icon), o));
		act.iconTeleportMessage.setVisibility(View.GONE);
		main.addView(act.iconTeleportMessage);
		act.applicationMenu = new LinearLayout(act);
		// The menu runs along the user's bottom edge (screen right in orientation 3, screen left
		// in 2, screen bottom otherwise) and stacks vertically when turned.
		if (rotated)
			act.applicationMenu.setLayoutParams(params(WRAP, FILL, o == 3 ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE));
		else
			act.applicationMenu.setLayoutParams(params(FILL, WRAP, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE));
		act.applicationMenu.setOrientation(rotated ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
		// Bottom corners anchor on this id.
		act.applicationMenu.setId(MENU_ID);
		main.addView(act.applicationMenu);
		// addCorner returns corner, icon, label and dropdown in that order, which the casts below
		// rely on.
		View[] v = addCorner(act, main, o, "topleftcorner", true, true, TOPLEFT_ID);
		act.topLeftCorner = v[0];
		act.topLeftCornerIcon = (ImageView) v[1];
		act.topLeftCornerText = (TextView) v[2];
		act.topLeftCornerDropdown = (LinearLayout) v[3];
		v = addCorner(act, main, o, "toprightcorner", false, true, TOPRIGHT_ID);
		act.topRightCorner = v[0];
		act.topRightCornerIcon = (ImageView) v[1];
		act.topRightCornerText = (TextView) v[2];
		act.topRightCornerDropdown = (LinearLayout) v[3];
		v = addCorner(act, main, o, "bottomleftcorner", true, false, BOTTOMLEFT_ID);
		act.bottomLeftCorner = v[0];
		act.bottomLeftCornerIcon = (ImageView) v[1];
		act.bottomLeftCornerText = (TextView) v[2];
		act.bottomLeftCornerDropdown = (LinearLayout) v[3];
		v = addCorner(act, main, o, "bottomrightcorner", false, false, BOTTOMRIGHT_ID);
		act.bottomRightCorner = v[0];
		act.bottomRightCornerIcon = (ImageView) v[1];
		act.bottomRightCornerText = (TextView) v[2];
		act.bottomRightCornerDropdown = (LinearLayout) v[3];
	}

	/**
	 * Adds a corner button (icon and label) and its dropdown, which opens towards the user's
	 * middle of the screen. Turned orientations use the "_left" (3) or "_right" (2) drawables.
	 * Returns the corner, icon, label and dropdown.
	 */
	protected static View[] addCorner(Activity act, RelativeLayout main, int o, String name, boolean left, boolean top, int id) {
		boolean rotated = (o == 2 || o == 3);
		// Turned orientations pick turned drawables by name, e.g. vision_button_topleftcorner_left
		// in orientation 3.
		String suffix = o == 3 ? "_left" : o == 2 ? "_right" : "";
		// Top corners sit just inside the message, bottom ones just inside the application menu.
		int anchor = top ? MESSAGE_ID : MENU_ID;
		int[] cr = cornerRules(o, left, top, anchor);
		LinearLayout dropdown = new LinearLayout(act);
		// The dropdown lies beside the corner along the user's top or bottom edge
		int beside = !rotated ? (left ? RelativeLayout.RIGHT_OF : RelativeLayout.LEFT_OF) : ((o == 3) == left ? RelativeLayout.ABOVE : RelativeLayout.BELOW);
		// Only the anchor pair cr[0], cr[1] is reused, not the edge alignment, so the dropdown
		// lines up with its corner against the message or menu while the beside rule places it
		// along the edge.
		RelativeLayout.LayoutParams dp = params(WRAP, WRAP, cr[0], cr[1], beside, id);
		// The negative margin makes the dropdown overlap the edge of its corner button.
		int m = VisionUtils.scalePixels(-8);
		// The negative margin goes on the side facing the corner: the left margin for RIGHT_OF,
		// the bottom margin for ABOVE, and so on.
		if (beside == RelativeLayout.RIGHT_OF)
			dp.setMargins(m, 0, 0, 0);
		else if (beside == RelativeLayout.LEFT_OF)
			dp.setMargins(0, 0, m, 0);
		else if (beside == RelativeLayout.ABOVE)
			dp.setMargins(0, 0, 0, m);
		else
			dp.setMargins(0, m, 0, 0);
		dropdown.setLayoutParams(dp);
		dropdown.setBackgroundResource(VisionUtils.getResourceIdentifier("vision_dropdown_" + name + suffix, "drawable"));
		dropdown.setOrientation(rotated ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
		dropdown.setPadding(VisionUtils.scalePixels(3), VisionUtils.scalePixels(5), VisionUtils.scalePixels(3), VisionUtils.scalePixels(2));
		dropdown.setGravity(Gravity.CENTER);
		dropdown.setVisibility(View.GONE);
		// The dropdown is added before its corner, so the corner, added later, is drawn over the
		// overlapping strip.
		main.addView(dropdown);
		LinearLayout corner = new LinearLayout(act);
		// 50 by 45 upright and 45 by 50 turned, so the button keeps the same shape for the user.
		corner.setLayoutParams(params(VisionUtils.scalePixels(rotated ? 45 : 50), VisionUtils.scalePixels(rotated ? 50 : 45), cr));
		corner.setId(id);
		corner.setBackgroundDrawable(VisionUtils.getStateListDrawable("vision_button_" + name + suffix));
		// Icon and label stack along the user's vertical: vertically upright, horizontally when
		// turned.
		corner.setOrientation(rotated ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
		corner.setClickable(true);
		corner.setPadding(VisionUtils.scalePixels(3), VisionUtils.scalePixels(3), VisionUtils.scalePixels(3), VisionUtils.scalePixels(3));
		main.addView(corner);
		ImageView icon = new ImageView(act);
		// Weight 1 with zero size along the stacking axis lets the icon take whatever space the
		// label leaves.
		icon.setLayoutParams(rotated ? new LinearLayout.LayoutParams(0, FILL, 1) : new LinearLayout.LayoutParams(FILL, 0, 1));
		icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		TextView text;
		if (rotated) {
			VisionTextView tv = new VisionTextView(act);
			tv.setTextOrientation(o);
			text = tv;
			// Turned labels are a 14-pixel column drawn by VisionTextView in the given
			// orientation.
			text.setLayoutParams(new LinearLayout.LayoutParams(VisionUtils.scalePixels(14), FILL));
		} else {
			text = new TextView(act);
			text.setLayoutParams(new LinearLayout.LayoutParams(FILL, WRAP));
		}
		text.setTextColor(Color.WHITE);
		text.setTextSize(9);
		text.setGravity(Gravity.CENTER);
		// The label goes below the icon for the user: on the screen's left of it in orientation 2
		if (o == 2) {
			corner.addView(text);
			corner.addView(icon);
		} else {
			corner.addView(icon);
			corner.addView(text);
		}
		return new View[] { corner, icon, text, dropdown };
	}

	/**
	 * Rules placing a view at a corner, just inside the anchor (the message for top corners, the
	 * application menu for bottom ones). Upright: top is the screen's top; orientation 3: the
	 * user's top is the screen's left and the user's left the screen's bottom; orientation 2:
	 * the user's top is the screen's right and the user's left the screen's top.
	 */
	protected static int[] cornerRules(int o, boolean left, boolean top, int anchor) {
		// Each result is two (verb, anchor) pairs for params. Example: orientation 2, bottom-right
		// corner with MENU_ID gives RIGHT_OF MENU_ID, since the menu runs along the screen's left,
		// and ALIGN_PARENT_BOTTOM, the user's right.
		if (o == 3)
			return new int[] { top ? RelativeLayout.RIGHT_OF : RelativeLayout.LEFT_OF, anchor, left ? RelativeLayout.ALIGN_PARENT_BOTTOM : RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE };
		if (o == 2)
			return new int[] { top ? RelativeLayout.LEFT_OF : RelativeLayout.RIGHT_OF, anchor, left ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE };
		// Upright: top corners go BELOW the anchor, bottom corners ABOVE it, on the left or right
		// screen edge.
		return new int[] { top ? RelativeLayout.BELOW : RelativeLayout.ABOVE, anchor, left ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE };
	}

	/**
	 * Relative layout params with (verb, anchor) pairs.
	 */
	protected static RelativeLayout.LayoutParams params(int w, int h, int... rules) {
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(w, h);
		// Arguments are read in pairs and a trailing odd value is ignored; params(w, h, BELOW,
		// MESSAGE_ID, ALIGN_PARENT_LEFT, TRUE) adds two rules, params(w, h) adds none.
		for (int i = 0; i + 1 < rules.length; i += 2)
			p.addRule(rules[i], rules[i + 1]);
		return p;
	}

	/**
	 * Turns a drawable as drawCorner does: -90 degrees in orientation 3, 90 in orientation 2.
	 */
	protected static Drawable rotate(Drawable d, int o) {
		return o == 3 ? VisionUtils.rotateDrawable(d, -90F) : o == 2 ? VisionUtils.rotateDrawable(d, 90F) : d;
	}
}
