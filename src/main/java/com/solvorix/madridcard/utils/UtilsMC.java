package com.solvorix.madridcard.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class UtilsMC {
	
	public static final String TAG = "MADRIDCARD";
    public static final String PATH_SDCARD = "/madridcard/";
    public static final String IMAGE_FOLDER_IN_ASSETS = "images/";
    
	/**
	 * Returns the app's versionCode, or 0 if the package manager cannot find this package.
	 */
	public static int getVersion(Context mContext) {
		int versiondb = 0;
		try {
			versiondb = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versiondb;
	} // getVersion
	
	/**
	 * str must not be null. Accepts an optional sign, digits and a decimal part with at least one
	 * digit: "-3.5" and ".5" match, "3." does not.
	 */
	public static boolean isNumeric(String str) {
		if (str.equalsIgnoreCase(""))
			return false;
		return str.matches("[+-]?(\\d+(\\.\\d+)?|\\.\\d+)");
	}// isNumeric
	
	/**
	 * Returns Double.MAX_VALUE when either point is null, so a missing location compares as
	 * farther than any real one.
	 */
	public static double distanceFromTo(LatLng userLocation, LatLng putLocation) {

		double distancia = Double.MAX_VALUE;

		if (userLocation != null && putLocation != null) {
			double x, y;
			double R = 6371; // km
			double lat1 = Math.toRadians(userLocation.latitude);
			double lon1 = Math.toRadians(userLocation.longitude);
			double lat2 = Math.toRadians(putLocation.latitude);
			double lon2 = Math.toRadians(putLocation.longitude);
			// Flat approximation: the longitude gap is shrunk by the cosine of the mean latitude,
			// then Pythagoras in radians times the earth radius gives kilometres. It suits short
			// distances. One degree of latitude gives about 0.01745 × 6371 ≈ 111.2 km.
			x = (lon2 - lon1) * Math.cos((lat1 + lat2) / 2);
			y = (lat2 - lat1);
			distancia = Math.sqrt(x * x + y * y) * R;

		}
		return distancia;
	} // distanceFromTo
	
	/**
	 * Método para imprimir los mensajes de debug. Simplifica la entrada.
	 * @param valueToLog
	 */
    public static void DebugLog(String valueToLog){
        Log.w(TAG, valueToLog);
    }
    
    /**
     * Método para representar toda ruta hasta el almacenamiento externo.
     */
    public static String getPathToFileInSdFolder(String fileName) {
        DebugLog(Environment.getExternalStorageDirectory().toString()+PATH_SDCARD + fileName);
        return Environment.getExternalStorageDirectory().toString()+PATH_SDCARD + fileName;
    }
    
    /**
     * Método que comprueba si el archivo existe en la ruta específica del sistema.
     * 
     * @param fileName
     */
    public static Boolean fileExistInSdFolder(String fileName) {
        String path = getPathToFileInSdFolder(fileName);
        File file = new File(path);
        return (file.exists() ? true : false);
    }
    
    /**
     * Método que comprueba si el archivo existe en el directorio assets
     * 
     * @param ctx
     * @param filePath
     */
    public static Boolean fileExistInAssetsFolder(Context ctx, String filePath){
    	Boolean resp = false;
    	
    	AssetManager assetManager = ctx.getAssets();
        InputStream istr;
        try {
        	// Existence is tested by opening the asset under "images/" and closing it at once. Any
        	// IOException counts as absent.
        	istr = assetManager.open(IMAGE_FOLDER_IN_ASSETS + filePath);
        	istr.close();
        	resp = true;
		} catch (FileNotFoundException e) {
			UtilsMC.DebugLog("assetExists failed: "+e.toString());
		} catch (IOException e) {
			UtilsMC.DebugLog("assetExists failed: "+e.toString());
		} 
        
        return resp;
    }
    
    
    /**
     * Función para obtener la ruta de la imagen.
     * 
     * @param strName Nombre de la imagen.
     * @param mContext Contexto desde el que se llama.
     * @return String con ruta donde está la imagen. Tanto para SD Card como para los Assets.
     */
    public static String getStringImageWithName(String strName, Context mContext) {
        String imagePath = "";

        // A copy in external storage wins over a bundled asset of the same name.
        if (fileExistInSdFolder(strName)) {
            imagePath = "file://" + getPathToFileInSdFolder(strName);
        } else {
        	imagePath = "assets://" + IMAGE_FOLDER_IN_ASSETS+strName;
        }
        
        return imagePath;
    }
    
    
    /**
     * Función para obtener la imagen como Bitmap.
     * 
     * @param strName Nombre de la imagen.
     * @param mContext Contexto desde el que se llama. Se usa para leer de los Assets.
     * @return Bitmap con la imagen, leída de la SD Card o de los Assets.
     */
    public static Bitmap getBitmapImageWithName(String strName, Context mContext){
    	Bitmap bitmap = null;
    	
    	// Same lookup order as getStringImageWithName: external storage first, then assets under
    	// "images/".
    	if (fileExistInSdFolder(strName)) {
            bitmap = (BitmapFactory.decodeFile(getPathToFileInSdFolder(strName)));
        } else {
        	AssetManager assetManager = mContext.getAssets();
            InputStream istr = null;
            try {
				istr = assetManager.open(UtilsMC.IMAGE_FOLDER_IN_ASSETS+strName);
				bitmap = BitmapFactory.decodeStream(istr);
				istr.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
    	
    	return bitmap;
    }
}
