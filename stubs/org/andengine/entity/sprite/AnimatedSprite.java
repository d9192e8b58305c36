// Stand-in for AndEngine's AnimatedSprite: a sprite one tile of a tiled region in size, showing one tile at a time.
// An animation steps through a sequence of tiles, each shown for its duration, advanced by the frame updates;
// it loops forever, or plays loopCount + 1 times and then stays on its last tile.
package org.andengine.entity.sprite;

import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class AnimatedSprite extends Sprite {
	private static final int LOOP_INFINITE = -1;

	private final TiledTextureRegion mTiledTextureRegion;
	private int mCurrentTileIndex;

	private boolean mAnimationRunning;
	private long[] mFrameDurations;
	private int[] mFrames;
	private int mLoopsLeft;
	private int mFramePosition;
	private long mFrameElapsedMicros;

	public AnimatedSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
		mTiledTextureRegion = pTiledTextureRegion;
	}

	public TiledTextureRegion getTiledTextureRegion() {
		return mTiledTextureRegion;
	}

	public int getTileCount() {
		return mTiledTextureRegion.getTileCount();
	}

	public int getCurrentTileIndex() {
		return mCurrentTileIndex;
	}

	public void setCurrentTileIndex(final int pTileIndex) {
		mCurrentTileIndex = pTileIndex;
	}

	/** Culling only skips drawing off-screen sprites; there is no drawing here. */
	public void setCullingEnabled(final boolean pCullingEnabled) {
	}

	/** Loops through all tiles in order, each shown for the same duration. */
	public void animate(final long pFrameDurationEach) {
		final int count = getTileCount();
		final long[] durations = new long[count];
		final int[] frames = new int[count];
		for (int i = 0; i < count; i++) {
			durations[i] = pFrameDurationEach;
			frames[i] = i;
		}
		animate(durations, frames, LOOP_INFINITE);
	}

	/** Loops through the given tiles forever. */
	public void animate(final long[] pFrameDurations, final int[] pFrames) {
		animate(pFrameDurations, pFrames, LOOP_INFINITE);
	}

	/** Plays the given tiles pLoopCount + 1 times (0 plays once), restarting from the first. */
	public void animate(final long[] pFrameDurations, final int[] pFrames, final int pLoopCount) {
		mFrameDurations = pFrameDurations;
		mFrames = pFrames;
		mLoopsLeft = pLoopCount;
		mFramePosition = 0;
		mFrameElapsedMicros = 0;
		mCurrentTileIndex = pFrames[0];
		mAnimationRunning = true;
	}

	public void stopAnimation() {
		mAnimationRunning = false;
	}

	public void stopAnimation(final int pTileIndex) {
		mAnimationRunning = false;
		mCurrentTileIndex = pTileIndex;
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		if (mAnimationRunning) {
			// Whole microseconds, so a float 0.02 s step counts as exactly 20 ms.
			mFrameElapsedMicros += Math.round(pSecondsElapsed * 1000000.0);
			while (mAnimationRunning && mFrameElapsedMicros >= mFrameDurations[mFramePosition] * 1000) {
				mFrameElapsedMicros -= mFrameDurations[mFramePosition] * 1000;
				if (mFramePosition + 1 < mFrames.length) {
					mFramePosition++;
				} else if (mLoopsLeft == 0) {
					mAnimationRunning = false;
				} else {
					if (mLoopsLeft != LOOP_INFINITE) {
						mLoopsLeft--;
					}
					mFramePosition = 0;
				}
				mCurrentTileIndex = mFrames[mFramePosition];
			}
		}
		super.onManagedUpdate(pSecondsElapsed);
	}
}
