// Stand-in for AndEngine's EngineOptions: holds the camera and the audio/render options (fullscreen, orientation and
// resolution policy are taken but nothing reads them here).
package org.andengine.engine.options;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.resolutionpolicy.IResolutionPolicy;

public class EngineOptions {
    private final Camera mCamera;
    private final AudioOptions mAudioOptions = new AudioOptions();
    private final RenderOptions mRenderOptions = new RenderOptions();

    public EngineOptions(boolean pFullscreen, ScreenOrientation pScreenOrientation, IResolutionPolicy pResolutionPolicy,
            Camera pCamera) {
        mCamera = pCamera;
    }

    public Camera getCamera() { return mCamera; }

    public AudioOptions getAudioOptions() { return mAudioOptions; }

    public RenderOptions getRenderOptions() { return mRenderOptions; }
}
