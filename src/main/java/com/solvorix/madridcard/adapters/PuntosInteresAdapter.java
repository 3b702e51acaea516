/*
 * Builds the rows of the category checklist: a localized description, a category icon and a check
 * mark that follows each category's stored selection. A recycled view is reused when one is given,
 * but its child views are looked up again on every call. The row count comes from the data list,
 * not from the ArrayAdapter superclass.
 */
package com.solvorix.madridcard.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvorix.madridcard.R;
import com.solvorix.madridcard.model.Categorias;
import com.solvorix.madridcard.utils.LocaleUtils;

import java.lang.reflect.Field;
import java.util.List;

public class PuntosInteresAdapter extends ArrayAdapter<Categorias>{
	private Context mContext;
	private List<Categorias> data;
	
	public PuntosInteresAdapter(Context c, List<Categorias> d) {
		super(c, R.layout.list_item_categorias);
		this.mContext = c;
		this.data = d;
	}

	@Override
	public int getCount() {
		return (data == null ? 0 : data.size());
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Reads a static int field of class c by name through reflection and returns it. The argument
	 * to getInt is ignored for static fields. The method returns -1 when the field is missing or
	 * cannot be read.
	 */
	public static int getResId(String variableName, Class<?> c) {   
		try { Field idField = c.getDeclaredField(variableName);
		  return idField.getInt(idField); 
		} 
		catch (Exception e) 
	   {
		  e.printStackTrace();   
		  return -1;      
      }
    }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView;
		Categorias element = data.get(position);
		
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.list_item_categorias, parent, false);
        } else {
            rowView = convertView;
        }        
        TextView textView_tittle = (TextView) rowView.findViewById(R.id.text_puntosinteres);        
        ImageView img = (ImageView) rowView.findViewById(R.id.img_puntosinteres);
        ImageView img_check = (ImageView) rowView.findViewById(R.id.check_categorias);
        
        new LocaleUtils();
        String country = LocaleUtils.getLocale(mContext);        
        // The description may contain HTML; htmlFormatToString decodes it to plain text and
        // returns "" for null or empty input.
        textView_tittle.setText(htmlFormatToString(element.getDescriptionWithLocate(mContext,country))); 
        
        // Example: category id 3 gives "cat_3", which is looked up as a field of R.drawable to
        // obtain its resource id.
        String image_cat = "cat_"+Integer.toString(element.getiId_categoria());
        img.setImageDrawable(rowView.getResources().getDrawable(getResId(image_cat, R.drawable.class)));
        
        // The check mark reflects the state stored for the category.
        // PuntosInteresActivity.onItemClick changes that state and sets the same check_categorias
        // view on the clicked row.
        if (element.isSeleccionado(getContext())) {
			img_check.setImageResource(R.drawable.check_enabled);
		} else {
			img_check.setImageResource(R.drawable.check_disabled);
		}
		return rowView;
	}
	
	private String htmlFormatToString(String text) {
		String text_final = "";
		if(text!=null && !text.isEmpty()){
			text_final = Html.fromHtml(text).toString();
		}
		return text_final;  
	}	
}
