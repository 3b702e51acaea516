/*
 * Language picker screen. It fills a spinner with display names and keeps a parallel array of ISO
 * codes, then preselects the row matching the current locale. Save is enabled only when the
 * selection differs from that row. Saving shows a loading dialog on MainActivity, changes the
 * locale and restarts MainActivity on the language section.
 */
package com.solvorix.madridcard;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;

import com.solvorix.madridcard.adapters.IdiomasAdapter;
import com.solvorix.madridcard.utils.LocaleUtils;
import com.solvorix.madridcard.utils.TypeFaceProvider;
import com.testflightapp.lib.TestFlight;

public class ConfiguracionFragment extends FragmentMadridCard
{

	public static String TAG = ConfiguracionFragment.class.getName();
	private Spinner spinner;
	private Button guardar;
	/**
	 * Index of the row matching the current locale; it stays 0 if no code matches.
	 */
	private int languageSelected;

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {

		TestFlight.passCheckpoint("Apertura de página de idioma");

		LocaleUtils.checkLocale(getActivity());
		View v = inflater.inflate(R.layout.configuracion_fragment, null);

	    TypeFaceProvider.overrideFonts(getActivity(),
	            v,
	            "RobotoSlab-Regular");

	    final String[] lngValues = getResources().getStringArray(R.array.spinner_idiomas_value);

		guardar = (Button)v.findViewById(R.id.save);
		guardar.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (getActivity() instanceof MainActivity) {
					((MainActivity)getActivity()).loadingDialog = ProgressDialog.show(getActivity(), getResources().getString(R.string.loading), getResources().getString(R.string.loading_language));
				}				
				int spinnerSeleccionado = spinner.getSelectedItemPosition();
				// Assumes spinner_idiomas and spinner_idiomas_value list the languages in the same
				// order, so a row position indexes its ISO code.
				String isoLng = lngValues[spinnerSeleccionado];
				TestFlight.passCheckpoint("Cambio de idioma a:" + isoLng);
				// The locale is changed before the new activity starts, so the restarted
				// MainActivity is built in the chosen language.
				LocaleUtils.changeLocale(isoLng, getActivity());
				Bundle b = new Bundle();
				b.putInt(KEY_SECTION, MainActivity.SECTION_LANGUAGE);
				Intent intent = new Intent(getActivity(), MainActivity.class);
				intent.putExtras(b);
				startActivity(intent);
				// Disabling the transition and finishing this activity makes the relaunch look
				// like an in-place refresh instead of a stacked screen.
				getActivity().overridePendingTransition(0, 0);
				getActivity().finish();
			}
		});
		guardar.setEnabled(false);

		spinner = (Spinner)v.findViewById(R.id.spinner);
		spinner.setAdapter(new IdiomasAdapter(getActivity(), R.layout.spinner_dropdown_idioma, getResources().getStringArray(R.array.spinner_idiomas)));
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// Choosing the row that is already active disables save again, so saving always
				// means a real change.
				if (position == languageSelected) 
				{
					guardar.setEnabled(false);
				}
				else
				{
					guardar.setEnabled(true);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{}
			
		});
		
		String miLocale = LocaleUtils.getLocale(getActivity());
		boolean found = false;
		// The loop stops at the first code equal to the locale, ignoring case, and selects and
		// records that row.
		for (int i = 0; (!found && i < lngValues.length); i++)
		{
			found = lngValues[i].equalsIgnoreCase(miLocale);
			if (found)
			{
				spinner.setSelection(i);
				languageSelected = i;
			}
		}

		return v;
	}
	
	@Override
	public String getTAG() {
		return TAG;
	}

}
