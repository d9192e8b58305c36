// Stand-in for AndEngine's Scene: the root entity the engine updates and sends touches to.
// Child scene: setChildScene(s) is non-modal; the 4-argument form takes draw, update and touch modality. A modal-update
// child stops this scene's own handlers, modifiers and children (onManagedUpdate overrides still run). Touches go to
// the child scene first; then to the touch areas, newest first, whose bounds contain the point (visible or not,
// attached or not) until one consumes it (its own onAreaTouched, else the area touch listener); then to the scene
// touch listener.
package org.andengine.entity.scene;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.background.Background;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.adt.color.Color;

public class Scene extends Entity {
    private final ArrayList<ITouchArea> mTouchAreas = new ArrayList<>();
    private Scene mParentScene;
    private Scene mChildScene;
    private boolean mChildSceneModalUpdate, mChildSceneModalTouch; // draw modality: nothing is drawn
    private IOnSceneTouchListener mOnSceneTouchListener;
    private IOnAreaTouchListener mOnAreaTouchListener;
    private Background mBackground = new Background(Color.BLACK);
    private boolean mBackgroundEnabled = true;

    public Scene() {
    }

    // ---- child scene ----

    public void setChildScene(Scene pChildScene) {
        setChildScene(pChildScene, false, false, false);
    }

    public void setChildScene(Scene pChildScene, boolean pModalDraw, boolean pModalUpdate, boolean pModalTouch) {
        pChildScene.mParentScene = this;
        mChildScene = pChildScene;
        mChildSceneModalUpdate = pModalUpdate;
        mChildSceneModalTouch = pModalTouch;
    }

    public Scene getChildScene() { return mChildScene; }

    public boolean hasChildScene() { return mChildScene != null; }

    public void clearChildScene() { mChildScene = null; }

    /** Closes this scene's own child and leaves its parent scene (if this is still the parent's child). */
    public void back() {
        clearChildScene();
        if (mParentScene != null) {
            if (mParentScene.mChildScene == this) {
                mParentScene.clearChildScene();
            }
            mParentScene = null;
        }
    }

    /** Clears the child scene. */
    public void reset() {
        clearChildScene();
    }

    // ---- background ----

    public void setBackground(Background pBackground) { mBackground = pBackground; }

    public Background getBackground() { return mBackground; }

    public void setBackgroundEnabled(boolean pEnabled) { mBackgroundEnabled = pEnabled; }

    public boolean isBackgroundEnabled() { return mBackgroundEnabled; }

    // ---- update ----

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        if (mChildScene != null && mChildSceneModalUpdate) {
            mChildScene.onUpdate(pSecondsElapsed);
            return;
        }
        super.onManagedUpdate(pSecondsElapsed);
        if (mChildScene != null) {
            mChildScene.onUpdate(pSecondsElapsed);
        }
    }

    // ---- touch ----

    public void registerTouchArea(ITouchArea pTouchArea) { mTouchAreas.add(pTouchArea); }

    public boolean unregisterTouchArea(ITouchArea pTouchArea) { return mTouchAreas.remove(pTouchArea); }

    public void clearTouchAreas() { mTouchAreas.clear(); }

    /** The registered touch areas in registration order (read-only view). */
    public List<ITouchArea> getTouchAreas() { return Collections.unmodifiableList(mTouchAreas); }

    public void setOnSceneTouchListener(IOnSceneTouchListener pListener) { mOnSceneTouchListener = pListener; }

    public void setOnAreaTouchListener(IOnAreaTouchListener pListener) { mOnAreaTouchListener = pListener; }

    /** Dispatches a touch in this scene's coordinates; true when something consumed it. */
    public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent) {
        Scene child = mChildScene;
        if (child != null) {
            if (child.onSceneTouchEvent(pSceneTouchEvent) || mChildSceneModalTouch) {
                return true;
            }
        }
        float x = pSceneTouchEvent.getX(), y = pSceneTouchEvent.getY();
        ArrayList<ITouchArea> areas = new ArrayList<>(mTouchAreas);
        for (int i = areas.size() - 1; i >= 0; i--) {
            ITouchArea area = areas.get(i);
            if (area.contains(x, y)) {
                float[] local = area.convertSceneCoordinatesToLocalCoordinates(x, y);
                if (onAreaTouchEvent(pSceneTouchEvent, area, local[0], local[1])) {
                    return true;
                }
            }
        }
        return mOnSceneTouchListener != null && mOnSceneTouchListener.onSceneTouchEvent(this, pSceneTouchEvent);
    }

    /** One touched area: its own onAreaTouched, then the area touch listener. */
    protected boolean onAreaTouchEvent(TouchEvent pSceneTouchEvent, ITouchArea pTouchArea, float pLocalX,
            float pLocalY) {
        if (pTouchArea.onAreaTouched(pSceneTouchEvent, pLocalX, pLocalY)) {
            return true;
        }
        return mOnAreaTouchListener != null
                && mOnAreaTouchListener.onAreaTouched(pSceneTouchEvent, pTouchArea, pLocalX, pLocalY);
    }
}
