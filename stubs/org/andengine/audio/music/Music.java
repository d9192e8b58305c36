// Stand-in for AndEngine's Music: a track opened from an asset that keeps its playing state; nothing is played
// aloud (so looping is not kept).
package org.andengine.audio.music;

public class Music {
	private boolean mPlaying;

	public void play() {
		mPlaying = true;
	}

	public void pause() {
		mPlaying = false;
	}

	public boolean isPlaying() {
		return mPlaying;
	}

	public void setLooping(final boolean pLooping) {
	}
}
