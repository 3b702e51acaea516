/*
 * Gives screens one access point to the app's local database: each method gets the shared
 * DatabaseHelper for the passed Context or Activity, picks a table object and returns that table's
 * result unchanged. Every method is synchronized on the instance, so callers that go through
 * getInstance run these queries one at a time. Only getCategoriaDeCentro combines two tables. The
 * five WithLocate methods are per-table translation lookups that differ only in the id and the
 * field name string they pass down.
 */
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
     * Created on the first getInstance call and then reused for the rest of the process.
     */
    private static DataController INSTANCE = null;

    public static DataController getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new DataController();
        }
        return INSTANCE;
    }


    public synchronized ArrayList<Multimedia> getAllMultimedias(Context mContext) {
        return DatabaseHelper.getInstance(mContext).getMultimediaTable().getMultimediaL();
    }


    public synchronized List<Centro> getCentros(Activity mActivity) {
        Log.e("DataController", "paso");
        return DatabaseHelper.getInstance(mActivity).getCentrosTable().getCentrosL();

    }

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
     * Resolves in two steps. First it takes the entry stored under id_elemento in the link table's
     * SparseArray. Then it uses that entry's getiId_categoria() as the key into the categories
     * SparseArray, which getCategoriasSA keys by id_categoria. For example, id_elemento 12 whose
     * entry holds category 3 returns the category with id_categoria 3. Both SparseArrays are
     * rebuilt from the database on every call.
     */
    public synchronized Categorias getCategoriaDeCentro(Activity mActivity, int id_elemento) {
        SparseArray<Link_elemento_categoria> sec = DatabaseHelper.getInstance(mActivity).getLink_elemento_categoriaTable().getLink_elemento_categoriaSA();
        Link_elemento_categoria lec = sec.get(id_elemento);
        SparseArray<Categorias> sc = DatabaseHelper.getInstance(mActivity).getCategoriasTable().getCategoriasSA();
        Categorias c = sc.get(lec.getiId_categoria());
        return c;
    }

    public synchronized String getImagePathCentro(Activity mActivity, String id_centro) {
        return DatabaseHelper.getInstance(mActivity).getCentrosTable().getImagePathCentros(id_centro);

    }

    public synchronized String getCategoriaCentro(Activity mActivity, String id_centro) {
        return DatabaseHelper.getInstance(mActivity).getCentrosTable().getCategoriadeCentro(id_centro);

    }

    public synchronized ArrayList<Prestaciones> getCentroPrestacion(Activity mActivity, String id_centro) {
        return DatabaseHelper.getInstance(mActivity).getPrestacionesTable().getPrestacionesCentro(id_centro);

    }

    public synchronized Centro getCentroFromHash(Activity mActivity, String hash) {
        return DatabaseHelper.getInstance(mActivity).getCentrosTable().getCentroHash(hash);

    }

    public synchronized Centro getCentroFromId(Activity mActivity, String id) {
        return DatabaseHelper.getInstance(mActivity).getCentrosTable().getCentroById(id);

    }

    public synchronized Categoria_Prestacion_Centro getServiciosyCategoriasCentro(Activity mActivity, String id_centro) {
        return DatabaseHelper.getInstance(mActivity).getCentrosTable().getServiciosyCategoriasCentro(id_centro);
    }

    /**
     * The three centre text getters share getTextCenterWithLocate and differ only in the third
     * argument, which names the translated field to return for the given centre and locale.
     */
    public synchronized String getNameWithLocate(Activity c, String id_centro,String locate) {
        return DatabaseHelper.getInstance(c).getCentrosTable().getTextCenterWithLocate(id_centro, locate,"nombre");
    }
    public synchronized String getDescriptionWithLocate(Activity c, String id_centro,String locate) {
        return DatabaseHelper.getInstance(c).getCentrosTable().getTextCenterWithLocate(id_centro, locate,"textoPrincipal");
    }
    public synchronized String getTimeTableWithLocate(Activity c, String id_centro,String locate) {
        return DatabaseHelper.getInstance(c).getCentrosTable().getTextCenterWithLocate(id_centro, locate,"observaciones");
    }

    /**
     * Same pattern for a prestación and a category. For categories, CategoriasTable matches the
     * field string against the translations table's field column and returns an empty string when
     * no row matches.
     */
    public synchronized String getNamePrestacionWithLocate(Activity c, String id_prestacion,String locate) {
        return DatabaseHelper.getInstance(c).getPrestacionesTable().getTextPrestacionWithLocate(id_prestacion, locate,"nombre");
    }
    public synchronized String getDescriptionCategoryWithLocate(Activity c, String id_categoria,String locate) {
        return DatabaseHelper.getInstance(c).getCategoriasTable().getTextCategoriaWithLocate(id_categoria, locate,"nombre");
    }

}
