// Stand-in for AndEngine's timed-modifier base (never named by the game): runs for a fixed duration and applies the
// eased fraction done on every update.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.EaseLinear;
import org.andengine.util.modifier.ease.IEaseFunction;

/**
 * Clamps elapsed time at the duration, applies the eased fraction each step, and returns only
 * seconds used, so sequences pass leftovers on.
 */
public abstract class SpanEntityModifier extends EntityModifier {
    private final float mDuration;
    private final IEaseFunction mEaseFunction;
    private float mSecondsElapsed;

    SpanEntityModifier(float pDuration, IEaseFunction pEaseFunction) {
        mDuration = pDuration;
        mEaseFunction = pEaseFunction == null ? EaseLinear.getInstance() : pEaseFunction;
    }

    @Override
    float step(float pSecondsElapsed, IEntity pItem) {
        float remaining = mDuration - mSecondsElapsed;
        float used;
        if (pSecondsElapsed >= remaining) {
            used = Math.max(0, remaining);
            mSecondsElapsed = mDuration;
        } else {
            used = pSecondsElapsed;
            mSecondsElapsed += pSecondsElapsed;
        }
        apply(mEaseFunction.getPercentage(mSecondsElapsed, mDuration), pItem);
        return used;
    }

    @Override
    boolean isDone() {
        return mSecondsElapsed >= mDuration;
    }

    abstract void apply(float pPercentageDone, IEntity pItem);
}
