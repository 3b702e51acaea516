/*
 * Models one centro as a map point of interest: plain fields for contact, transport and position,
 * plus methods that fetch related data through DataController keyed by the centro id as a string.
 * The localized text methods use the stored field for "es" and otherwise ask DataController,
 * falling back to the stored field. The icon methods turn the centro's category and four offer
 * flags into drawable names and resolve them with getIdentifier, which gives 0 when no drawable
 * has that name. Every method that takes a Context casts it to Activity, so callers must pass an
 * Activity.
 */
package com.solvorix.madridcard.model;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.solvorix.madridcard.R;
import com.solvorix.madridcard.controller.DataController;

import java.io.Serializable;
import java.util.ArrayList;

public class Centro implements IBasePoi, Serializable{
	
	private int iId_centro;
	private int iOrden;	
	private int iId_elemento;
	private String sNombre;
	private String sTextoPrincipal;	
	private String sDireccion;
	private String sTelefono;
	private String sMail;
	private String sObservaciones;	
	private String sAutobus;
	private String sMetro;
	private String sBusTuristico;
	private String sCercanias;
	private double dLatitude;
	private double dLongitude;
	private long lCreatedAt;
	private long lupdatedAt;
	private String sUrl;
	private int iRecomendado;
	public static final String KEY="centro";

	
	@Override
	public String getDireccion() {
		return sDireccion;
	}
 	
	@Override
	public double getLatitude() {
		return dLatitude;
	}

	@Override
	public double getLongitude() {
		return dLongitude;
  	}
	
	public int getiId_centro() {
		return iId_centro;
	}

	public void setiId_centro(int iId_centro) {
		this.iId_centro = iId_centro;
	}

	public int getiId_elemento() {
		return iId_elemento;
	}

	public void setiId_elemento(int iId_elemento) {
		this.iId_elemento = iId_elemento;
	}

	public String getsNombre() {
		return sNombre;
	}

	public void setsNombre(String sNombre) {
		this.sNombre = sNombre;
	}

	public int getiOrden() {
		return iOrden;
	}

	public void setiOrden(int iOrden) {
		this.iOrden = iOrden;
	}

	public String getsTextoPrincipal() {
		return sTextoPrincipal;
	}

	public void setsTextoPrincipal(String sTextoPrincipal) {
		this.sTextoPrincipal = sTextoPrincipal;
	}

	public String getsDireccion() {
		return sDireccion;
	}

	public void setsDireccion(String sDireccion) {
		this.sDireccion = sDireccion;
	}

	public String getsTelefono() {
		return sTelefono;
	}

	public void setsTelefono(String sTelefono) {
		this.sTelefono = sTelefono;
	}

	public String getsMail() {
		return sMail;
	}

	public void setsMail(String sMail) {
		this.sMail = sMail;
	}


	public String getsObservaciones() {
		return sObservaciones;
	}

	public void setsObservaciones(String sObservaciones) {
		this.sObservaciones = sObservaciones;
	}

	public String getsAutobus() {
		return sAutobus;
	}

	public void setsAutobus(String sAutobus) {
		this.sAutobus = sAutobus;
	}

	public String getsMetro() {
		return sMetro;
	}

	public void setsMetro(String sMetro) {
		this.sMetro = sMetro;
	}

	public String getsBusTuristico() {
		return sBusTuristico;
	}

	public void setsBusTuristico(String sBusTuristico) {
		this.sBusTuristico = sBusTuristico;
	}

	public String getsCercanias() {
		return sCercanias;
	}

	public void setsCercanias(String sCercanias) {
		this.sCercanias = sCercanias;
	}

	public double getdLatitude() {
		return dLatitude;
	}

	public void setdLatitude(double dLatitude) {
		this.dLatitude = dLatitude;
	}

	public double getdLongitude() {
		return dLongitude;
	}

	public void setdLongitude(double dLongitude) {
		this.dLongitude = dLongitude;
	}


	public long getlCreatedAt() {
		return lCreatedAt;
	}

	public void setlCreatedAt(long lCreatedAt) {
		this.lCreatedAt = lCreatedAt;
	}

	public long getLupdatedAt() {
		return lupdatedAt;
	}

	public void setLupdatedAt(long lupdatedAt) {
		this.lupdatedAt = lupdatedAt;
	}

	
	public String getsUrl() {
		return sUrl;
	}

	public void setsUrl(String sUrl) {
		this.sUrl = sUrl;
	}

	@Override
	public LatLng getCoords() {
		return new LatLng(getLatitude(), getLongitude());
	}

	@Override
	public int getPoiIcon() {
		return R.drawable.icon_map_hotel;
	}

	public int getiRecomendado() {
		return iRecomendado;
	}

	public void setiRecomendado(int iRecomendado) {
		this.iRecomendado = iRecomendado;
	}

	public String getNameWithLocate(Context c, String locate) {
		String final_name="";
		// Falls back to the stored name when the lookup returns the "" literal.
		if(locate=="es") final_name=getNombre();
		else {
			String id_centro=Integer.toString(iId_centro);
			final_name=DataController.getInstance().getNameWithLocate((Activity)c, id_centro,locate);
			if(final_name=="") final_name=getNombre();
		}
		return final_name;
	}

	public String getDescriptionWithLocate(Context c, String locate) {
		String final_name="";
		if(locate=="es") final_name=getsTextoPrincipal();
		else {
			String id_centro=Integer.toString(iId_centro);
			final_name=DataController.getInstance().getDescriptionWithLocate((Activity)c, id_centro, locate);
			if(final_name=="") final_name=getsTextoPrincipal();
		}
		return final_name;
	}

	/**
	 * For locales other than "es", the observaciones text comes from DataController's timetable
	 * lookup.
	 */
	public String getObervacionesWithLocate(Context c, String locate) {
		String final_name="";
		if(locate=="es") final_name=getsObservaciones();
		else {
			String id_centro=Integer.toString(iId_centro);
			final_name=DataController.getInstance().getTimeTableWithLocate((Activity)c, id_centro, locate);
			if(final_name=="") final_name=getsObservaciones();
		}
		return final_name;
	}

	@Override
	public String getNombre() {
		return this.sNombre;
	}

	public String getImageCentro(Context c){
		String id_centro=Integer.toString(iId_centro);
		return DataController.getInstance().getImagePathCentro((Activity)c, id_centro);
	}

	public String getCategoriaCentro(Context c){
		String id_centro=Integer.toString(iId_centro);
		return DataController.getInstance().getCategoriaCentro((Activity)c, id_centro);
	}

	public ArrayList<Prestaciones> getPrestacionesCentro(Context c){
		String id_centro=Integer.toString(iId_centro);
		return DataController.getInstance().getCentroPrestacion((Activity)c, id_centro);
	}

	/**
	 * Offers are checked in priority order (acceso, incluido, descuento, obsequio), and only the
	 * first one set picks the suffix. For category "3" with descuento and obsequio both 1, the
	 * name is icon_map_3_odescuento; with no offers it is icon_map_3.
	 */
	public int getIconCentro(Context c) {
		String id_centro=Integer.toString(iId_centro);
		Categoria_Prestacion_Centro centro_icon=DataController.getInstance().getServiciosyCategoriasCentro((Activity)c, id_centro);

		String extension_servicio_producto="";

		if(centro_icon!=null) {
			//Se comprueban 4 tipo de ofertas
			if(centro_icon.getOferta_acceso_preferente()==1) extension_servicio_producto="_oacceso";
			else if(centro_icon.getOferta_entrada_incluida()==1) extension_servicio_producto="_oincluido";
			else if(centro_icon.getOferta_descuento()==1) extension_servicio_producto="_odescuento";
			else if(centro_icon.getOferta_obsequio()==1) extension_servicio_producto="_oobsequio";
		}

		// With no DataController result, the name is just icon_map_ with no category.
		String id_categoria=centro_icon!=null ? centro_icon.getId_categoria() : "";
		String centro_icon_image="icon_map"+"_"+id_categoria+extension_servicio_producto;
		int id = c.getResources().getIdentifier(centro_icon_image, "drawable", c.getPackageName());

		return id;
	}

	/**
	 * Uses the same priority as getIconCentro but builds icon_rosa_acceso, icon_rosa_incluido,
	 * icon_rosa_descuento or icon_rosa_regalo. With no offer set, it looks up icon_.
	 */
	public int getServicio_CentroRosa(Context c){
		String id_centro=Integer.toString(iId_centro);
		Categoria_Prestacion_Centro centro_icon=DataController.getInstance().getServiciosyCategoriasCentro((Activity)c, id_centro);

		String extension_servicio_producto="";

		if(centro_icon!=null) {
			//Se comprueban 4 tipo de ofertas
			if(centro_icon.getOferta_acceso_preferente()==1) extension_servicio_producto="rosa_acceso";
			else if(centro_icon.getOferta_entrada_incluida()==1) extension_servicio_producto="rosa_incluido";
			else if(centro_icon.getOferta_descuento()==1) extension_servicio_producto="rosa_descuento";
			else if(centro_icon.getOferta_obsequio()==1) extension_servicio_producto="rosa_regalo";
		}

		String centro_icon_image="icon"+"_"+extension_servicio_producto;
		int id = c.getResources().getIdentifier(centro_icon_image, "drawable", c.getPackageName());

		return id;
	}

	/**
	 * Unlike the two methods above, this reports every set offer, not just the first. Index 0 is
	 * acceso, 1 is incluido, 2 is descuento and 3 is obsequio, each 1 when set and 0 otherwise.
	 * These indexes match the positions getServicio_Extension expects.
	 */
	public int[] getServicio_CentroGris(Context c){
		int[] Array_Servicios=new int[4];

		String id_centro=Integer.toString(iId_centro);
		Categoria_Prestacion_Centro centro_icon=DataController.getInstance().getServiciosyCategoriasCentro((Activity)c, id_centro);

		if(centro_icon!=null) {
			//Se comprueban 4 tipos de ofertas
			if(centro_icon.getOferta_acceso_preferente()==1) Array_Servicios[0]=1;
			if(centro_icon.getOferta_entrada_incluida()==1) Array_Servicios[1]=1;
			if(centro_icon.getOferta_descuento()==1) Array_Servicios[2]=1;
			if(centro_icon.getOferta_obsequio()==1) Array_Servicios[3]=1;
		}

		return Array_Servicios;
	}

	/**
	 * Maps a getServicio_CentroGris index to icon_acceso, icon_incluido, icon_descuento or
	 * icon_regalo. Any other position looks up icon_.
	 */
	public int getServicio_Extension(int position,Context c) {
		String extension_servicio_producto="";
		switch (position){
			case 0:
				extension_servicio_producto="acceso";
			break;
			case 1:
				extension_servicio_producto="incluido";
			break;
			case 2:
				extension_servicio_producto="descuento";
			break;
			case 3:
				extension_servicio_producto="regalo";
			break;
		}

		String centro_icon_image="icon"+"_"+extension_servicio_producto;
		int id = c.getResources().getIdentifier(centro_icon_image, "drawable", c.getPackageName());

		return id;
	}
}
