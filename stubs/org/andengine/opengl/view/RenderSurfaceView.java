// Stand-in for AndEngine's RenderSurfaceView: a plain View (no GL surface) that passes its MotionEvents to the engine.
package org.andengine.opengl.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import org.andengine.engine.Engine;

public class RenderSurfaceView extends View {
    private Engine mEngine;

    public RenderSurfaceView(Context pContext) {
        super(pContext);
    }

    public void setRenderer(Engine pEngine, IRendererListener pRendererListener) {
        mEngine = pEngine;
    }

    @Override
    public boolean onTouchEvent(MotionEvent pMotionEvent) {
        if (mEngine != null) {
            mEngine.onTouch(this, pMotionEvent);
        }
        return true;
    }
}
