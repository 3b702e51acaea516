/*
 * Builds the augmented-reality info panel for one point of interest and opens that point's detail
 * screen when it is tapped. The panel is an outer RelativeLayout holding a rating label on the
 * left and a full-width inner box. The inner box holds the category icon, the title and the
 * distance. The method reads the inherited title, distance, categories and id fields, which
 * MadridCardVisionManager.loadPois fills in before the point is shown.
 */
package com.solvorix.madridcard.vision;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsanex.arcore.model.VisionGeoPoi;
import com.belsanex.arcore.utils.VisionUtils;
import com.solvorix.madridcard.DetalleCentroActivity;
import com.solvorix.madridcard.controller.DataController;

public class MadridCardGeoPoi extends VisionGeoPoi {
	
	// PUNTUACIÓN DEL POI
	private String poiRating;
	
	/**
	 * Método que devuelve la caja con la información del POI.
	 */
	@Override
	public View drawInfoPanel(Context ctx) {

		// The outer box gets LinearLayout parameters, so it is sized and given margins as a child
		// of a LinearLayout. Every pixel value goes through VisionUtils.scalePixels, so a value of
		// 10 is scaled for the screen's density rather than used as raw pixels.
		RelativeLayout box_info = new RelativeLayout(ctx);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(VisionUtils.scalePixels(10), VisionUtils.scalePixels(20), VisionUtils.scalePixels(10), 0);
		box_info.setLayoutParams(params);
		box_info.setGravity(Gravity.CENTER_VERTICAL);
		box_info.setPadding(VisionUtils.scalePixels(10), 0, VisionUtils.scalePixels(10), VisionUtils.scalePixels(20));
		// The background comes from the inherited getInfoPanelBackground, so each point shares the
		// library's panel style.
		box_info.setBackgroundDrawable(getInfoPanelBackground(ctx));
		
		// MINI RATING DEL LUGAR
		TextView txtRating = new TextView(ctx);
		RelativeLayout.LayoutParams txtRatingLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		txtRatingLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		txtRatingLayout.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		txtRatingLayout.setMargins(VisionUtils.scalePixels(5), 0, 0, 0);
		txtRating.setLayoutParams(txtRatingLayout);
		txtRating.setTextColor(Color.BLACK);
		txtRating.setTypeface(Typeface.DEFAULT_BOLD);
		txtRating.setText(poiRating);
		box_info.addView(txtRating);

		
		// The inner box spans the full panel width and is added after the rating label, so it is
		// drawn over the whole row, and its children are placed relative to the full width.
		RelativeLayout box_center = new RelativeLayout(ctx);
		RelativeLayout.LayoutParams layoutBoxCenter = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		box_center.setLayoutParams(layoutBoxCenter);
		box_center.setGravity(Gravity.CENTER);
		box_info.addView(box_center);
		
		// DISTANCIA HASTA EL LUGAR
		TextView extraTxt = new TextView(ctx);
		// Fixed ids 2500 and 2501 let the title's RIGHT_OF and LEFT_OF rules point at the distance
		// label and the icon. The ids only need to be unique among the inner box's children.
		extraTxt.setId(2500);
		RelativeLayout.LayoutParams txtAsistLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		txtAsistLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		txtAsistLayout.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		txtAsistLayout.setMargins(VisionUtils.scalePixels(5), 0, VisionUtils.scalePixels(5), 0);
		extraTxt.setLayoutParams(txtAsistLayout);
		extraTxt.setTextColor(Color.WHITE);
		extraTxt.setTypeface(Typeface.DEFAULT_BOLD);
		// The inherited distance field is formatted into display text by
		// VisionUtils.getDistanceToString.
		String stringDistance = VisionUtils.getDistanceToString(distance);
		extraTxt.setText(stringDistance);
		box_center.addView(extraTxt);

		// ICONO DEL LUGAR
		ImageView iconLugar = new ImageView(ctx);
		iconLugar.setId(2501);
		RelativeLayout.LayoutParams layoutL1 = new RelativeLayout.LayoutParams(VisionUtils
				.scalePixels(25), VisionUtils.scalePixels(25));
		layoutL1.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		layoutL1.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		layoutL1.setMargins(VisionUtils.scalePixels(5), 0, VisionUtils.scalePixels(5), 0);
		iconLugar.setLayoutParams(layoutL1);
		iconLugar.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		// Only the first category's icon is shown, so this line needs at least one category in the
		// list. The name has the form "cat_<id>", which loadCategories sets.
		String pathIcon = categories.get(0).getIcon().getImageURL();// ICONO DEL PRIMER CATEGORIA
		// getIdentifier turns that name into a drawable resource id in this app's package, and
		// returns 0 when no such drawable exists.
		iconLugar.setImageResource(ctx.getResources().getIdentifier(
				"drawable/" + pathIcon, null, ctx.getPackageName()));
		box_center.addView(iconLugar);

		// TITULO DEL LUGAR
		TextView title = new TextView(ctx);
		RelativeLayout.LayoutParams layoutT = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The title is placed between the icon and the distance, stays on one line and is cut with
		// an ellipsis, so a long name cannot push the distance out of the row.
		layoutT.addRule(RelativeLayout.RIGHT_OF, iconLugar.getId());
		layoutT.addRule(RelativeLayout.LEFT_OF, extraTxt.getId());
		title.setLayoutParams(layoutT);
		title.setTextColor(Color.WHITE);
		title.setTextSize(15);
		title.setTypeface(Typeface.DEFAULT);
		title.setSingleLine(true);
		title.setEllipsize(TextUtils.TruncateAt.END);
		String cad_ini = this.title;
		// The title is parsed as HTML, so any entities or tags in a centre's name are rendered
		// instead of shown as raw text.
		title.setText(Html.fromHtml(cad_ini));
		title.setAllCaps(true);
		box_center.addView(title);
		
		return box_info;
	} // drawInfoPanel
	
	/**
	 * Método para cargar el detalle del centro pulsado.
	 */
	@Override
	public void onClick(Activity mActivity) {
		// The library's own click handling runs first, and after it the detail screen is started.
		super.onClick(mActivity);
		
		Intent intent = new Intent(mActivity.getBaseContext(), DetalleCentroActivity.class);
		// The centre is looked up again by the POI's string id and passed under the key "centro",
		// which DetalleCentroActivity must read under the same key.
		intent.putExtra("centro", DataController.getInstance().getCentroFromId(mActivity, this.id));
		mActivity.startActivity(intent);
	}

} // clase
