/*
 * Models a group of identical units as one entity. A single main unit does the moving, shooting
 * and positioning, while the squad keeps the head count and a pooled health equal to the count
 * times health_s[nation][type]. Child sprites show the unit type, a direction arrow and the count.
 * Combat code calls damage to learn how many units died and destroyUnits to remove them, and
 * mergeSquad folds a squad of the same type into this one. Movement depends on moveFlag and on a
 * stop that lasts for one moveSquad call.
 */
package cz.alraria.tribehunt;

import java.util.List;

import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Line;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.color.Color;

public class Squad extends Entity implements Constants {

	private int ID;
	private float stoppedX = 0;
	/**
	 * Offset built up by updateInf. It is applied to the text and type sprite only when
	 * setArrowRotation gets 90, and is reset to 0 there.
	 */
	private float headX = 0;
	private boolean moving = true;
	private Line collisionLineLeft;
	private Line collisionLineRight;
	
	private int units;
	private Unit mainUnit;
	/**
	 * When 1, moveSquad may move the unit; the button from showCommands toggles it between 0 and
	 * 1.
	 */
	private int moveFlag;
	private int type;
	private int capturingID;
	private int nation;
	private float health;
	private float unitRealWidth;
	private float unitFakeWidth;
	private BaseScene scene;
	
	private Sprite spriteType;
	private Sprite arrow;
	private Text text;
	/**
	 * Copied from the main unit; 1 picks the blue font and an unflipped sprite, and also decides
	 * which edge collisionDetection tests.
	 */
	public int fakeSide;
	public int trueSide;
	
	/**
	 * Builds a squad with no main unit: count and health are 0 and type and nation are -5, so it
	 * only shows its sprites and a count of 0.
	 */
	public Squad(float pX, float pY, ITextureRegion pTexture, ITextureRegion pArrowTexture, 
			BaseScene pScene, VertexBufferObjectManager vbo) {
		super(pX, pY);
		
		collisionLineLeft = new Line(0, 0, 0, 0, vbo);
		collisionLineLeft.setColor(Color.RED);
		collisionLineRight = new Line(0, 0, 0, 0, vbo);
		collisionLineRight.setColor(Color.BLUE);
		
		units = 0;
		mainUnit = null;
		moveFlag = 1;
		type = -5;
		capturingID = 0;
		nation = -5;
		health = 0;
		unitRealWidth = 0;
		unitFakeWidth = 0;
		scene = pScene;
		
		spriteType = new Sprite(0, 70, pTexture, vbo);
		arrow = new Sprite(0, 30, pArrowTexture, vbo);
		arrow.setRotation(90);
		text = new Text(0, 90, scene.resourcesManager.hudStat2Font, "0123456789", 15, vbo);
		text.setText(""+units);
		attachChild(spriteType);
		attachChild(arrow);
		attachChild(text);
	}
	
	public Squad(float pX, float pY, ITextureRegion pTexture, ITextureRegion pArrowTexture, 
			BaseScene pScene, VertexBufferObjectManager vbo, Unit pUnit) {
		super(pX, pY);
		
		collisionLineLeft = new Line(0, 0, 0, 0, vbo);
		collisionLineLeft.setColor(Color.RED);
		collisionLineRight = new Line(0, 0, 0, 0, vbo);
		collisionLineRight.setColor(Color.BLUE);
		
		mainUnit = pUnit;		
		moveFlag = 1;
		capturingID = 0;
		units = 1;
		type = mainUnit.getType();
		nation = mainUnit.getNation();
		health = units * health_s[nation][type];
		fakeSide = mainUnit.fakeSide;
		trueSide = mainUnit.trueSide;
		scene = pScene;
		
		
		spriteType = new Sprite(0, 70, pTexture, vbo);
		arrow = new Sprite(0, 30, pArrowTexture, vbo);
		arrow.setRotation(90);
		
		if(fakeSide==1) {
			text = new Text(0, 90, scene.resourcesManager.blueFont, "0123456789", 15, vbo);
		}
		else {
			text = new Text(0, 90, scene.resourcesManager.redFont, "0123456789", 15, vbo);
			spriteType.setFlippedHorizontal(true);
		}		
		text.setText(""+units);
		
				
		setUnitWidth();
		
		attachChild(spriteType);
		attachChild(arrow);
		attachChild(text);
	}
	
	/**
	 * An angle of exactly 90 hides the arrow and places the labels over the unit, shifted by
	 * headX, which is read before it is reset below. Any other angle shows the arrow and moves the
	 * labels along an arc.
	 */
	public void setArrowRotation(float pRotation) {
		if(pRotation==90) {
			arrow.setVisible(false);
			text.setPosition(headX, -mainUnit.getHeight()/2 + 90);
			spriteType.setPosition(headX, -mainUnit.getHeight()/2 + 70);
		}
		else if(!arrow.isVisible())
			arrow.setVisible(true);
		
		headX = 0;
		
		if(arrow.isVisible()) {
			arrow.setRotation(pRotation);
			if(pRotation<=90) {
				// For angles up to 90, text x goes from -70 at 0 to 0 at 90 and y goes from 20 to
				// 90; at 45 the text sits at (-35, 55) and the sprite at (-25, 45).
				text.setPosition(-70*((90-pRotation)/90), pRotation/90*70+20);
				spriteType.setPosition(-50*((90-pRotation)/90), pRotation/90*50+20);
			}
			else {
				// Angles above 90 mirror this, so at 135 the text sits at (35, 55).
				text.setPosition(((90-(180-pRotation)) / 90) * 70, + 20 + ((180-pRotation) / 90) * 70);
				spriteType.setPosition(((90-(180-pRotation)) / 90) * 50, + 20 + ((180-pRotation) / 90) * 50);
			}
		}
	}
	
	public void addUnits(int us) {
		units += us;
		health += health_s[nation][type] * us;
	}
	
	public void setCapturingID(int cpID) {
		capturingID = cpID;
	}
	
	public int getCapturingID() {
		return capturingID;
	}
	
	
	/**
	 * The collision width starts as the width of frame 0 of the unit's tiled texture and is cut to
	 * a fraction for nations 0 and 2; other nations keep the full width. Needs mainUnit, type and
	 * nation to be set first.
	 */
	private void setUnitWidth() {
		unitRealWidth = getFirstUnit().getTiledTextureRegion().getWidth(0);
		
		unitFakeWidth = unitRealWidth;
		
		switch(type) {
		case 0:
			if(nation==0)
				unitFakeWidth = getFirstUnit().getTiledTextureRegion().getWidth(0)/4;
			else if(nation==2)
				unitFakeWidth = getFirstUnit().getTiledTextureRegion().getWidth(0)/4;
			break;
		case 1:
			if(nation==0)
				unitFakeWidth = getFirstUnit().getTiledTextureRegion().getWidth(0)/6;
			else if(nation==2)
				unitFakeWidth = getFirstUnit().getTiledTextureRegion().getWidth(0)/4;
			break;
		case 2:
			if(nation==0)
				unitFakeWidth = getFirstUnit().getTiledTextureRegion().getWidth(0)*2/5;
			else if(nation==2)
				unitFakeWidth = getFirstUnit().getTiledTextureRegion().getWidth(0)/7;
			break;
		case 3:
			if(nation==0)
				unitFakeWidth = getFirstUnit().getTiledTextureRegion().getWidth(0)/6;
			else if(nation==2)
				unitFakeWidth = getFirstUnit().getTiledTextureRegion().getWidth(0)/15;
			break;
		}
		
		collisionLineLeft.setPosition(-unitFakeWidth/2, -80, -unitFakeWidth/2, 20);
		collisionLineRight.setPosition(unitFakeWidth/2, -80, unitFakeWidth/2, 20);
		
	}
	
	/**
	 * On side 1 the entity hits when its left edge reaches the squad's right edge; otherwise it
	 * hits when its right edge reaches the squad's left edge. Example: unit at 100, unitFakeWidth
	 * 40, side 1, entity at 125 with width 10 gives 120 <= 120, so it hits.
	 */
	public boolean collisionDetection(BaseEntity entity) {
		if(fakeSide==1) {
			
			return (entity.getX() - entity.getWidth()/2) <= (getFirstUnit().getX() + unitFakeWidth/2);
		}
		else 
			return (entity.getX() + entity.getWidth()/2) >= (getFirstUnit().getX() - unitFakeWidth/2);
	}
	
	/**
	 * Damage of the type this squad is weak to counts double, and damage of the type it is strong
	 * against counts half. The loop counts units whose share of health is gone without changing
	 * units. Example: per-unit health 10, 3 units, health 30, plain damage 15 leaves health 15;
	 * 1.5 <= 2 counts one death, 1.5 <= 1 fails, so 1 is returned.
	 */
	public int damage(int pDMG, int pType) {
		if(pType==weakness_s[nation][type])
			health -= 2*pDMG;
		else if(pType==strength_s[nation][type])
			health -= 0.5f*pDMG;
		else
			health -= pDMG;
		int deadUnits = 0;
		while(true) {			
			if((health/health_s[nation][type]) <= (units-1-deadUnits)) {			
				deadUnits++;
				
			}
			else {
					
				return deadUnits;
			}
		}		
	}
	
	public void destroyMainUnit() {
		if(mainUnit!=null) {
			mainUnit.destroyEntity();
			
			
			// The detach is queued on the engine update thread, and only while the squad has a
			// parent.
			if(hasParent())
				scene.engine.runOnUpdateThread(new Runnable() {
	
					@Override
					public void run() {
						detachSelf();	
					}
					
				});
			
			// After this, methods that read mainUnit must not be called.
			mainUnit = null;
			
			
					
		}
	}
	
	public void destroyUnits(int number) {
		units -= number;
		text.setText(""+units);
		
	}
	
	/**
	 * Resetting moving after each call means stopSquad must run again before every moveSquad to
	 * keep the squad still.
	 */
	public void moveSquad() {			
		if(moveFlag==1 && moving) {
			mainUnit.move();
		}	
		moving = true;
	}
	
	public void stopSquad() {
		moving = false;
		mainUnit.stop();
		if(stoppedX != getX())
			stoppedX = getX();
	}
	
	
	public void setMoveFlag(int option) {
		moveFlag = option;
	}
	
	public int getMoveFlag() {
		return moveFlag;
	}
	
	/**
	 * Reports the main unit's position instead of this entity's own.
	 */
	public float getX() {
		return mainUnit.getX();
	}
	
	public void setUnitX(float x) {
		mainUnit.setX(x);
	}
	
	public float getRange() {
		return mainUnit.getRange();
	}
	
	public void shotSquad(List<Shot> bullets) {
		if(mainUnit.isReloaded()) {
			// The shot carries per-unit damage times the head count, while setTrueDamage keeps the
			// per-unit value.
			Shot bul = mainUnit.shot(damage_s[nation][type] * units);
			bul.setTrueDamage(damage_s[nation][type]);
			bullets.add(bul);
		}
	}
	
	public float getHP() {
		return health;
	}
	
	public int getType() {
		return type;
	}
	
	public int getNation() {
		return nation;
	}
	
	/**
	 * Only the type is compared, and this squad's nation indexes health_s for both squads. pHP is
	 * the other squad's current health: the deficit is subtracted and then full health added, so
	 * health grows by exactly pHP. Example: 2 units of 10 with pHP 15 gives minus 5 plus 20, a net
	 * gain of 15.
	 */
	public boolean mergeSquad(Squad pSquad, float pHP) {
		boolean merged = false;
		if(type == pSquad.getType()) {
			if(pSquad.getSize() * health_s[nation][type] != pHP)
				health -= (pSquad.getSize() * health_s[nation][type]) - pHP;
			units += pSquad.getSize();
			text.setText(""+units);
			health += health_s[nation][type] * pSquad.getSize();
			merged = true;
		}
		return merged;
	}
	
	public void showCommands() {
		Sprite rectangle = new Sprite(0, 0, scene.resourcesManager.pauseTexture, scene.vbom) {
			
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionUp()) {
					
					if(getMoveFlag()==0) {
						
						// moveFlag is still 0 during this call, so it only clears the stop; the
						// unit moves again from the next moveSquad call.
						moveSquad();
						setMoveFlag(1);						
					}
						
					else {
						setMoveFlag(0);
						stopSquad();
					}
				scene.unregisterTouchArea(this);
				detachSelf();
				}
				return true;
			}
		};
		attachChild(rectangle);
		rectangle.setPosition(0,  50);
		scene.registerTouchArea(rectangle);
	}
	
	public int getSize() {
		return units;
	}
	
	public Unit getFirstUnit() {
		return mainUnit;
	}
	
	public boolean isMelee() {
		return mainUnit.getRange()==meleeRange;
	}
	
	public int getID() {
		return ID;
	}
	
	public void setID(int pID) {
		ID = pID;
	}
	
	public boolean isStopped() {
		return stoppedX == getX();
	}
	
	public float getHeadX() {
		return spriteType.getX();
	}
	
	/**
	 * Pushes headX away from the squad at squadX by 10 - 10*dist/30, which is 5 at a distance of
	 * 15, 0 at 30 and negative beyond that. Both side branches give the same result: a squad to
	 * the left raises headX and one to the right lowers it. At equal X, a higher squadType gives
	 * -10 and any other gives +10.
	 */
	public void updateInf(float squadX, int squadType) {
		float dist = Math.abs(mainUnit.getX() - squadX);
		if(this.fakeSide==-1) {			
			if(squadX<mainUnit.getX()) {
				headX -= (10 - 10*dist/30) * this.fakeSide;
			}
			else if(squadX>mainUnit.getX()) {
				headX += (10 - 10*dist/30) * this.fakeSide;
			}
			else {
				if(squadType>type)
					headX += 10 * this.fakeSide;
				else
					headX -= 10 * this.fakeSide;
			}
		}
		else {
			if(squadX>mainUnit.getX()) {
				headX -= (10 - 10*dist/30) * this.fakeSide;
			}
			else if(squadX<mainUnit.getX()) {
				headX += (10 - 10*dist/30) * this.fakeSide;
			}
			else {
				if(squadType>type)
					headX -= 10 * this.fakeSide;
				else
					headX += 10 * this.fakeSide;
			}
		}
		
		
	}
	
}
