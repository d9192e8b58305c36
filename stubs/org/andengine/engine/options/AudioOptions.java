// Stand-in for AndEngine's audio options (never named by the game): two chainable setters; nothing is played aloud
// here, so the flags are not kept.
package org.andengine.engine.options;

public class AudioOptions {
    public AudioOptions setNeedsMusic(boolean pNeedsMusic) {
        return this;
    }

    public AudioOptions setNeedsSound(boolean pNeedsSound) {
        return this;
    }
}
