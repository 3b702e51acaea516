package com.belsanex.arcore.ar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.belsanex.arcore.VisionCore;
import com.belsanex.arcore.model.VisionGeoPoi;
import com.belsanex.arcore.model.VisionPoi;
import com.belsanex.arcore.utils.VisionSensorManager;

import java.util.List;
import java.util.Vector;

/**
 * Class for draw the radar in AR view
 */
public class VisionRadar extends View {
	protected int width=60;
	/**
	 * Both derived sizes are recomputed in the constructors after density scaling. At width 60
	 * this gives touchRadio 4 and ring 10.
	 */
	protected int touchRadio=width/14;
	protected int ring=width/6;	
	protected int x=5;
	protected int y=5;
	protected Boolean big=false;
	protected List<VisionGeoPoi> pois=new Vector<VisionGeoPoi>();
	protected List<VisionGeoPoi> touchedPois=new Vector<VisionGeoPoi>();
	protected int orientation=0;
	protected float density=1;
	protected Drawable radar = getResources().getDrawable(VisionCore.core.ar.radarImage); 
	protected int topY=0;

	/**
	 * Constructor
	 * 
	 * @param ctx Context containing resources
	 */
	public VisionRadar(Context ctx) {
		super(ctx);
		density=VisionCore.core.configuration.getScreenDensity();
		// Scale width before deriving touchRadio and ring. At density 1.5: width 90, touchRadio 6,
		// ring 15.
		width*=density;
		touchRadio=width/14;
		x*=density;
		y*=density;
		ring=width/6;
	}
	
	/**
	 * Constructor
	 * 
	 * @param ctx Context containing resources
	 * @param attrs AttributeSet to build the view
	 */
	public VisionRadar(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		density=VisionCore.core.configuration.getScreenDensity();
		width*=density;
		touchRadio=width/14;
		x*=density;
		y*=density;
		ring=width/6;
	}

	@Override
	public void onDraw(Canvas canvas) {
		try {
			synchronized (this) {
				switch (orientation) {
				case 2:
					// The pivot is the centre of the radar, small or big: for the small one x 5 +
					// 60 / 2 = 35, times density. Orientations other than 2 and 3 are not rotated.
					canvas.rotate(90, x+width/2, y+width/2);
					break;
				case 3:
					canvas.rotate(-90, x+width/2, y+width/2);
					break;
				}
				radar.setBounds(x, y, x+width, y+width);
				radar.draw(canvas);
				Rect rect=null;

				int maxDistance=0;
				// The last POI is taken as the farthest, so pois is expected in ascending distance
				// order. With an empty list, maxDistance stays 0.
				if(pois!=null && pois.size()>0) maxDistance=(int)pois.get(pois.size()-1).getDistance()+1;
				// Drawn from farthest to nearest so nearer icons end up on top. Touched POIs are
				// drawn last, above all others.
				for (int i = pois.size()-1; i>=0; i--) {
					VisionPoi poi = pois.get(i);
					if(touchedPois.size()==0 || (touchedPois.size()>0 && !touchedPois.contains(poi))){
						rect=getBounds(poi, maxDistance,-1,null);
						draw(poi, rect,-1,canvas);
					}
				}
				if(touchedPois.size()>0){
					for (int i=touchedPois.size()-1;i>=0;i--) {
						VisionPoi poi = touchedPois.get(i);
						rect=getBounds(poi, maxDistance,i,touchedPois.get(0));
						draw(poi, rect,i,canvas);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Call to set big the radar
	 */
	public void setBig() {
		synchronized (this) {			
			int w=VisionCore.core.configuration.getScreenWidth();
			// For a 400 px screen: width 320, x = (400 - 320) / 2 = 40 to centre it, and y = 320 /
			// 14 = 22.
			if(w>=320) width= (int)(w* 0.8);
			else width= (int)(w* 0.65);
			touchRadio = width / 14;	
			x=(w-width)/2;
			y=touchRadio;
			ring = width / 6;
			big = true;
		}
	}
	
	/**
	 * Draw the POI icon on the radar
	 * 
	 * @param poi POI to draw on the radar
	 * @param rect Rect of the POI
	 * @param i index of the POI in touchedPois
	 * @param graphic Canvas to draw
	 */
	protected void draw(VisionPoi poi, Rect rect,int i, Canvas graphic) {
		try {
			Drawable drawable =poi.getIcon(getContext());
			// When any POI is touched, the others are dimmed. mutate keeps the alpha change from
			// reaching drawables that share the same state.
			if(i==-1 && touchedPois.size()>0) drawable.mutate().setAlpha(50);
			else drawable.mutate().setAlpha(255);
			drawable.setBounds(rect);
			drawable.draw(graphic);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Obtain the bounds of the POIs that are shown on radar
	 * 
	 * @param poi POI to place on the radar
	 * @param maxDistance maximum distance of the POI to center of the radar
	 * @param i index of the POI in touchedPois
	 * @param iniPoi first touched POI, used as reference for the touched POIs
	 * @return Rect of the POI
	 */
	protected Rect getBounds(VisionPoi poi, int maxDistance, int i, VisionPoi iniPoi){
		try {
			int distance=0;
			float alpha=0;
			if(i==-1){
				distance=getDistance(poi,maxDistance);
				// The big radar uses the Hazimuth and the small one the azimuth. Touched POIs
				// always use the Hazimuth.
				if(big) alpha = (poi.getAngle()+ VisionSensorManager.getHazimuth())%360;
				else alpha = (poi.getAngle()+ VisionSensorManager.getAzimuth())%360;
			}
			else{
				distance=getDistance(iniPoi,maxDistance);
				distance+=(int)(50*density);
				if(distance>width/2) distance=width/2;
				// per runs from 0 at the rim to 1 at the centre. Touched icons are spaced 25 to 50
				// degrees apart around the first touched POI.
				float per=((float)(width/2-distance)/(width/2));
				alpha = (iniPoi.getAngle()+ VisionSensorManager.getHazimuth() - i * (25+25*per))%360;
			}
			int difX=0;
			int difY=0;
			// Every branch equals difX = d*cos(alpha), difY = -d*sin(alpha), with screen y growing
			// downward. A negative remainder from % is therefore still placed correctly by the
			// first branch. touchRadio is subtracted to get the icon's top-left corner.
			if(alpha<=90){
				difX=(int) (Math.cos(Math.toRadians(alpha))*distance)-touchRadio;
				difY=(int) -(Math.sin(Math.toRadians(alpha))*distance)-touchRadio;
			}
			else if(alpha<=180){
				difX=(int) -(Math.sin(Math.toRadians(alpha-90))*distance)-touchRadio;
				difY=(int) -(Math.cos(Math.toRadians(alpha-90))*distance)-touchRadio;
			}
			else if(alpha<=270){
				difX=(int) -(Math.cos(Math.toRadians(alpha-180))*distance)-touchRadio;
				difY=(int) (Math.sin(Math.toRadians(alpha-180))*distance)-touchRadio;
			}
			else {
				difX=(int) (Math.sin(Math.toRadians(alpha-270))*distance)-touchRadio;
				difY=(int) (Math.cos(Math.toRadians(alpha-270))*distance)-touchRadio;
			}
			//get the center of the icon
			poi.setRadarX(x+width/2+difX+touchRadio);
			poi.setRadarY(y+width/2+difY+touchRadio);
			return new Rect(x+width/2+difX, y+width/2+difY, x+width/2+difX+touchRadio*2, y+width/2+difY+touchRadio*2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Callers get null if the computation throws.
		return null;
	}

	/**
	 * Obtain the distance of the POI to the center of the radar
	 * 
	 * @param poi POI to place on the radar
	 * @param maxDistance maximum distance of the POI to center of the radar
	 * @return distance of the POI to center of the radar
	 */
	protected int getDistance(VisionPoi poi, int maxDistance){
		int distance=0;
		// Three rings of equal width: the first quarter of maxDistance maps to ring one, the
		// second quarter to ring two, and the last half to ring three. With maxDistance 100 and
		// ring 10, distances 20, 40 and 75 give 8, 16 and 25. Anything beyond maxDistance sits on
		// the rim.
		if(poi.getDistance()>maxDistance) distance=width/2;
		else{
			int fDis=(int)(0.25 * maxDistance);
			int sDis=(int)(0.5 * maxDistance);
			if(poi.getDistance()<= fDis) {
				distance=(int) (ring*(1.0*poi.getDistance()/(1.0*fDis)));
			}
			else if(poi.getDistance()<= sDis) {
				distance=ring+(int) (ring*(1.0*(poi.getDistance()- fDis)/(1.0*(sDis-fDis))));
			}
			else {
				distance=2*ring+(int) (ring*(1.0*(poi.getDistance()-sDis)/(1.0*(maxDistance-sDis))));
			}
		}
		return distance;
	}

	/** 
	 * Set POIs to show
	 * 
	 * @param pois
	 */
	public void setPois(List<VisionGeoPoi> pois) {
		this.pois = pois;
	}
	
	/**
	 * Set touched POIs to show
	 * 
	 * @param touchedPois
	 */
	public void setTouchedPois(List<VisionGeoPoi> touchedPois) {
		this.touchedPois = touchedPois;
	}

	/**
	 * Set the orientation
	 * 
	 * @param orientation
	 */
	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		topY=top;
	}

	/**
	 * @return the radar bounds top
	 */
	public int getTopY(){
		return topY;
	}
}
