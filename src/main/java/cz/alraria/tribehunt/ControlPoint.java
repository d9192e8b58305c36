/*
 * A capture-point mast sprite with a blue and a red animated flag and a progress bar. A unit's
 * side calls capturing(side) for each frame it stands here. The next onManagedUpdate then moves
 * capturePoints by (mCaptureSpeed + mAdditionalCaptureSpeed) per second and clears the request. A
 * contesting side first drains the points to 0, which makes the point neutral; the holding side
 * fills them to 100, which makes it the owner. Ownership changes are reported once through
 * canAddEko and canDelEko, which clear their flag when read.
 */
package cz.alraria.tribehunt;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.color.Color;

public class ControlPoint extends Sprite implements Constants {
	
	private boolean capturing = false;
	private boolean delEko = false;
	private boolean addEko = false;
	private boolean sbhere = false; //somebody here
	private int currentSide = 0;
	private int capturingSide = 0;
	private int currentCapturingSide = 0;
	private int ID = 0;
	private int level = 1;
	private float capturePoints = 0;
	
	/**
	 * With the default 7.5 points per second, a lone unit fills the bar from 0 to 100 in about
	 * 13.3 seconds.
	 */
	private float mCaptureSpeed = captureSpeed;
	private float mAdditionalCaptureSpeed = 0;
	private Rectangle loadingBarOutline;
	private Rectangle loadingBar;
	
	private AnimatedSprite flagBlue;
	private AnimatedSprite flagRed;
	
	public ControlPoint(float pX, float pY, ITextureRegion mast, TiledTextureRegion flagBlueTexture, TiledTextureRegion flagRedTexture,
			VertexBufferObjectManager vbom, int pID) {
		super(pX, pY, mast, vbom);
		// The outline is 82 by 12 and the bar at most 80 by 10 (capturePoints/100*80), leaving a
		// one-pixel border.
		loadingBarOutline = new Rectangle(0, 0, 82, 12, vbom);
		loadingBar = new Rectangle(0, 0, 0, 10, vbom);

		loadingBarOutline.setColor(Color.BLACK);
		loadingBar.setColor(Color.YELLOW);
		
		loadingBar.setVisible(false);
		loadingBarOutline.setVisible(false);
		
		attachChild(loadingBarOutline);
		attachChild(loadingBar);

		loadingBarOutline.setY(mast.getHeight()+30);
		loadingBar.setY(mast.getHeight()+30);
		
		flagBlue = new AnimatedSprite(0,0,flagBlueTexture,vbom);
		flagRed = new AnimatedSprite(0,0,flagRedTexture,vbom);
		
		flagBlue.setVisible(false);
		flagRed.setVisible(false);
		
		attachChild(flagBlue);
		attachChild(flagRed);
		
		// Both flags are shifted left by half their width, plus 8, relative to the mast.
		flagBlue.setX(flagBlue.getX()-flagBlue.getWidth()/2+8);
		flagRed.setX(flagRed.getX()-flagRed.getWidth()/2+8);
		
		flagBlue.setY(flagBlue.getHeight()/2);
		flagRed.setY(flagRed.getHeight()/2);

		this.ID = pID;
	}
	
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if (capturing) {
			// capturingSide is the side whose progress is on the bar; currentCapturingSide is the
			// side that last called capturing(). A mismatch means the bar is being contested.
			if (capturingSide != currentCapturingSide) {
				if (capturePoints > 0) {
					// The flag moves 0.55 pixels per capture point, so the full 0 to 100 range is
					// 55 pixels of travel.
					capturePoints -= (mCaptureSpeed + mAdditionalCaptureSpeed)*pSecondsElapsed;
					if (!loadingBar.isVisible()) {
						loadingBar.setVisible(true);
						loadingBarOutline.setVisible(true);
					}
					loadingBar.setWidth((capturePoints/100)*80);
					if (capturingSide==1) {
						flagBlue.setPosition(flagBlue.getX(), flagBlue.getY()-(mCaptureSpeed + mAdditionalCaptureSpeed)*0.55f*pSecondsElapsed);
					} else {
						flagRed.setPosition(flagRed.getX(), flagRed.getY()-(mCaptureSpeed + mAdditionalCaptureSpeed)*0.55f*pSecondsElapsed);
					}
				} else {
					// Once the bar is drained, the contender takes over the bar. delEko is set
					// only if the point had an owner, then neutral() swaps the flags.
					capturingSide = currentCapturingSide;
					if (currentSide != 0) {
						delEko = true;
					}
					neutral();
				}
			} else {
				if (capturePoints < 100) {
					capturePoints += (mCaptureSpeed + mAdditionalCaptureSpeed)*pSecondsElapsed;
					loadingBar.setWidth((capturePoints/100)*80);
					if (capturingSide==1) {
						flagBlue.setPosition(flagBlue.getX(), flagBlue.getY()+(mCaptureSpeed + mAdditionalCaptureSpeed)*0.55f*pSecondsElapsed);
					} else {
						flagRed.setPosition(flagRed.getX(), flagRed.getY()+(mCaptureSpeed + mAdditionalCaptureSpeed)*0.55f*pSecondsElapsed);
					}
					
					// Hides the bar in the same frame the fill reaches 100.
					if (loadingBar.isVisible() && capturePoints >= 100) {
						loadingBar.setVisible(false);
						loadingBarOutline.setVisible(false);
					}
				} else {
					// addEko is raised only when ownership actually changes, not when the owner
					// keeps standing on a full bar.
					if (currentSide != currentCapturingSide) {
						addEko = true;
					}
					captured();
				}
			}
			// Cleared every frame, so progress stops unless capturing() is called again before the
			// next update.
			capturing = false;
		}
	}
	
	public void setCaptureSpeed(float pCaptureSpeed) {
		this.mCaptureSpeed = pCaptureSpeed;
	}
	
	public void setSquadSize(int number) {
		// One unit adds nothing, three units add (3-1)*0.5 = 1.0 point per second, and a count of
		// 0 subtracts 0.5.
		mAdditionalCaptureSpeed = ((number-1)*0.5f);
	}

	public float getCapturePoints() {
		return capturePoints;
	}
	
	public void setSomebodyHere(boolean state){
		this.sbhere = state;
	}

	public boolean isSBHere(){
		return sbhere;
	}
	
	/**
	 * Must be called once for each frame in which the side is present, because onManagedUpdate
	 * resets the capturing flag.
	 */
	public void capturing(int pSide) {
		capturing = true;
		// capturingSide starts at 0, so startCapturing runs only before a side has first taken
		// over the bar.
		if (capturingSide == 0) {
			startCapturing(pSide);
		}
		currentCapturingSide = pSide;
	}

	public void captured() {
		// Capturing restores the default speed and clears the squad bonus.
		mCaptureSpeed = captureSpeed;
		mAdditionalCaptureSpeed = 0;
		loadingBar.setVisible(false);
		loadingBarOutline.setVisible(false);
		currentSide = capturingSide;
		stopCapturing();
	}

	public int getSide() {
		return currentSide;
	}

	public int getID() {
		return ID;
	}
	
	public int getCapturingSide() {
		return capturingSide;
	}
	
	/**
	 * Returns true at most once for each ownership gain, because it clears addEko as it reports
	 * it.
	 */
	public boolean canAddEko() {
		boolean t = false;
		if (addEko) {
			addEko=false;
			t=true;
		}
		return t;
	}

	public int getLevel() {
		return level;
	}
	
	public void upLevel() {
		level++;
	}
	
	/**
	 * Like canAddEko, this reports a loss of ownership once and then clears the flag.
	 */
	public boolean canDelEko() {
		boolean t = false;
		if (delEko) {
			delEko=false;
			t=true;
		}
		return t;
	}
	
	private void setVisibleFlag(AnimatedSprite what, boolean visibility) {
		what.setVisible(visibility);
		if (visibility)
			what.animate(200);
		else
			what.stopAnimation();
	}
	
	public boolean hasBlueFlag(){
		// True only when the blue flag is showing and the bar is full.
		return flagBlue.isVisible() && capturePoints >= 100.0f;
	}
	
	public boolean hasRedFlag(){
		return flagRed.isVisible() && capturePoints >= 100.0f;
	}

	public void startCapturing(int pCapturingSide) {
		// Side 1 uses blue colours and the blue flag; any other value uses red.
		if (pCapturingSide == 1) {
			loadingBar.setColor(new Color(0, 180 / 255f, 1));
			setVisibleFlag(flagBlue,true);
		} else {
			loadingBar.setColor(Color.RED);
			setVisibleFlag(flagRed,true);
		}
		loadingBar.setVisible(true);
		loadingBarOutline.setVisible(true);
		this.capturingSide = pCapturingSide;
		this.currentCapturingSide = pCapturingSide;
		this.capturing = true;
	}

	public void stopCapturing() {
		this.capturing = false;
	}

	/**
	 * Toggles each flag: a visible one is hidden, and a hidden one is shown and animated, with the
	 * bar taking that flag's colour. When blue was showing and red was hidden, blue is hidden and
	 * red is shown, and the bar ends red.
	 */
	public void neutral() {
		if (this.flagBlue.isVisible())
			setVisibleFlag(this.flagBlue,false);
		else {
			loadingBar.setColor(new Color(0, 180 / 255f, 1));
			setVisibleFlag(flagBlue,true);
		}

		if (this.flagRed.isVisible())
			setVisibleFlag(this.flagRed,false);
		else{
			loadingBar.setColor(Color.RED);
			setVisibleFlag(flagRed,true);
		}
		currentSide = 0;
	}

}
