// Stand-in for AndEngine's ScrollDetector: turns one pointer's down/move/up touches into scroll callbacks. The first
// move that changes the position starts the scroll (onScrollStarted with that move's distance), later moves report
// onScroll, and the release reports onScrollFinished (only if a scroll started). Distances are in screen pixels
// (the touch's MotionEvent; x right, y down) since the previous event.
package org.andengine.input.touch.detector;

import android.view.MotionEvent;

import org.andengine.input.touch.TouchEvent;

public class ScrollDetector {
    public interface IScrollDetectorListener {
        void onScrollStarted(ScrollDetector pScrollDetector, int pPointerID, float pDistanceX, float pDistanceY);

        void onScroll(ScrollDetector pScrollDetector, int pPointerID, float pDistanceX, float pDistanceY);

        void onScrollFinished(ScrollDetector pScrollDetector, int pPointerID, float pDistanceX, float pDistanceY);
    }

    private final IScrollDetectorListener mListener;
    private int mPointerID = -1;
    private boolean mScrolling;
    private float mLastX, mLastY;

    public ScrollDetector(IScrollDetectorListener pListener) {
        mListener = pListener;
    }

    public boolean onTouchEvent(TouchEvent pTouchEvent) {
        int pointerID = pTouchEvent.getPointerID();
        float x = pTouchEvent.getX(), y = -pTouchEvent.getY();
        MotionEvent motionEvent = pTouchEvent.getMotionEvent();
        if (motionEvent != null && motionEvent.findPointerIndex(pointerID) >= 0) {
            int index = motionEvent.findPointerIndex(pointerID);
            x = motionEvent.getX(index);
            y = motionEvent.getY(index);
        }
        if (pTouchEvent.isActionDown()) {
            mPointerID = pointerID;
            mScrolling = false;
            mLastX = x;
            mLastY = y;
            return true;
        }
        if (pointerID != mPointerID) {
            return false;
        }
        float distanceX = x - mLastX, distanceY = y - mLastY;
        mLastX = x;
        mLastY = y;
        if (pTouchEvent.isActionMove()) {
            if (distanceX == 0 && distanceY == 0) {
                return true;
            }
            if (!mScrolling) {
                mScrolling = true;
                mListener.onScrollStarted(this, pointerID, distanceX, distanceY);
            } else {
                mListener.onScroll(this, pointerID, distanceX, distanceY);
            }
            return true;
        }
        if (mScrolling) {
            mListener.onScrollFinished(this, pointerID, distanceX, distanceY);
        }
        mScrolling = false;
        mPointerID = -1;
        return true;
    }
}
