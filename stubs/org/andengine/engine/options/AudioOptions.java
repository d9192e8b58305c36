// Stand-in for AndEngine's audio options (never named by the game): two flags; nothing is played aloud here.
package org.andengine.engine.options;

public class AudioOptions {
    private boolean mNeedsMusic, mNeedsSound;

    public AudioOptions setNeedsMusic(boolean pNeedsMusic) {
        mNeedsMusic = pNeedsMusic;
        return this;
    }

    public AudioOptions setNeedsSound(boolean pNeedsSound) {
        mNeedsSound = pNeedsSound;
        return this;
    }
}
