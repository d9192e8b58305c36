// Stand-in for AndEngine's SequenceEntityModifier: runs its modifiers one after another (time left over by one
// goes to the next); it finishes, once, when the last one has finished.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class SequenceEntityModifier extends EntityModifier {
    private final IEntityModifier[] mModifiers;
    private int mCurrentIndex;

    public SequenceEntityModifier(IEntityModifier... pEntityModifiers) {
        mModifiers = pEntityModifiers;
    }

    @Override
    float step(float pSecondsElapsed, IEntity pItem) {
        float used = 0;
        while (mCurrentIndex < mModifiers.length) {
            IEntityModifier current = mModifiers[mCurrentIndex];
            used += current.onUpdate(pSecondsElapsed - used, pItem);
            if (!current.isFinished()) {
                break;
            }
            mCurrentIndex++;
        }
        return used;
    }

    @Override
    boolean isDone() {
        return mCurrentIndex >= mModifiers.length;
    }
}
