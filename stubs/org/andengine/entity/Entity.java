// Stand-in for AndEngine's Entity: a node of the scene graph, no drawing.
// Anchor is the centre: (x, y) is the centre in the parent's space, whose origin is the parent's bottom-left
// corner, y up. Rotation is in degrees, clockwise. Sizes are unscaled.
package org.andengine.entity;

import java.util.ArrayList;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.adt.color.Color;

public class Entity implements IEntity, ITouchArea {
    private float mX, mY, mWidth, mHeight;
    private float mScaleX = 1, mScaleY = 1, mRotation;
    private float mRed = 1, mGreen = 1, mBlue = 1, mAlpha = 1;
    private boolean mVisible = true, mFlippedHorizontal;
    private Entity mParent;
    private final ArrayList<Entity> mChildren = new ArrayList<>();
    private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<>();
    private final ArrayList<IEntityModifier> mEntityModifiers = new ArrayList<>();

    public Entity() {
        this(0, 0);
    }

    public Entity(float pX, float pY) {
        this(pX, pY, 0, 0);
    }

    public Entity(float pX, float pY, float pWidth, float pHeight) {
        mX = pX;
        mY = pY;
        mWidth = pWidth;
        mHeight = pHeight;
    }

    // ---- position, size, transform, colour ----

    public float getX() { return mX; }

    public float getY() { return mY; }

    public void setX(float pX) { mX = pX; }

    public void setY(float pY) { mY = pY; }

    public void setPosition(float pX, float pY) {
        mX = pX;
        mY = pY;
    }

    public void setPosition(IEntity pOtherEntity) {
        setPosition(pOtherEntity.getX(), pOtherEntity.getY());
    }

    public float getWidth() { return mWidth; }

    public float getHeight() { return mHeight; }

    public void setWidth(float pWidth) { mWidth = pWidth; }

    public void setHeight(float pHeight) { mHeight = pHeight; }

    public float getScaleX() { return mScaleX; }

    public float getScaleY() { return mScaleY; }

    public void setScale(float pScale) {
        mScaleX = pScale;
        mScaleY = pScale;
    }

    public float getRotation() { return mRotation; }

    public void setRotation(float pRotation) { mRotation = pRotation; }

    public boolean isFlippedHorizontal() { return mFlippedHorizontal; }

    public void setFlippedHorizontal(boolean pFlippedHorizontal) { mFlippedHorizontal = pFlippedHorizontal; }

    public float getAlpha() { return mAlpha; }

    public void setAlpha(float pAlpha) { mAlpha = pAlpha; }

    public Color getColor() { return new Color(mRed, mGreen, mBlue, mAlpha); }

    /** Takes red, green and blue; the alpha stays (as with setAlpha separately). */
    public void setColor(Color pColor) {
        mRed = pColor.getRed();
        mGreen = pColor.getGreen();
        mBlue = pColor.getBlue();
    }

    public void setColor(float pRed, float pGreen, float pBlue, float pAlpha) {
        mRed = pRed;
        mGreen = pGreen;
        mBlue = pBlue;
        mAlpha = pAlpha;
    }

    public boolean isVisible() { return mVisible; }

    public void setVisible(boolean pVisible) { mVisible = pVisible; }

    /** Nothing to free here (no GPU buffers); the entity stays usable. */
    public void dispose() { }

    // ---- tree ----

    public boolean hasParent() { return mParent != null; }

    public Entity getParent() { return mParent; }

    /** Appends the child (drawn after, i.e. above, the earlier ones). An entity that has a parent is refused. */
    public void attachChild(IEntity pEntity) {
        Entity child = (Entity) pEntity;
        if (child.mParent != null) {
            throw new IllegalStateException("pEntity '" + child.getClass().getName() + "' already has a parent");
        }
        mChildren.add(child);
        child.mParent = this;
    }

    /** Removes this entity from its parent; does nothing without a parent. */
    public boolean detachSelf() {
        Entity parent = mParent;
        if (parent == null) {
            return false;
        }
        parent.mChildren.remove(this);
        mParent = null;
        return true;
    }

    public int getChildCount() { return mChildren.size(); }

    public Entity getChildByIndex(int pIndex) { return mChildren.get(pIndex); }

    // ---- update handlers and modifiers ----

    public void registerUpdateHandler(IUpdateHandler pUpdateHandler) { mUpdateHandlers.add(pUpdateHandler); }

    public boolean unregisterUpdateHandler(IUpdateHandler pUpdateHandler) { return mUpdateHandlers.remove(pUpdateHandler); }

    public void clearUpdateHandlers() { mUpdateHandlers.clear(); }

    public void registerEntityModifier(IEntityModifier pEntityModifier) { mEntityModifiers.add(pEntityModifier); }

    public boolean unregisterEntityModifier(IEntityModifier pEntityModifier) { return mEntityModifiers.remove(pEntityModifier); }

    public void clearEntityModifiers() { mEntityModifiers.clear(); }

    /** One frame: called by the engine (for the scene) and by the parent (for children). */
    public void onUpdate(float pSecondsElapsed) {
        onManagedUpdate(pSecondsElapsed);
    }

    /** Updates this entity's handlers, then its modifiers (finished ones are removed), then its children. */
    protected void onManagedUpdate(float pSecondsElapsed) {
        if (!mUpdateHandlers.isEmpty()) {
            for (IUpdateHandler handler : new ArrayList<>(mUpdateHandlers)) {
                if (mUpdateHandlers.contains(handler)) {
                    handler.onUpdate(pSecondsElapsed);
                }
            }
        }
        if (!mEntityModifiers.isEmpty()) {
            for (IEntityModifier modifier : new ArrayList<>(mEntityModifiers)) {
                if (mEntityModifiers.contains(modifier)) {
                    modifier.onUpdate(pSecondsElapsed, this);
                    if (modifier.isFinished()) {
                        mEntityModifiers.remove(modifier);
                    }
                }
            }
        }
        if (!mChildren.isEmpty()) {
            for (Entity child : new ArrayList<>(mChildren)) {
                if (child.mParent == this) {
                    child.onUpdate(pSecondsElapsed);
                }
            }
        }
    }

    // ---- coordinates and touch ----

    /** Local point (origin at this entity's bottom-left corner, unscaled) to scene coordinates via all its parents. */
    public float[] convertLocalCoordinatesToSceneCoordinates(float pX, float pY) {
        float[] point = {pX, pY};
        Entity root = this;
        for (Entity entity = this; entity != null; entity = entity.mParent) {
            entity.localToParent(point);
            root = entity;
        }
        root.convertRootToSceneCoordinates(point);
        return point;
    }

    public float[] convertSceneCoordinatesToLocalCoordinates(float pX, float pY) {
        ArrayList<Entity> chain = new ArrayList<>();
        for (Entity entity = this; entity != null; entity = entity.mParent) {
            chain.add(entity);
        }
        float[] point = {pX, pY};
        chain.get(chain.size() - 1).convertSceneToRootCoordinates(point);
        for (int i = chain.size() - 1; i >= 0; i--) {
            chain.get(i).parentToLocal(point);
        }
        return point;
    }

    /** True when the scene point falls inside this entity's (scaled, rotated) rectangle. Visibility does not matter. */
    public boolean contains(float pX, float pY) {
        float[] local = convertSceneCoordinatesToLocalCoordinates(pX, pY);
        return local[0] >= 0 && local[0] <= mWidth && local[1] >= 0 && local[1] <= mHeight;
    }

    /** Touch on this entity as a registered touch area; a plain entity does not handle it. */
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        return false;
    }

    /** For the root of a tree: its parent space to scene space (the same for ordinary scenes). */
    protected void convertRootToSceneCoordinates(float[] pPoint) {
    }

    protected void convertSceneToRootCoordinates(float[] pPoint) {
    }

    private void localToParent(float[] pPoint) {
        float dx = (pPoint[0] - mWidth / 2) * mScaleX;
        float dy = (pPoint[1] - mHeight / 2) * mScaleY;
        if (mRotation != 0) {
            double angle = Math.toRadians(-mRotation);
            float cos = (float) Math.cos(angle), sin = (float) Math.sin(angle);
            float rx = dx * cos - dy * sin;
            dy = dx * sin + dy * cos;
            dx = rx;
        }
        pPoint[0] = mX + dx;
        pPoint[1] = mY + dy;
    }

    private void parentToLocal(float[] pPoint) {
        float dx = pPoint[0] - mX;
        float dy = pPoint[1] - mY;
        if (mRotation != 0) {
            double angle = Math.toRadians(mRotation);
            float cos = (float) Math.cos(angle), sin = (float) Math.sin(angle);
            float rx = dx * cos - dy * sin;
            dy = dx * sin + dy * cos;
            dx = rx;
        }
        pPoint[0] = dx / mScaleX + mWidth / 2;
        pPoint[1] = dy / mScaleY + mHeight / 2;
    }
}
