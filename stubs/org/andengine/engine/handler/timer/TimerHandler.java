// Stand-in for AndEngine's TimerHandler: an update handler that calls back after the given seconds, once, or
// repeatedly (auto reset) every that many seconds.
package org.andengine.engine.handler.timer;

import org.andengine.engine.handler.IUpdateHandler;

public class TimerHandler implements IUpdateHandler {
    /** Float sums of frame times fall just short (5 x 0.02f < 0.1f); this lets the timer fire on the frame it is due. */
    private static final float TOLERANCE = 0.0001f;

    private final float mTimerSeconds;
    private final boolean mAutoReset;
    private final ITimerCallback mTimerCallback;
    private float mSecondsPassed;
    private boolean mTimerCallbackTriggered;

    public TimerHandler(float pTimerSeconds, ITimerCallback pTimerCallback) {
        this(pTimerSeconds, false, pTimerCallback);
    }

    public TimerHandler(float pTimerSeconds, boolean pAutoReset, ITimerCallback pTimerCallback) {
        mTimerSeconds = pTimerSeconds;
        mAutoReset = pAutoReset;
        mTimerCallback = pTimerCallback;
    }

    @Override
    public void onUpdate(float pSecondsElapsed) {
        if (mAutoReset) {
            mSecondsPassed += pSecondsElapsed;
            while (mSecondsPassed >= mTimerSeconds - TOLERANCE) {
                mSecondsPassed -= mTimerSeconds;
                mTimerCallback.onTimePassed(this);
            }
        } else if (!mTimerCallbackTriggered) {
            mSecondsPassed += pSecondsElapsed;
            if (mSecondsPassed >= mTimerSeconds - TOLERANCE) {
                mTimerCallbackTriggered = true;
                mTimerCallback.onTimePassed(this);
            }
        }
    }
}
