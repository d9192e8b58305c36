// Stand-in for AndEngine's Gradient: a box entity; its gradient colours only affect drawing, and nothing is drawn.
package org.andengine.entity.primitive;

import org.andengine.entity.Entity;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.color.Color;

public class Gradient extends Entity {
	public Gradient(final float pX, final float pY, final float pWidth, final float pHeight, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pWidth, pHeight);
	}

	public void setGradient(final Color pFromColor, final Color pToColor, final float pVectorX, final float pVectorY) {
	}

	/** Only affects how the gradient is drawn; there is no drawing here. */
	public void setGradientFitToBounds(final boolean pGradientFitToBounds) {
	}

	/** Only affects how the gradient is drawn; there is no drawing here. */
	public void setGradientDitherEnabled(final boolean pGradientDitherEnabled) {
	}
}
