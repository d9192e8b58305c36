// Stand-in for AndEngine's BlackPawnTextureAtlasBuilder: packs the sources, largest first, into a binary split of
// the atlas (with the given border spacing, spacing between images and padding) and throws when one does not fit.
package org.andengine.opengl.texture.atlas.buildable.builder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;

public class BlackPawnTextureAtlasBuilder<S extends IBitmapTextureAtlasSource, T> implements ITextureAtlasBuilder<S, T> {
	private final int mBorderSpacing;
	private final int mSourceSpacing;
	private final int mSourcePadding;

	public BlackPawnTextureAtlasBuilder(final int pTextureAtlasBorderSpacing, final int pTextureAtlasSourceSpacing, final int pTextureAtlasSourcePadding) {
		mBorderSpacing = pTextureAtlasBorderSpacing;
		mSourceSpacing = pTextureAtlasSourceSpacing;
		mSourcePadding = pTextureAtlasSourcePadding;
	}

	@Override
	public void build(final int pAtlasWidth, final int pAtlasHeight, final List<? extends S> pSources) throws TextureAtlasBuilderException {
		final List<S> sorted = new ArrayList<S>(pSources);
		sorted.sort(Comparator.comparingInt((S s) -> -s.getTextureWidth() * s.getTextureHeight()));
		// The free space: each image occupies its size plus padding on both sides plus the spacing after it.
		final Node root = new Node(mBorderSpacing, mBorderSpacing, pAtlasWidth - 2 * mBorderSpacing + mSourceSpacing, pAtlasHeight - 2 * mBorderSpacing + mSourceSpacing);
		for (final S source : sorted) {
			final int w = source.getTextureWidth() + 2 * mSourcePadding + mSourceSpacing;
			final int h = source.getTextureHeight() + 2 * mSourcePadding + mSourceSpacing;
			if (root.insert(w, h) == null) {
				throw new TextureAtlasBuilderException("Could not fit a " + source.getTextureWidth() + "x" + source.getTextureHeight() + " image into the " + pAtlasWidth + "x" + pAtlasHeight + " atlas.");
			}
		}
	}

	private static class Node {
		final int x, y, w, h;
		Node a, b;
		boolean used;

		Node(final int x, final int y, final int w, final int h) {
			this.x = x;
			this.y = y;
			this.w = w;
			this.h = h;
		}

		Node insert(final int pW, final int pH) {
			if (a != null) {
				final Node n = a.insert(pW, pH);
				return n != null ? n : b.insert(pW, pH);
			}
			if (used || pW > w || pH > h) {
				return null;
			}
			if (pW == w && pH == h) {
				used = true;
				return this;
			}
			if (w - pW > h - pH) {
				a = new Node(x, y, pW, h);
				b = new Node(x + pW, y, w - pW, h);
			} else {
				a = new Node(x, y, w, pH);
				b = new Node(x, y + pH, w, h - pH);
			}
			return a.insert(pW, pH);
		}
	}
}
