// Stand-in for AndEngine's IBitmapTextureAtlasSource: an image placed in a bitmap atlas, known by its pixel size.
package org.andengine.opengl.texture.atlas.bitmap.source;

public interface IBitmapTextureAtlasSource {
	int getTextureWidth();

	int getTextureHeight();
}
