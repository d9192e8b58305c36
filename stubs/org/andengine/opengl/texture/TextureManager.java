// Stand-in for AndEngine's texture manager (never named by the game): only passed to the atlas constructors.
package org.andengine.opengl.texture;

public class TextureManager {
}
