// Stand-in for AndEngine's CropResolutionPolicy: keeps the camera size and reports the visible edges in scene
// coordinates. The camera fills the screen at its height or width; a screen with another aspect ratio shows more on
// the right or at the top. The 800x480 screen here gives left 0, right 800, bottom 0, top 480.
package org.andengine.engine.options.resolutionpolicy;

import android.content.Context;
import android.util.DisplayMetrics;

public class CropResolutionPolicy implements IResolutionPolicy {
    private final float mLeft, mRight, mBottom, mTop;

    public CropResolutionPolicy(float pCameraWidth, float pCameraHeight, Context pContext) {
        DisplayMetrics metrics = pContext.getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels > 0 ? metrics.widthPixels : (int) pCameraWidth;
        int screenHeight = metrics.heightPixels > 0 ? metrics.heightPixels : (int) pCameraHeight;
        mLeft = 0;
        mBottom = 0;
        mRight = Math.max(pCameraWidth, pCameraHeight * screenWidth / screenHeight);
        mTop = Math.max(pCameraHeight, pCameraWidth * screenHeight / screenWidth);
    }

    public float getLeft() { return mLeft; }

    public float getRight() { return mRight; }

    public float getBottom() { return mBottom; }

    public float getTop() { return mTop; }
}
