/*
 * Holds the single shared instance that ties together the data model, the AR manager and the
 * optional settings store, and exposes static shortcuts that forward to the model and AR manager.
 * The constructor must run before any static method, since each one goes through the shared
 * instance.
 */
package com.belsanex.arcore;

import android.content.Context;
import android.location.Location;

import com.belsanex.arcore.ar.VisionARManager;
import com.belsanex.arcore.model.VisionCategory;
import com.belsanex.arcore.model.VisionGeoPoi;
import com.belsanex.arcore.model.VisionModelManager;

import java.util.List;

public class VisionCore {

	/**
	 * Set by the constructor; each new instance replaces the previous one for every static method.
	 */
	public static  VisionCore core;
	
	public VisionModelManager model;
	public VisionARManager ar;
	public VisionConfiguration configuration;
	
	public Context appContext;
	public String appPackageName = "";
	
	public VisionCore(Context context, boolean defaultConfiguration)
	{
		// core and appContext are assigned before VisionConfiguration is created because its
		// constructor reads them through this field.
		core = this;		
		this.appContext = context.getApplicationContext();
		this.appPackageName = context.getPackageName();
		model = new VisionModelManager();
		ar = new VisionARManager();
		// When false, configuration stays null and the caller has to supply one.
		if (defaultConfiguration)
			configuration = new VisionConfiguration();
	}
	
	
	
	public static void loadData(Context ctx)
	{
		core.model.loadData(ctx);
	}
	
	public static void startResourceListeners()
	{
		core.model.startResourceListeners();
	}
	
	public static void stopResourceListeners()
	{
		core.model.stopResourceListeners();
	}	
	
	public static void startAR(Context c)
	{
		// Listeners start and the selected POI is cleared before the AR view begins, so it opens
		// with nothing selected.
		startResourceListeners();
		core.model.setSelectedPoi(null);
		core.ar.startAR(c);	
	}
	
	public static List<VisionCategory> getCategories() { return core.model.getCategories(); }
	
	public static List<VisionGeoPoi> getPois() { return core.model.getPois(); }
	
	public static VisionCategory getSelectedCategory()
	{
		return core.model.getSelectedCategory();
	}
	
	public static void setSelectedCategory(VisionCategory cat)
	{
		core.model.setSelectedCategory(cat);
	}
	
	public static VisionGeoPoi getSelectedPoi()
	{
		return core.model.getSelectedPoi();
	}
	
	public static void setSelectedPoi(VisionGeoPoi poi)
	{
		core.model.setSelectedPoi(poi);
	}
	
	public static Location getLocation()
	{
		return core.model.getLocation();
	}
	
}
