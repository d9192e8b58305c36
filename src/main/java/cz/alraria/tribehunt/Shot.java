/*
 * Represents a shot or melee hit belonging to one side. It stays hidden until a delay passes, then
 * moves each frame in that side's direction. The side passed to the constructor fixes fakeSide,
 * the sign used by movement, spin and checkDestroy. damage() reduces the damage value, while
 * trueDamage is a separate value that only the caller sets.
 */
package cz.alraria.tribehunt;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.util.modifier.ease.EaseLinear;

public class Shot extends BaseEntity{
	private int damage;
	
	private int trueDamage;
	private float timer = 0;
	private int type;
	public boolean collideOnce = true;
	

	
	private boolean melee = false;
	private float meleeX;
	private float mCreationTime;
	/**
	 * Side 1 gets a +5 degree tilt; any other side is mirrored and tilted -5 degrees. The creation
	 * time is divided by 1000, so 500 becomes a 0.5 second delay before the shot appears.
	 */
	public Shot(float pX, float pY, TiledTextureRegion pTexture, BaseScene pScene, int pSide, int pDmg, int pType, boolean pMelee, float pCreationTime) {
		super(pX, pY, pTexture, pScene.vbom);
		// Keeps the starting x, which checkDestroy measures the travelled range from.
		meleeX = pX;
		this.setCullingEnabled(true);
		this.scene = pScene;
		this.trueSide = pSide;
		this.mCreationTime = pCreationTime/1000;
		this.damage = pDmg;
		this.melee = pMelee;
		this.type = pType;
		if(pSide == 1){
			fakeSide = 1;
			this.setRotation(5);
		}else{
			fakeSide = -1;
			setRotation(-5);
			this.setFlippedHorizontal(true);
		}
		this.setVisible(false);
	}
	
	public void setTrueDamage(int pTrueDMG){
		this.trueDamage = pTrueDMG;
	}
	
	public int getTrueDamage(){
		return trueDamage;
	}
	
	public boolean isMelee(){
		return melee;
	}
	
	public void runAnim(){
		// Spins from 0 to fakeSide*3600 degrees over 10 seconds, which is ten turns at 360 degrees
		// per second, in a direction set by the side.
		this.registerEntityModifier(new RotationModifier(10f, 0f, fakeSide*3600f, EaseLinear.getInstance())
		{  
            @Override
            protected void onSetValue(IEntity pEntity, float pPercentageDone, float pRotation)
            {
                    super.onSetValue(pEntity, pPercentageDone, pRotation);
                    
            }
            
		});
	}
	
	@Override
	public void onManagedUpdate(final float pSecondsElapsed) {
			super.onManagedUpdate(pSecondsElapsed);
			// Melee shots never become visible but move from the first frame; other shots move
			// only once shown. x changes by 300 per second times the side and y drops by 25 per
			// second; at 1/60 s per frame that is 5 and about 0.42.
			if(this.isVisible() || melee){
				this.setPosition(this.getX() + fakeSide*300*pSecondsElapsed ,this.getY() - 25*pSecondsElapsed);
		
			}
			timer += pSecondsElapsed;
			if(timer >= mCreationTime && !melee)	this.setVisible(true);
	}
	
	public void destroyEntity(){
		// The detach is deferred to the update thread, and the hasParent check makes repeated
		// calls harmless.
		this.scene.engine.runOnUpdateThread(new Runnable() {
	         @Override
	         public void run() {
	                 //call this one to remove just the entity
	        	if(Shot.this.hasParent()) Shot.this.detachSelf();
	         }
	     });
	}
	
	/**
	 * Returns true once the shot has moved meleeRange past its start in its own direction; a start
	 * of 100 with range 50 on side 1 turns true from x 150 onward.
	 */
	public boolean checkDestroy(){
			if(fakeSide == 1){
				return meleeX + meleeRange <= getX();
	        }else{
	                return meleeX - meleeRange >= getX();
	        }
	}
	
	/**
	 * Subtracts with no floor, so the value can drop below zero.
	 */
	public void damage(int pDMG){
		this.damage = this.damage - pDMG;
	}
	
	public int getDamage(){
		return damage;
	}
	
	public int getType(){
		return type;
	}
	
	int getSide(){
		return this.fakeSide;
	}

}
