/*
 * A GLSurfaceView that is also its own OpenGL ES renderer, drawing the model's points of interest
 * in one of three views chosen by VisionCore.core.ar: floating panels, floating arrows or a radar.
 * On frames without an orientation change, it reads the sensor rotation matrix and location,
 * starts a background LoadTask once the user has moved past the update distance, and re-sorts
 * nearby POIs past the reorder distance. It then gives each POI a copy of the rotation as its
 * transformation and draws. Touches are handled on the UI thread. The radar view picks POIs by
 * on-screen distance, and the other views cast a ray through each POI's inverted transformation
 * and test it against a sphere. Drag gestures build up movementX/Y, which each frame eases back to
 * zero and which offsets the drawn objects.
 */
package com.belsanex.arcore.ar;

import android.graphics.Color;
import android.graphics.PixelFormat;
import android.location.Location;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.opengl.Matrix;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.Surface;

import com.belsanex.arcore.VisionCore;
import com.belsanex.arcore.model.VisionGeoPoi;
import com.belsanex.arcore.model.VisionModelManager;
import com.belsanex.arcore.model.VisionPoi;
import com.belsanex.arcore.utils.VisionSensorManager;
import com.belsanex.arcore.utils.VisionUtils;

import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Registers itself as renderer, so the GL callbacks run on the GLSurfaceView render thread while
 * onTouchEvent runs on the UI thread; the fields below are read and written from both.
 */
public class VisionARRenderer extends GLSurfaceView implements GLSurfaceView.Renderer 
{
	/**
	 * List currently drawn and hit-tested; this class only replaces the reference (constructor,
	 * reorder step, LoadTask) and never adds or removes elements itself.
	 */
	protected List<VisionGeoPoi> 	pois = new Vector<VisionGeoPoi>();
	protected VisionARView			arView;
	protected VisionPanel			panel;
	protected VisionArrow			arrow;
	/**
	 * POIs hit by the last radar touch; passed to updateRadar and emptied by onDrawFrame once the
	 * blocking time has passed since touchTime.
	 */
	protected List<VisionGeoPoi>	touchedPois = new Vector<VisionGeoPoi>();
	/**
	 * Time of the last status message refresh in ms; 0 forces a refresh on the next drawn frame,
	 * which both orientation-change branches rely on.
	 */
	protected long 				messageTime = 0;
	/**
	 * Start of the hold period for the selected POI; onDrawFrame clears the selection once
	 * getBlockingTime() ms have passed, except in the floating arrow view.
	 */
	protected long 					blockingTime = new Date().getTime();//para bloquear un tiempo las pois seleccionadas
	/**
	 * Start of the hold on a multi-POI radar touch; 0 means no hold is pending.
	 */
	protected long					touchTime=0;
	protected boolean				vertical=true;
	protected int					orientation=Surface.ROTATION_0;//0 vertical,1 horizontal derecha,2 invertida,3 horizontal izquierda
	/**
	 * True between ACTION_MOVE and ACTION_UP; while set, moveObjectsBackToCenter leaves the drag
	 * offsets alone.
	 */
	protected boolean 				isMoving = false;
	/**
	 * Accumulated drag in scaled units: a 100 px horizontal drag adds 100 * 0.03 = 3.0 here.
	 */
	protected float 				movementX = 0; //movimeinto del drag
	protected float 				movementY = 0;
	protected float					oldY = 0;//ultimo toque en Y
	protected float 				oldX = 0;//ultimo toque en X
    /**
     * Converts touch pixels into drag units for movementX/Y.
     */
    protected final float 	    	TOUCH_SCALE = 0.03f;

    
	/**
	 * Must be built with the owning VisionARView, which is used as context, layout host and target
	 * for radar and info panel drawing.
	 */
	public VisionARRenderer(VisionARView context) 
	{
		super(context);
		this.arView = context;

		// Requests 8-bit RGBA with a 16-bit depth buffer and a translucent surface, so pixels
		// cleared with alpha 0 in vertical mode let whatever is behind the view show through.
		setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
       
		// GLSurfaceView requires the config chooser to be set before setRenderer, which is why the
		// order above matters; setRenderer also starts the render thread.
		setRenderer(this); 
		requestFocus(); 
		setFocusableInTouchMode(true); 
		
		this.panel = new VisionPanel();
		this.arrow = new VisionArrow();
		
		touchedPois = new Vector<VisionGeoPoi>();
		// Shows whatever the model already holds until the LoadTask started below replaces it.
		pois = VisionCore.core.model.getPoisToShow();
		
		// Seeds both reference locations, so the first frames measure update and reorder distances
		// from here rather than reloading at once.
		Location location = VisionCore.getLocation();
		this.arView.updatedLocation = location;
		this.arView.updatedLocationNear = location;
		
		vertical = VisionSensorManager.isVertical();
		
		new LoadTask().execute();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) 
	{
		// Avoids dividing by zero in the aspect ratio below.
		if (height == 0)//prevenir division por 0
			height = 1;
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// The 45 degree field of view and 0.1 near plane are repeated in onTouchEvent's ray math;
		// changing one without the other breaks touch picking.
		GLU.gluPerspective(gl, 45.0f, ((float) width) / (float) height, 0.1f, 100.0f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) 
	{
		// Runs on each EGL context creation, when texture names from any earlier context no longer
		// exist.
		VisionTextureManager.startTextures(gl,this.arView);
		
		gl.glColor4f(1f, 1f, 1f, 1f);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glShadeModel(GL10.GL_SMOOTH);
		gl.glClearColor(0, 0, 0, 0f);
		gl.glClearDepthf(1.0f);
		gl.glDepthFunc(GL10.GL_LEQUAL);
		gl.glEnable(GL10.GL_BLEND);
		// Depth test is off, so overlap is decided purely by draw order in drawPanels and
		// drawArrows.
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glEnable(GL10.GL_LINE_SMOOTH);
		gl.glShadeModel(GL10.GL_SMOOTH);

		// maxima calidad de suavizado y perspectiva
		gl.glHint(GL10.GL_POLYGON_SMOOTH_HINT, GL10.GL_NICEST);
		gl.glHint(GL10.GL_LINE_SMOOTH_HINT, GL10.GL_NICEST);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
		
		// Marks the nearest POIs' textures for rebuilding in the new context.
		VisionTextureManager.cleanTextures(VisionCore.core.model.getNearestPois(),gl);
		
		vertical = VisionSensorManager.isVertical();
		orientation = VisionSensorManager.getOrientation();
	}

	@Override
	public void onDrawFrame(GL10 gl) 
	{
		// A failing frame is printed and skipped; the next frame tries again.
		try
		{	
			vertical = VisionSensorManager.isVertical();
			orientation = VisionSensorManager.getOrientation();	
			
			//si cambia el tipo de vista
			if(VisionSensorManager.isVerticalChanged())
			{
				// A view-type change also covers any layout change, so both flags are reset
				// together.
				VisionSensorManager.setVerticalChanged(false);
				VisionSensorManager.setOrientationChanged(false);
				
				VisionTextureManager.setTexturesToUpdate(VisionCore.core.model.getNearestPois());
				
				// A true result means the AR screen must close instead of switching layout.
				boolean finish = VisionCore.core.ar.changeOrientation(vertical, this.arView);
				
				if(finish)
					this.arView.finish();
				else
				{
					this.arView.loadLayout(orientation,false);
					
					// Drag is reset, and the near reference location is nulled so the next drawn
					// frame re-sorts POIs and recomputes collision heights for the new view.
					movementX = 0;
					movementY = 0;
					
					this.arView.updatedLocationNear = null;
					messageTime = 0;
				}
			}
			//si cambio la orientacion tambien hay que cambiar el layput pero no el tipo de vista
			else if(VisionSensorManager.isOrientationChanged())
			{
				VisionSensorManager.setOrientationChanged(false);
				
				this.arView.loadLayout(orientation,false);
				
				messageTime = 0;
			}
			//si no cambia nada dibujamos
			else 
			{
				//vector de rotacion
				float[] rotationMatrix = VisionSensorManager.getRotationMatrix().clone();
				// rotationMatrix above is a copy, and each POI later gets its own copy, because
				// drawPanels and drawArrows translate the per-POI matrices in place.
				Location location = VisionCore.core.model.getLocation();
				
				//vista activa
				int activeView = VisionCore.core.ar.getActiveView(vertical);
			    //mover las cosas hacia el centro
				moveObjectsBackToCenter();
				//el model se encarga de cargar la pois nuevas que ese solo mira donde estamos
				//si cambio suficientemente la localizacion volvemos a cargar todo porque puede haber mas o menos pois y es plazo de distancia cambiara				
				if ((pois.size() == 0 || arView.updatedLocation == null || (VisionUtils.getDistanceBetween(arView.updatedLocation.getLatitude(), arView.updatedLocation.getLongitude(), location.getLatitude(), location.getLongitude()) > VisionCore.core.configuration.getUpdateDistance())) && !VisionCore.core.model.isLoadingPois()) 
				{
					// Reload when there are no POIs, no reference location, or the user moved past
					// the update distance, and no load is running; e.g. with update distance 500
					// and a measured distance of 620, both references move here and a LoadTask
					// starts.
					this.arView.updatedLocation = location;
	                this.arView.updatedLocationNear = location;

					new LoadTask().execute();
				}

				//si se ha movido lo suficiente actualizamos la localizacion cercana y ordenamos las cercanas
				if (this.arView.updatedLocationNear == null || (VisionUtils.getDistanceBetween(arView.updatedLocationNear.getLatitude(),arView.updatedLocationNear.getLongitude(), location.getLatitude(), location.getLongitude()) > VisionCore.core.configuration.getReorderDistance())) 
				{
					// Triggered when the near reference was nulled or the reorder distance is
					// exceeded; recomputes angle and distance from the current location, refreshes
					// the shown list and its collision heights.
					arView.updatedLocationNear = location;
					
					VisionModelManager.updatePoisAngleAndDistance(VisionCore.core.model.getNearestPois(), location);
					pois = VisionCore.core.model.getPoisToShow();
					
					updateCollisionHeight(pois, activeView);
				}
				
				//metemos al inicio de la geomatriz de cada poi la misma rotacion para el buffer eliminar esto en modo ortogonal
				for (int i = 0; i < pois.size(); i++)
					pois.get(i).setTransformation(rotationMatrix.clone());

				//update status message
				updateStatusMessage(location);
				
				// desbloquear la poi del HUD
				if ((new Date().getTime() - blockingTime) > VisionCore.core.configuration.getBlockingTime() && activeView != VisionARManager.FLOATING_ARROW)
				{
					// Restarting the timer here clears the selection at most once per blocking
					// period; the floating arrow view keeps it because drawArrows then shows only
					// the selected POI.
					blockingTime = new Date().getTime();
					VisionCore.core.model.setSelectedPoi(null);
				}
					
				//seleccionar algun color por defecto
				drawInfoPanel();

				//acceder a sicronizado
				synchronized (this) 
				{
					//desbloquear las pois tocadas
					if (touchTime>0 && touchedPois!=null && touchedPois.size()>0 && new Date().getTime() - touchTime > VisionCore.core.configuration.getBlockingTime())
					{
						// The radar touch hold expires, so updateRadar receives an empty list from
						// now on.
						touchedPois = new Vector<VisionGeoPoi>();
						touchTime=0;
					}
					
					//color de fondo
					if (!vertical)
						gl.glClearColor(Color.red(VisionCore.core.ar.backgroundColor)/255.0f, Color.green(VisionCore.core.ar.backgroundColor)/255.0f, Color.blue(VisionCore.core.ar.backgroundColor)/255.0f, 1f);
					else
						gl.glClearColor(0, 0, 0, 0f);

					//limpieza del buffer
					gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
					// The clear color was chosen just above: the opaque ar.backgroundColor when
					// not vertical, fully transparent when vertical.
					gl.glColor4f(1f, 1f, 1f, 1f);

					//reinicio de rotaciones de zona 3D 
					gl.glLoadIdentity();
					// The sensor rotation becomes the model-view matrix, so everything below is
					// drawn relative to device orientation.
					gl.glLoadMatrixf(rotationMatrix, 0);
					
					//dibujo del horizonte
					if (activeView == VisionARManager.FLOATING_ARROW)
					{
						// Floating arrow view: radar drawn with (false, false), then the arrows in
						// GL.
						arView.drawRadar(false,false);
				        drawArrows(gl, rotationMatrix);
					}
					//dibujo de las las tarjetas en primera persona
					else if (activeView == VisionARManager.FLOATING_PANEL)
					{
						// Floating panel view: panels in GL plus the mini radar.
						arView.drawRadar(false,true);
						drawPanels(gl);
						
						arView.updateMiniRadar(pois);
					}
					//dibujo de movimiento con el radar
					else if( activeView == VisionARManager.RADAR)
					{
						// Radar view: nothing is drawn in GL beyond the clear; the radar and
						// touched POIs are drawn by arView.
						arView.drawRadar(true,false);
						arView.updateRadar(pois,touchedPois);
					}
				}
			}
		}
		catch(Exception e) 
		{
            // Exceptions from any step of the frame end up here.
            e.printStackTrace();
        }
	}

	//metodo que dibuja los todos los panels en el horizonte (meter matriz en transformation)
	protected void drawPanels(GL10 gl)
	{
    	// pintar marcadores en zona 2D
    	for(int i = pois.size()-1; i >= 0 ; i--) 
    	{
        	// Iterates from last to first so index 0 is drawn last and appears on top, with depth
        	// test off. Only drags in the direction matching the orientation push panels away
        	// along -z, e.g. ROTATION_0 with movementY 2 moves them 2 units farther; ROTATION_90
        	// never offsets. The same translation is applied to the stored transformation so touch
        	// picking matches what is shown.
        	gl.glPushMatrix();
        	
        	// desplazar marcador 2D debido al movimiento de los objetos
        	if (orientation==Surface.ROTATION_0 && movementY>0)
        	{
	        	gl.glTranslatef(0, 0, -movementY);
        		Matrix.translateM(pois.get(i).getTransformation(), 0, 0, 0, -movementY);
        	}
        	else if (orientation==Surface.ROTATION_180 && movementX<0)
        	{
	        	gl.glTranslatef(0,0 , movementX);
        		Matrix.translateM(pois.get(i).getTransformation(), 0, 0, 0, movementX);
        	}
        	else if (orientation==Surface.ROTATION_270 && movementX>0)
        	{
        		gl.glTranslatef(0, 0, -movementX);
        		Matrix.translateM(pois.get(i).getTransformation(), 0, 0, 0, -movementX);
        	}
        	
        	panel.draw(pois.get(i),gl,arView);
        	gl.glPopMatrix();	   
    	} 
	}
	
	//metodo que dibuja las flechas en el horizonte
	protected void drawArrows(GL10 gl, float[] rotationMatrix) 
	{
		// With a selection, only the selected POI's arrow is drawn, and drag is zeroed so it stays
		// in place.
		VisionGeoPoi selectedPoi = VisionCore.core.model.getSelectedPoi();
		
		if (selectedPoi!=null)
		{
			gl.glPushMatrix();
			movementX=0;
			movementY=0;
			
			arrow.draw(selectedPoi, gl,this.arView, true);
			gl.glPopMatrix();
		}
		else
		{
        	// Without a selection, every POI gets an arrow, drawn last-to-first like the panels.
        	for(int i = pois.size()-1; i >= 0 ; i--) 
        	{
            	gl.glPushMatrix();
            	
            	//si no se queda en posicion 0,0,0 ajustar la matriz de rotacion
            	if (movementX!=0 || movementY!=0)
            	{
            		// When dragged, the model-view becomes translation times rotation, and the
            		// same product is stored as the POI's transformation so hit tests follow the
            		// shifted arrow; Y is negated because screen Y grows downward.
            		gl.glLoadIdentity();
            		gl.glTranslatef(movementX, -movementY, 0);
	            	float[] m = new float[16];
	            	float[] m2 = new float[16];
	            	Matrix.setIdentityM(m,0);
	            	Matrix.translateM(m,0,movementX,-movementY,0);
            		Matrix.multiplyMM(m2, 0, m, 0, rotationMatrix, 0);
            		
            		pois.get(i).setTransformation(m2);
            		
            		gl.glMultMatrixf(rotationMatrix, 0);
            	}

            	arrow.draw(pois.get(i),gl,this.arView,false);
            	gl.glPopMatrix();	   
        	} 
		}
	}
	
	//gestiona los toques en la pantalla
    @Override
    public boolean onTouchEvent(MotionEvent e) 
    {
        // Returns true for ACTION_DOWN and ACTION_MOVE, so the view keeps receiving the gesture;
        // ACTION_UP and other actions return false.
        boolean bClick = false;
        float fY = e.getY();
        float fX = e.getX();

        if (e.getAction() == MotionEvent.ACTION_DOWN) 
        {
            boolean bPoiTouched = false;

            // onDrawFrame runs on the GL thread and this runs on the UI thread. Both lock this
            // renderer, so touch handling and drawing do not interleave.
            synchronized (this) 
            {
        		//copiamos la antigua
        		List<VisionGeoPoi> touched = touchedPois;
        		
        		//guardamos las seleccionadas en este toque
        		touchedPois = new Vector<VisionGeoPoi>();
        		// The previous touch's list is kept in touched; this touch fills a fresh list and
        		// clears any pending hold.
        		touchTime=0;
        		
        		int activeView = VisionCore.core.ar.getActiveView(vertical);
        		
        		//toques en radar
                if(activeView == VisionARManager.RADAR)
                {
                	// Every POI within the touch radius of its radar position is collected. Radar
                	// Y is relative to the radar top, hence the added getRadarTopY. Radius is
                	// width * 0.04 / 0.7 at density >= 1 and width * 0.065 / 1.4 below; at width
                	// 1080 that is 61 px and 50 px.
                	int iTouchRadius;
                    for (int i = 0; i < pois.size(); i++) 
                    {
                    	VisionGeoPoi poi = pois.get(i);
                        
                        iTouchRadius = (int) Math.sqrt(Math.pow((poi.getRadarX() - fX), 2) + Math.pow((poi.getRadarY() - fY + this.arView.getRadarTopY()), 2));
                        
                        float density = VisionCore.core.configuration.getScreenDensity();
                        float w = VisionCore.core.configuration.getScreenWidth();
                        
                        //alta densidad agrandamos el radio de toque
                        if ((density >= 1 && iTouchRadius < (int)(w*(0.04/0.7))) || (density < 1 && iTouchRadius < (int)(w*(0.065/1.4))))
                        {
                            bPoiTouched = true;
                            touchedPois.add(poi);
                        }
                    }

                    // A miss deselects and lets drawInfoPanel() fall back to the first POI or an
                    // empty panel.
                    if(!bPoiTouched)
                    {
                    	VisionCore.core.model.setSelectedPoi(null);
                    	drawInfoPanel();
                    }
                    
                    // distinta becomes true at the first POI of the previous touch that is hit
                    // again; pos then sits one past it.
                    boolean distinta=false;

                    if (touchedPois.size() > 0 && touched.size()>0)
                    {
                    	int pos=0;
                    	while(pos<touched.size() && !distinta) 
                    	{
                    		distinta = touchedPois.contains(touched.get(pos));
                    		pos++;
                    	}
                    	
                    	// Repeat touch: e.g. previous [A, B] and now [B], the loop tests A (no),
                    	// then B (yes) and leaves pos at 2, so touched.get(1) = B is selected. The
                    	// previous list and a new touchTime keep the group held on the radar.
                    	if (distinta)//volver a tocar la misma poi
                    	{
                    		blockingTime = new Date().getTime();
                    		VisionCore.core.model.setSelectedPoi(touched.get(pos-1));

                			VisionTextureManager.setTexturesToUpdate(pois);
                            drawInfoPanel(touched.get(pos-1));
                            touchedPois = touched;
                            touchTime = new Date().getTime();
                    	}
                    }
                    
                    // Not a repeat touch: one hit, several hits, or none.
                    if (!distinta)
                    {
                    	//caso1
                    	if(touchedPois.size() == 1) 
                    	{
                    		// A single hit selects it at once, and no group is held.
                    		blockingTime = new Date().getTime();
                    		VisionCore.core.model.setSelectedPoi(touchedPois.get(0));

                    		VisionTextureManager.setTexturesToUpdate(pois);
                            drawInfoPanel(touchedPois.get(0));
                            touchedPois = new Vector<VisionGeoPoi>();
                        }
                    	//caso2
                    	else if (touchedPois.size() > 1) 
                    	{
                    		//hay que cambiar el color de toda la laista
                        	VisionPoi selectedPoi = VisionCore.core.model.getSelectedPoi();
                    		// Several hits: the old selection's texture is flagged for redraw, the
                    		// selection is cleared, and touchTime holds the group so a second
                    		// touch on one of them selects it.
                    		if (selectedPoi != null)
                    			selectedPoi.setUpdateTexture(true);
                    		
                    		//bloqueo suave
                            VisionCore.core.model.setSelectedPoi(null);
                            
                            touchTime = new Date().getTime();
                            drawInfoPanel(touchedPois.get(0));
                        }
                    	//caso3
                    	else if(!bPoiTouched)
                    	{
                    		// Reached only with no hit; the selection is cleared and the info
                    		// panel shows the first POI, if any.
                    		VisionPoi selectedPoi = VisionCore.core.model.getSelectedPoi();
                    		if (selectedPoi != null)
                    			selectedPoi.setUpdateTexture(true);
                    		
                    		VisionCore.core.model.setSelectedPoi(null);
                    		if (pois.size()>0)
                    			drawInfoPanel(pois.get(0));
                    	}
                    }
                }
                else
                {
                	// Picking for the 3D views: the touch becomes a ray from the eye through the
                	// near plane. E.g. on a 1080x1920 screen a touch at (540, 480) gives
                	// centered_x 0, centered_y 1920 - 480 - 960 = 480 and unit_y 0.5.
                	float SCREEN_WIDTH = VisionCore.core.configuration.getScreenWidth();
                	float SCREEN_HEIGHT = VisionCore.core.configuration.getScreenHeight();
                	float ASPECT = SCREEN_WIDTH/SCREEN_HEIGHT;

                	// calcular coordenadas de toque
                	float centered_y = SCREEN_HEIGHT - fY - SCREEN_HEIGHT / 2;
                	float centered_x = fX - SCREEN_WIDTH / 2;
                	float unit_x = centered_x / (SCREEN_WIDTH / 2);
                	float unit_y = centered_y / (SCREEN_HEIGHT / 2);
                	// Half the near-plane height for a 45 degree field of view and a 0.1 near
                	// plane, as set in onSurfaceChanged: 0.1 * tan(22.5 degrees), about 0.0414.
                	float near_height = 0.1f * (float) Math.tan(45.0f*Math.PI/180.0f/2.0f);

                	float[] ray = new float[4];
                	ray[0] = unit_x * near_height*ASPECT;
                	ray[1] = unit_y * near_height;
                	ray[2] = Math.abs(0.1f)*-1;
                	ray[3] = 0;

                	// origen del rayo
                	float ray_start_point[] =
                		{
                			0,0,0,1
                		};

                	// The ray starts at the eye with w = 1, so the inverse matrix translates it,
                	// while the direction has w = 0 and is only rotated.
                	float rayPointTransformation[] =new float[4];
                	float rayTransformation[] =new float[4];
                	float[] invertedMatrix = new float[16];
                	VisionGeoPoi poiTouched = null;

                	// Stops at the first hit in list order, so index 0, which is drawn on top,
                	// wins.
                	for (int i = 0; (i < pois.size()) && !bPoiTouched; i++) 
                	{
                		VisionGeoPoi poi = pois.get(i);
                		if(poi.getTransformation()!=null)
                		{
                			invertedMatrix = new float[16];
                			// Moving the ray into the POI's local space lets the panel or arrow be
                			// tested as a fixed sphere center and radius.
                			Matrix.invertM(invertedMatrix, 0, poi.getTransformation(), 0);
                			Matrix.multiplyMV(rayTransformation, 0, invertedMatrix, 0, ray, 0);
                			Matrix.multiplyMV(rayPointTransformation, 0, invertedMatrix, 0, ray_start_point, 0);

                			// In arrow view with a selection, only the selected POI's big arrow
                			// can be hit; every other POI is treated as a miss.
                			if(activeView == VisionARManager.FLOATING_PANEL)
                				bPoiTouched = getCollision(rayTransformation,rayPointTransformation, panel.getPanelCenter(), panel.getTouchRadio());
                			else if(activeView == VisionARManager.FLOATING_ARROW)
                			{
                				VisionGeoPoi selectedPoi = VisionCore.core.model.getSelectedPoi();
                				if(selectedPoi!=null && poi.equals(selectedPoi))
                					bPoiTouched = getCollision(rayTransformation,rayPointTransformation, arrow.getBigArrowCenter(), arrow.getTouchRadio());
                				else if (selectedPoi!=null)
                					bPoiTouched=false;
                				else
                					bPoiTouched = getCollision(rayTransformation,rayPointTransformation, arrow.getArrowCenter(), arrow.getTouchRadio());
                			}

                			if (bPoiTouched)
                				poiTouched = poi; 
                		}
                	} 

                	if (bPoiTouched) 
                	{
                		// The first selection in arrow view reloads the layout with true instead
                		// of calling onClick.
                		boolean wasPreSelected = false;
                		if (VisionCore.core.model.getSelectedPoi()!=null)
                			wasPreSelected = true;
                		
                		VisionCore.core.model.setSelectedPoi(poiTouched);
                		
                		if(activeView == VisionARManager.FLOATING_ARROW && !wasPreSelected)
                			this.arView.loadLayout(orientation,true);
                		else
                			poiTouched.onClick(this.arView);
                	}
                }
            }//synchonized
            
            // guardar ultima posicion
    		this.oldX = fX;
    		// The next ACTION_MOVE measures its delta from this point.
    		this.oldY = fY;
    		bClick = true;
        }
        else
        {
        	//inicio de movimiento
        	if(e.getAction() == MotionEvent.ACTION_MOVE) 
        	{
        		// Adds the scaled delta since the last event: a finger moving from x = 200 to 250
        		// adds 50 * 0.03 = 1.5 to movementX; dragging down increases movementY.
        		isMoving = true;
        		
        		float y = -(this.oldY-fY);//invertir 
        		float x = -(this.oldX-fX);
        		
                this.movementY += y * TOUCH_SCALE;
                this.movementX += x * TOUCH_SCALE;
        		
        		// guardar ultima posicion
        		this.oldX = fX;
        		this.oldY = fY;
        		bClick = true;	
        	}
        	//fin del movimiento
        	else if (e.getAction()==MotionEvent.ACTION_UP)
        		isMoving = false;
        }
        return bClick;
    }
    
	//metodo que calcula los colisiones despues de descartar todos los elementos ajenos al problema matematico planteado
	protected boolean getCollision(float[] ptVector, float[] ptStartVector,float[] ptSphereCenter, float fRadius) 
	{
		// Solves |start + t * vector - center|^2 = r^2 as A t^2 + B t + C = 0 using only x, y and
		// z. A negative discriminant is a miss; otherwise it is a hit if either root is at or
		// beyond the ray start. E.g. start (0,0,0), vector (0,0,-1), center (0,0,-5), r 1 gives A
		// 1, B -10, C 24, roots 6 and 4, a hit.
		float A = (float) (Math.pow(ptVector[0], 2) + Math.pow(ptVector[1], 2) + Math.pow(ptVector[2], 2));
		float B = 2 * (ptStartVector[0] * ptVector[0] - ptVector[0] * ptSphereCenter[0] + ptStartVector[1] * ptVector[1] - ptVector[1] * ptSphereCenter[1] + ptStartVector[2] * ptVector[2] - ptVector[2] * ptSphereCenter[2]);
		float C = (float) (Math.pow(ptStartVector[0], 2) + Math.pow(ptSphereCenter[0], 2) - 2 * ptStartVector[0] * ptSphereCenter[0] + 
				Math.pow(ptStartVector[1], 2) + Math.pow(ptSphereCenter[1], 2) - 2 * ptStartVector[1] * ptSphereCenter[1] + 
				Math.pow(ptStartVector[2], 2) + Math.pow(ptSphereCenter[2], 2) - 2 * ptStartVector[2] * ptSphereCenter[2] - 
						Math.pow(fRadius, 2));

		boolean bCollision = true;
		float fSolution = (float) Math.pow(B, 2) - 4 * A * C;
		if (fSolution >= 0) 
		{
            fSolution = (float) Math.sqrt(fSolution);

			float x1 = ((-B + fSolution) / (2 * A));
			float x2 = ((-B - fSolution) / (2 * A));
			bCollision = (x1 >= 0 || x2 >= 0);
		} 
		else
			bCollision = false;

		return bCollision;
	}
	
	//metodo que aplica el angulo de collision a las pois
	protected void updateCollisionHeight(List<VisionGeoPoi> pois,int activeView)
	{
		// The panel view uses the panel's minimum collision angle; the arrow and radar views use
		// the arrow's.
		switch (activeView)
		{	
			case VisionARManager.FLOATING_PANEL:
				VisionARManager.updateCollisionHeight(pois,panel.getMinCollisionAngle());
				break;
			default:
				VisionARManager.updateCollisionHeight(pois,arrow.getMinCollisionAngle());
				break;
		}
	}
	
	//metodo que mueve los objetos al centro cuando no estas movimiendo
	protected void moveObjectsBackToCenter() 
	{
		// Runs each drawn frame while not dragging. The factor slows the smaller axis so both
		// reach zero together: movementX 2 and movementY 1 give factorY 0.5, steps of 0.09 and
		// 0.045, and both reach about zero after 22 frames. When movementY is under 0.1, both
		// factors stay 1.
		if (!this.isMoving) 
		{
			float factorY = 1;
			float factorX = 1;
			if (Math.abs(movementY) < 0.1 || Math.abs(movementY) < 0.1) //evitar division por 0 
			{
				
			}
			else if (Math.abs(movementX) > Math.abs(movementY))
				factorY = Math.abs(movementY / movementX);
			else
				factorX = Math.abs(movementX / movementY);

			// Step per frame; values under 0.1 snap to zero instead of oscillating.
			float diff = 0.09f;

			if(Math.abs(movementY)<0.1)
				movementY=0;
			else if(movementY > 0) 
			{
				movementY -= (diff) * factorY;
			} 
			else 
			{
				movementY += (diff) * factorY;
			}

			if(Math.abs(movementX)<0.1)
				movementX=0;
			else if (movementX>0)
				movementX-=(diff) * factorX;
			else 
				movementX+=(diff) * factorX;
		}
	}
	
	//metodo que renueva el updateta los mensajes cada cierto tiempo
	protected void updateStatusMessage(Location location)
	{
		// Refreshes on the first call after a reset and then once per status message interval,
		// passing the shown POI count.
		if(messageTime==0 || ((new Date().getTime() - messageTime) > VisionCore.core.configuration.getStatusMessageTime())) 
		{
        	messageTime = (new Date().getTime());
			VisionCore.core.ar.updateMessage(this.arView,this.pois.size());
        }
	}
	
	//metodo que pinta el panel de informacion
	protected void drawInfoPanel(VisionPoi p)
	{
		// p must be non-null; callers check the list size before passing pois.get(0).
		arView.drawInfoPanel(p.drawInfoPanel(arView));
	}
	
	//metodo que dibuja la selec
	protected void drawInfoPanel()
	{
		// Only the radar view shows an info panel. It shows the selection if it is still listed;
		// otherwise it clears the selection, restarts the hold and shows the first POI. With no
		// POIs, or in other views, the panel gets null.
		if (VisionCore.core.ar.getActiveView(vertical)==VisionARManager.RADAR)
		{
			VisionPoi selectedPoi = VisionCore.core.model.getSelectedPoi();
			if (selectedPoi!=null && pois.contains(selectedPoi))
				arView.drawInfoPanel(selectedPoi.drawInfoPanel(arView));
			else if (pois.size()>0 && (selectedPoi==null || !pois.contains(selectedPoi)))
			{
				VisionCore.core.model.setSelectedPoi(null);
				blockingTime = new Date().getTime();
				arView.drawInfoPanel(pois.get(0).drawInfoPanel(arView));
			}
			else
				arView.drawInfoPanel(null);
		}
		else
			arView.drawInfoPanel(null);
	}
	
	//getter de pois
	protected List<VisionGeoPoi> getPois() { synchronized (pois) { return pois; } }
	
	//clase asyncrona para cargar las pois
	protected class LoadTask extends AsyncTask<Void, Void, Void> 
	{
		/**
		 * The active view is captured when the task is created, so the background step uses the
		 * view in effect at that moment.
		 */
		int activeView = 0;
		
		public LoadTask() 
		{
			// The loading flag is set only in continuous loading mode; onDrawFrame starts no new
			// load while it is set.
			if(VisionCore.core.model.getLoadPoisContinouosly())
				VisionCore.core.model.setLoadingPois(true);
			
			activeView = VisionCore.core.ar.getActiveView(vertical);
		}

		@Override
		protected Void doInBackground(Void... params) 
		{
			// Runs on a background thread and uses updatedLocation as it was set before execute;
			// the shown list and its collision heights are replaced when it finishes.
			VisionCore.core.model.updateNearestPois(arView);
			VisionModelManager.updatePoisAngleAndDistance(VisionCore.core.model.getNearestPois(),arView.updatedLocation);
			
			pois = VisionCore.core.model.getPoisToShow();
			
			updateCollisionHeight(pois,activeView);
			return null;
		}
	}
}
