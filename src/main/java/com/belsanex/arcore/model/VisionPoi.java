package com.belsanex.arcore.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.view.View;

import com.belsanex.arcore.VisionCore;
import com.belsanex.arcore.utils.VisionUtils;

import javax.microedition.khronos.opengles.GL10;

/**
 * Base class for displayable pois. It adds texture indices, screen transformation, collision
 * height and radar position for rendering. Subclasses supply the views, the drawables and the
 * visibility rule.
 */
public abstract class VisionPoi extends VisionPlace {

	private static final long serialVersionUID = 1L;

	/**
	 * Indice de la textura de la flecha asociada al PoI
	 */
	protected int arrowTextureIndex = -1;
	
	/**
	 * Indice de la textura del panel asociado al PoI
	 */	
	protected int panelTextureIndex = -1;
	
	/**
	 * Indica si el panel del PoI se debe redibujar o no
	 */	
	protected boolean updateTexture = true;
	
	/**
	 * Transformacion del panel de la textura en la pantalla
	 */	
	protected float[] transformation = null;
	
	/**
	 * Altura para la deteccion de colisiones en pantalla (en pixeles)
	 */
	protected int collisionHeight = 0;

	/**
	 * Coordenada X del PoI en el radar
	 */
	protected float radarX = 0;
	
	/**
	 * Coordenada Y del PoI en el radar
	 */	
	protected float radarY = 0;
	
	
	/**
	 * True when this poi equals the model's selected poi.
	 */
	public boolean isSelected(){
		return equals(VisionCore.core.model.getSelectedPoi());
	}


	/**
	 * Devuelve un View con el aspecto que tendrá el PoI en el mapa.
	 * 
	 * @param ctx Contexto de la aplicación.
	 * @return View, aspecto que aparecerá del PoI.
	 */
	public abstract View drawMapPopup(Context ctx);
	
	/**
	 * Devuelve un View con el aspecto que tendrá el PoI en un Dialog.
	 * 
	 * @param ctx Contexto de la aplicación.
	 * @return View, aspecto que aparecerá del PoI.
	 */
	public abstract View drawInfoPanel(Context ctx);

	/**
	 * Devuelve un "View" con el aspecto que tendrá el item al lado del mapa o en la lista de categorías.
	 * En caso que convertView sea distinto a null, entonces se está reutilizando un View ya existente.
	 * 
	 * @param ctx Contexto de la aplicación.
	 * @param convertView View existente (en caso de que exista) que reutilizar.
	 * @return View con el aspecto que tendrá el item.
	 */
	public abstract View drawListItem(Context ctx, View convertView);
	
	/**
	 * Devuelve el Drawable con el icono asociado al PoI.
	 * 
	 * @param ctx Contexto de la aplicación.
	 * @return Drawable con el icono del PoI
	 */
	public abstract Drawable getIcon(Context ctx);
	
	/**
	 * Devuelve el Drawable con el background que aparecerá del PoI.
	 * 
	 * @param ctx Contexto
	 * @return Drawable, background del PoI
	 */	
	public abstract Drawable getInfoPanelBackground(Context ctx);

	/**
	 * Devuelve el Drawable con el background que aparecerá en la lista lateral para el PoI.
	 * 
	 * @param ctx Contexto
	 * @return Drawable, background del PoI
	 */	
	public abstract Drawable getListItemBackground(Context ctx);

	/**
	 * Devuelve el Drawable con el background que aparecerá en la Pantalla Aumentada del PoI.
	 * 
	 * @param ctx
	 * @return Drawable, background del PoI
	 */
	public abstract Drawable getPanelBackground(Context ctx);
	
	/**
	 * Devuelve el Drawable con el background de la flecha del PoI en la Pantalla Aumentada.
	 * 
	 * @param ctx
	 * @return Drawable, background de la flecha
	 */
	public abstract Drawable getArrowBackground(Context ctx);
	
	/**
	 * Dibuja el Panel en la textura
	 * 
	 * @param ctx Contexto de la aplicación.
	 * @param gl GL10
	 */
	public abstract void drawPanelTexture(GL10 gl, Context ctx);
	
	/**
	 * Dibuja la Flecha del Panel en la textura
	 * 
	 * @param ctx Contexto de la aplicación.
	 * @param gl GL10
	 */
	public abstract void drawArrowTexture(GL10 gl, Context ctx);
	
	/**
	 * Se ejecuta al hacer click sobre un PoI
	 * 
	 * @param act Activity, Actividad que contiene el PoI. 
	 */
	public abstract void onClick(Activity act);
	
	/**
	 * Indica si el PoI se debe mostrar o no
	 * 
	 * @return TRUE: el PoI se debe mostrar; FALSE en caso contrario
	 * 
	 */
	public abstract boolean canBeShown();
	
	/**
	 * Obtiene el índice de la textura de la flecha asociada al panel
	 * 
	 * @return int, índice de la textura de la flecha
	 */
	public int getArrowTextureIndex() {
		return arrowTextureIndex;
	}
	
	public void setArrowTextureIndex(int arrowTextureIndex) {
		this.arrowTextureIndex = arrowTextureIndex;
	}
	
	public int getPanelTextureIndex() {
		return panelTextureIndex;
	}
	
	public void setPanelTextureIndex(int panelTextureIndex) {
		this.panelTextureIndex = panelTextureIndex;
	}
	
	/**
	 * Indica si el panel se debe redibujar
	 * 
	 * @return boolean, TRUE: panel se debe redibujar
	 */
	public boolean isUpdateTexture() {
		return updateTexture;
	}
	
	public void setUpdateTexture(boolean updateTexture) {
		this.updateTexture = updateTexture;
	}
	
	/**
	 * Obtiene la transformación del panel en la pantalla
	 * 
	 * @return float[], transformación del panel 
	 */
	public float[] getTransformation() {
		return transformation;
	}
	
	public void setTransformation(float[] transformation) {
		this.transformation = transformation;
	}
	
	
	public int getCollisionHeight() {
		return collisionHeight;
	}
	
	public void setCollisionHeight(int collisionHeight) {
		this.collisionHeight = collisionHeight;
	}
	
	
	public float getRadarX() {
		return radarX;
	}
	
	public void setRadarX(float radarX) {
		this.radarX = radarX;
	}
	
	
	public float getRadarY() {
		return radarY;
	}
	
	public void setRadarY(float radarY) {
		this.radarY = radarY;
	}
	
	/**
	 * Actualiza el angulo y la distancia respecto a la posición que pasamos por parámetro.
	 */
	@Override
	public void updateAngleAndDistance(Location location) {
		// A null location marks the poi with distance -1 and angle 0.
		if (location != null) {
			// x and y are raw degree differences from the poi to the user, used only for the
			// angle. The distance comes from getDistanceBetween.
			double x = location.getLongitude() - this.longitude;
			double y = location.getLatitude() - this.latitude;

			double modulus = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
			double distan = VisionUtils.getDistanceBetween(location.getLatitude(), location.getLongitude(), this.latitude, this.longitude);

			// updateTexture is raised only when sameDistance reports a change. An angle change
			// alone does not trigger a redraw.
			if (!sameDistance(distan)) {
				this.distance = distan;
				this.updateTexture = true;
			}

			float alfa;
			// Maps the direction onto the circle. Worked values: same point gives 90°; user due
			// east (x>0, y=0) gives 180°; due north gives 270°; due west gives 360°; due south
			// gives 90°. x<0, y<0 falls in (0°, 90°).
			if (x == 0 && y == 0) {
				alfa = (float) (Math.PI / 2);
			} else if (x >= 0 && y >= 0) {
				alfa = (float) (Math.PI + Math.asin(Math.abs(y) / modulus));
			} else if (x < 0 && y >= 0) {
				alfa = (float) (Math.PI / 2 + Math.acos(Math.abs(y) / modulus) + Math.PI);
			} else if (x < 0 && y < 0) {
				alfa = (float) Math.asin(Math.abs(y) / modulus);
			} else {
				alfa = (float) (Math.PI / 2 + Math.acos(Math.abs(y) / modulus));
			}

			// Stored in degrees. PlaceComparator orders pois by this value.
			this.angle = (float) Math.toDegrees(alfa);
		} else {
			this.distance = -1.0f;
			this.angle = 0.0f;
		}

	}
}
