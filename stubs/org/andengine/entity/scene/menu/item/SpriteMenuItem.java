// Stand-in for AndEngine's SpriteMenuItem: a Sprite (at 0,0 until positioned) that is a menu item with an ID.
package org.andengine.entity.scene.menu.item;

import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class SpriteMenuItem extends Sprite implements IMenuItem {
    private final int mID;

    public SpriteMenuItem(int pID, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(0, 0, pTextureRegion, pVertexBufferObjectManager);
        mID = pID;
    }

    @Override
    public int getID() { return mID; }

    @Override
    public void onSelected() {
    }

    @Override
    public void onUnselected() {
    }
}
