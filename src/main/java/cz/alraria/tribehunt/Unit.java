/*
 * A side-scrolling combat unit: it walks toward the enemy, stops to attack, spawns projectiles and
 * takes typed damage. The owner drives it with move() and stop(), asks isReloaded() before calling
 * shot(), and onManagedUpdate() ends each one-second reload and attack-animation cycle. Frame
 * sequences and projectile choices depend on the mNation and mType pair. Several fields it uses
 * (scene, layer, trueSide, fakeSide, the animation speeds, meleeRange) are inherited from
 * BaseEntity.
 */
package cz.alraria.tribehunt;

import org.andengine.entity.Entity;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Unit extends BaseEntity {
	/**
	 * shotAnim is true while an attack animation plays, so stop() won't cut it off. walkAnim tells
	 * move() whether the walk cycle is already running. animationCor asks stop() to force the
	 * middle tile after a walk restart.
	 */
	private boolean shotAnim = false, walkAnim = true, animationCor;
	private float timer = 0;
	/**
	 * oneShot is the reload flag read by isReloaded(); walk makes onManagedUpdate() move the unit.
	 */
	private boolean oneShot, walk;
	private float mRange;
	/**
	 * mStrength and mWeakness are attack types that damage() compares against the incoming type.
	 */
	private int mHp, mStrength, mWeakness, mType, mNation;
	
	public Unit(float pX, float pY, TiledTextureRegion pTexture,VertexBufferObjectManager vbo, int pSide, BaseScene pScene, Entity pLayer,double pCooldown, float pRange, int pHp, int pStrength, int pWeakness, int pType, int pNation) {
		// The y passed in is raised by half the texture height before the parent constructor sees
		// it.
		super(pX, pY + pTexture.getHeight()/2, pTexture,vbo);
		setCullingEnabled(true);
		oneShot = true;
		scene = pScene;
		layer = pLayer;
		
		walk = true;
		trueSide = pSide;
		mRange = pRange;
		mHp = pHp;
		mStrength = pStrength;
		mWeakness = pWeakness;
		mType = pType;
		mNation = pNation;
		// Side 1 moves toward positive x; any other side is mirrored and moves toward negative x.
		if (pSide == 1){
			fakeSide = 1;
		}else{
			setFlippedHorizontal(true);
			fakeSide = -1;
		}
		moveAnim();
		
	}
	
	public int getType(){ return mType; }
	public int getNation(){ return mNation; }
	public void setRange(float pRange){ mRange = pRange; }
	public float getRange(){ return mRange; }

	@Override
	public void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		// reload / shot animation timer, one second per cycle
		if (!oneShot || shotAnim) timer += pSecondsElapsed; 
		// The cycle is one second: after the timer passes 1, the unit is reloaded and the attack
		// animation counts as finished.
		if (timer >= 1){
			timer = 0;
			if (!oneShot || shotAnim) {
				oneShot = true;
				shotAnim = false;
			}
		}
		// Speed is 60 units per second, scaled by frame time; a 0.5 s frame moves 30 units,
		// negative for side -1.
		if (walk) setX(getX() + 60*pSecondsElapsed * fakeSide);
	}
	
	/**
	 * Single-tile textures have no frames to cycle. Nations 1 and 3, and unlisted types, fall
	 * through without starting any walk animation.
	 */
	public void moveAnim(){ if (this.getTileCount() <= 1) return; 
	switch (mNation) {
	case 0:
		switch (mType) {
		case 0:
			this.animate(new long[] { animMoveSpeed, animMoveSpeed, animMoveSpeed, animMoveSpeed, animMoveSpeed, animMoveSpeed}, new int[] { 0, 1, 2, 3, 4, 5});
			break;
		case 1:
			this.animate(new long[] { animMoveSpeed, animMoveSpeed, animMoveSpeed, animMoveSpeed, animMoveSpeed, animMoveSpeed}, new int[] { 0, 1, 2, 3, 4, 5});
			break;
		case 2:
			this.animate(new long[] { animMoveSpeed, animMoveSpeed, animMoveSpeed, animMoveSpeed, animMoveSpeed, animMoveSpeed}, new int[] { 0, 1, 2, 3, 4, 5});
			break;
		case 3:
			this.animate(new long[] { animMoveSpeed, animMoveSpeed, animMoveSpeed, animMoveSpeed, animMoveSpeed, animMoveSpeed, animMoveSpeed}, new int[] { 1, 2, 5, 3, 4,5,2});
			break;
		default:
			break;
		}
		break;
		
	case 2:
		switch (mType) {
		case 0:
			this.animate(new long[] { animMoveSpeed, animMoveSpeed, animMoveSpeed, animMoveSpeed, animMoveSpeed, animMoveSpeed, animMoveSpeed}, new int[] { 0, 1, 2, 3, 4, 5,6});
			break;
		case 1:
			this.animate(new long[] { animMoveSpeed, animMoveSpeed, animMoveSpeed, animMoveSpeed, animMoveSpeed, animMoveSpeed,animMoveSpeed}, new int[] { 5, 4, 1, 2, 3, 1,4});
			break;
		case 2:
			this.animate(new long[] { animMoveSpeed, animMoveSpeed, animMoveSpeed, animMoveSpeed, animMoveSpeed,animMoveSpeed}, new int[] { 4, 3, 2, 1, 2, 3});
			break;
		case 3:
			this.animate(new long[] { animMoveSpeed, animMoveSpeed, animMoveSpeed, animMoveSpeed, animMoveSpeed, animMoveSpeed}, new int[] { 4, 3, 2, 1, 2, 3});
			break;
		default:
			break;
		}
		break;
	default:
		break;
	}
	}
	
	public void move(){
		// The walk cycle restarts only after stop() has cleared walkAnim, so repeated move() calls
		// don't reset the animation each frame.
		if (this.getTileCount() > 1 && !walkAnim) {
			animationCor = true;
			moveAnim();
			walkAnim = true;
		}
		walk = true;
	}
	public void stop(){ 
		walk = false;
		walkAnim = false;
		// An attack animation in progress is left to play out. Otherwise the sprite rests on the
		// middle tile; with 14 tiles that is tile 7.
		if (!shotAnim){
			this.stopAnimation(this.getTileCount()/2);
			if (animationCor){
				this.setCurrentTileIndex(this.getTileCount()/2);
				animationCor = false;
			}
		}
	}
	
	public boolean isReloaded(){ return oneShot; }
	public int getHP(){ return mHp; }
	
	public int damage(int pDmg, int pType){
		float damageMultiplier;
		// Weakness is tested first, so a type equal to both mWeakness and mStrength takes double
		// damage.
		if (pType == mWeakness) damageMultiplier = 2;
		else if (pType == mStrength) damageMultiplier = 0.5f;
		else damageMultiplier = 1;
	// The compound assignment casts the float result back to int. With hp 10, damage 3 and a
	// resisted type, 10 - 1.5 = 8.5 gives 8. HP may drop below zero.
	mHp -= damageMultiplier*pDmg;
	return mHp;		
	}
	
	public Shot shot(int pDamage){
		// stop() runs before shotAnim is set, so the unit halts and rests on its middle tile
		// before the attack frames start.
		stop();
		if (this.getTileCount() > 1){
			switch (mNation) {
			case 0:
				switch (mType) {
				case 0: shotAnim = true; this.animate(new long[] { animAttackSpeed, animAttackSpeed, animAttackSpeed, animAttackSpeed, animAttackSpeed, animAttackSpeed}, new int[] { 7, 8, 9, 10, 11, 12},0); break;
				case 1: shotAnim = true; this.animate(new long[] { animAttackSpeed, animAttackSpeed, animAttackSpeed, animAttackSpeed, animAttackSpeed, animAttackSpeed, animAttackSpeed, animAttackSpeed, animAttackSpeed, animAttackSpeed}, new int[] { 7,6, 8, 9, 10,9, 11,8,6,7},0); break;
				case 2: shotAnim = true; this.animate(new long[] { animAttackSpeed, animAttackSpeed, animAttackSpeed, animAttackSpeed, animAttackSpeed, animAttackSpeed, animAttackSpeed}, new int[] { 6,7, 8, 9, 10, 11,6},0); break;
				case 3: shotAnim = true; this.animate(new long[] { animAttackSpeed, animAttackSpeed, animAttackSpeed, animAttackSpeed, animAttackSpeed, animAttackSpeed, animAttackSpeed}, new int[] { 6,7, 8, 9, 10, 11,6},0); break;
				default:
					break;
				}
				break;
				
			case 2:
				switch (mType) {
				case 0: shotAnim = true; this.animate(new long[] { animAttackSpeed, animAttackSpeed, animAttackSpeed, animAttackSpeed, animAttackSpeed, animAttackSpeed, animAttackSpeed }, new int[] { 7, 8, 9, 10, 11, 12, 13},0); break;
				case 1: shotAnim = true; this.animate(new long[] { animAttackSpeed, animAttackSpeed, animAttackSpeed, animAttackSpeed, animAttackSpeed, animAttackSpeed, animAttackSpeed }, new int[] { 7, 8, 9, 10, 11, 12, 13},0); break;
				case 2: shotAnim = true; this.animate(new long[] { animAttackSpeed, animAttackSpeed, animAttackSpeed, animAttackSpeed, animAttackSpeed, animAttackSpeed, animAttackSpeed }, new int[] { 7, 8, 9, 10, 11, 12, 13},0); break;
				case 3: shotAnim = true; this.animate(new long[] { animAttackSpeed, animAttackSpeed, animAttackSpeed, animAttackSpeed, animAttackSpeed, animAttackSpeed, animAttackSpeed }, new int[] { 7, 8, 9, 10, 11, 12, 13},0); break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		}
		Shot bullet = null;
		// Reloading starts here, and onManagedUpdate() sets oneShot back to true one second later.
		oneShot = false;
		switch (mNation) {
		case 0:
			// The projectile starts 10 units ahead in the facing direction. Spears and axes start
			// 35 units lower, and the melee flag is true only when range equals meleeRange.
			if(mType ==3) bullet =new Shot (getX()+fakeSide*10, getY()+35, scene.resourcesManager.spearTexture,scene,trueSide,pDamage, mType, mRange == meleeRange, 0); 
			else bullet =new Shot (getX()+fakeSide*10, getY(), scene.resourcesManager.rockTexture,scene,trueSide,pDamage, mType, mRange == meleeRange, 400); 
			break;
		case 1:
			if(mType ==1) bullet =new Shot (getX()+fakeSide*10, getY()+35, scene.resourcesManager.spearTexture,scene,trueSide,pDamage, mType, mRange == meleeRange, 0); 
			else bullet =new Shot (getX()+fakeSide*10, getY(), scene.resourcesManager.rockTexture,scene,trueSide,pDamage, mType, mRange == meleeRange, 0); 
			break;
		case 2:
			if(mType ==1) bullet =new Shot (getX()+fakeSide*10, getY()+35, scene.resourcesManager.axeTexture,scene,trueSide,pDamage, mType, mRange == meleeRange, 100); 
			else bullet =new Shot (getX()+fakeSide*10, getY(), scene.resourcesManager.headTexture,scene,trueSide,pDamage, mType, mRange == meleeRange,200); 
			// Only nation 2 projectiles start their own animation.
			bullet.runAnim();
			break;
			
		case 3:
			if (mType==1) bullet =new Shot (getX()+fakeSide*10, getY(), scene.resourcesManager.spearTexture,scene,trueSide,pDamage, mType, mRange == meleeRange, 0);
			else bullet =new Shot (getX()+fakeSide*10, getY(), scene.resourcesManager.rockTexture,scene,trueSide,pDamage, mType, mRange == meleeRange,0);
		break;
		default:
			break;
		}
		layer.attachChild(bullet);
		
		return bullet;
	}
	
	public void destroyEntity(){
		scene.engine.runOnUpdateThread(new Runnable(){
			@Override
			public void run() {
				// Detaching runs on the update thread. The hasParent() check makes a second call,
				// or a call on a unit that was never attached, do nothing.
				if (Unit.this.hasParent()) Unit.this.detachSelf();
				
			} });
	}
	
	
}
