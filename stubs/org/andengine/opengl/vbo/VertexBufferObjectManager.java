// Stand-in for AndEngine's VertexBufferObjectManager: passed to every entity; there are no vertex buffers here.
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}
