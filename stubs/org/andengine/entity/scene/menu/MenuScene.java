// Stand-in for AndEngine's MenuScene: a scene fixed to the camera (its own space starts at the camera's bottom-left
// corner, so its entities stay on screen when the camera moves) whose menu items are attached children and touch
// areas. Pressing an item selects it; a release on an item calls the listener's onMenuItemClicked with the item as
// added (e.g. the decorator). No layout: items stay where the game puts them.
package org.andengine.entity.scene.menu;

import java.util.ArrayList;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.entity.scene.menu.item.decorator.ScaleMenuItemDecorator;
import org.andengine.input.touch.TouchEvent;

public class MenuScene extends Scene {
    public interface IOnMenuItemClickListener {
        boolean onMenuItemClicked(MenuScene pMenuScene, IMenuItem pMenuItem, float pMenuItemLocalX,
                float pMenuItemLocalY);
    }

    private final Camera mCamera;
    private final ArrayList<IMenuItem> mMenuItems = new ArrayList<>();
    private final ArrayList<Entity> mMenuItemEntities = new ArrayList<>();
    private IOnMenuItemClickListener mOnMenuItemClickListener;
    private IMenuItem mSelectedMenuItem;

    public MenuScene(Camera pCamera) {
        mCamera = pCamera;
    }

    public void addMenuItem(IMenuItem pMenuItem) {
        IMenuItem inner = pMenuItem;
        while (inner instanceof ScaleMenuItemDecorator) {
            inner = ((ScaleMenuItemDecorator) inner).getDecoratedMenuItem();
        }
        Entity entity = (Entity) inner;
        mMenuItems.add(pMenuItem);
        mMenuItemEntities.add(entity);
        attachChild(entity);
        registerTouchArea(entity);
    }

    /** The item at this position in the order of addMenuItem. */
    public IMenuItem getMenuItem(int pIndex) { return mMenuItems.get(pIndex); }

    /** Nothing to build: the items keep the positions the game gives them. */
    public void buildAnimations() {
    }

    public void setOnMenuItemClickListener(IOnMenuItemClickListener pListener) { mOnMenuItemClickListener = pListener; }

    @Override
    public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent) {
        boolean handled = super.onSceneTouchEvent(pSceneTouchEvent);
        if (!pSceneTouchEvent.isActionDown() && !pSceneTouchEvent.isActionMove()) {
            select(null);
        }
        return handled;
    }

    /** The scene moves with the camera: its own space starts at the camera's bottom-left corner. */
    @Override
    protected void convertRootToSceneCoordinates(float[] pPoint) {
        pPoint[0] += mCamera.getXMin();
        pPoint[1] += mCamera.getYMin();
    }

    @Override
    protected void convertSceneToRootCoordinates(float[] pPoint) {
        pPoint[0] -= mCamera.getXMin();
        pPoint[1] -= mCamera.getYMin();
    }

    @Override
    protected boolean onAreaTouchEvent(TouchEvent pSceneTouchEvent, ITouchArea pTouchArea, float pLocalX,
            float pLocalY) {
        int index = mMenuItemEntities.indexOf(pTouchArea);
        if (index < 0) {
            return super.onAreaTouchEvent(pSceneTouchEvent, pTouchArea, pLocalX, pLocalY);
        }
        IMenuItem item = mMenuItems.get(index);
        if (pSceneTouchEvent.isActionDown() || pSceneTouchEvent.isActionMove()) {
            select(item);
            return true;
        }
        select(null);
        if (pSceneTouchEvent.isActionUp() && mOnMenuItemClickListener != null) {
            return mOnMenuItemClickListener.onMenuItemClicked(this, item, pLocalX, pLocalY);
        }
        return false;
    }

    private void select(IMenuItem pMenuItem) {
        if (mSelectedMenuItem == pMenuItem) {
            return;
        }
        if (mSelectedMenuItem != null) {
            mSelectedMenuItem.onUnselected();
        }
        mSelectedMenuItem = pMenuItem;
        if (pMenuItem != null) {
            pMenuItem.onSelected();
        }
    }
}
