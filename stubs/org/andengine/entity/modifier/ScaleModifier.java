// Stand-in for AndEngine's ScaleModifier: scales the entity from a start to an end value over a duration.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class ScaleModifier extends SingleValueSpanEntityModifier {
    public ScaleModifier(float pDuration, float pFromScale, float pToScale) {
        super(pDuration, pFromScale, pToScale, null);
    }

    @Override
    protected void onSetValue(IEntity pEntity, float pPercentageDone, float pScale) {
        pEntity.setScale(pScale);
    }
}
