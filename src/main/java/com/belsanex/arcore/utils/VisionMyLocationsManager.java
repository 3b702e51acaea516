package com.belsanex.arcore.utils;

import android.content.Context;

import com.belsanex.arcore.model.VisionMyLocation;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Collections;
import java.util.Vector;

/**
 * Manager for user's favourites
 */
public class VisionMyLocationsManager
{
	// Members
	protected static Vector<VisionMyLocation> locations = new Vector<VisionMyLocation>();

	// Class methods
	public static void loadMyLocations(Context ctx)
	{
		// Replaces the whole list with the file contents. The list is empty when the file is
		// missing or unreadable.
		locations = readMyLocations(ctx, "mylocations");
		Collections.sort(locations);
	}

	/**
	 * Update favorites
	 */
	private static void updateMyLocations(Context ctx)
	{
		VisionUtils.writeObjectList(ctx, "mylocations", locations);
	}

	/**
	 * Comprueba si un punto esta en mis watchs
	 */
	public static boolean isInMyLocations(VisionMyLocation poi)
	{
		boolean inWatchs = false;
		// Matching uses VisionMyLocation.equals.
		inWatchs = locations.contains(poi);
		return inWatchs;
	}

	/**
	 * Agregar un punto en mis locations
	 */
	public static void addLocation(VisionMyLocation p, Context ctx)
	{
		locations.add(p);
		// The file is written before sorting, so it keeps insertion order until the next load
		// sorts it.
		updateMyLocations(ctx);
		Collections.sort(locations);
	}

	public static void removeFavorite(VisionMyLocation p, Context ctx)
	{
		locations.remove(p);
		updateMyLocations(ctx);
	}

	/**
	 * Agregar/Eliminar un punto en mis locations
	 */
	public static void updateFavorite(VisionMyLocation p, Context ctx)
	{
		// Remove then add replaces an equal entry with this instance; a new point is simply added.
		locations.remove(p);
		locations.add(p);

		updateMyLocations(ctx);
		Collections.sort(locations);
	}

	/**
	 * Get location favorites
	 */
	public static Vector<VisionMyLocation> getMyLocations()
	{
		return locations;
	}

	/**
	 * Read my Locations
	 */
	public static Vector<VisionMyLocation> readMyLocations(Context context, String filename)
	{
		Vector<VisionMyLocation> result = new Vector<VisionMyLocation>();
		FileInputStream fis = null;
		try
		{
			fis = context.openFileInput(filename);
			ObjectInputStream ois = new ObjectInputStream(fis);
			try
			{
				// Reads until readObject throws; end of file is the normal way out. Objects read
				// before the exception are kept, and the streams are then closed.
				while (true)
				{
					Object o = ois.readObject();
					result.add((VisionMyLocation) o);
				}
			}
			catch (Exception e) // Catch this to ignore "end of file"
			{
				e.printStackTrace();
				ois.close();
				fis.close();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Reached when the file cannot be opened, e.g. before anything was saved, or its
			// header cannot be read, which closes the file again.
			result = new Vector<VisionMyLocation>();
			try { if (fis != null) fis.close(); } catch (IOException ex) {}
		}

		return result;
	}
}
