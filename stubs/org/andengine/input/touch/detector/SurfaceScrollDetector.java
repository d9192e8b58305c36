// Stand-in for AndEngine's SurfaceScrollDetector: the ScrollDetector the game feeds with its scene touches.
package org.andengine.input.touch.detector;

public class SurfaceScrollDetector extends ScrollDetector {
    public SurfaceScrollDetector(IScrollDetectorListener pListener) {
        super(pListener);
    }
}
