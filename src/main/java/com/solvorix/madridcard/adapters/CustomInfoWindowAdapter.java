/*
 * Builds a custom window for every tapped map marker. It splits the marker snippet into the centre
 * id and the address, shows the title and address, and uses DataController to look up the centre's
 * category, which picks a "cat_<n>" drawable as the badge.
 */
package com.solvorix.madridcard.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.solvorix.madridcard.R;
import com.solvorix.madridcard.controller.DataController;

/**
 * Info window of the map's markers: the centre's name, its address and its category icon. The
 * marker snippet carries "id//address", as MapaTodosPuntosFragment builds it.
 */
public class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

	private Context mContext;
	private Activity mActivity;

	public CustomInfoWindowAdapter(Context context, Activity activity) {
		mContext = context;
		mActivity = activity;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		View window = LayoutInflater.from(mActivity).inflate(R.layout.custom_info_window, null);
		// The limit of 2 splits only at the first "//": "12//Calle Mayor//3" gives "12" and "Calle
		// Mayor//3"; a snippet without "//" yields just the id and an empty address.
		String[] snippet = marker.getSnippet().split("//", 2);

		((TextView) window.findViewById(R.id.title)).setText(marker.getTitle());
		((TextView) window.findViewById(R.id.snippet)).setText(snippet.length > 1 ? snippet[1] : "");

		// Category icon by the centre id, e.g. category 3 gives "cat_3".
		String centro_cat = DataController.getInstance().getCategoriaCentro(mActivity, snippet[0]);
		// getIdentifier returns 0 when no drawable has that name.
		int id = mContext.getResources().getIdentifier("cat_" + centro_cat, "drawable", mContext.getPackageName());
		((ImageView) window.findViewById(R.id.badge)).setImageResource(id);
		return window;
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}
}
