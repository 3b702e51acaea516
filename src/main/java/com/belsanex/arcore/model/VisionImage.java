package com.belsanex.arcore.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.belsanex.arcore.VisionCore;
import com.belsanex.arcore.utils.VisionUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Image identified by id and imageURL. Only these two fields are serialized. After deserialization
 * the Drawable and Bitmap are null and the loading flags are false, so they are loaded again
 * through getImage or getBitmap.
 */
public class VisionImage implements Serializable {

	private static final long serialVersionUID = 1L;
	
	protected String id;
	protected String imageURL;

	protected Drawable image = null;
	protected Bitmap bitmap = null;
	
	protected boolean loading = false;
	protected boolean loadingBitmap = false;
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Obtiene la imagen a partir del id. Si no existe en memoria la cargará desde disco.
	 * Si tampoco existe ahi la cargará de internet (si la url lo permite).
	 * 
	 * @param ctx Contexto de la aplicación 
	 * @param link Indica si enlazamos la imagen con nuestro objeto o no. Si se enlaza con el 
	 * VisionImage , cuando se vuelva a buscar por getImage no tendremos que volver a recalcularla
	 * @param wait Indica si se espera a que el dispositivo esté conectado a internet o no. Si se espera , 
	 * el hilo de ejecución esperará a la recepción de la imagen. En caso contrario saldrá sin la imagen 
	 * y esta se recibirá asincronamente  
	 * @param saveToMemory Indica si cuando se busca un imagen que no existe en memoria pero si en disco , 
	 * esta se guardará en memoria o no 
	 * @return La imagen del objeto VisionImage
	 */
	public Drawable getImage(Context ctx,boolean link,boolean wait, final boolean saveToMemory) {
		Drawable im = null;
		// A load is attempted only while no image is linked. For http URLs the loading flag lets
		// only the first call start a load. Later calls return the linked field, which is null
		// until the download finishes. Non-http URLs are loaded again on each call until one is
		// linked.
		if (image == null && (!loading || !imageURL.startsWith("http"))) {
			loading = true;
			// A null ctx falls back to the application context held by VisionCore.core.
			if (ctx == null)
				ctx = VisionCore.core.appContext;
	
			if (saveToMemory && imageURL.startsWith("http"))
				im = VisionUtils.getImageFromMemory(this.id);
	
			// The background download runs only for http URLs with wait false and no copy in
			// memory. The caller gets null now, and the thread stores the drawable in image when
			// it finishes.
			if (im == null && imageURL.startsWith("http") && !wait) {
				// bajamos el icono asincronamente
				final Context myContext = ctx;
				Thread th = new Thread() {
					@Override
					public void run() {
						// Checked again inside the thread, because another call may have linked an
						// image in the meantime.
						if (image == null) {
							image = VisionUtils.downloadImage(myContext,id, imageURL,saveToMemory);
							// mutate so that later state changes on this drawable do not affect
							// other drawables that share its constant state.
							if (image != null)
								image.mutate();
						}
					}
				};
				th.start();
			} else {
				if (saveToMemory)
					im = VisionUtils.getImageFromMemory(this.id);
				if (im == null) {
					im = VisionUtils.getImage(this.imageURL, ctx);
					if (im != null)
						im.mutate();
				}
			}
			// In the asynchronous branch im is still null here, so nothing is linked and the
			// thread fills image later.
			if (link && im != null)
				this.image = im;
		} else {
			im = this.image;
		}
		return im;

	}
	/**
	 * Obtiene el bitmap de la imagen a partir del id. Si no existe en memoria la cargará desde disco.
	 * Si tampoco existe ahi la cargará de internet (si la url lo permite).
	 * 
	 * @param ctx Contexto de la aplicación 
	 * @param link Indica si enlazamos la imagen con nuestro objeto o no. Si se enlaza con el 
	 * VisionImage , cuando se vuelva a buscar por getBitmap no tendremos que volver a recalcularla
	 * @param wait Indica si se espera a que el dispositivo esté conectado a internet o no. Si se espera , 
	 * el hilo de ejecución esperará a la recepción de la imagen. En caso contrario saldrá sin la imagen 
	 * y esta se recibirá asincronamente  
	 * @param saveToMemory Indica si cuando se busca un imagen que no existe en memoria pero si en disco , 
	 * esta se guardará en memoria o no 
	 * @return El bitmap del objeto VisionImage
	 */
	public Bitmap getBitmap(Context ctx,boolean link,boolean wait, final boolean saveToMemory) {
		Bitmap bi = null;
		// Same load rules as getImage, but with its own flag loadingBitmap, so drawable and bitmap
		// loads do not block each other.
		if (bitmap == null && (!loadingBitmap || !imageURL.startsWith("http"))) {
			loadingBitmap = true;
			if (ctx == null)
				ctx = VisionCore.core.appContext;
	
			if (saveToMemory && imageURL.startsWith("http"))
				bi = VisionUtils.getBitmapFromMemory(this.id);
	
			if (bi == null && imageURL.startsWith("http") && !wait) {
				// bajamos el icono asincronamente
				final Context myContext = ctx;
				Thread th = new Thread() {
					@Override
					public void run() {
						if (bitmap == null) {
							// The thread downloads through the drawable path, then takes the
							// bitmap from getBitmapFromMemory by id. bitmap stays null if the
							// download returns null.
							image = VisionUtils.downloadImage(myContext,id, imageURL,saveToMemory);
							if (image != null){
								image.mutate();
								bitmap = VisionUtils.getBitmapFromMemory(id);
							}
						}
					}
				};
				th.start();
			} else {
				if (saveToMemory)
					bi = VisionUtils.getBitmapFromMemory(this.id);
				if (bi == null) {
					bi = VisionUtils.getBitmap(this.imageURL, ctx);
				}
			}
			if (link && bi != null)
				this.bitmap = bi;
		} else {
			bi = this.bitmap;
		}
		return bi;

	}

	public Drawable getDrawable(){
		return image;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}
	
	/**
	 * Equality is by id only, ignoring case. searchImageById relies on this to match a probe that
	 * holds only an id. id must be non-null on this side.
	 */
	@Override
	public boolean equals(Object o) {
		boolean sol = false;
		if (o instanceof VisionImage) {
			VisionImage gi = (VisionImage) o;
			sol = this.id.equalsIgnoreCase(gi.id); 
		}
		return sol;
	}
	
	// Metodos para la (de)serializacion de los Iconos
	private void writeObject(ObjectOutputStream out) throws IOException {
		// Writes only id and imageURL. readObject must read them in the same order.
		out.writeObject(id);
		out.writeObject(imageURL); 
	}

	private void readObject(ObjectInputStream in)
	throws IOException, ClassNotFoundException {
		id = (String) in.readObject();
		imageURL = (String) in.readObject();
	}

	public String getImageURL() {
		return imageURL;
	}

	/**
	 * Metodo para la liberación de la memoria que ocupa la imagen que contiene el objeto. Dejará
	 * a null el atributo image del objeto si la contiene; si no se limitará a salir directamente.  
	 */
	public void free() {
		// Recycles only the bitmap behind a BitmapDrawable. Any other drawable type throws here;
		// the exception is printed and image stays set. The bitmap field is never touched.
		try {
			if (this.image != null){
				((BitmapDrawable)this.image).getBitmap().recycle();
				this.image = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
