// Stand-in for AndEngine's Engine: runs the game on the main looper instead of a GL thread. While started, a
// Handler tick every 1000/fps ms (elapsed time from SystemClock.uptimeMillis) runs the runOnUpdateThread queue,
// the engine's update handlers, then the current scene. Touches from the RenderSurfaceView are turned into camera
// (scene) coordinates and handed to the current scene at once.
package org.andengine.engine;

import java.util.ArrayList;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.andengine.audio.music.MusicManager;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Engine {
    private final EngineOptions mEngineOptions;
    private final long mTickIntervalMillis;
    private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();
    private final TextureManager mTextureManager = new TextureManager();
    private final FontManager mFontManager = new FontManager();
    private final MusicManager mMusicManager = new MusicManager();
    private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<>();
    private final ArrayList<Runnable> mUpdateThreadRunnables = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            tick();
        }
    };
    private Scene mScene;
    private boolean mRunning;
    private long mLastTickMillis;

    public Engine(EngineOptions pEngineOptions) {
        this(pEngineOptions, 60);
    }

    Engine(EngineOptions pEngineOptions, int pFramesPerSecond) {
        mEngineOptions = pEngineOptions;
        mTickIntervalMillis = 1000 / pFramesPerSecond;
    }

    public Camera getCamera() { return mEngineOptions.getCamera(); }

    public VertexBufferObjectManager getVertexBufferObjectManager() { return mVertexBufferObjectManager; }

    public TextureManager getTextureManager() { return mTextureManager; }

    public FontManager getFontManager() { return mFontManager; }

    public MusicManager getMusicManager() { return mMusicManager; }

    public Scene getScene() { return mScene; }

    public void setScene(Scene pScene) { mScene = pScene; }

    public void registerUpdateHandler(IUpdateHandler pUpdateHandler) { mUpdateHandlers.add(pUpdateHandler); }

    public void unregisterUpdateHandler(IUpdateHandler pUpdateHandler) { mUpdateHandlers.remove(pUpdateHandler); }

    /** Runs the runnable at the start of the next tick. */
    public void runOnUpdateThread(Runnable pRunnable) { mUpdateThreadRunnables.add(pRunnable); }

    public void start() {
        if (mRunning) {
            return;
        }
        mRunning = true;
        mLastTickMillis = SystemClock.uptimeMillis();
        mHandler.removeCallbacks(mTick);
        mHandler.postDelayed(mTick, mTickIntervalMillis);
    }

    public void stop() {
        mRunning = false;
        mHandler.removeCallbacks(mTick);
    }

    private void tick() {
        long now = SystemClock.uptimeMillis();
        float secondsElapsed = (now - mLastTickMillis) / 1000f;
        mLastTickMillis = now;
        onUpdate(secondsElapsed);
        if (mRunning) {
            mHandler.removeCallbacks(mTick);
            mHandler.postDelayed(mTick, mTickIntervalMillis);
        }
    }

    /** One frame: queued runnables, then the engine's update handlers, then the scene. */
    public void onUpdate(float pSecondsElapsed) {
        if (!mUpdateThreadRunnables.isEmpty()) {
            ArrayList<Runnable> runnables = new ArrayList<>(mUpdateThreadRunnables);
            mUpdateThreadRunnables.clear();
            for (Runnable runnable : runnables) {
                runnable.run();
            }
        }
        if (!mUpdateHandlers.isEmpty()) {
            for (IUpdateHandler handler : new ArrayList<>(mUpdateHandlers)) {
                if (mUpdateHandlers.contains(handler)) {
                    handler.onUpdate(pSecondsElapsed);
                }
            }
        }
        if (mScene != null) {
            mScene.onUpdate(pSecondsElapsed);
        }
    }

    /**
     * A MotionEvent on the render surface (view pixels, y down): converted to camera coordinates (y up, the camera's
     * offset applied, scaled by view size against camera size) and given to the current scene. Ignored while the
     * engine is stopped or has no scene.
     */
    public boolean onTouch(View pView, MotionEvent pMotionEvent) {
        if (!mRunning || mScene == null) {
            return false;
        }
        int action;
        switch (pMotionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                action = TouchEvent.ACTION_DOWN;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                action = TouchEvent.ACTION_UP;
                break;
            case MotionEvent.ACTION_MOVE:
                action = TouchEvent.ACTION_MOVE;
                break;
            case MotionEvent.ACTION_CANCEL:
                action = TouchEvent.ACTION_CANCEL;
                break;
            default:
                return false;
        }
        int index = pMotionEvent.getActionIndex();
        Camera camera = getCamera();
        float viewWidth = pView.getWidth() > 0 ? pView.getWidth() : camera.getWidth();
        float viewHeight = pView.getHeight() > 0 ? pView.getHeight() : camera.getHeight();
        float x = camera.getXMin() + pMotionEvent.getX(index) * camera.getWidth() / viewWidth;
        float y = camera.getYMin() + (viewHeight - pMotionEvent.getY(index)) * camera.getHeight() / viewHeight;
        mScene.onSceneTouchEvent(new TouchEvent(x, y, action, pMotionEvent.getPointerId(index), pMotionEvent));
        return true;
    }
}
