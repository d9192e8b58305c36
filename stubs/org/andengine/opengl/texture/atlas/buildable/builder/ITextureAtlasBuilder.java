// Stand-in for AndEngine's ITextureAtlasBuilder: packs an atlas's sources, failing with TextureAtlasBuilderException.
package org.andengine.opengl.texture.atlas.buildable.builder;

import java.util.List;

import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;

public interface ITextureAtlasBuilder<S extends IBitmapTextureAtlasSource, T> {
	/**
	 * Unlike AndEngine's, this takes only the atlas size and reports no placements back to the
	 * sources.
	 */
	void build(int pAtlasWidth, int pAtlasHeight, List<? extends S> pSources) throws TextureAtlasBuilderException;

	class TextureAtlasBuilderException extends Exception {
		public TextureAtlasBuilderException(final String pMessage) {
			super(pMessage);
		}
	}
}
