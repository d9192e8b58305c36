// Stand-in for AndEngine's render options (never named by the game): there is no renderer, so only kept.
package org.andengine.engine.options;

public class RenderOptions {
    private boolean mDithering;

    public RenderOptions setDithering(boolean pDithering) {
        mDithering = pDithering;
        return this;
    }
}
