// Stand-in for AndEngine's ScaleMenuItemDecorator: wraps a menu item (ID, position, visibility are the wrapped
// item's) and scales it: the unselected scale from the start, the selected scale while pressed.
package org.andengine.entity.scene.menu.item.decorator;

import org.andengine.entity.IEntity;
import org.andengine.entity.scene.menu.item.IMenuItem;

public class ScaleMenuItemDecorator implements IMenuItem {
    private final IMenuItem mMenuItem;
    private final float mSelectedScale, mUnselectedScale;

    public ScaleMenuItemDecorator(IMenuItem pMenuItem, float pSelectedScale, float pUnselectedScale) {
        mMenuItem = pMenuItem;
        mSelectedScale = pSelectedScale;
        mUnselectedScale = pUnselectedScale;
        pMenuItem.setScale(pUnselectedScale);
    }

    /** The wrapped item (the entity that is attached to the menu scene and takes the touches). */
    public IMenuItem getDecoratedMenuItem() { return mMenuItem; }

    @Override
    public int getID() { return mMenuItem.getID(); }

    @Override
    public void onSelected() {
        mMenuItem.setScale(mSelectedScale);
        mMenuItem.onSelected();
    }

    @Override
    public void onUnselected() {
        mMenuItem.setScale(mUnselectedScale);
        mMenuItem.onUnselected();
    }

    @Override
    public float getX() { return mMenuItem.getX(); }

    @Override
    public float getY() { return mMenuItem.getY(); }

    @Override
    public void setPosition(float pX, float pY) { mMenuItem.setPosition(pX, pY); }

    @Override
    public void setPosition(IEntity pOtherEntity) { mMenuItem.setPosition(pOtherEntity); }

    @Override
    public void setVisible(boolean pVisible) { mMenuItem.setVisible(pVisible); }

    @Override
    public boolean isVisible() { return mMenuItem.isVisible(); }

    @Override
    public void setScale(float pScale) { mMenuItem.setScale(pScale); }

    @Override
    public float getWidth() { return mMenuItem.getWidth(); }

    @Override
    public float getHeight() { return mMenuItem.getHeight(); }

    @Override
    public boolean hasParent() { return mMenuItem.hasParent(); }

    @Override
    public IEntity getParent() { return mMenuItem.getParent(); }

    @Override
    public int getChildCount() { return mMenuItem.getChildCount(); }

    @Override
    public IEntity getChildByIndex(int pIndex) { return mMenuItem.getChildByIndex(pIndex); }

    @Override
    public float[] convertLocalCoordinatesToSceneCoordinates(float pX, float pY) {
        return mMenuItem.convertLocalCoordinatesToSceneCoordinates(pX, pY);
    }
}
