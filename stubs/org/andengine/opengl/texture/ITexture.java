// Stand-in for AndEngine's ITexture: a texture that can be loaded to and unloaded from the (absent) GPU.
package org.andengine.opengl.texture;

public interface ITexture {
	void load();

	void unload();

	boolean isLoadedToHardware();
}
