// Stand-in for AndEngine's update-handler type: updated once per engine tick with the elapsed seconds.
package org.andengine.engine.handler;

public interface IUpdateHandler {
    void onUpdate(float pSecondsElapsed);
}
