// Stand-in for AndEngine's TiledTextureRegion: an asset image split into equal tiles, columns x rows, indexed
// row by row; its width and height are those of one tile.
package org.andengine.opengl.texture.region;

public class TiledTextureRegion extends TextureRegion {
	private final int mTileColumns;
	private final int mTileRows;

	public TiledTextureRegion(final String pAssetPath, final int pImageWidth, final int pImageHeight, final int pTileColumns, final int pTileRows) {
		super(pAssetPath, pImageWidth, pImageHeight);
		mTileColumns = pTileColumns;
		mTileRows = pTileRows;
	}

	public int getTileCount() {
		return mTileColumns * mTileRows;
	}

	@Override
	public float getWidth() {
		return (float) (getTextureWidth() / mTileColumns);
	}

	@Override
	public float getHeight() {
		return (float) (getTextureHeight() / mTileRows);
	}

	public float getWidth(final int pTileIndex) {
		return getWidth();
	}
}
