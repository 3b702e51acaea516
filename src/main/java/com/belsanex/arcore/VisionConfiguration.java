/*
 * Keeps the AR component's settings in a private SharedPreferences file, with one getter and
 * setter pair per setting that reads and writes the store directly rather than caching values in
 * fields. The constructor opens the store through the shared VisionCore context, so that singleton
 * and its appContext must exist first. An empty store is filled with screen-derived defaults; a
 * non-empty one gets its teleport flag cleared and the saved locations loaded. A watermark flag is
 * derived from a key checked against a SHA-1 based code built from the package name.
 */
package com.belsanex.arcore;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.belsanex.arcore.utils.VisionMyLocationsManager;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class VisionConfiguration {
	
	/**
	 * Field initializers run before this body, so assigning preferences here is not overwritten by
	 * the declaration's null.
	 */
	public VisionConfiguration()
	{
		preferences = VisionCore.core.appContext.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
		loadConfiguration();
	}
	protected SharedPreferences preferences = null;
	
	/**
	 * These key strings are what is persisted on the device, so changing any of them makes
	 * previously saved values unreachable and the getter falls back to its default.
	 */
	private final static String SETTINGS			= "ARCORE";
	private final static String LANGUAGE			= "language";
	private final static String DISTANCE_UNIT		= "distanceUnit";
	private final static String SCREEN_DENSITY		= "denisty";
	private final static String SCREEN_WIDTH		= "width";	
	private final static String SCREEN_HEIGHT		= "height";	
	private final static String BLOCKING_TIME		= "blockingTime";
	private final static String UPDATE_DISTANCE		= "updateDistance";
	private final static String REORDER_DISTANCE	= "reorderDistance";
	private final static String MAX_POIS			= "maxPoisToShow";
	private final static String STATUS_MESSAGE_TIME = "statusMessageTime";	
	private final static String TELEPORT_LAT		= "teleport_lat";
	private final static String TELEPORT_LON		= "teleport_lon";
	private final static String TELEPORT_NAME		= "teleport_name";
	private final static String TELEPORT			= "teleport";
	private final static String TELEPORT_HELP		= "teleport_help";
	private final static String RADAR_POSITION		= "radar_position";	
	private final static String SHOW_LOGO			= "show_logo";
	private final static String SHOW_MARCA_AGUA		= "show_marca_agua";		
	private final static String SCALE_FACTOR		= "scale_factor";		
	
	public final static int METERS = 0;
	public final static int MILES  = 1;
	
	public final static int RADAR_POSITION_RIGHT = 0;
	public final static int RADAR_POSITION_LEFT  = 1;
	
	/**
	 * Each setter commits on its own, so this performs one synchronous write per setting, and
	 * afterwards the store is no longer empty, so later runs take the other branch of
	 * loadConfiguration.
	 */
	protected void loadDefaultConfiguration()
	{
		this.setLanguage("_en");
		this.setDistanceUnit(VisionConfiguration.METERS);
		DisplayMetrics metricsB = new DisplayMetrics();
		WindowManager wm = (WindowManager) VisionCore.core.appContext.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metricsB);
		setScreenDensity(metricsB.density);
		// Width is always stored as the shorter side regardless of current orientation, so an
		// 800x480 landscape display is saved as width 480, height 800, the same as its portrait
		// reading.
		if (metricsB.widthPixels>metricsB.heightPixels)
		{
			this.setScreenWidth(metricsB.heightPixels);
			this.setScreenHeight(metricsB.widthPixels);
		}
		else
		{
			this.setScreenWidth(metricsB.widthPixels);
			this.setScreenHeight(metricsB.heightPixels);
		}
		this.setBlockingTime(10000);
		this.setUpdateDistance(50);
		this.setReorderDistance(5);
		this.setMaxPoisToShow(15);
		this.setStatusMessageTime(3000);		
		this.setRadarPosition(RADAR_POSITION_RIGHT);
		this.setScaleFactor(1.4f);
	}
	
	/**
	 * Load the user configuration, or the defaults on first run
	 */
	protected void loadConfiguration()
	{		
		// An empty store is treated as first run; on that path the teleport flag is not reset and
		// the saved locations are not loaded here.
		if (preferences.getAll().keySet().size()==0)
			this.loadDefaultConfiguration();
		else
		{
			// Clears any teleport carried over from a previous session so each start uses the real
			// location.
			this.setTeleported(false);			
			VisionMyLocationsManager.loadMyLocations(VisionCore.core.appContext);
		}
	}
	
    // Property language
	
	public String getLanguage()
	{
		// The fallbacks in the getters match the values written by loadDefaultConfiguration, so a
		// missing key reads the same as a fresh default.
		return preferences.getString(LANGUAGE, "_en");
	}

	/**
	 * Set the application language
	 * @param lan Language code
	 */
	public void setLanguage(String lan)
	{
		// commit writes synchronously; any exception is printed and swallowed, so on failure the
		// previous stored value stays and the caller is not told.
		try
		{
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(LANGUAGE, lan);
			editor.commit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	// Property distance unit
	
	public int getDistanceUnit()
	{
		return preferences.getInt(DISTANCE_UNIT, METERS);
	}

	/**	
	 * Configura l'unitat de dist‡ncia: METERS o MILES	 
	 * @param unit: unit to use, constants METERS or MILES
	 */
	public void setDistanceUnit(int unit)
	{
		try
		{
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt(DISTANCE_UNIT, unit);
			editor.commit();
		}
		catch (Exception e)
		{
			e.printStackTrace();				
		}
	}

	// Property screen density
	
	public float getScreenDensity()
	{
		return preferences.getFloat(SCREEN_DENSITY, 1F);
	}
	
	/**
	 * Set the screen density information
	 * @param unit Screen density
	 */
	public void setScreenDensity(float unit)
	{
		try
		{
			SharedPreferences.Editor editor = preferences.edit();
			editor.putFloat(SCREEN_DENSITY, unit);
			editor.commit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	// Property screen w	
	
	public int getScreenWidth()
	{
		return preferences.getInt(SCREEN_WIDTH, 320);
	}
	
	/**	
	 * Set the screen width in pixels 
	 * @param unit width
	 */
	public void setScreenWidth(int unit)
	{
		try
		{
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt(SCREEN_WIDTH, unit);
			editor.commit();
		}
		catch (Exception e)
		{
			e.printStackTrace();			
		}
	}	
	
	// Property screen h
	
	public int getScreenHeight()
	{
		return preferences.getInt(SCREEN_HEIGHT, 480);
	}
	
	/**
	 * Set the screen height in pixels
	 * @param unit Height
	 */
	public void setScreenHeight(int unit)
	{
		try
		{
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt(SCREEN_HEIGHT, unit);
			editor.commit();
		}
		catch (Exception e)
		{
			e.printStackTrace();				
		}		
	}	
	
	// Property Blocking Time
	
	public int getBlockingTime()
	{
		return preferences.getInt(BLOCKING_TIME, 10000);
	}
	
	
	/**
	 * Set the time to hold searching something
	 * @param time Blocking time
	 */
	public void setBlockingTime(int time)
	{
		try
		{
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt(BLOCKING_TIME, time);
			editor.commit();
		}
		catch (Exception e)
		{
			e.printStackTrace();				
		}		
	}	

	// Property Update distance
	
	public int getUpdateDistance()
	{	
		return preferences.getInt(UPDATE_DISTANCE, 50);
	}

	/**
	 * Set the minimum distance to refresh locations searching
	 * @param distance Distance to refresh locations
	 */
	public void setUpdateDistance(int distance)
	{
		try
		{
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt(UPDATE_DISTANCE, distance);
			editor.commit();
		}
		catch (Exception e)
		{
			e.printStackTrace();				
		}
	}	

	// Property Reorder distance
	
	public int getReorderDistance()
	{
		return preferences.getInt(REORDER_DISTANCE, 5);	
	}
	
	
	/**
	 * Set the min distance to redraw poi! items when moving
	 * @param distance Distance to redraw
	 */
	public void setReorderDistance(int distance)
	{
		try
		{
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt(REORDER_DISTANCE, distance);
			editor.commit();
		}
		catch (Exception e)
		{
			e.printStackTrace();				
		}
	}	

	// Property Max pois to show
	
	public int getMaxPoisToShow()
	{
		return preferences.getInt(MAX_POIS, 15);		
	}

	/**
	 * Set the maximun number of POIs to show at screen
	 * @param distance Number of POIs
	 */
	public void setMaxPoisToShow(int distance)
	{
		try
		{
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt(MAX_POIS, distance);
			editor.commit();
		}
		catch (Exception e)
		{
			e.printStackTrace();				
		}		
	}	
	
	// Property Status Message Time
	
	public int getStatusMessageTime()
	{
		return preferences.getInt(STATUS_MESSAGE_TIME, 3000);		
	}

	/**
	 * Set the time to show the status message at screen + 3seg default
	 * @param time Time to show the status message at start
	 */
	public void setStatusMessageTime(int time)
	{		
		try
		{
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt(STATUS_MESSAGE_TIME, time);
			editor.commit();
		}
		catch (Exception e)
		{
			e.printStackTrace();				
		}		
	}	
	
	// Property Teleport Coordinates
	
	public Location getTeleportCoordinates()
	{
		Location res = new Location("teletransport");
		res.setAccuracy(0f);
		// The -190 fallback lies outside the valid ranges of latitude (±90) and longitude (±180),
		// so a location that was never set can be recognised by its value.
		res.setLatitude(preferences.getFloat(TELEPORT_LAT, -190f));
		res.setLongitude(preferences.getFloat(TELEPORT_LON, -190f));
		return res;
	}

	public void setTeleportCoordinates(double lat, double lon)
	{
		try
		{			
			SharedPreferences.Editor editor = preferences.edit();			
			// Coordinates are narrowed to float; with a 24-bit mantissa, a value between 64 and
			// 128 degrees is kept only to about 7.6e-6 degrees, under a metre.
			editor.putFloat(TELEPORT_LAT, (float)lat);
			editor.putFloat(TELEPORT_LON, (float)lon);
			editor.commit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}		
	}	
	
	// Property Teleport name
	
	public String getTeleportName()
	{
		return preferences.getString(TELEPORT_NAME, "");	
	}

	public void setTeleportName(String name)
	{
		try
		{			
			SharedPreferences.Editor editor = preferences.edit();			
			editor.putString(TELEPORT_NAME, name);
			editor.commit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}		
	}	
	
	// Property Is Teletransportad
	
	public boolean IsTeleported()
	{
		return preferences.getBoolean(TELEPORT, false);
	}

	public void setTeleported(boolean teletransported)
	{
		try
		{
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean(TELEPORT, teletransported);
			editor.commit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}		
	
	// Property Show Teleport Help	
	
	public boolean showTeleportHelp()
	{
		return preferences.getBoolean(TELEPORT_HELP, true);
	}

	public void setTeleportHelp(boolean teletransported)
	{
		try
		{
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean(TELEPORT_HELP, teletransported);
			editor.commit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}	

	// Property Radar Position

	public int getRadarPosition()
	{	
		return preferences.getInt(RADAR_POSITION, RADAR_POSITION_RIGHT);
	}

	public void setRadarPosition(int position)
	{
		try
		{
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt(RADAR_POSITION, position);
			editor.commit();
		}
		catch (Exception e)
		{
			e.printStackTrace();				
		}
	}		
	
	/**
	 * The logo defaults to hidden while the watermark defaults to shown, so the watermark stays on
	 * until validateKey is given a matching key.
	 */
	public Boolean getShowAppLogo()
	{
		return preferences.getBoolean(SHOW_LOGO, false);
	}
	
	public Boolean getMarcaDeAgua()
	{
		return preferences.getBoolean(SHOW_MARCA_AGUA, true);
	}
	
	/**
	 * Stores the inverse of the key check, so a matching key hides the watermark and any other key
	 * shows it.
	 */
	public void validateKey(String key, String package_name)
	{
		if (isValid(key, package_name))
			showMarcaAgua(false);
		else
			showMarcaAgua(true);
	}
	
	/**
	 * Builds the expected key from the package name alone and compares it with the supplied one;
	 * key must not be null.
	 */
	private boolean isValid(String key, String package_name)
	{		
		String name = package_name;		
		// The reversed name is reordered as its even-index characters followed by its odd-index
		// ones, so "abcd" becomes "dcba" and then "db" + "ca" = "dbca".
		name = new StringBuffer(name).reverse().toString();
		String data = "";
		for (int i = 0; i < name.length(); i+=2)
		{
			data += name.charAt(i);
		}
		for (int i = 1; i < name.length(); i+=2)
		{
			data += name.charAt(i);
		}
		byte[] res = null;
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("SHA-1");
			// getBytes uses the platform default charset, which matters only for non-ASCII
			// characters in the name.
			res = md.digest(data.getBytes());	
		}
		catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		}		
		String pass = "";
		ByteArrayInputStream input = new ByteArrayInputStream(res);	    		
		// read returns each byte as 0 to 255, so toHexString never sees a negative value;
		// single-digit results get a leading zero (10 gives "0a"), making 40 lowercase hex
		// characters for the 20-byte digest.
		int leido = input.read();
		while(leido != -1){
			String cadAux = Integer.toHexString((int)leido);
			if(cadAux.length() < 2) pass += "0";
			pass += cadAux;	        	
			leido = input.read();
		}
		String code64 = "";
		try {
			// The 40 ASCII hex bytes encode to 56 Base64 characters; Base64.DEFAULT ends the
			// output with a newline and wraps only past 76 characters, so the substring below
			// removes just that trailing newline.
			code64 = Base64.encodeToString(pass.getBytes("UTF-8"), Base64.DEFAULT);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		code64 = code64.substring(0, code64.length()-1);
		return key.equals(code64);
	}
	
	public void showMarcaAgua(Boolean show)
	{
		try
		{
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean(SHOW_MARCA_AGUA, show);
			editor.commit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void showAppLogo(Boolean show)
	{
		try
		{
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean(SHOW_LOGO, show);
			editor.commit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}	
	// Property Scale Factor

	public float getScaleFactor()
	{	
		return preferences.getFloat(SCALE_FACTOR, 1.4f);
	}

	public void setScaleFactor(float factor)
	{
		try
		{
			SharedPreferences.Editor editor = preferences.edit();
			editor.putFloat(SCALE_FACTOR, factor);
			editor.commit();
		}
		catch (Exception e)
		{
			e.printStackTrace();				
		}
	}		
}
