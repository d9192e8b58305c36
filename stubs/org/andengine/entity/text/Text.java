// Stand-in for AndEngine's Text: a text entity with a fixed character capacity (the initial text's length, or
// the given maximum); setting a longer text throws. Lines split at '\n' and are measured with the font; the
// entity's size is the widest line by the lines' total height. Nothing is drawn.
package org.andengine.entity.text;

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.Entity;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Text extends Entity {
	private final Font mFont;
	private final int mCharactersMaximum;
	private final VertexBufferObjectManager mVertexBufferObjectManager;
	private CharSequence mCharacters;
	private final List<CharSequence> mLines = new ArrayList<CharSequence>();
	private float mLineWidthMaximum;

	public Text(final float pX, final float pY, final Font pFont, final CharSequence pText, final VertexBufferObjectManager pVertexBufferObjectManager) {
		this(pX, pY, pFont, pText, pText.length(), pVertexBufferObjectManager);
	}

	public Text(final float pX, final float pY, final Font pFont, final CharSequence pText, final TextOptions pTextOptions, final VertexBufferObjectManager pVertexBufferObjectManager) {
		this(pX, pY, pFont, pText, pText.length(), pVertexBufferObjectManager);
	}

	public Text(final float pX, final float pY, final Font pFont, final CharSequence pText, final int pCharactersMaximum, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY);
		mFont = pFont;
		mCharactersMaximum = pCharactersMaximum;
		mVertexBufferObjectManager = pVertexBufferObjectManager;
		setText(pText);
	}

	public void setText(final CharSequence pText) {
		if (pText.length() > mCharactersMaximum) {
			throw new IllegalArgumentException("Text of " + pText.length() + " characters exceeds the capacity of " + mCharactersMaximum + ": " + pText);
		}
		mCharacters = pText;
		mLines.clear();
		mLineWidthMaximum = 0;
		for (final String line : pText.toString().split("\n", -1)) {
			mLines.add(line);
			mLineWidthMaximum = Math.max(mLineWidthMaximum, mFont.measureText(line));
		}
		setWidth(mLineWidthMaximum);
		setHeight(mLines.size() * mFont.getLineHeight());
	}

	public CharSequence getText() {
		return mCharacters;
	}

	public Font getFont() {
		return mFont;
	}

	public List<CharSequence> getLines() {
		return mLines;
	}

	public float getLineWidthMaximum() {
		return mLineWidthMaximum;
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return mVertexBufferObjectManager;
	}

	/** Blending only affects drawing; there is no drawing here. */
	public void setBlendFunction(final int pBlendFunctionSource, final int pBlendFunctionDestination) {
	}
}
