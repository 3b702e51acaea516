/*
 * Carries a category id and four offer flags for one centro, as returned by DataController and
 * read by Centro's icon methods. The flags start at 0, and Centro treats only the value 1 as an
 * offer being present.
 */
package com.solvorix.madridcard.model;

public class Categoria_Prestacion_Centro {

	private String id_categoria;
	/**
	 * Each flag is compared with == 1, so any other value counts as absent.
	 */
	private int oferta_descuento=0;
	private int oferta_entrada_incluida=0;
	private int oferta_obsequio=0;
	private int oferta_acceso_preferente=0;

	public String getId_categoria() {
		return id_categoria;
	}

	public void setId_categoria(String id_categoria) {
		this.id_categoria = id_categoria;
	}

	public int getOferta_descuento() {
		return oferta_descuento;
	}

	public void setOferta_descuento(int oferta_descuento) {
		this.oferta_descuento = oferta_descuento;
	}

	public int getOferta_entrada_incluida() {
		return oferta_entrada_incluida;
	}

	public void setOferta_entrada_incluida(int oferta_entrada_incluida) {
		this.oferta_entrada_incluida = oferta_entrada_incluida;
	}

	public int getOferta_obsequio() {
		return oferta_obsequio;
	}

	public void setOferta_obsequio(int oferta_obsequio) {
		this.oferta_obsequio = oferta_obsequio;
	}

	public int getOferta_acceso_preferente() {
		return oferta_acceso_preferente;
	}

	public void setOferta_acceso_preferente(int oferta_acceso_preferente) {
		this.oferta_acceso_preferente = oferta_acceso_preferente;
	}
	
}
