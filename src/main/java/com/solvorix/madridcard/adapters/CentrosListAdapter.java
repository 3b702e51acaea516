/*
 * Builds the rows for a list of Centro items: a bold localized name, the address as plain text, a
 * remote photo, a category icon and a service icon. A new row is inflated only when no recycled
 * view is given, and its views are kept in a ViewHolder tag. The row count comes from the data
 * list, because the ArrayAdapter superclass is given no items.
 */
package com.solvorix.madridcard.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvorix.madridcard.R;
import com.solvorix.madridcard.model.Centro;
import com.solvorix.madridcard.utils.LocaleUtils;
import com.solvorix.madridcard.utils.TypeFaceProvider;
import com.solvorix.madridcard.utils.UtilsMC;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class CentrosListAdapter extends ArrayAdapter<Centro>{
	private Activity mActivity;
	private List<Centro> data;
	
	public CentrosListAdapter(Activity a, List<Centro> d) {
		super(a, R.layout.list_item_puntointeres);
		this.mActivity = a;
		this.data = d;
		// Universal Image Loader must be configured once before its first displayImage.
		if (!ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(a.getApplicationContext()));
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so getView is not asked for any position.
		return (data == null ? 0 : data.size());
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		Centro element = data.get(position);
		
		String path_image = element.getImageCentro(mActivity);

		// Fonts are overridden only on newly inflated rows; recycled rows already carry them.
		if (rowView == null) {
            rowView = mActivity.getLayoutInflater().inflate(R.layout.list_item_puntointeres, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.text = (TextView) rowView.findViewById(R.id.text);
            viewHolder.direccion = (TextView) rowView.findViewById(R.id.description);
            viewHolder.picture = (ImageView) rowView.findViewById(R.id.cpicture);
            viewHolder.categoria = (ImageView) rowView.findViewById(R.id.cimage_categoria);
            viewHolder.servicio = (ImageView) rowView.findViewById(R.id.cimage_servicio);
            rowView.setTag(viewHolder);
            TypeFaceProvider.overrideFonts(mActivity.getApplicationContext(), rowView, "RobotoSlab-Regular");
		}

        ViewHolder holder = (ViewHolder) rowView.getTag();
		
        new LocaleUtils();
        String country = LocaleUtils.getLocale(mActivity);  	
        String centro_cat = element.getCategoriaCentro(mActivity);
        // Example: a category of "5" gives the drawable name cat_5. getIdentifier returns 0 when
        // no drawable has that name.
        String centro_cat_image = "cat_"+centro_cat;
        
        // The returned int is used directly as a drawable resource id for the service icon.
        int centro_servicio_extension_rosa = element.getServicio_CentroRosa(mActivity);
        
        int id = mActivity.getResources().getIdentifier(centro_cat_image, "drawable", mActivity.getPackageName());
        
        holder.text.setText(Html.fromHtml(element.getNameWithLocate(mActivity, country)));
        holder.text.setTypeface(null, Typeface.BOLD);
		
      	holder.direccion.setText(htmlFormatToString(element.getDireccion()));
        
        // Photos are cached in memory and loaded after a 100 ms delay. If loading fails, no_photo
        // is shown instead.
        final DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.delayBeforeLoading(100)
		.showImageOnFail(R.drawable.no_photo)
		.build();
        
        ImageLoader.getInstance().displayImage(UtilsMC.getStringImageWithName(path_image, mActivity), holder.picture, options);
        holder.categoria.setImageResource(id);
        holder.servicio.setImageResource(centro_servicio_extension_rosa);
        return rowView;
    }
	
	/**
	 * Removes <p> tags before HTML decoding, so "<p>Calle 1</p>" becomes "Calle 1" without
	 * paragraph breaks. A null or empty input returns "".
	 */
	private String htmlFormatToString(String text) {
		String text_final = "";
		if(text!=null && !text.isEmpty()){
			String value = text.replaceAll("<p>", "");
			value = value.replace("</p>", "");
			text_final = Html.fromHtml(value).toString();
		}
		return text_final;  
	}
	
	class ViewHolder {
		public TextView text;
		public TextView direccion;
        public ImageView picture;
        public ImageView categoria;
        public ImageView servicio;
    }
}
