/*
 * Static helpers for the AR core: they look up Android resources by name, trying the configured
 * image prefix before the bare name, and load images from resources, URLs or app-private files.
 * They also format distances in the configured unit, rotate, scale and serialize objects, and
 * scale pixels by screen density. Most helpers read the shared VisionCore.core singleton (context,
 * package name, configuration, ar), so it must be set up before any call. Loaders catch their own
 * exceptions and return null or false instead of throwing.
 */
package com.belsanex.arcore.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.location.Location;

import com.belsanex.arcore.VisionConfiguration;
import com.belsanex.arcore.VisionCore;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

public class VisionUtils
{
	/**
	 * Looks up a resource by name in the app package; getIdentifier returns 0 when nothing
	 * matches, so callers treat values of 0 or less as not found. A null res falls back to the
	 * core context's resources.
	 */
	public static int getResourceIdentifier(String id, String type, Resources res)
	{
		int resourceId = 0;
		if (res == null)
			res = VisionCore.core.appContext.getResources();
		resourceId = res.getIdentifier(id, type, VisionCore.core.appPackageName);
		
		return resourceId;
	}
	/**
	 * Tries the name with the current image prefix first (e.g. prefix "ar_" and id "logo" gives
	 * "ar_logo"), then falls back to "logo". When ar is null only the bare name is tried.
	 */
	public static int getResourceIdentifier(String id, String type)
	{
		int resourceId = 0;
		if (VisionCore.core.ar != null)
		{
			String prefix = VisionCore.core.ar.getPrefixForImages();
			String prefixedId = prefix + id;
			resourceId = getResourceIdentifier(prefixedId, type, null);
		}
		// Fall back to the unprefixed name
		if (resourceId <= 0)
			resourceId = getResourceIdentifier(id, type, null);
			
		return resourceId;
	}
	
	/**
	 * Builds a two-image button state list: the "_selected" drawable for focused and pressed, and
	 * the "_enabled" drawable as the default. Each name is tried with the prefix, then without it.
	 */
	public static StateListDrawable getStateListDrawable(String image)
	{
		StateListDrawable states = new StateListDrawable();
		String imageEnabled = "";
		int resourceId = 0;
		if (VisionCore.core.ar != null)
		{
			String prefix = VisionCore.core.ar.getPrefixForImages();
			String prefixedImage = prefix + image;
			imageEnabled = prefixedImage + "_enabled";
			resourceId = getResourceIdentifier(prefixedImage + "_selected", "drawable");
		}
		if (resourceId <= 0)
			resourceId = getResourceIdentifier(image+"_selected", "drawable");
		if (resourceId >0)
		{
		    // A StateListDrawable uses the first state set that matches, so these specific states
		    // must be added before the empty catch-all set.
		    states.addState(new int[] { android.R.attr.state_focused },VisionCore.core.appContext.getResources().getDrawable(resourceId));
		    states.addState(new int[] { android.R.attr.state_pressed }, VisionCore.core.appContext.getResources().getDrawable(resourceId));
		}
	    // Reset so that a selected id found earlier cannot be mistaken for an enabled image.
	    resourceId = 0;
		if (VisionCore.core.ar != null)
			resourceId = getResourceIdentifier(imageEnabled, "drawable");
		
		if (resourceId <= 0)
			resourceId = getResourceIdentifier(image+"_enabled", "drawable");
		if (resourceId >0)
			states.addState(new int[] {  }, VisionCore.core.appContext.getResources().getDrawable(resourceId));
		return states;		
	}
	
	/**
	 * Opens a stream with a 10 s connect timeout and a 30 s read timeout. It returns null on any
	 * failure, and the caller owns and must close the stream.
	 */
	public static InputStream getInputFromURL(String url)
	{
		InputStream stream = null;
		try
		{
			URL con = new URL(url);
			URLConnection connect = con.openConnection();
			connect.setConnectTimeout(10000);
			connect.setReadTimeout(30000);
			stream = connect.getInputStream();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			stream = null;
		}
		
		return stream;

	}
	public static InputStream getInputFromRawFile(String file, Context ctx)
	{
		InputStream stream = null;
		try
		{
			// The raw id comes from the prefixed-then-bare lookup. The ctx argument is not used.
			stream = VisionCore.core.appContext.getResources().openRawResource(VisionUtils.getResourceIdentifier(file, "raw"));
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			stream = null;
		}
		
		return stream;
	}

	
	public static Drawable getImage(String from, Context ctx)
	{
		Drawable image = null;
		try
		{
			// "http" also matches "https" URLs. An empty name loads nothing and returns null.
			if (from.startsWith("http") )
			{
				URLConnection con = new URL(from).openConnection();
				con.setConnectTimeout(10000);
				con.setReadTimeout(30000);
				InputStream is = con.getInputStream();
				image = Drawable.createFromStream(is, from);
				is.close();
			}
			else if (!from.equalsIgnoreCase("") )
			{
				Resources res = ctx.getResources();
				int id = VisionUtils.getResourceIdentifier(from, "drawable", res);
				// If the id is 0, getDrawable throws Resources.NotFoundException; the empty catch
				// swallows it and null is returned.
				image = res.getDrawable(id);
				
			}
		}	
		catch (Exception ex)
		{}
		return image;
	}
	
	/**
	 * Same source rules as getImage, but decodes into a Bitmap; a failed lookup or decode yields
	 * null.
	 */
	public static Bitmap getBitmap(String from, Context ctx)
	{
		Bitmap image = null;
		try
		{
			if (from.startsWith("http") )
			{
				URLConnection con = new URL(from).openConnection();
				con.setConnectTimeout(10000);
				con.setReadTimeout(30000);
				InputStream is = con.getInputStream();
				image = BitmapFactory.decodeStream(is);
				is.close();
			}
			else if (!from.equalsIgnoreCase("") )
			{
				Resources res = ctx.getResources();
				int id = VisionUtils.getResourceIdentifier(from, "drawable", res);
				image = BitmapFactory.decodeResource(res, id);
				
			}
		}	
		catch (Exception ex)
		{}
		return image;
	}
	
	public static Drawable getImage(String from)
	{
		return VisionUtils.getImage(from, VisionCore.core.appContext);
	}
	
	public static Bitmap getBitmap(String from)
	{
		return VisionUtils.getBitmap(from, VisionCore.core.appContext);
	}

	public static double metersToMiles(double meters)
	{
	   // Truncates, not rounds, to two decimals: 5000 m gives 3.1068 miles, times 100 is 310.68,
	   // cast to 310, which yields 3.1.
	   return(int)(meters/1609.343994140625 * 100.0) / 100.0;
	}
	public static int milesToMeters(double miles)
	{
	   // Truncates to whole meters: 2 miles gives 3218.69, which becomes 3218.
	   return( (int)(1609.343994140625 * miles));
	}
	public static String getDistanceToString(double distanceMeters)
	{
		String distanceInText = "";
		// Negative distances give an empty string, so they can mark an unknown distance.
		if (distanceMeters < 0)
			return "";
		// In meters mode, 850 gives "850m", and 2345 gives 23.45 truncated to 23, then "2.3Km".
		// Otherwise the result is the truncated miles, such as "3.1mi".
		if (VisionCore.core.configuration.getDistanceUnit() == VisionConfiguration.METERS)
			distanceInText = distanceMeters < 1000 ? ((int)(distanceMeters)) + "m" : ((int)(distanceMeters/1000.0 * 10.0)/10.0) + "Km";
		else
			distanceInText =  metersToMiles(distanceMeters) + "mi";
		return distanceInText;
	}
	public static double getDistanceBetween(double latitude, double longitude, double latitudePoi, double longitudePoi)
	{
		float[] distanceResult = new float[1];
		// Location.distanceBetween writes the distance in meters into element 0.
		Location.distanceBetween(latitude, longitude, latitudePoi, longitudePoi, distanceResult);
		return distanceResult[0];
	}
	

	/**
	 * Reads a file from the app's private files directory, such as one saved by downloadImage; a
	 * missing file gives null.
	 */
	public static Drawable getImageFromMemory(String file)
	{
		Drawable imageToReturn = null;
		try
		{
			FileInputStream fis = VisionCore.core.appContext.openFileInput(file);
			imageToReturn = Drawable.createFromStream(fis, file);
			fis.close();
		}
		catch (Exception ex)
		{}
		return imageToReturn;
	}
	
	public static Bitmap getBitmapFromMemory(String file)
	{
		Bitmap imageToReturn = null;
		try
		{
			FileInputStream fis = VisionCore.core.appContext.openFileInput(file);
			imageToReturn = BitmapFactory.decodeStream(fis);
			fis.close();
		}
		catch (Exception ex)
		{}
		return imageToReturn;
	}
	
	/**
	 * Decodes the URL's bitmap into a drawable and, if saveToMemory is set, writes it to the
	 * private file fileName, which the getImageFromMemory and getBitmapFromMemory readers use. A
	 * failure while saving is only logged and the drawable is still returned. Only an IOException
	 * makes the result null.
	 */
	public static Drawable downloadImage(Context ctx, String fileName, String url, boolean saveToMemory)
	{
		Drawable finalImage = null;
		try
		{
			URL myFileUrl = new URL(url);
			HttpURLConnection conn;
				
			conn = (HttpURLConnection)myFileUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();

			Bitmap bmImg = BitmapFactory.decodeStream(is);
			if (saveToMemory)
			{
				try
				{
					FileOutputStream outputStream = VisionCore.core.appContext.openFileOutput(fileName, Context.MODE_PRIVATE);
				
					byte[] buffer = new byte[1024];        
				    int len = 0;				
				    while((len = is.read(buffer)) > 0)
				         outputStream.write(buffer, 0, len);  
				     is.close();
				     // PNG is lossless, so the quality value 90 has no effect on it.
				     bmImg.compress(Bitmap.CompressFormat.PNG, 90, outputStream);
					outputStream.flush();
					outputStream.close();
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
			else
				is.close();

			finalImage = new BitmapDrawable(ctx.getResources(),bmImg);

		}
		catch (IOException e)
		{
			e.printStackTrace();
			finalImage=null;
		}
		return finalImage;
	}

	/**
	 * Renders the drawable at its intrinsic size into a bitmap, then builds a rotated copy with
	 * filtering. A drawable without an intrinsic size reports -1, so bitmap creation throws and
	 * null is returned.
	 */
	public static Drawable rotateDrawable(Drawable image, float iAngle) 
	{
		Drawable finalImage = null;
		try
		{
			int width = image.getIntrinsicWidth();
			int height= image.getIntrinsicHeight();
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(bitmap);
			image.setBounds(0, 0, width, height);
			image.draw(c);

			Matrix m = new Matrix();
			m.postRotate(iAngle);
			bitmap =  Bitmap.createBitmap(bitmap, 0, 0, width, height, m, true); 
			finalImage = new BitmapDrawable(VisionCore.core.appContext.getResources(), bitmap);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			finalImage = null;
		}
		return finalImage;
	}

	/**
	 * Draws the image into a square iSize by iSize bitmap, so a non-square image is stretched.
	 * There is no catch here, so a size of 0 or less throws to the caller.
	 */
	public static Drawable scaleDrawable(Drawable image, int iSize) 
	{
		int newSize = iSize;
		Bitmap newBitmap =  Bitmap.createBitmap(newSize, newSize, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(newBitmap);
		image.setBounds(0, 0, newSize, newSize);
		image.draw(canvas);

		return new BitmapDrawable(newBitmap);
	}
	/**
	 * Serializes each element in order into one stream in a private file, replacing any earlier
	 * content. A null or empty list writes only the stream header. Returns true only if both
	 * streams closed without error.
	 */
	public static boolean writeObjectList(Context ctx, String fileName, Vector<? extends Serializable> list)
	{
		boolean finished = false;
		FileOutputStream fos = null;
		try {
			fos = ctx.openFileOutput(fileName, Context.MODE_PRIVATE);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			if ((list != null) && (list.size() > 0))
			{
				for (int i = 0; i < list.size(); i++)
					oos.writeObject(list.get(i));
			}
			oos.close();
			fos.close();
			finished = true;
		} catch (Exception e) 
		{
			e.printStackTrace();
			try { if (fos != null) fos.close(); } catch (IOException ex) {}
		}
		
		return finished;
	}
	/**
	 * Deletes every file in the app's private files directory, including saved images and object
	 * lists. Returns false if the listing is null or an error occurs.
	 */
	public static boolean removeMemory()
	{
		try
		{
			String[] files = VisionCore.core.appContext.fileList();
			if (files != null)
			{
				for (int i = 0; i < files.length; i++)
					VisionCore.core.appContext.deleteFile(files[i]);
				return true;
			}
			else return false;
		}
		catch (Exception ex)
		{ex.printStackTrace();}
		return false;
	}

	public static int scalePixels(int pixels) 
	{
		// Adding 0.5 before truncating rounds to the nearest pixel: 10 px at density 1.5 gives
		// 15.5, which becomes 15.
		return (int) (pixels * VisionCore.core.configuration.getScreenDensity() + 0.5f);
	}
}
