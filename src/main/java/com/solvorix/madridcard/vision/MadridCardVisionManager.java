/*
 * Turns the app's categories and centres, read from DataController, into the AR library's
 * categories and points of interest. loadCategories must run before loadPois, because the filter
 * in isCategorySelected walks the list that loadCategories stores. Both methods cast their Context
 * to Activity, so callers must pass an Activity.
 */
package com.solvorix.madridcard.vision;

import android.app.Activity;
import android.content.Context;

import com.belsanex.arcore.VisionCore;
import com.belsanex.arcore.model.VisionCategory;
import com.belsanex.arcore.model.VisionImage;
import com.belsanex.arcore.model.VisionModelManager;
import com.solvorix.madridcard.controller.DataController;
import com.solvorix.madridcard.model.Categorias;
import com.solvorix.madridcard.model.Centro;
import com.solvorix.madridcard.utils.LocaleUtils;

import java.util.List;

public class MadridCardVisionManager extends VisionModelManager {
	
	/**
	 * Filled by loadCategories and read by isCategorySelected on every later loadPois call.
	 */
	List<Categorias> list_categorias;
	
	@Override
	public void loadCategories(Context ctx, String databaseName) {

        list_categorias = DataController.getInstance().getCategorias((Activity) ctx);
		for (Categorias categoria : list_categorias) {
			VisionCategory vCategory = new VisionCategory();
			vCategory.setTitle(categoria.getsNombre());
			vCategory.setText(categoria.getsDescripcion());
			vCategory.setId(String.valueOf(categoria.getiId_categoria()));
			VisionImage icon = new VisionImage();
			// The icon name "cat_<id>" is used for the selected, unselected and default states,
			// and MadridCardGeoPoi resolves it as a drawable.
			icon.setImageURL("cat_" + categoria.getiId_categoria());
			
			vCategory.setIcon(icon);
			vCategory.setSelectedIcon(icon);
			vCategory.setNoSelectedIcon(icon);
			
			// Categories are appended without clearing first, so a second call adds every category
			// again.
			VisionCore.getCategories().add(vCategory);
			
		} // for

	} // loadCategories(Context ctx, String databaseName)

	@Override
	public void loadPois(Context ctx, String databaseName, boolean updateNoRange) {
		// The list is emptied first, so a reload after the filter screen replaces the points
		// instead of adding to them.
		VisionCore.getPois().clear();
		
		LocaleUtils utils = new LocaleUtils();
		String lang = utils.getLocale(ctx);

	    List<Centro> list_pois = DataController.getInstance().getCentros((Activity) ctx);
		for (Centro centro : list_pois) {
			// A centre is kept only when its category is in the stored list and marked as
			// selected.
			if (isCategorySelected(ctx, Integer.valueOf(centro.getCategoriaCentro(ctx)))) {
				MadridCardGeoPoi vPoi = new MadridCardGeoPoi();
				
				vPoi.setLatitude(centro.getdLatitude());
				vPoi.setLongitude(centro.getdLongitude());
				vPoi.setTitle(centro.getNameWithLocate(ctx, lang));
				vPoi.setSubtitle(centro.getDireccion());
				vPoi.setText(centro.getsTextoPrincipal());
				vPoi.setWeb(centro.getsUrl());
				vPoi.setPhone(centro.getsTelefono());
				vPoi.setEmail(centro.getsMail());
				vPoi.setId(String.valueOf(centro.getiId_centro()));
				
				// CATEGORIA SELECCIONADA
				VisionCategory vCategory = searchCategoryById(getCategories(), centro.getCategoriaCentro(ctx),
						false);
				// When no category matches, the point is added with an empty category list, which
				// drawInfoPanel's categories.get(0) cannot read.
				if (vCategory != null)
					vPoi.getCategories().add(vCategory);
				
				VisionCore.getPois().add(vPoi);
			}
		}
	} // loadPois
	
	/**
	 * Devuelve si la categoría está activa o no.
	 */
	private boolean isCategorySelected(Context ctx, int idCategoria) {
		for (Categorias categoria : list_categorias) {
			if (categoria.getiId_categoria() == idCategoria)
				return categoria.isSeleccionado(ctx);
		}

		// Ids that are missing from the stored list count as not selected, so their centres are
		// left out.
		return false;
	} // isCategorySelected	

}
