// Stand-in for AndEngine's EaseLinear: the linear ease function (a singleton).
package org.andengine.util.modifier.ease;

public class EaseLinear implements IEaseFunction {
    private static final EaseLinear INSTANCE = new EaseLinear();

    private EaseLinear() {
    }

    public static EaseLinear getInstance() {
        return INSTANCE;
    }

    @Override
    public float getPercentage(float pSecondsElapsed, float pDuration) {
        return pDuration <= 0 ? 1 : pSecondsElapsed / pDuration;
    }
}
