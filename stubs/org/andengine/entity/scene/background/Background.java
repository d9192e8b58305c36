// Stand-in for AndEngine's Background: the colour a scene clears to (nothing is drawn here).
package org.andengine.entity.scene.background;

import org.andengine.util.adt.color.Color;

public class Background {
    private final Color mColor;

    public Background(Color pColor) {
        mColor = pColor;
    }

    public Color getColor() { return mColor; }
}
