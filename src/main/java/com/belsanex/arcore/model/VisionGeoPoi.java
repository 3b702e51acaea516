/*
 * Gives a geolocated poi its views in two forms. buildView makes the Android rows used by the map
 * popup, the info panel and the list. drawPanelTexture and drawArrowTexture paint a Bitmap with
 * drawTextureBitmap and upload it to an OpenGL texture slot from VisionTextureManager. Icons and
 * backgrounds come from the first category, falling back to resource ids held by
 * VisionCore.core.ar. The inherited texture indices and updateTexture flag decide when a texture
 * is allocated and when it is redrawn.
 */
package com.belsanex.arcore.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.opengl.GLUtils;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsanex.arcore.VisionCore;
import com.belsanex.arcore.ar.VisionTextureManager;
import com.belsanex.arcore.utils.VisionUtils;

import java.util.List;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

/**
 * PoI geolocalizado con sus categorías. Sus vistas se construyen con sus campos; el icono es el
 * de su primera categoría y los fondos los de esa categoría, o los de VisionCore.core.ar si la
 * categoría no los tiene. Se muestra si alguna de sus categorías está seleccionada.
 */
public class VisionGeoPoi extends VisionPoi {

	private static final long serialVersionUID = 1L;

	// Ids de las vistas del PoI, para reutilizar convertView en drawListItem
	protected static final int ID_ICON = 4001;
	protected static final int ID_TITLE = 4002;
	protected static final int ID_SUBTITLE = 4003;
	protected static final int ID_DISTANCE = 4004;

	/**
	 * Categorías del PoI; la primera da el icono y los fondos
	 */
	protected List<VisionCategory> categories = new Vector<VisionCategory>();

	/**
	 * Listener para el click sobre el PoI (no se serializa)
	 */
	protected transient VisionGeoPoiClickListener visionGeoPoiClickListener = null;

	public List<VisionCategory> getCategories() {
		// Returns the list itself, so callers add or remove categories on the poi directly.
		return categories;
	}

	public void setVisionGeoPoiClickListener(VisionGeoPoiClickListener visionGeoPoiClickListener) {
		this.visionGeoPoiClickListener = visionGeoPoiClickListener;
	}

	@Override
	public View drawMapPopup(Context ctx) {
		// The map popup differs from the info panel only in hiding the distance.
		return buildView(ctx, null, getInfoPanelBackground(ctx), Color.WHITE, false);
	}

	@Override
	public View drawInfoPanel(Context ctx) {
		return buildView(ctx, null, getInfoPanelBackground(ctx), Color.WHITE, true);
	}

	@Override
	public View drawListItem(Context ctx, View convertView) {
		// Rows use the configured list title colour and a background that ignores the categories.
		return buildView(ctx, convertView, getListItemBackground(ctx), VisionCore.core.ar.poiListTitleTextColor, true);
	}

	/**
	 * Fila con el icono, el título, el subtítulo (oculto si está vacío) y la distancia (si
	 * showDistance). Reutiliza convertView si es una fila construida aquí.
	 */
	protected View buildView(Context ctx, View convertView, Drawable background, int titleColor, boolean showDistance) {
		LinearLayout lay;
		// A recycled row is reused only if it is a LinearLayout holding a view with ID_TITLE, that
		// is, one built below; anything else gets a fresh row.
		if (convertView instanceof LinearLayout && convertView.findViewById(ID_TITLE) != null) {
			lay = (LinearLayout) convertView;
		} else {
			lay = new LinearLayout(ctx);
			lay.setOrientation(LinearLayout.HORIZONTAL);
			lay.setGravity(Gravity.CENTER_VERTICAL);
			lay.setPadding(VisionUtils.scalePixels(10), VisionUtils.scalePixels(5), VisionUtils.scalePixels(10), VisionUtils.scalePixels(5));
			ImageView icon = new ImageView(ctx);
			icon.setLayoutParams(new LinearLayout.LayoutParams(VisionUtils.scalePixels(30), VisionUtils.scalePixels(30)));
			icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
			icon.setId(ID_ICON);
			lay.addView(icon);
			LinearLayout texts = new LinearLayout(ctx);
			// Zero width with weight 1 lets the texts take the space left by the icon and the
			// distance.
			texts.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
			texts.setOrientation(LinearLayout.VERTICAL);
			texts.setPadding(VisionUtils.scalePixels(10), 0, VisionUtils.scalePixels(5), 0);
			lay.addView(texts);
			TextView title = new TextView(ctx);
			title.setTextSize(15);
			title.setTypeface(Typeface.DEFAULT_BOLD);
			title.setSingleLine(true);
			title.setEllipsize(TextUtils.TruncateAt.END);
			title.setId(ID_TITLE);
			texts.addView(title);
			TextView subtitle = new TextView(ctx);
			subtitle.setTextSize(12);
			subtitle.setSingleLine(true);
			subtitle.setEllipsize(TextUtils.TruncateAt.END);
			subtitle.setId(ID_SUBTITLE);
			texts.addView(subtitle);
			TextView dist = new TextView(ctx);
			dist.setTypeface(Typeface.DEFAULT_BOLD);
			dist.setId(ID_DISTANCE);
			lay.addView(dist);
		}
		// Every field is set on each call, since a reused row still shows the previous poi's
		// values.
		lay.setBackgroundDrawable(background);
		((ImageView) lay.findViewById(ID_ICON)).setImageDrawable(getIcon(ctx));
		TextView title = (TextView) lay.findViewById(ID_TITLE);
		// El título se interpreta como HTML, como en los paneles de la aplicación
		title.setText(Html.fromHtml(this.title));
		title.setTextColor(titleColor);
		TextView subtitle = (TextView) lay.findViewById(ID_SUBTITLE);
		subtitle.setText(this.subtitle);
		subtitle.setTextColor(titleColor);
		subtitle.setVisibility(this.subtitle == null || this.subtitle.equals("") ? View.GONE : View.VISIBLE);
		TextView dist = (TextView) lay.findViewById(ID_DISTANCE);
		// The distance text is always filled in; only its visibility depends on showDistance.
		dist.setText(VisionUtils.getDistanceToString(distance));
		dist.setTextColor(titleColor);
		dist.setVisibility(showDistance ? View.VISIBLE : View.GONE);
		return lay;
	}

	/**
	 * Icono de la primera categoría; si no lo hay (o aún se está descargando), el icono por
	 * defecto de VisionCore.core.ar.
	 */
	@Override
	public Drawable getIcon(Context ctx) {
		Drawable icon = null;
		if (categories.size() > 0 && categories.get(0).getIcon() != null)
			icon = categories.get(0).getIcon().getImage(ctx, true, false, true);
		// A category icon that yields no drawable falls through to the default.
		if (icon == null)
			icon = getDefaultDrawable(ctx, VisionCore.core.ar.selectedIcon);
		return icon;
	}

	@Override
	public Drawable getInfoPanelBackground(Context ctx) {
		// Only the info panel, panel and arrow backgrounds consult the first category, each
		// falling back to its own default in VisionCore.core.ar.
		return getBackground(ctx, categories.size() > 0 ? categories.get(0).getInfoPanelBackground() : null, VisionCore.core.ar.infoPanelBackground);
	}

	@Override
	public Drawable getListItemBackground(Context ctx) {
		return getBackground(ctx, null, VisionCore.core.ar.listItemBackground);
	}

	@Override
	public Drawable getPanelBackground(Context ctx) {
		return getBackground(ctx, categories.size() > 0 ? categories.get(0).getPanelBackground() : null, VisionCore.core.ar.panelBackground);
	}

	@Override
	public Drawable getArrowBackground(Context ctx) {
		return getBackground(ctx, categories.size() > 0 ? categories.get(0).getArrowBackground() : null, VisionCore.core.ar.arrowBackground);
	}

	/**
	 * Imagen de la categoría (sin enlazar, cada vista tiene su Drawable) o, si falta, el recurso
	 * por defecto.
	 */
	protected Drawable getBackground(Context ctx, VisionImage image, int defaultId) {
		Drawable background = null;
		if (image != null)
			background = image.getImage(ctx, false, false, true);
		if (background == null)
			background = getDefaultDrawable(ctx, defaultId);
		return background;
	}

	/**
	 * getResourceIdentifier da 0 si el recurso no existe; entonces no hay Drawable.
	 */
	protected Drawable getDefaultDrawable(Context ctx, int id) {
		if (id <= 0)
			return null;
		// A null context falls back to the application context held by VisionCore.core.
		if (ctx == null)
			ctx = VisionCore.core.appContext;
		return ctx.getResources().getDrawable(id);
	}

	@Override
	public void drawPanelTexture(GL10 gl, Context ctx) {
		// -1 means no texture yet: a slot is requested and the texture is marked for drawing.
		if (panelTextureIndex == -1) {
			panelTextureIndex = VisionTextureManager.updateTextureId(this, gl);
			updateTexture = true;
		}
		// If no slot was given, the index stays -1 and the next frame asks again; otherwise the
		// bitmap is drawn and uploaded once, until updateTexture is set again.
		if (updateTexture && panelTextureIndex != -1) {
			// Panels are 256 by 128 with the title; arrows use 128 by 64 without it.
			loadTexture(gl, panelTextureIndex, drawTextureBitmap(ctx, getPanelBackground(ctx), 256, 128, true));
			updateTexture = false;
		}
	}

	@Override
	public void drawArrowTexture(GL10 gl, Context ctx) {
		if (arrowTextureIndex == -1) {
			arrowTextureIndex = VisionTextureManager.updateTextureId(this, gl);
			updateTexture = true;
		}
		if (updateTexture && arrowTextureIndex != -1) {
			loadTexture(gl, arrowTextureIndex, drawTextureBitmap(ctx, getArrowBackground(ctx), 128, 64, false));
			updateTexture = false;
		}
	}

	/**
	 * Dibuja el panel (o la flecha) en un bitmap de tamaño potencia de 2: fondo, icono, título (si
	 * withTitle) y distancia.
	 */
	protected Bitmap drawTextureBitmap(Context ctx, Drawable background, int w, int h, boolean withTitle) {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// With no background the new bitmap stays transparent behind the icon and text.
		if (background != null) {
			background.setBounds(0, 0, w, h);
			background.draw(canvas);
		}
		// Sizes follow the height. A 256 by 128 panel gets a 64-pixel icon at (16, 32), text from
		// x 96 at size 25, the title baseline at 57.6 and the distance at 96. A 128 by 64 arrow
		// gets a 32-pixel icon at x 8 and text from x 48 at size 12, one line at 38.4.
		int iconSize = h / 2;
		int margin = h / 8;
		Drawable icon = getIcon(ctx);
		// Copia del icono: el de la categoría es compartido y el hilo de UI también lo dibuja
		if (icon != null && icon.getConstantState() != null)
			icon = icon.getConstantState().newDrawable();
		if (icon != null) {
			icon.setBounds(margin, h / 4, margin + iconSize, h / 4 + iconSize);
			icon.draw(canvas);
		}
		TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTextSize(h / 5);
		float x = margin * 2 + iconSize;
		String dist = VisionUtils.getDistanceToString(distance);
		if (withTitle) {
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			// The title is stripped of HTML and cut to the width left after the icon and right
			// margin: 256 - 96 - 16 = 144 pixels on a panel.
			CharSequence t = TextUtils.ellipsize(Html.fromHtml(this.title).toString(), paint, w - x - margin, TextUtils.TruncateAt.END);
			canvas.drawText(t.toString(), x, h * 0.45f, paint);
			paint.setTypeface(Typeface.DEFAULT);
			canvas.drawText(dist, x, h * 0.75f, paint);
		} else {
			canvas.drawText(dist, x, h * 0.6f, paint);
		}
		return bitmap;
	}

	/**
	 * Sube el bitmap a la textura del índice dado (VisionTextureManager) y lo libera.
	 */
	protected void loadTexture(GL10 gl, int index, Bitmap bitmap) {
		gl.glBindTexture(GL10.GL_TEXTURE_2D, VisionTextureManager.getTexture(index));
		// Linear filtering is set on the bound texture before the upload.
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		// The bitmap is recycled right after the upload, so the caller must not use it again.
		bitmap.recycle();
	}

	/**
	 * Pasa el PoI a su listener de click, si lo tiene.
	 */
	@Override
	public void onClick(Activity act) {
		// Without a listener a click does nothing.
		if (visionGeoPoiClickListener != null)
			visionGeoPoiClickListener.onVisionGeoPoiClick(this, act);
	}

	/**
	 * Un PoI sin categorías se muestra siempre; si tiene, basta con una seleccionada.
	 */
	@Override
	public boolean canBeShown() {
		if (categories.size() == 0)
			return true;
		// Stops at the first selected category.
		for (int i = 0; i < categories.size(); i++) {
			if (categories.get(i).isSelected())
				return true;
		}
		return false;
	}
}
