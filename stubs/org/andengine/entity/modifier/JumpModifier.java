// Stand-in for AndEngine's JumpModifier: a straight move plus a half-sine arc of the given jump height.
// With y up, a negative jump height arcs upward (the game's sun and moon: from y 240 up to 480 and back).
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class JumpModifier extends SpanEntityModifier {
    private final float mFromX, mToX, mFromY, mToY, mJumpHeight;

    public JumpModifier(float pDuration, float pFromX, float pToX, float pFromY, float pToY, float pJumpHeight) {
        super(pDuration, null);
        mFromX = pFromX;
        mToX = pToX;
        mFromY = pFromY;
        mToY = pToY;
        mJumpHeight = pJumpHeight;
    }

    @Override
    void apply(float pPercentageDone, IEntity pItem) {
        float arc = (float) Math.sin(Math.PI * pPercentageDone) * -mJumpHeight;
        pItem.setPosition(mFromX + (mToX - mFromX) * pPercentageDone,
                mFromY + (mToY - mFromY) * pPercentageDone + arc);
    }
}
