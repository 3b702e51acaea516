/*
 * Streams a categories XML into a tree of categories and publishes the top-level ones in
 * VisionCore.getCategories(). While parsing, a cursor follows the innermost open category: each
 * nested category hangs under it, and each closing tag moves the cursor back to the parent. Every
 * image attribute becomes a VisionImage shared by id in VisionCore.core.model.getIcons(), so
 * several categories with the same icon point to one object. The shared list is swapped only after
 * the whole document has been read.
 */
package com.belsanex.arcore.source;

import android.content.Context;
import android.util.Xml;

import com.belsanex.arcore.VisionCore;
import com.belsanex.arcore.model.VisionCategory;
import com.belsanex.arcore.model.VisionImage;
import com.belsanex.arcore.model.VisionModelManager;
import com.belsanex.arcore.utils.VisionUtils;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Vector;

/**
 * Lee las categorías de un XML (en una URL http(s) o en el recurso raw con ese nombre) y las deja
 * en VisionCore.getCategories(), con sus iconos y sus subcategorías:
 * 
 * <pre>
 * &lt;categories&gt;
 *   &lt;category id="1" title="Museos" order="1" icon="cat_1" selectedIcon="..." noSelectedIcon="..."
 *             panelBackground="..." arrowBackground="..." infoPanelBackground="..."&gt;
 *     &lt;text&gt;Descripción&lt;/text&gt;
 *     &lt;category id="11" title="Pintura" icon="cat_11"/&gt;
 *   &lt;/category&gt;
 * &lt;/categories&gt;
 * </pre>
 * 
 * Las imágenes son nombres de drawable o URLs http(s); cada una se guarda una sola vez en
 * VisionCore.core.model.getIcons().
 */
public class VisionCategoryParser {

	/**
	 * Used only to open the raw resource when url is not an http(s) address.
	 */
	protected Context ctx;
	protected String url;

	public VisionCategoryParser(Context ctx, String url) {
		this.ctx = ctx;
		this.url = url;
	}

	/**
	 * Las categorías anteriores se sustituyen solo si el XML se lee entero; si falla, se lanza la
	 * excepción y quedan las que había.
	 */
	public void parse() throws Exception {
		InputStream in = url.startsWith("http://") || url.startsWith("https://") ? VisionUtils.getInputFromURL(url) : VisionUtils.getInputFromRawFile(url, ctx);
		if (in == null)
			throw new IOException("No categories at " + url);
		// Built apart from the shared list, so a parse error or bad number part-way leaves the
		// published categories untouched.
		List<VisionCategory> result = new Vector<VisionCategory>();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, null);
			// Null outside any category; after a closing tag it returns to the parent, so it is
			// null again once a top-level category ends.
			VisionCategory current = null;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && parser.getName().equals("category")) {
					VisionCategory cat = new VisionCategory();
					cat.setId(parser.getAttributeValue(null, "id"));
					cat.setTitle(getAttribute(parser, "title"));
					String order = parser.getAttributeValue(null, "order");
					// A non-numeric order throws NumberFormatException and aborts the whole parse.
					if (order != null)
						cat.setOrder(Integer.parseInt(order.trim()));
					cat.setIcon(getImage(parser, "icon"));
					cat.setSelectedIcon(getImage(parser, "selectedIcon"));
					cat.setNoSelectedIcon(getImage(parser, "noSelectedIcon"));
					cat.setPanelBackground(getImage(parser, "panelBackground"));
					cat.setArrowBackground(getImage(parser, "arrowBackground"));
					cat.setInfoPanelBackground(getImage(parser, "infoPanelBackground"));
					// Una categoría dentro de otra es su subcategoría
					cat.setParent(current);
					if (current == null)
						result.add(cat);
					else
						current.getSubCategories().add(cat);
					current = cat;
				} else if (event == XmlPullParser.START_TAG && parser.getName().equals("text") && current != null) {
					// nextText reads through the matching end tag, so the loop's next event
					// follows that closing tag.
					current.setText(parser.nextText());
				} else if (event == XmlPullParser.END_TAG && parser.getName().equals("category")) {
					// Pops one level: after the closing tag of "Pintura" the cursor is back on
					// "Museos", and after that of "Museos" it is null.
					current = current.getParent();
				}
			}
		} finally {
			// Closed on success and on failure alike.
			in.close();
		}
		List<VisionCategory> categories = VisionCore.getCategories();
		// The clear and addAll run under the list's lock, so code that also locks the list never
		// sees it empty or half filled.
		synchronized (categories) {
			categories.clear();
			categories.addAll(result);
		}
	}

	protected static String getAttribute(XmlPullParser parser, String name) {
		String value = parser.getAttributeValue(null, name);
		// A missing attribute reads as "", which getImage treats as no image and the title keeps
		// as an empty string.
		return value == null ? "" : value;
	}

	/**
	 * Imagen del atributo, compartida por nombre en la lista de iconos del modelo. Su id (el
	 * fichero donde se guarda al descargarla) es el nombre con solo letras, cifras, '_' y '.'.
	 */
	protected static VisionImage getImage(XmlPullParser parser, String name) {
		String value = getAttribute(parser, name);
		if (value.equals(""))
			return null;
		String id = value.replaceAll("[^A-Za-z0-9_.]", "_");
		List<VisionImage> icons = VisionCore.core.model.getIcons();
		VisionImage image = VisionModelManager.searchImageById(icons, id);
		// The first image stored under an id is kept, so a later value that maps to the same id
		// reuses the earlier image and its URL.
		if (image == null) {
			image = new VisionImage();
			image.setId(id);
			image.setImageURL(value);
			icons.add(image);
		}
		return image;
	}
}
