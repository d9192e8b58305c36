// Stand-in for AndEngine's one-value timed-modifier base (never named by the game): moves one value from a start to
// an end value and hands each step to onSetValue.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.IEaseFunction;

public abstract class SingleValueSpanEntityModifier extends SpanEntityModifier {
    private final float mFromValue, mToValue;

    SingleValueSpanEntityModifier(float pDuration, float pFromValue, float pToValue, IEaseFunction pEaseFunction) {
        super(pDuration, pEaseFunction);
        mFromValue = pFromValue;
        mToValue = pToValue;
    }

    @Override
    void apply(float pPercentageDone, IEntity pItem) {
        onSetValue(pItem, pPercentageDone, mFromValue + (mToValue - mFromValue) * pPercentageDone);
    }

    protected abstract void onSetValue(IEntity pEntity, float pPercentageDone, float pValue);
}
