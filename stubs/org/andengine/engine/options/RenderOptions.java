// Stand-in for AndEngine's render options (never named by the game): there is no renderer, so nothing is kept.
package org.andengine.engine.options;

public class RenderOptions {
    public RenderOptions setDithering(boolean pDithering) {
        return this;
    }
}
