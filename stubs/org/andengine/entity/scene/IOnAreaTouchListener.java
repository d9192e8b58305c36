// Stand-in for AndEngine's IOnAreaTouchListener: asked about a touched area after the area's own onAreaTouched
// declined it.
package org.andengine.entity.scene;

import org.andengine.input.touch.TouchEvent;

public interface IOnAreaTouchListener {
    boolean onAreaTouched(TouchEvent pSceneTouchEvent, ITouchArea pTouchArea, float pTouchAreaLocalX,
            float pTouchAreaLocalY);
}
