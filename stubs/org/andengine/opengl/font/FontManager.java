// Stand-in for AndEngine's font manager (never named by the game): only passed to FontFactory.
package org.andengine.opengl.font;

public class FontManager {
}
