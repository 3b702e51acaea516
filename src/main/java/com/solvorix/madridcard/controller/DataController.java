package com.solvorix.madridcard.controller;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import com.google.android.gms.maps.model.VisibleRegion;
import com.solvorix.madridcard.data.DatabaseHelper;
import com.solvorix.madridcard.model.Categoria_Prestacion_Centro;
import com.solvorix.madridcard.model.Categorias;
import com.solvorix.madridcard.model.Centro;
import com.solvorix.madridcard.model.Link_elemento_categoria;
import com.solvorix.madridcard.model.Multimedia;
import com.solvorix.madridcard.model.Prestaciones;

import java.util.ArrayList;
import java.util.List;

public class DataController {


    /**
     * Single shared instance. Every public method is synchronized on it, so calls from different
     * threads run one at a time.
     */
    private static DataController INSTANCE = null;

    /**
     * Creates the instance on the first call. Later calls return the same object.
     */
    public static DataController getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new DataController();
        }
        return INSTANCE;
    }


    public synchronized ArrayList<Multimedia> getAllMultimedias(Context mContext) {
        ArrayList<Multimedia> data = DatabaseHelper.getInstance(mContext).getMultimediaTable().getMultimediaL();
        return data;
    }


    public synchronized List<Centro> getCentros(Activity mActivity) {
        Log.e("DataController", "paso");
        return DatabaseHelper.getInstance(mActivity).getCentrosTable().getCentrosL();

    }

    /**
     * Filtering by the map's visible region happens in the centres table. This method only passes
     * the region on.
     */
    public synchronized List<Centro> getCentrosUbicacion(Activity mActivity, VisibleRegion v) {
        Log.e("DataController", "paso");
        return DatabaseHelper.getInstance(mActivity).getCentrosTable().getCentrosUbicacion(v);

    }

    public synchronized List<Categorias> getCategorias(Activity mActivity) {
        return DatabaseHelper.getInstance(mActivity).getCategoriasTable().getCategoriasL();

    }

    public synchronized List<Link_elemento_categoria> getLink_elemento_categoria(Activity mActivity) {
        return DatabaseHelper.getInstance(mActivity).getLink_elemento_categoriaTable().getLink_elemento_categoriaL();

    }

    /**
     * Two lookups: the element id gives its link row, then the link's category id gives the
     * category. Precondition: id_elemento must have a row in the link table, because the first
     * result is dereferenced directly. If the category id has no entry, null is returned.
     */
    public synchronized Categorias getCategoriaDeCentro(Activity mActivity, int id_elemento) {
        SparseArray<Link_elemento_categoria> sec = DatabaseHelper.getInstance(mActivity).getLink_elemento_categoriaTable().getLink_elemento_categoriaSA();
        Link_elemento_categoria lec = sec.get(id_elemento);
        SparseArray<Categorias> sc = DatabaseHelper.getInstance(mActivity).getCategoriasTable().getCategoriasSA();
        Categorias c = sc.get(lec.getiId_categoria());
        return c;
    }

    public synchronized String getImagePathCentro(Activity mActivity, String id_centro) {
        String image_path = DatabaseHelper.getInstance(mActivity).getCentrosTable().getImagePathCentros(id_centro);
        return image_path;

    }

    public synchronized String getCategoriaCentro(Activity mActivity, String id_centro) {
        String centro_cat = DatabaseHelper.getInstance(mActivity).getCentrosTable().getCategoriadeCentro(id_centro);
        return centro_cat;

    }

    public synchronized ArrayList<Prestaciones> getCentroPrestacion(Activity mActivity, String id_centro) {
        ArrayList<Prestaciones> data = DatabaseHelper.getInstance(mActivity).getPrestacionesTable().getPrestacionesCentro(id_centro);
        return data;

    }

    public synchronized Centro getCentroFromHash(Activity mActivity, String hash) {
        Centro centro_fromhash = DatabaseHelper.getInstance(mActivity).getCentrosTable().getCentroHash(hash);
        return centro_fromhash;

    }

    public synchronized Centro getCentroFromId(Activity mActivity, String id) {
        Centro centro_id = DatabaseHelper.getInstance(mActivity).getCentrosTable().getCentroById(id);
        return centro_id;

    }

    public synchronized Categoria_Prestacion_Centro getServiciosyCategoriasCentro(Activity mActivity, String id_centro) {
        Categoria_Prestacion_Centro centro_icon = DatabaseHelper.getInstance(mActivity).getCentrosTable().getServiciosyCategoriasCentro(id_centro);
        return centro_icon;
    }

    /**
     * The third argument names the translated field to read: "nombre" here, "textoPrincipal" for
     * the description and "observaciones" for the timetable. These strings must match the field
     * values stored in the translation rows.
     */
    public synchronized String getNameWithLocate(Activity c, String id_centro,String locate) {
        String centro_name_locate = DatabaseHelper.getInstance(c).getCentrosTable().getTextCenterWithLocate(id_centro, locate,"nombre");
        return centro_name_locate;
    }
    public synchronized String getDescriptionWithLocate(Activity c, String id_centro,String locate) {
        String centro_name_locate = DatabaseHelper.getInstance(c).getCentrosTable().getTextCenterWithLocate(id_centro, locate,"textoPrincipal");
        return centro_name_locate;
    }
    public synchronized String getTimeTableWithLocate(Activity c, String id_centro,String locate) {
        String centro_name_locate = DatabaseHelper.getInstance(c).getCentrosTable().getTextCenterWithLocate(id_centro, locate,"observaciones");
        return centro_name_locate;
    }

    public synchronized String getNamePrestacionWithLocate(Activity c, String id_prestacion,String locate) {
        String prestacion_name_locate = DatabaseHelper.getInstance(c).getPrestacionesTable().getTextPrestacionWithLocate(id_prestacion, locate,"nombre");
        return prestacion_name_locate;
    }
    /**
     * This reads the category's translated "nombre" field, not its description.
     */
    public synchronized String getDescriptionCategoryWithLocate(Activity c, String id_categoria,String locate) {
        String prestacion_name_locate = DatabaseHelper.getInstance(c).getCategoriasTable().getTextCategoriaWithLocate(id_categoria, locate,"nombre");
        return prestacion_name_locate;
    }

}
