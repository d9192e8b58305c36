// Stand-in for AndEngine's ease-function type: maps elapsed time to the fraction done (0..1).
package org.andengine.util.modifier.ease;

public interface IEaseFunction {
    float getPercentage(float pSecondsElapsed, float pDuration);
}
