// Stand-in for AndEngine's Gradient: a box entity that keeps its two gradient colours; nothing is drawn.
package org.andengine.entity.primitive;

import org.andengine.entity.Entity;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.color.Color;

public class Gradient extends Entity {
	private Color mFromColor;
	private Color mToColor;

	public Gradient(final float pX, final float pY, final float pWidth, final float pHeight, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pWidth, pHeight);
	}

	public void setGradient(final Color pFromColor, final Color pToColor, final float pVectorX, final float pVectorY) {
		mFromColor = pFromColor;
		mToColor = pToColor;
	}

	/** Only affects how the gradient is drawn; there is no drawing here. */
	public void setGradientFitToBounds(final boolean pGradientFitToBounds) {
	}

	/** Only affects how the gradient is drawn; there is no drawing here. */
	public void setGradientDitherEnabled(final boolean pGradientDitherEnabled) {
	}
}
