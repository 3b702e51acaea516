/*
 * Shows one image full screen with pinch zoom. onCreate applies the saved locale, reads the
 * "imagen" extra, loads that bitmap by name through UtilsMC and attaches a PhotoView zoom handler
 * to the view. onCloseActivity closes the screen.
 */
package com.solvorix.madridcard;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.solvorix.madridcard.utils.LocaleUtils;
import com.solvorix.madridcard.utils.UtilsMC;

import uk.co.senab.photoview.PhotoViewAttacher;

public class CentroImagenZoomActivity extends Activity
{
	
    private PhotoViewAttacher mAttacher;
	  private ImageView image_detalle;
	  private ImageView image_close;
	  
	  protected void onCreate(Bundle savedInstanceState) 
	  {

	    super.onCreate(savedInstanceState);
	    LocaleUtils.checkLocale(this);
	    setContentView(R.layout.activity_centro_imagen_zoom);

	    image_detalle = (ImageView)findViewById(R.id.image_detalle_zoom);
	    image_close = (ImageView)findViewById(R.id.image_close);
		  
	    Bundle bundle = getIntent().getExtras();
		  // The starting intent must carry extras; without them getExtras returns null and this
		  // line throws.
		  String image_path = bundle.getString("imagen");
		  
		  image_detalle.setImageBitmap(UtilsMC.getBitmapImageWithName(image_path, this));

	    // The attacher is created after the bitmap is set, so it wraps the view that already holds
	    // the image.
	    mAttacher = new PhotoViewAttacher(image_detalle);

	    mAttacher.canZoom();
	    
	  }

	  public void onCloseActivity(View v)
	  {
		  Log.e("onClick", "close");
		  finish();
	  }

}
