/*
 * Plain holder whose public fields are read and written directly; options starts as an empty list
 * rather than null.
 */
package com.belsanex.arcore.model;

import java.util.List;
import java.util.Vector;

/**
 * Acción de una esquina de la vista (o una de sus opciones). action es el código que recibe
 * VisionARManager.doAction; title no debe ser null (vacío oculta la etiqueta).
 */
public class VisionAction {

	public int action;
	public String title = "";
	public VisionImage icon = null;
	public List<VisionAction> options = new Vector<VisionAction>();
}
