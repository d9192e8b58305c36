// Stand-in for AndEngine's BitmapTextureAtlasTextureRegionFactory: makes regions from asset images (static base
// path + name), sized by the image's real bounds read with BitmapFactory; a missing or unreadable asset throws.
package org.andengine.opengl.texture.atlas.bitmap;

import java.io.IOException;
import java.io.InputStream;

import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

import android.content.Context;
import android.graphics.BitmapFactory;

public class BitmapTextureAtlasTextureRegionFactory {
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	public static ITextureRegion createFromAsset(final BuildableBitmapTextureAtlas pAtlas, final Context pContext, final String pAssetPath) {
		final String path = sAssetBasePath + pAssetPath;
		final int[] size = readImageSize(pContext, path);
		final TextureRegion region = new TextureRegion(path, size[0], size[1]);
		pAtlas.addSource(region);
		return region;
	}

	/**
	 * The atlas and pTextureX, pTextureY are ignored here: the region keeps only the asset path
	 * and the image size. AndEngine instead places the image at that position in the atlas and
	 * adds it there as a source.
	 */
	public static ITextureRegion createFromAsset(final BitmapTextureAtlas pAtlas, final Context pContext, final String pAssetPath, final int pTextureX, final int pTextureY) {
		final String path = sAssetBasePath + pAssetPath;
		final int[] size = readImageSize(pContext, path);
		return new TextureRegion(path, size[0], size[1]);
	}

	public static TiledTextureRegion createTiledFromAsset(final BuildableBitmapTextureAtlas pAtlas, final Context pContext, final String pAssetPath, final int pTileColumns, final int pTileRows) {
		final String path = sAssetBasePath + pAssetPath;
		final int[] size = readImageSize(pContext, path);
		final TiledTextureRegion region = new TiledTextureRegion(path, size[0], size[1], pTileColumns, pTileRows);
		pAtlas.addSource(region);
		return region;
	}

	private static int[] readImageSize(final Context pContext, final String pPath) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try (InputStream in = pContext.getAssets().open(pPath)) {
			BitmapFactory.decodeStream(in, null, options);
		} catch (final IOException e) {
			throw new IllegalStateException("Cannot open image asset " + pPath, e);
		}
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			throw new IllegalStateException("Cannot decode image asset " + pPath);
		}
		return new int[] { options.outWidth, options.outHeight };
	}
}
