package com.belsanex.arcore.model;

import android.app.Activity;
import android.content.Context;
import android.location.Location;

import com.belsanex.arcore.VisionCore;
import com.belsanex.arcore.source.VisionCategoryParser;
import com.belsanex.arcore.source.VisionGeoPoiParser;
import com.belsanex.arcore.utils.VisionGPSManager;
import com.belsanex.arcore.utils.VisionSensorManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

/**
 * Holds the pois, categories and icons filled by the parsers, plus the list of nearest pois used
 * for display. It also forwards poi clicks to an optional listener.
 */
public class VisionModelManager implements VisionGeoPoiClickListener {

	/* *********************************************************************************
	 * ************************** Parametros de configuracion **************************
	 * ********************************************************************************* */

	/**
	 * Indica si los PoIs se recogen de internet o de un fichero
	 */
	public String poisFrom = "pois";	/**
	 * Indica si las categories se recogen de internet o de un fichero
	 */
	public String categoriesFrom = "categories";
	/**
	 * Indica si queremos recoger los PoIs continuamente o no
	 */
	public Boolean loadPoisContinouosly = false;
	


	/* *********************************************************************************
	 * ************************************ Atributos **********************************
	 * ********************************************************************************* */


	/**
	 * Lista con todos los puntos recogidos
	 */
	protected List<VisionGeoPoi> pois = new Vector<VisionGeoPoi>();

	/**
	 * Lista con todas las categorias
	 */
	protected List<VisionCategory> categories = new Vector<VisionCategory>();

	/**
	 * Lista con todos los iconos
	 */
	protected List<VisionImage> icons = new Vector<VisionImage>();

	/**
	 * PoI seleccionado por el usuario
	 */
	protected VisionGeoPoi selectedPoi = null;

	/**
	 * Categoria seleccionada por el usuario
	 */
	protected VisionCategory selectedCategory = null;

	/**
	 * PoIs actualmente cercanos al usuario (para ser mostrados)
	 */
	protected List<VisionGeoPoi> nearestPois = new Vector<VisionGeoPoi>();

	/**
	 * Indica si se está cargando los points of interest
	 */
	protected boolean loadingPois = false;

	/**
	 * Indica si se está cargando las categories
	 */
	protected boolean loadingCategories = false;

	/**
	 * Listener para los eventos click sobre los PoIs
	 */
	private VisionGeoPoiClickListener visionGeoPoiClickListener = null;


	/* *********************************************************************************
	 * ********************************** Metodos **************************************
	 * ********************************************************************************* */
	public List<VisionGeoPoi> getPoisToShow(){
		// Sorts nearestPois in place by the natural order of VisionGeoPoi, then caps it at
		// getMaxPoisToShow. The result is a subList view backed by nearestPois. For example, 30
		// nearest pois with a maximum of 10 returns the first 10.
		List<VisionGeoPoi> sol = VisionModelManager.orderPois(this.nearestPois);		
		if(sol.size()> VisionCore.core.configuration.getMaxPoisToShow()){
			sol = sol.subList(0,VisionCore.core.configuration.getMaxPoisToShow());
		}
		return sol;
	}

	/**
	 * Asigna el listener para capturar el evento click sobre los PoIs
	 * 
	 * @param visionGeoPoiClickListener VisionGeoPoiClickListener
	 */
	public void setVisionGeoPoiClickListener(
			VisionGeoPoiClickListener visionGeoPoiClickListener) {
		this.visionGeoPoiClickListener = visionGeoPoiClickListener;
	}

	/**
	 * Se ejecuta al hacer click sobre un PoI
	 * 
	 * @param poi VisionGeoPoi, PoI pulsado.
	 * @param act Activity, Actividad que contiene el PoI. 
	 */
	@Override
	public void onVisionGeoPoiClick(VisionGeoPoi poi,Activity act) {
		if(visionGeoPoiClickListener!=  null)
			visionGeoPoiClickListener.onVisionGeoPoiClick(poi,act);
	}


	/**
	 * Obtenemos los PoI y los cargamos en memoria
	 * 
	 * @param ctx Contexto.
	 * @param url URL del fichero que parsear.
	 * @param update Indica si se actualizan los PoIs cercanos tras la carga.
	 */
	public void loadPois(Context ctx, String url, boolean update) {
		// loadingPois is true only while this call runs. finally resets it even when parsing
		// throws. Exceptions are printed and swallowed, so callers never see a failure.
		this.loadingPois = true;
		try {
			VisionGeoPoiParser pof = new VisionGeoPoiParser(ctx, url);
			pof.parse();
			// Asignamos el listener a los pois
			List<VisionGeoPoi> pois = this.getPois();
			// Runs after parse(), so only pois that are in getPois() at this point get this
			// manager as their click listener.
			for (int i = 0; i < pois.size(); i++) {
				pois.get(i).setVisionGeoPoiClickListener(this);
			}		
			
			if(update){
				// Callers inside updateNearestPois pass false, so the two methods do not call each
				// other endlessly.
				updateNearestPois(ctx);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			this.loadingPois = false;
		}
	}

	/**
	 * Obtenemos las Categories y los cargamos en memoria
	 * 
	 * @param ctx Contexto de la actividad.
	 * @param url URL con la dirección del fichero XML de categories.
	 */
	public void loadCategories(Context ctx, String url) {
		this.loadingCategories = true;
		try {
			VisionCategoryParser pof = new VisionCategoryParser(ctx, url);
			pof.parse();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			this.loadingCategories = false;
		}
	}

	/**
	 * Genera el string para recoger los PoIs del servidor. A partir de la dirección del 
	 * servidor, se le añade el lenguaje.
	 * 
	 * @return String de la dirección de los PoIs del servidor
	 */
	public String generateLoadPoisURL() {
		String tmp = poisFrom + VisionCore.core.configuration.getLanguage();
		if (tmp.startsWith("http://") || tmp.startsWith("https://"))
			tmp += ".xml";
		return tmp;
	}

	/**
	 * Genera el string para recoger las categorías del servidor. A partir de la dirección del 
	 * servidor, se le añade el lenguaje.
	 * 
	 * @return String de la dirección de las categorías del servidor
	 */
	public String generateLoadCategoriesURL() {
		String tmp = categoriesFrom + VisionCore.core.configuration.getLanguage();
		if (tmp.startsWith("http://") || tmp.startsWith("https://"))
			tmp += ".xml";
		return tmp;
	}

	/**
	 * Obtenemos la localización del usuario. Si el usuario se encuentra en modo "teletransporte", 
	 * se obtendrán las coordenadas del modo "teletransporte"; si no,
	 * se obtendrán las coordenadas reales del usuario a traves del GPS.
	 * 
	 * @return location del usuario
	 */
	public Location getLocation() {
		// Teleport coordinates take precedence over the GPS location.
		if (VisionCore.core.configuration.IsTeleported()) {
			return VisionCore.core.configuration.getTeleportCoordinates();
		} else {
			return VisionGPSManager.getLocation();
		}
	}
	
	/**
	 * Busca la Category con el id pasado entre los hijos de la Category dada
	 * 
	 * @param categories 
	 * @param id id de la categoría buscada.
	 * @param recursive Indica si se buscará recursivamente entre las subcategories
	 * @return VisionCategory, category encontrada; en caso de no encontrarse, se devolverá null. 
	 */
	public static VisionCategory searchCategoryById(List<VisionCategory> categories,String id,boolean recursive) {
		VisionCategory sol = null;
		if (categories != null && categories.size()>0){

			int i = 0;
			VisionCategory search;
			// Depth-first search that stops at the first match. Each category is checked before
			// its subcategories. Null or empty sublists return null through the check above. id
			// must be non-null.
			while (i < categories.size() && sol == null){
				search = categories.get(i);
				if(id.equalsIgnoreCase(search.getId()))
					sol = search;
				else if (recursive){
					sol = searchCategoryById(search.getSubCategories(),id,recursive);
				}
				i++;
			}
		}

		return sol;
	}

	/**
	 * Ordena las categorías.
	 * 
	 * @param categories
	 * @param recursive Si es TRUE, las categories hijas también serán ordenadas.
	 * @return List<VisionCategory>, Lista de categories ordenadas.
	 */
	public static List<VisionCategory> orderCategories(List<VisionCategory> categories,boolean recursive) {
		// Sorts in place and returns the same list, so callers holding the list see the new order.
		// Subcategory lists are sorted in place too.
		Collections.sort(categories);
		if(recursive){
			for(int i = 0; i < categories.size();i++){
				if (categories.get(i).getSubCategories() != null && categories.get(i).getSubCategories().size()>0){
					orderCategories(categories.get(i).getSubCategories(),recursive);
				}
			}
			return categories;
		} else {
			return categories;
		}

	}

	/**
	 * Filtra los PoI de una lista que no cumplan determinadas condiciones (ej. por estar deshabilitados). 
	 * 
	 * @param pois Lista de PoI a filtrar.
	 * @return List<VisionPoi>, Lista resultante filtrada.
	 */
	public static List<VisionPoi> filterPois(List<VisionPoi> pois) {
		List<VisionPoi> res = new Vector<VisionPoi>();
		if (pois != null) {
	
			for (int i = 0; i < pois.size(); i++) {
				if (pois.get(i).canBeShown()) {
	
					res.add(pois.get(i));
				}
			}
		}
		return res;
	}

	/**
	 * Ordena los PoI de la lista por distancia. 
	 * 
	 * @param pois Lista de PoI a ordenar.
	 * @return List<VisionGeoPoi>, Lista ordenada.
	 */
	public static List<VisionGeoPoi> orderPois(List<VisionGeoPoi> pois) {
		// Sorts in place and returns the same list instance.
		Collections.sort(pois);
		return pois;
	}
	/**
	 * Ordena los PoI de la lista por angulo. 
	 * 
	 * @param pois Lista de PoI a ordenar.
	 * @return List<VisionGeoPoi>, Lista ordenada.
	 */
	public static List<VisionGeoPoi> orderPoisByAngle(List<VisionGeoPoi> pois) {
		PlaceComparator comparator = new PlaceComparator();
		Collections.sort(pois, comparator);
		return pois;
	}
	
	/**
	 * Busca el PoI con el id pasado en la Lista.
	 * 
	 * @param pois Lista donde realizar la búsqueda.
	 * @param id String con el id del PoI buscado.
	 * @return VisionGeoPoi, PoI encontrado; null si no se ha encontrado ninguno
	 */
	public static VisionGeoPoi searchPoiById(List<VisionGeoPoi> pois,String id) {
		// Returns the first poi whose id matches, ignoring case. A poi with a null id in the list
		// throws here.
		boolean found = false;
		int i = 0;
		if (pois != null && pois.size()>0){

			while (!found && i < pois.size()){

				found = pois.get(i).getId().equalsIgnoreCase(id);
				i++;
			}
		}
		// i queda una posicion por delante del PoI encontrado
		return found?pois.get(i-1):null;
	}

	/**
	 * Busca el icono en la lista pasado a partir de nuestro id
	 * Comprueba si existe un icono con el id pasado en la lista dada. 
	 * 
	 * @param images 
	 * @param id Cadena con el nombre del icono buscado
	 * @return VisionImage, icono encontrado
	 */
	public static VisionImage searchImageById(List<VisionImage> images, String id) {
		// Relies on VisionImage.equals comparing only ids, ignoring case. images must be non-null.
		VisionImage gi = new VisionImage();
		gi.setId(id);

		int index = images.indexOf(gi);
		return (index == -1)?null:images.get(index);
	}


	/**
	 * Actualiza el angulo y la distancia de todos los PoI a la localizacion pasada
	 * 
	 * @param pois
	 * @param loc
	 */
	public static void updatePoisAngleAndDistance(List<VisionGeoPoi> pois, Location loc) {
		if(pois != null){
			int i = 0;
			while (i < pois.size()) {
				pois.get(i).updateAngleAndDistance(loc);
				i++;
			}
		}
	}

	/**
	 * Actualiza los PoI cercanos a nosotros en la vista (la lista nearestPois)
	 */
	public void updateNearestPois(Context context) {

		// In continuous mode pois are parsed again on every update. update is false so loadPois
		// does not call back into this method.
		if(getLoadPoisContinouosly())
			loadPois(context,generateLoadPoisURL(),false);
		try {

			// Distances and angles are refreshed before sorting, because the ordering depends on
			// them.
			this.updatePoisAngleAndDistance(pois, getLocation());
			// Sorts pois in place; aux is the same list.
			List<VisionGeoPoi> aux = VisionModelManager.orderPois(pois);
			int filter = 0;
			List<VisionGeoPoi> res = new Vector<VisionGeoPoi>();
			// Keeps at most 30 showable pois, nearest first. getPoisToShow may cap the list
			// further.
			for (int i = 0; i < aux.size() && filter < 30; i++) {
				if (aux.get(i).canBeShown()) {
					filter++;
					res.add(aux.get(i));
				}
			}
			
			// nearestPois is replaced by a new list rather than mutated, so a list already
			// returned by getNearestPois keeps its contents.
			synchronized (nearestPois) {
				this.nearestPois = res;
			}
		} catch (Exception e) {
			// On any exception the previous nearestPois stays in place.
			e.printStackTrace();
		}

	}
	
	/* *********************************************************************************
	 * ******************************** Getters y Setters ******************************
	 * ********************************************************************************* */

	public List<VisionGeoPoi> getPois() {
		return pois;
	}

	public void setPois(List<VisionGeoPoi> pois) {
		this.pois = pois;
	}

	public List<VisionCategory> getCategories() {
		return categories;
	}

	public void setCategories(List<VisionCategory> categories) {
		this.categories = categories;
	}

	public VisionGeoPoi getSelectedPoi() {
		return selectedPoi;
	}

	public void setSelectedPoi(VisionGeoPoi selectedPoi) {
		this.selectedPoi = selectedPoi;
	}

	public List<VisionGeoPoi> getNearestPois() {
		return nearestPois;
	}

	public void setNearestPois(List<VisionGeoPoi> nearestPois) {
		this.nearestPois = nearestPois;
	}

	public boolean isLoadingPois() {
		return loadingPois;
	}

	public void setLoadingPois(boolean loadingPois) {
		this.loadingPois = loadingPois;
	}

	public boolean isLoadingCategories() {
		return loadingCategories;
	}


	public List<VisionImage> getIcons() {
		return icons;
	}

	public void setIcons(List<VisionImage> icons) {
		this.icons = icons;
	}

	public VisionCategory getSelectedCategory() {
		return selectedCategory;
	}

	public void setSelectedCategory(VisionCategory selectedCategory) {
		this.selectedCategory = selectedCategory;
	}

	public void loadData(Context ctx) {
		// Parseamos las categorías con los íconos
		VisionModelManager.this.loadCategories(ctx, generateLoadCategoriesURL());			
		
		// In continuous mode pois are loaded by updateNearestPois instead, so here only categories
		// are loaded.
		if(!getLoadPoisContinouosly())
			VisionModelManager.this.loadPois(ctx, generateLoadPoisURL(), true);

	}
	
	public void startResourceListeners() {
		// Activamos los listener de sensores y GPS
		VisionGPSManager.startGPS(VisionCore.core.appContext);
		VisionSensorManager.startSensorListener(VisionCore.core.appContext);		
	}
	
	public void stopResourceListeners() {
		VisionGPSManager.stopGPS();
		VisionSensorManager.stopSensorListener();		
	}
	
	public boolean getLoadPoisContinouosly() {
		return this.loadPoisContinouosly;
	}

	
	/* *********************************************************************************
	 * ***************************** Clases adicionales ********************************
	 * ********************************************************************************* */

	/**
	 * Contiene el método necesario para comparar VisionPois a partir de 
	 * un orden de menor a mayor angle.
	 */
	private static class PlaceComparator implements Comparator<VisionPoi>{

		@Override
		public int compare(VisionPoi o1, VisionPoi o2) {
			// Ascending angle. Double.compareTo puts NaN last and -0.0 before 0.0.
			return new Double(o1.getAngle()).compareTo(new Double(o2.getAngle()));
		}			
	}
}
