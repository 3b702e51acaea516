package com.solvorix.madridcard.vision;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.LinearLayout;

import com.belsanex.arcore.VisionCore;
import com.belsanex.arcore.ar.VisionARActivity;
import com.belsanex.arcore.ar.VisionARManager;
import com.belsanex.arcore.ar.VisionCameraView;
import com.belsanex.arcore.model.VisionAction;
import com.belsanex.arcore.model.VisionImage;
import com.solvorix.madridcard.PuntosInteresActivity;
import com.solvorix.madridcard.R;

/**
 * AR manager with two views and one custom action. That action is a filter button in the
 * bottom-right corner that opens the points-of-interest screen.
 */
public class MadridCardARManager extends VisionARManager {
	
	public static final int resultCode_filtros = 1;

	// ACTIONS
	private final int ACTIONBUTTON1 = 10;
	private final int OPTION1 = 11;
	private final int OPTION2 = 12;
	private final int OPTION3 = 13;
	private final int ACTIONCLOSE = 14;
	
	public Boolean map;
	public Boolean list;
	public Boolean teleport;

	
	/**
	 * The three flags are only stored here; nothing in this class reads them.
	 */
	public MadridCardARManager(Boolean map, Boolean list, Boolean teleport, Context ctx) {
		super();
		
		this.map = map;
		this.list = list;
		this.teleport = teleport;
		
		// NÚMERO DE VISTAS QUE SE UTILIZAN
		viewsNum = 2;
		
		int[] helpNumCells = new int[] { 1, 1 };
		int[] messageNumLines = new int[] { 3, 4 };
		// COLOR EN HEXADECIMAL
		messageColor = Color.parseColor("#009ad0");

		// ########
		// BOTONES DE ACCION
		// ########
		bottomRightAction = new VisionAction();
		// This code must not collide with action codes the superclass handles, because the switch
		// in doAction catches it before super.doAction is reached.
		bottomRightAction.action = ACTIONBUTTON1;
		bottomRightAction.title = ctx.getString(R.string.filtro);
		VisionImage icon1 = new VisionImage();
		icon1.setImageURL("bt_filter");
		bottomRightAction.icon = icon1;
		
	} // constructor
	
	// Se abrió el filtro: al volver hay que recargar los PoIs
	private boolean filtroAbierto = false;

	/**
	 * Al volver del filtro se recargan los PoIs con la selección de categorías actual y el
	 * renderer vuelve a calcular los cercanos en su siguiente frame.
	 */
	@Override
	public void onVisionARViewResume(Activity act) {
		if (filtroAbierto) {
			filtroAbierto = false;
			VisionCore.core.model.loadPois(act, null, false);
			((VisionARActivity) act).forceUpdate();
		}
	}

	@Override
	protected boolean doAction(VisionAction action, int num_view, LinearLayout sub_layout, final boolean doLeft, final boolean doRight, int action_visibility, final VisionCameraView viewAR, VisionARActivity activity) {
		boolean resp = true;
		switch (action.action) {
		case ACTIONBUTTON1:
			filtroAbierto = true;
			activity.startActivity(new Intent(activity, PuntosInteresActivity.class));
			break;

		// Every other action is delegated and its result returned as is. The filter action always
		// returns true.
		default:
			resp = super.doAction(action, num_view, sub_layout, doLeft, doRight, action_visibility, viewAR, activity);
			break;
		}
		
		return resp;
	}// doAction

} // clase
