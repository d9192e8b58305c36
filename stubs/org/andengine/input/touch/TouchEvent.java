// Stand-in for AndEngine's TouchEvent: one pointer action in scene coordinates (y up), with the MotionEvent it came from.
package org.andengine.input.touch;

import android.view.MotionEvent;

public class TouchEvent {
    public static final int ACTION_DOWN = MotionEvent.ACTION_DOWN;
    public static final int ACTION_UP = MotionEvent.ACTION_UP;
    public static final int ACTION_MOVE = MotionEvent.ACTION_MOVE;
    public static final int ACTION_CANCEL = MotionEvent.ACTION_CANCEL;

    private final float mX, mY;
    private final int mAction;
    private final int mPointerID;
    private final MotionEvent mMotionEvent;

    public TouchEvent(float pX, float pY, int pAction, int pPointerID, MotionEvent pMotionEvent) {
        mX = pX;
        mY = pY;
        mAction = pAction;
        mPointerID = pPointerID;
        mMotionEvent = pMotionEvent;
    }

    public float getX() { return mX; }

    public float getY() { return mY; }

    public int getPointerID() { return mPointerID; }

    public MotionEvent getMotionEvent() { return mMotionEvent; }

    /**
     * Unlike AndEngine's TouchEvent, this stub has no getAction or isActionCancel, so a cancel
     * event answers false to all three of these tests.
     */
    public boolean isActionDown() { return mAction == ACTION_DOWN; }

    public boolean isActionUp() { return mAction == ACTION_UP; }

    public boolean isActionMove() { return mAction == ACTION_MOVE; }
}
