// Stand-in for AndEngine's RotationModifier: turns the entity (degrees) from a start to an end value over a duration.
package org.andengine.entity.modifier;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.IEaseFunction;

public class RotationModifier extends SingleValueSpanEntityModifier {
    public RotationModifier(float pDuration, float pFromRotation, float pToRotation, IEaseFunction pEaseFunction) {
        super(pDuration, pFromRotation, pToRotation, pEaseFunction);
    }

    @Override
    protected void onSetValue(IEntity pEntity, float pPercentageDone, float pRotation) {
        ((Entity) pEntity).setRotation(pRotation);
    }
}
