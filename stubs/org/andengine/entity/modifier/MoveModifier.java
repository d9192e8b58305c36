// Stand-in for AndEngine's MoveModifier: moves the entity's centre in a straight line over a duration.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class MoveModifier extends SpanEntityModifier {
    private final float mFromX, mFromY, mToX, mToY;

    public MoveModifier(float pDuration, float pFromX, float pFromY, float pToX, float pToY) {
        super(pDuration, null);
        mFromX = pFromX;
        mFromY = pFromY;
        mToX = pToX;
        mToY = pToY;
    }

    @Override
    void apply(float pPercentageDone, IEntity pItem) {
        pItem.setPosition(mFromX + (mToX - mFromX) * pPercentageDone, mFromY + (mToY - mFromY) * pPercentageDone);
    }
}
