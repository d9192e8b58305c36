// Stand-in for AndEngine's ITextureRegion: an image's pixel size, plus the asset it came from (used by the
// console start to name touch targets).
package org.andengine.opengl.texture.region;

public interface ITextureRegion {
	float getWidth();

	float getHeight();

	/** The asset path (factory base path + file name) the region was loaded from. */
	String getAssetPath();
}
