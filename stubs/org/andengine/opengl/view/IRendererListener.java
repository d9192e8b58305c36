// Stand-in for AndEngine's renderer-listener type (never named by the game): nothing is rendered, so no callbacks.
package org.andengine.opengl.view;

public interface IRendererListener {
}
