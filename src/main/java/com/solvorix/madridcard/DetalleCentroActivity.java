/*
 * Shows the detail screen for one Centro passed in the launching intent under "centro". inicialice
 * binds the views and derives the category icon, service flags, facilities list and image path
 * from that Centro; defineView then fills each section and hides the heading and body of any
 * section whose source field is null or empty. Address, description and observations are HTML
 * rendered through Html.fromHtml with trailing newlines cut off, while phone and email are
 * underlined in the link color and open the dialer or an email chooser on tap. On tablets the
 * content is built only once the screen is landscape.
 */
package com.solvorix.madridcard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.solvorix.madridcard.adapters.ExpandableHeightGridView;
import com.solvorix.madridcard.adapters.PrestacionesAdapter;
import com.solvorix.madridcard.model.Centro;
import com.solvorix.madridcard.model.Prestaciones;
import com.solvorix.madridcard.utils.LocaleUtils;
import com.solvorix.madridcard.utils.TypeFaceProvider;
import com.solvorix.madridcard.utils.UtilsMC;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.testflightapp.lib.TestFlight;

import java.util.ArrayList;

public class DetalleCentroActivity extends Activity {

	private TextView dir_titulo, dir_detalle, horario_titulo, horario_detalle, telf_titulo, telf_detalle, correo_titulo, correo_detalle,
			transp_titulo, transp_detalle, descripcion_detalle, web_titulo, web_detalle, prestaciones_titulo, transp_titulo_bus,
			transp_titulo_metro, transp_titulo_cercanias, transp_detalle_bus, transp_detalle_metro, transp_detalle_cercanias;

	private Bundle extras;
	private Centro centro;
	private String country;
	private ImageView image_detalle, image_categoria;
	private LinearLayout l_image_servicio;
	private String path_image, centro_cat, centro_cat_image;
	/**
	 * Drawable resource id looked up by the name "cat_" plus the centre's category; getIdentifier
	 * gives 0 when no drawable of that name exists.
	 */
	private int id;
	/**
	 * One flag per service index; only entries equal to 1 make defineView add that service's icon,
	 * other values add nothing.
	 */
	private int[] centro_servicio_array_gris;
	private ArrayList<Prestaciones> items;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        LocaleUtils.checkLocale(this);

		// On a tablet in portrait only the orientation request is made and no layout is set;
		// defineView runs only in an onCreate that already sees landscape. Phones build the view
		// straight away in any orientation.
		if (this.getResources().getBoolean(R.bool.isTablet)) {
			if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			else
				defineView();
		}
		else
			defineView();			
	}

	private void defineView(){
		
		TestFlight.passCheckpoint("Detalle Centro");
		
		setContentView(R.layout.activity_detalle_centro);
		getActionBar().setTitle(" ");

		inicialice();

        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        // Resets the shared "cleanmap" flag to false in the default preferences each time this
        // detail is built; commit writes it synchronously before the rest of the view is filled.
        settings.edit().putBoolean("cleanmap", false).commit();
		
		// setup action bar
		setupActionBar();

		TextView nombre = (TextView) findViewById(R.id.titulo_detalle);
		// Name, description and observations go through the locale-aware getters with the country
		// found in inicialice, so the text follows the app locale rather than a fixed language.
		nombre.setText(Html.fromHtml(centro.getNameWithLocate(this, country)));			
		
		// direccion
		if (centro.getDireccion() != null && !centro.getDireccion().isEmpty())
			dir_detalle.setText(noTrailingwhiteLines(Html.fromHtml(centro.getDireccion())));
		else {
			// No address: both the heading and the body are hidden, so no empty section is left;
			// the other sections below follow the same rule.
			dir_titulo.setVisibility(View.GONE);
			dir_detalle.setVisibility(View.GONE);
		}

		// telefono
		if (centro.getsTelefono() != null && !centro.getsTelefono().isEmpty()) {
			telf_detalle.setText(Html.fromHtml(centro.getsTelefono()));
			
			// The HTML-derived phone text is wrapped so one UnderlineSpan can cover it from 0 to
			// its full length, making it look like a link; the tap handler below reads this same
			// text back.
			SpannableString content= new SpannableString(telf_detalle.getText());
			content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
			telf_detalle.setText(content);
			// The default color of the TextView's link color list is used so plain text reads as a
			// link without autoLink being set.
			telf_detalle.setTextColor(telf_detalle.getLinkTextColors().getDefaultColor());
		}
		else {
			telf_titulo.setVisibility(View.GONE); 
			telf_detalle.setVisibility(View.GONE);
		}
		
		// descripcion
		if (centro.getsTextoPrincipal() != null && !centro.getsTextoPrincipal().isEmpty())
			descripcion_detalle.setText(noTrailingwhiteLines(Html.fromHtml(centro.getDescriptionWithLocate(this, country))));
		else 
			descripcion_detalle.setVisibility(View.GONE);
			
		// web
		if (centro.getsUrl() != null && !centro.getsUrl().isEmpty()) 
			web_detalle.setText(centro.getsUrl());
		else {
			web_titulo.setVisibility(View.GONE); 
			web_detalle.setVisibility(View.GONE);
		}
		
		// correo
		if (centro.getsMail() != null && !centro.getsMail().isEmpty()) {
			correo_detalle.setText(centro.getsMail());
			
			SpannableString content= new SpannableString(correo_detalle.getText());
			content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
			correo_detalle.setText(content);
			// The email takes the phone field's link color, so both tappable fields look alike.
			correo_detalle.setTextColor(telf_detalle.getLinkTextColors().getDefaultColor());
		}
		else {
			correo_titulo.setVisibility(View.GONE); 
			correo_detalle.setVisibility(View.GONE);
		}

		// observaciones
		if (centro.getsObservaciones() != null && !centro.getsObservaciones().isEmpty())
			horario_detalle.setText(noTrailingwhiteLines(Html.fromHtml(centro.getObervacionesWithLocate(this, country))));
		else {
			horario_titulo.setVisibility(View.GONE);
			horario_detalle.setVisibility(View.GONE);
		}

		// transportes
		if (((centro.getsAutobus() != null && !centro.getsAutobus().isEmpty()) || (centro.getsMetro() != null && !centro.getsMetro().isEmpty()) || (centro.getsCercanias() != null && !centro.getsCercanias().isEmpty()))) {
			// At least one of bus, metro or Cercanias text exists, so the main transport heading
			// stays and only the rows without text are hidden.
			if (centro.getsAutobus() != null && !centro.getsAutobus().isEmpty()) 
				transp_detalle_bus.setText(centro.getsAutobus());			
			else {
				transp_titulo_bus.setVisibility(View.GONE);
				transp_detalle_bus.setVisibility(View.GONE);
			}
			if (centro.getsMetro() != null && !centro.getsMetro().isEmpty()) 
				transp_detalle_metro.setText(centro.getsMetro());
			else {
				transp_titulo_metro.setVisibility(View.GONE);
				transp_detalle_metro.setVisibility(View.GONE);
			}
			if (centro.getsCercanias() != null && !centro.getsCercanias().isEmpty()) 
				transp_detalle_cercanias.setText(centro.getsCercanias());
			else {
				transp_titulo_cercanias.setVisibility(View.GONE);
				transp_detalle_cercanias.setVisibility(View.GONE);
			}
		}
		else {
			// No transport text at all: the main heading and all three sub-headings and bodies are
			// hidden.
			transp_titulo.setVisibility(View.GONE);
			transp_titulo_bus.setVisibility(View.GONE);
			transp_titulo_metro.setVisibility(View.GONE);
			transp_titulo_cercanias.setVisibility(View.GONE);
			transp_detalle_bus.setVisibility(View.GONE);
			transp_detalle_metro.setVisibility(View.GONE);
			transp_detalle_cercanias.setVisibility(View.GONE);
		}
		
		// prestaciones
		if (items.isEmpty())
			prestaciones_titulo.setVisibility(View.GONE);
		else {
			// Facilities from getPrestacionesCentro fill the grid through PrestacionesAdapter;
			// when that list is empty only the heading is hidden here.
			ExpandableHeightGridView mAppsGrid = (ExpandableHeightGridView) findViewById(R.id.myIdGridview);
			mAppsGrid.setAdapter(new PrestacionesAdapter(this, items));
			mAppsGrid.setExpanded(true); 
		}
		
		telf_detalle.setOnClickListener(new OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	String number = telf_detalle.getText().toString();
				// Dials only when the SIM is ready and libphonenumber can read the text as a
				// number with Spain as default region; otherwise the tap does nothing. ACTION_DIAL
				// opens the dialer with the number filled in and places no call.
				if (isTelephonyEnabled() && isTelephoneFormatCorrect(number)) {
			    	Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telf_detalle.getText()));
				    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				    startActivity(intent);
				}
			}
			// Parsing with default region ES accepts national numbers written without a country
			// code; any NumberParseException counts as a wrong format. parse only checks that the
			// text can be read as a number, not that the number is valid.
			private boolean isTelephoneFormatCorrect(String phone) {
				PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
			    try {
			        phoneUtil.parse(phone, "ES");
			        return true;
			    } catch (NumberParseException e) {
			        return false;
			    }
			}
		});

		correo_detalle.setOnClickListener(new OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	// ACTION_SEND with text/plain carries the address in EXTRA_EMAIL; createChooser
		    	// makes the user pick the mail app each time, under the send_email_titule title.
		    	final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		    	emailIntent.setType("text/plain");
		    	emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {correo_detalle.getText().toString()});
		    	startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.send_email_titule)));
			}
		});
		
		// Universal Image Loader must be configured once before its first displayImage.
		if (!ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		// The image name from getImageCentro is turned into a URI string by UtilsMC and loaded
		// asynchronously into image_detalle by the image loader configured just above.
		ImageLoader.getInstance().displayImage(UtilsMC.getStringImageWithName(path_image, this.getApplicationContext()), image_detalle);
		
		// Uses the resource id found in inicialice from the category name.
		image_categoria.setImageResource(id);
		
		// Walks the flags from last to first, so icons are appended in reverse index order: flags
		// {1, 0, 1} add the icon for index 2, then index 0. Each icon gets 10 px of left padding.
		for (int i=centro_servicio_array_gris.length-1; i>-1; i--) {
			if (centro_servicio_array_gris[i] == 1) {
				// getServicio_Extension gives the drawable resource for service index i.
				int centro_servicio_extension_gris = centro.getServicio_Extension(i, this);				
				ImageView image = new ImageView(this);
				image.setPadding(10, 0, 0, 0);
			    image.setImageResource(centro_servicio_extension_gris);
			    l_image_servicio.addView(image);			    
			}
		}
		
        // apply the RobotoSlab font to the whole layout
        TypeFaceProvider.overrideFonts(this, getWindow().getDecorView().findViewById(android.R.id.content), "RobotoSlab-Regular");		
        
		// Runs after overrideFonts so the headings are styled last; with a null typeface,
		// setTypeface picks the platform default family in bold style.
		dir_titulo.setTypeface(null, Typeface.BOLD);
		web_titulo.setTypeface(null, Typeface.BOLD);
		telf_titulo.setTypeface(null, Typeface.BOLD);
		correo_titulo.setTypeface(null, Typeface.BOLD);		
		horario_titulo.setTypeface(null, Typeface.BOLD);
		transp_titulo.setTypeface(null, Typeface.BOLD);
		prestaciones_titulo.setTypeface(null, Typeface.BOLD); 
		transp_titulo_bus.setTypeface(null, Typeface.BOLD);
		transp_titulo_metro.setTypeface(null, Typeface.BOLD);
		transp_titulo_cercanias.setTypeface(null, Typeface.BOLD);
		
	}
	
	/**
	 * Must run after setContentView, since findViewById looks in the current layout; the intent
	 * extras must hold a serializable Centro under "centro", which every later step reads.
	 */
	private void inicialice(){
		dir_titulo = (TextView) findViewById(R.id.direccion_detalle_titulo);
		dir_detalle = (TextView) findViewById(R.id.direccion_detalle);
		web_titulo = (TextView) findViewById(R.id.web_titulo);
		web_detalle = (TextView) findViewById(R.id.web_detalle);
		telf_titulo = (TextView) findViewById(R.id.telefono_detalle_titulo);
		telf_detalle = (TextView) findViewById(R.id.telefono_detalle);
		correo_titulo = (TextView) findViewById(R.id.correo_titulo);
		correo_detalle = (TextView) findViewById(R.id.correo_detalle);
		descripcion_detalle = (TextView) findViewById(R.id.descripcion_detalle);
		horario_titulo = (TextView) findViewById(R.id.horario_titulo);
		horario_detalle = (TextView) findViewById(R.id.horario_detalle);
		transp_titulo = (TextView) findViewById(R.id.transporte_titulo);
		transp_titulo_bus = (TextView) findViewById(R.id.transporte_titulo_bus);
		transp_titulo_metro = (TextView) findViewById(R.id.transporte_titulo_metro);
		transp_titulo_cercanias = (TextView) findViewById(R.id.transporte_titulo_cercanias);
		transp_detalle_bus = (TextView) findViewById(R.id.transporte_detalle_bus);
		transp_detalle_metro = (TextView) findViewById(R.id.transporte_detalle_metro);
		transp_detalle_cercanias = (TextView) findViewById(R.id.transporte_detalle_cercanias);
		prestaciones_titulo = (TextView) findViewById(R.id.prestaciones_titulo);
		image_detalle = (ImageView) findViewById(R.id.image_detalle);
		image_categoria = (ImageView) findViewById(R.id.image_categoria);		
		l_image_servicio = (LinearLayout) findViewById(R.id.linearlayour_servicio_image);
		
		extras = getIntent().getExtras();
		centro = (Centro) extras.getSerializable("centro");
		
		country = new LocaleUtils().getLocale(this);
		
		items = new ArrayList<Prestaciones>();
		items = centro.getPrestacionesCentro(this);
				
		path_image = centro.getImageCentro(this);
		
		centro_cat = centro.getCategoriaCentro(this);
		// The icon's resource name is "cat_" followed by the category text, so category "x" looks
		// up drawable "cat_x".
		centro_cat_image = "cat_"+ centro_cat;
		
		centro_servicio_array_gris = centro.getServicio_CentroGris(this);
				
		id = getResources().getIdentifier(centro_cat_image, "drawable", getPackageName());
	}
	
	/**
	 * Opens the zoom screen with the same image name under the extra "imagen".
	 */
	public void onZoomImage(View v){
		Intent intent = new Intent(DetalleCentroActivity.this, CentroImagenZoomActivity.class); 
		intent.putExtra("imagen", path_image);
        startActivity(intent);
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onStart() {
		super.onStart();
	}
		
    /**
     * Html.fromHtml adds newlines after block elements, so these are cut one at a time from the
     * end: "Calle\n\n" becomes "Calle". Empty text is returned unchanged and inner newlines are
     * kept.
     */
    private CharSequence noTrailingwhiteLines(CharSequence text) {
        while (text.length() > 0 && text.charAt(text.length() - 1) == '\n') {
            text = text.subSequence(0, text.length() - 1);
        }
        return text;
    }
    
    /**
     * Shows the up arrow with the app logo, and removes the top and bottom margins of the home
     * icon through its FrameLayout parameters.
     */
    private void setupActionBar() {
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setLogo(R.drawable.logo);
        
        ImageView logo = ((ImageView) this.findViewById(android.R.id.home));
		FrameLayout.LayoutParams iconLp = (FrameLayout.LayoutParams) logo.getLayoutParams();
		iconLp.bottomMargin = 0;
		iconLp.topMargin = 0;
		logo.setLayoutParams(iconLp);
    }
    
    /**
     * Mira si el telefono tiene SIM.
     *
     * @return the boolean
     */
    private boolean isTelephonyEnabled(){
		// Only SIM_STATE_READY counts; absent, locked or unknown SIM states give false, as does a
		// missing telephony service.
		TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar's home button closes this screen and returns to the one below it.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
