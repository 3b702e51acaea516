package com.belsanex.arcore.ar;

import android.content.Context;

import com.belsanex.arcore.VisionCore;
import com.belsanex.arcore.model.VisionGeoPoi;
import com.belsanex.arcore.model.VisionPoi;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Class for manage the OpenGL textures of the POIs
 */
public class VisionTextureManager {
	protected static final int TEXTURES_SIZE=200;
	/**
	 * Slot i pairs the GL name textures[i] with its usedTextures flag. A POI stores the slot
	 * number as its arrow or panel texture index.
	 */
	protected static int[] textures=new int [TEXTURES_SIZE];
	protected static boolean[] usedTextures= new boolean[TEXTURES_SIZE];

	/**
	 *  Init all the static arrays that contains the data of the textures
	 */
	static {
		initTextures();
	}

	/**
	 * Set false used textures
	 */
	public final static void initTextures(){
		synchronized (textures) {
			for(int i=0; i<TEXTURES_SIZE; i++){
				usedTextures[i]= false;
			}
		}
	}

	/**
	 * Free a texture when textures array is full
	 * 
	 * @param gl GL10 render attribute
	 * @return The index texture freed
	 */
	protected final static int freeTexture(GL10 gl){
		// Takes a texture from the first POI outside the nearest list, else from the farthest
		// nearest POI. The arrow texture is preferred over the panel texture. The freed slot stays
		// marked used and passes to the caller. Returns -1 if nothing was found. The POI is
		// flagged to reload its texture.
		List<VisionGeoPoi> allPois=VisionCore.core.model.getPois();
		List<VisionGeoPoi> arrowPois=VisionCore.core.model.getNearestPois();				
		boolean findFree=false;
		int t=-1;
		if(allPois!=null && allPois.size()>0 && arrowPois!=null && allPois.size()>arrowPois.size()){
			for(int i=0;i<allPois.size() && !findFree;i++){
				if(!arrowPois.contains(allPois.get(i))){
					if(allPois.get(i).getArrowTextureIndex()!=-1){
						findFree=true;
						t=allPois.get(i).getArrowTextureIndex();
						allPois.get(i).setArrowTextureIndex(-1);
						allPois.get(i).setUpdateTexture(true);
						gl.glDeleteTextures(1, textures, t);
					}
					else if(allPois.get(i).getPanelTextureIndex()!=-1){
						findFree=true;
						t=allPois.get(i).getPanelTextureIndex();
						allPois.get(i).setPanelTextureIndex(-1);
						allPois.get(i).setUpdateTexture(true);
						gl.glDeleteTextures(1, textures, t);
					}
				}
			}
		}
		else if(arrowPois!=null && arrowPois.size()>0){
			// The loop stops at i > 0, so the first nearest POI never loses its texture.
			for(int i=arrowPois.size()-1;i>0 && !findFree;i--){
				if(arrowPois.get(i).getArrowTextureIndex()!=-1){
					findFree=true;
					t=arrowPois.get(i).getArrowTextureIndex();
					arrowPois.get(i).setArrowTextureIndex(-1);
					arrowPois.get(i).setUpdateTexture(true);
					gl.glDeleteTextures(1, textures, t);
				}
				else if(arrowPois.get(i).getPanelTextureIndex()!=-1){
					findFree=true;
					t=arrowPois.get(i).getPanelTextureIndex();
					arrowPois.get(i).setPanelTextureIndex(-1);
					arrowPois.get(i).setUpdateTexture(true);
					gl.glDeleteTextures(1, textures, t);
				}
			}
		}

		return t;
	}

	/**
	 * Update texturesId from AR
	 * 
	 * @param poi POI to obtain the texture index
	 * @param gl GL10 render attribute
	 * 
	 * @return the index to the texture to use
	 */
	public final static int updateTextureId(VisionGeoPoi poi, GL10 gl){
		synchronized (textures) {		
			int i=0;
			while (i<TEXTURES_SIZE && usedTextures[i]) i++;
			if(i<TEXTURES_SIZE) usedTextures[i]=true;
			else i=freeTexture(gl);
			return i;
		}
	}

	/**
	 * Free the textures used assigns them from the POI list
	 * 
	 * @param pois POI list to free textures
	 * @param gl GL10 render attribute
	 */
	public static final void cleanTextures(List<VisionGeoPoi> pois, GL10 gl){
		synchronized (textures) {
			if(pois!=null && pois.size()>0) {
				for(int i=0;i<pois.size();i++){
					VisionPoi poi=pois.get(i);
					// Releases at most one texture per POI per call: the arrow texture if set,
					// otherwise the panel texture.
					if(poi.getArrowTextureIndex()!=-1){
						gl.glDeleteTextures(1, textures, poi.getArrowTextureIndex());
						usedTextures[poi.getArrowTextureIndex()]=false;
						poi.setArrowTextureIndex(-1);
						poi.setUpdateTexture(true);
					}
					else if(poi.getPanelTextureIndex()!=-1){
						gl.glDeleteTextures(1, textures, poi.getPanelTextureIndex());
						usedTextures[poi.getPanelTextureIndex()]=false;
						poi.setPanelTextureIndex(-1);
						poi.setUpdateTexture(true);
					}
				}
			}
		}
	}

	/**
	 * @param i index texture to obtain
	 * @return the texture name at that index
	 */
	public final static int getTexture(int i){
		return textures[i];
	}

	/**
	 * Start the textures
	 * 
	 * @param gl GL10 render attribute
	 * @param context Context containing resources
	 */
	public static void startTextures(GL10 gl, Context context) {
		// Generates names for all slots at once. This needs a current GL context before getTexture
		// returns usable names.
		gl.glGenTextures(textures.length, textures, 0);
	}

	/**
	 * Set textures to update for reload
	 * 
	 * @param pois POI list to set
	 */
	public static void setTexturesToUpdate(List<VisionGeoPoi> pois) {
		if(pois!=null && pois.size()>0)
			for(int i=0;i<pois.size();i++){
				pois.get(i).setUpdateTexture(true);
			}
	}
}
