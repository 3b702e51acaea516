/*
 * Supplies rows for a language spinner that show a name next to an icon. The closed spinner and
 * the dropdown both use getCustomView, which inflates a fresh row for each call. The label at each
 * position comes from the given array, and the icon comes from the drawable named at the same
 * index in the spinner_idiomas_icon array.
 */
package com.solvorix.madridcard.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvorix.madridcard.R;

public class IdiomasAdapter extends ArrayAdapter<String> {

    private Context c;
    private String[] spinnerValues;
    private String[] spinnerIcons;
    
    public IdiomasAdapter(Context ctx, int txtViewResourceId, String[] objects) {
        super(ctx, txtViewResourceId, objects);
        spinnerValues = objects;
        c = ctx;
        // Icon names are matched to labels by index, so this array must be at least as long as
        // objects.
        spinnerIcons = ctx.getResources().getStringArray(R.array.spinner_idiomas_icon);
    }

    @Override
    public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
         return getCustomView(position, cnvtView, prnt);
    }
    @Override
    public View getView(int pos, View cnvtView, ViewGroup prnt) {
        return getCustomView(pos, cnvtView, prnt);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mySpinner = inflater.inflate(R.layout.spinner_dropdown_idioma, parent, false);
        TextView main_text = (TextView) mySpinner.findViewById(R.id.text);
        main_text.setText(spinnerValues[position]);

        ImageView left_icon = (ImageView) mySpinner.findViewById(R.id.icon);
        // The array holds drawable names; getIdentifier turns each name into a resource id in this
        // package.
        left_icon.setImageResource(c.getResources().getIdentifier(spinnerIcons[position], "drawable", getContext().getPackageName()));
        return mySpinner;
   }
}
