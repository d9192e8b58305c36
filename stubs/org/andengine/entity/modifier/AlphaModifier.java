// Stand-in for AndEngine's AlphaModifier: fades the entity's alpha from a start to an end value over a duration.
package org.andengine.entity.modifier;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;

public class AlphaModifier extends SingleValueSpanEntityModifier {
    public AlphaModifier(float pDuration, float pFromAlpha, float pToAlpha) {
        super(pDuration, pFromAlpha, pToAlpha, null);
    }

    @Override
    protected void onSetValue(IEntity pEntity, float pPercentageDone, float pAlpha) {
        ((Entity) pEntity).setAlpha(pAlpha);
    }
}
