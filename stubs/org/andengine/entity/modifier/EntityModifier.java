// Stand-in for AndEngine's entity-modifier base (never named by the game): calls onModifierStarted on the first
// update and onModifierFinished once, when the modifier is done. The entity drops a finished modifier.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public abstract class EntityModifier implements IEntityModifier {
    private boolean mStarted, mFinished;

    @Override
    public float onUpdate(float pSecondsElapsed, IEntity pItem) {
        if (mFinished) {
            return 0;
        }
        if (!mStarted) {
            mStarted = true;
            onModifierStarted(pItem);
        }
        float used = step(pSecondsElapsed, pItem);
        if (isDone()) {
            mFinished = true;
            onModifierFinished(pItem);
        }
        return used;
    }

    @Override
    public boolean isFinished() {
        return mFinished;
    }

    protected void onModifierStarted(IEntity pItem) {
    }

    protected void onModifierFinished(IEntity pItem) {
    }

    /** Advances by at most pSecondsElapsed; returns the seconds used. */
    abstract float step(float pSecondsElapsed, IEntity pItem);

    abstract boolean isDone();
}
