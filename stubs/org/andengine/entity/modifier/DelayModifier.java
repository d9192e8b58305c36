// Stand-in for AndEngine's DelayModifier: only waits for its duration.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class DelayModifier extends SpanEntityModifier {
    public DelayModifier(float pDuration) {
        super(pDuration, null);
    }

    @Override
    void apply(float pPercentageDone, IEntity pItem) {
    }
}
