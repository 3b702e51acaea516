/*
 * Builds the rows for a list of Prestaciones, each showing a localized name and an icon. New rows
 * are inflated only when no recycled view is given; they get the RobotoSlab-Regular font and keep
 * their views in a ViewHolder tag. The row count comes from the data list rather than the
 * ArrayAdapter superclass, which is given no items.
 */
package com.solvorix.madridcard.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvorix.madridcard.R;
import com.solvorix.madridcard.model.Prestaciones;
import com.solvorix.madridcard.utils.LocaleUtils;
import com.solvorix.madridcard.utils.TypeFaceProvider;

import java.util.ArrayList;

public class PrestacionesAdapter extends ArrayAdapter<Prestaciones>{
	private Activity mActivity;
	private ArrayList<Prestaciones> data;
	
	public PrestacionesAdapter(Activity a, ArrayList<Prestaciones> d) {
		super(a, R.layout.list_item_prestaciones);
		this.mActivity = a;
		this.data = d;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows.
		return (data == null ? 0 : data.size());
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		Prestaciones element = data.get(position);
        
		if (rowView == null) {
            rowView = mActivity.getLayoutInflater().inflate(R.layout.list_item_prestaciones, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.text = (TextView) rowView.findViewById(R.id.prestacionText);
            viewHolder.picture = (ImageView) rowView.findViewById(R.id.prestacionPicture);
            rowView.setTag(viewHolder);
            TypeFaceProvider.overrideFonts(mActivity.getApplicationContext(), rowView, "RobotoSlab-Regular");
		}

        ViewHolder holder = (ViewHolder) rowView.getTag();
		// The icon is chosen by name: an id of 7 gives icon_detail_7, which is then resolved as a
		// drawable in this package.
		String text_image = "icon_detail_"+element.getiId_prestaciones();
        
        new LocaleUtils();
        // The locale string from LocaleUtils selects which language of the name getNameWithLocate
        // returns.
        String country = LocaleUtils.getLocale(mActivity);
        holder.text.setText(element.getNameWithLocate(mActivity,country));
	    holder.picture.setImageResource(getContext().getResources().getIdentifier(text_image, "drawable", getContext().getPackageName()));        
        return rowView;
    }
	
	class ViewHolder {
		public TextView text;
        public ImageView picture;
    }
	
}
