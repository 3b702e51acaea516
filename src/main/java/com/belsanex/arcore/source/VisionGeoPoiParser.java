/*
 * Streams a PoIs XML into VisionGeoPoi objects and publishes them in VisionCore.getPois(). The poi
 * variable tracks the open poi element: its child tags fill that poi's fields, and child tags
 * outside any poi are skipped. Category links are resolved by id against
 * VisionCore.getCategories() at parse time, so the categories must be loaded first or every link
 * is dropped. As with the categories, the shared list is replaced only once the whole document has
 * been read.
 */
package com.belsanex.arcore.source;

import android.content.Context;
import android.util.Xml;

import com.belsanex.arcore.VisionCore;
import com.belsanex.arcore.model.VisionCategory;
import com.belsanex.arcore.model.VisionGeoPoi;
import com.belsanex.arcore.model.VisionModelManager;
import com.belsanex.arcore.utils.VisionUtils;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Vector;

/**
 * Lee los PoIs de un XML (en una URL http(s) o en el recurso raw con ese nombre) y los deja en
 * VisionCore.getPois(), unidos por id a las categorías ya cargadas (también subcategorías):
 * 
 * <pre>
 * &lt;pois&gt;
 *   &lt;poi id="7" latitude="40.4138" longitude="-3.6921"&gt;
 *     &lt;title&gt;Museo del Prado&lt;/title&gt;
 *     &lt;subtitle&gt;...&lt;/subtitle&gt; &lt;text&gt;...&lt;/text&gt;
 *     &lt;web&gt;...&lt;/web&gt; &lt;phone&gt;...&lt;/phone&gt; &lt;email&gt;...&lt;/email&gt;
 *     &lt;category id="1"/&gt;
 *   &lt;/poi&gt;
 * &lt;/pois&gt;
 * </pre>
 */
public class VisionGeoPoiParser {

	protected Context ctx;
	protected String url;

	public VisionGeoPoiParser(Context ctx, String url) {
		this.ctx = ctx;
		this.url = url;
	}

	/**
	 * Los PoIs anteriores se sustituyen solo si el XML se lee entero; si falla, se lanza la
	 * excepción y quedan los que había. Un id de categoría desconocido se ignora.
	 */
	public void parse() throws Exception {
		// Only http(s) prefixes use the network; other values name a raw resource.
		InputStream in = url.startsWith("http://") || url.startsWith("https://") ? VisionUtils.getInputFromURL(url) : VisionUtils.getInputFromRawFile(url, ctx);
		if (in == null)
			throw new IOException("No pois at " + url);
		// Kept apart from the shared list until the parse succeeds, so old PoIs stay visible after
		// a failure.
		List<VisionGeoPoi> result = new Vector<VisionGeoPoi>();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, null);
			VisionGeoPoi poi = null;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					String tag = parser.getName();
					if (tag.equals("poi")) {
						poi = new VisionGeoPoi();
						poi.setId(parser.getAttributeValue(null, "id"));
						// A missing latitude or longitude throws NullPointerException, and a
						// non-numeric one throws NumberFormatException; either aborts the whole
						// parse.
						poi.setLatitude(Double.parseDouble(parser.getAttributeValue(null, "latitude").trim()));
						poi.setLongitude(Double.parseDouble(parser.getAttributeValue(null, "longitude").trim()));
						// Added on the opening tag, so children read later fill an object that is
						// already in the result.
						result.add(poi);
					} else if (poi != null && tag.equals("category")) {
						// The id is looked up in the categories loaded at this moment; categories
						// loaded after this parse are never linked.
						VisionCategory cat = VisionModelManager.searchCategoryById(VisionCore.getCategories(), parser.getAttributeValue(null, "id"), true);
						if (cat != null)
							poi.getCategories().add(cat);
					} else if (poi != null && tag.equals("title")) {
						// nextText consumes up to the closing tag, so the next event is the one
						// after it.
						poi.setTitle(parser.nextText());
					} else if (poi != null && tag.equals("subtitle")) {
						poi.setSubtitle(parser.nextText());
					} else if (poi != null && tag.equals("text")) {
						poi.setText(parser.nextText());
					} else if (poi != null && tag.equals("web")) {
						poi.setWeb(parser.nextText());
					} else if (poi != null && tag.equals("phone")) {
						poi.setPhone(parser.nextText());
					} else if (poi != null && tag.equals("email")) {
						poi.setEmail(parser.nextText());
					}
				} else if (event == XmlPullParser.END_TAG && parser.getName().equals("poi")) {
					// Closes the poi, so a title or category tag between two pois does not change
					// the previous one.
					poi = null;
				}
			}
		} finally {
			in.close();
		}
		List<VisionGeoPoi> pois = VisionCore.getPois();
		// Locks the shared list, so readers that also lock it see either the old PoIs or the full
		// new set.
		synchronized (pois) {
			pois.clear();
			pois.addAll(result);
		}
	}
}
