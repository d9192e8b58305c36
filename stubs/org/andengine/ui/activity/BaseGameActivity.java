// Stand-in for AndEngine's BaseGameActivity: onCreate makes the engine (onCreateEngineOptions, onCreateEngine) and
// calls onSetContentView. The first onResume runs onCreateResources -> onCreateScene -> engine.setScene ->
// onPopulateScene through their callbacks, after which the game is loaded; every onResume starts the engine and
// every onPause stops it.
package org.andengine.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.andengine.audio.music.MusicManager;
import org.andengine.engine.Engine;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.opengl.view.IRendererListener;
import org.andengine.opengl.view.RenderSurfaceView;
import org.andengine.ui.IGameInterface;

public abstract class BaseGameActivity extends Activity implements IGameInterface, IRendererListener {
    protected Engine mEngine;
    protected RenderSurfaceView mRenderSurfaceView;
    private boolean mGameCreated;
    private boolean mGameLoaded;

    @Override
    protected void onCreate(Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);
        mEngine = onCreateEngine(onCreateEngineOptions());
        onSetContentView();
    }

    @Override
    public Engine onCreateEngine(EngineOptions pEngineOptions) {
        return new Engine(pEngineOptions);
    }

    protected void onSetContentView() {
        mRenderSurfaceView = new RenderSurfaceView(this);
        mRenderSurfaceView.setRenderer(mEngine, this);
        setContentView(mRenderSurfaceView, createSurfaceViewLayoutParams());
    }

    protected FrameLayout.LayoutParams createSurfaceViewLayoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Creation runs here on the first resume, on the calling thread; AndEngine starts it when
        // the GL surface is created.
        if (!mGameCreated) {
            mGameCreated = true;
            createGame();
        }
        mEngine.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the engine stops; AndEngine also pauses the surface view and calls onPauseGame.
        mEngine.stop();
    }

    private void createGame() {
        onCreateResources(new OnCreateResourcesCallback() {
            @Override
            public void onCreateResourcesFinished() {
                onCreateScene(new OnCreateSceneCallback() {
                    @Override
                    public void onCreateSceneFinished(Scene pScene) {
                        mEngine.setScene(pScene);
                        onPopulateScene(pScene, new OnPopulateSceneCallback() {
                            @Override
                            public void onPopulateSceneFinished() {
                                // Only a flag is set; AndEngine also calls onGameCreated here.
                                mGameLoaded = true;
                            }
                        });
                    }
                });
            }
        });
    }

    public boolean isGameLoaded() { return mGameLoaded; }

    public Engine getEngine() { return mEngine; }

    public VertexBufferObjectManager getVertexBufferObjectManager() { return mEngine.getVertexBufferObjectManager(); }

    public TextureManager getTextureManager() { return mEngine.getTextureManager(); }

    public FontManager getFontManager() { return mEngine.getFontManager(); }

    public MusicManager getMusicManager() { return mEngine.getMusicManager(); }
}
