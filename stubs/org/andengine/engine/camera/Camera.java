// Stand-in for AndEngine's Camera: the visible rectangle of the scene (x, y = bottom-left corner, y up).
package org.andengine.engine.camera;

/**
 * Keeps only the bottom-left corner and a fixed size; both centre setters move just the corner.
 */
public class Camera {
    private float mXMin, mYMin;
    private final float mWidth, mHeight;

    public Camera(float pX, float pY, float pWidth, float pHeight) {
        mXMin = pX;
        mYMin = pY;
        mWidth = pWidth;
        mHeight = pHeight;
    }

    public float getWidth() { return mWidth; }

    public float getHeight() { return mHeight; }

    public float getXMin() { return mXMin; }

    public float getYMin() { return mYMin; }

    public float getCenterX() { return mXMin + mWidth / 2; }

    public float getCenterY() { return mYMin + mHeight / 2; }

    public void setCenter(float pCenterX, float pCenterY) {
        mXMin = pCenterX - mWidth / 2;
        mYMin = pCenterY - mHeight / 2;
    }

    public void offsetCenter(float pX, float pY) {
        mXMin += pX;
        mYMin += pY;
    }
}
