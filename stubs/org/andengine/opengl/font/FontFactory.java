// Stand-in for AndEngine's FontFactory: opens the font asset (static base path + name) and returns a Font that
// measures with it; a missing or unreadable font asset throws.
package org.andengine.opengl.font;

import java.io.IOException;
import java.io.InputStream;

import org.andengine.opengl.texture.ITexture;

import android.content.res.AssetManager;

public class FontFactory {
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	public static Font createStrokeFromAsset(final FontManager pFontManager, final ITexture pTexture, final AssetManager pAssetManager, final String pAssetPath, final float pSize, final boolean pAntiAlias, final int pColor, final float pStrokeWidth, final int pStrokeColor) {
		final String path = sAssetBasePath + pAssetPath;
		try (InputStream in = pAssetManager.open(path)) {
			return new Font(pTexture, java.awt.Font.createFont(java.awt.Font.TRUETYPE_FONT, in).deriveFont(pSize));
		} catch (final IOException | java.awt.FontFormatException e) {
			throw new IllegalStateException("Cannot load font asset " + path, e);
		}
	}
}
