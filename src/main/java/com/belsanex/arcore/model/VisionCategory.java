/*
 * A serializable node in a tree of categories, holding points of interest, child categories,
 * display images, a selection flag and an order number. Parent links point up and subCategories
 * point down, but each setter updates only its own field, so a caller linking a child sets both
 * sides. Equality and hashing use the id ignoring case, while natural ordering uses the title, so
 * the two keys are independent.
 */
package com.belsanex.arcore.model;

import java.io.Serializable;
import java.util.Locale;
import java.util.Vector;

public class VisionCategory implements Comparable<VisionCategory>, Serializable {

	private static final long serialVersionUID = 1L;

	protected String id = "";
	protected VisionCategory parent = null;
	
	protected String title = "";
	protected String text = "";
	protected VisionImage icon = null;
	protected Vector<VisionGeoPoi> pois = new Vector<VisionGeoPoi>(); 
	protected Vector<VisionCategory> subCategories = new Vector<VisionCategory>(); 
	protected VisionImage selectedIcon = null;
	protected VisionImage noSelectedIcon = null;
	protected VisionImage panelBackground = null;
	protected VisionImage arrowBackground = null;
	protected VisionImage infoPanelBackground = null;
	/**
	 * New categories start as selected.
	 */
	protected boolean selected = true;
	protected int order = 0;
	
	/**
	 * A null list counts as a leaf as well as an empty one, since setSubCategories accepts any
	 * value.
	 */
	public final boolean isLeaf() {
		
		if (subCategories == null || subCategories.size() == 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Follows parent links recursively and returns the first category with no parent, which is
	 * this category itself when it has none.
	 */
	public final VisionCategory getTopCategory() {
		
		if (this.parent != null) {
			return this.parent.getTopCategory();
		} else {
			return this;
		}
	}
	
	@Override
	public boolean equals(Object obj) {
		
		boolean result = false;
		
		if (obj instanceof VisionCategory) {
			VisionCategory cat = (VisionCategory) obj;
			// Ids match regardless of case, so "Food" equals "FOOD"; the title and other fields
			// play no part.
			if (id.equalsIgnoreCase(cat.getId())) {
				result = true;
			}
		}
		
		return result;
	}

	@Override
	public int hashCode() {
		// Lowercasing with the root locale gives ids that differ only in case the same hash,
		// matching equals for hashed collections.
		return id.toLowerCase(Locale.ROOT).hashCode();
	}
	
	@Override
	public int compareTo(VisionCategory another) {
		
		// Case-sensitive title order, so "Zoo" sorts before "apple"; the order field is not
		// consulted.
		return this.title.compareTo(another.getTitle());
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public VisionCategory getParent() {
		return parent;
	}

	public void setParent(VisionCategory parent) {
		this.parent = parent;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public VisionImage getIcon() {
		return icon;
	}

	public void setIcon(VisionImage icon) {
		this.icon = icon;
	}

	/**
	 * Returns the stored vector itself, so edits through it change this category.
	 */
	public Vector<VisionGeoPoi> getPois() {
		return pois;
	}

	public void setPois(Vector<VisionGeoPoi> pois) {
		this.pois = pois;
	}

	public Vector<VisionCategory> getSubCategories() {
		return subCategories;
	}

	public void setSubCategories(Vector<VisionCategory> subCategories) {
		this.subCategories = subCategories;
	}

	public VisionImage getSelectedIcon() {
		return selectedIcon;
	}

	public void setSelectedIcon(VisionImage selectedIcon) {
		this.selectedIcon = selectedIcon;
	}

	public VisionImage getNoSelectedIcon() {
		return noSelectedIcon;
	}

	public void setNoSelectedIcon(VisionImage noSelectedIcon) {
		this.noSelectedIcon = noSelectedIcon;
	}

	public VisionImage getPanelBackground() {
		return panelBackground;
	}

	public void setPanelBackground(VisionImage panelBackground) {
		this.panelBackground = panelBackground;
	}
	
	public VisionImage getArrowBackground() {
		return arrowBackground;
	}

	public void setArrowBackground(VisionImage arrowBackground) {
		this.arrowBackground = arrowBackground;
	}
	
	public VisionImage getInfoPanelBackground() {
		return infoPanelBackground;
	}

	public void setInfoPanelBackground(VisionImage infoPanelBackground) {
		this.infoPanelBackground = infoPanelBackground;
	}
	
	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public String toString() {
		
		return this.title;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}
		
	
}
