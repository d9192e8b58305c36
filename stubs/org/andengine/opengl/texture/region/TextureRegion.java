// Stand-in for AndEngine's texture region (the game only names ITextureRegion): one whole asset image and its
// real pixel size; it is also the source its atlas packs.
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;

public class TextureRegion implements ITextureRegion, IBitmapTextureAtlasSource {
	private final String mAssetPath;
	private final int mImageWidth;
	private final int mImageHeight;

	public TextureRegion(final String pAssetPath, final int pImageWidth, final int pImageHeight) {
		mAssetPath = pAssetPath;
		mImageWidth = pImageWidth;
		mImageHeight = pImageHeight;
	}

	@Override
	public float getWidth() {
		return mImageWidth;
	}

	@Override
	public float getHeight() {
		return mImageHeight;
	}

	@Override
	public String getAssetPath() {
		return mAssetPath;
	}

	@Override
	public int getTextureWidth() {
		return mImageWidth;
	}

	@Override
	public int getTextureHeight() {
		return mImageHeight;
	}
}
