// Stand-in for AndEngine's Font: the asset's outline font at the given size, used only to measure text (with the
// JDK's font engine, so widths are the same on every machine); no glyph texture is made.
package org.andengine.opengl.font;

import java.awt.font.FontRenderContext;

import org.andengine.opengl.texture.ITexture;

public class Font {
	private static final FontRenderContext FRC = new FontRenderContext(null, true, true);
	private final ITexture mTexture;
	private final java.awt.Font mAwtFont;

	Font(final ITexture pTexture, final java.awt.Font pAwtFont) {
		mTexture = pTexture;
		mAwtFont = pAwtFont;
	}

	public void load() {
		mTexture.load();
	}

	public void unload() {
		mTexture.unload();
	}

	/** Width in pixels of one line of text. */
	public float measureText(final CharSequence pLine) {
		return (float) mAwtFont.getStringBounds(pLine.toString(), FRC).getWidth();
	}

	/** Height in pixels of one line (ascent + descent + leading). */
	public float getLineHeight() {
		return mAwtFont.getLineMetrics("A", FRC).getHeight();
	}
}
