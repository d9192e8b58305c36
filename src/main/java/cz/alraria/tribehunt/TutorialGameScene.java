/*
 * Runs a scripted two-phase tutorial battle on top of the base game scene. The field step selects
 * the current lesson. tutorialCheck builds that lesson's hints and unit bans when it is entered.
 * The one-second check timer plays narration lines through talkingPhase and moves step on once
 * each line has faded, while createUnit and scrolling react to the action the player was asked to
 * perform. Phase 1 uses two control points and, once a home point falls, reloads the tutorial in
 * phase 2, which starts at step 4 with four points and ends in the score scene. Each frame either
 * holds every squad in place while pauseScene is set, or runs squadsUpdate for movement, shots,
 * captures and the AI sensor.
 */
package cz.alraria.tribehunt;

import android.content.SharedPreferences;

import com.google.android.gms.games.Games;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.detector.ScrollDetector;
import org.andengine.util.adt.align.HorizontalAlign;
import org.andengine.util.adt.color.Color;

public class TutorialGameScene extends BaseGameScene {
	
	/**
	 * Green half-transparent highlight over the first HUD unit slot; the check timer blinks it in
	 * steps 0, 5 and 7.
	 */
	private Rectangle rect;
	/**
	 * Animated pointer placed over the same slot as rect, attached after it so it draws on top.
	 */
	private AnimatedSprite hand;
	/**
	 * Marker beside the first control point, created hidden in step 1; it is set to null once that
	 * point is captured during step 1 or 2, so every use checks for null.
	 */
	private Sprite flagCP;
	/**
	 * Income icon and its " + 10" label, slid towards the income display in step 2 and detached by
	 * the check timer when counter reaches 5.
	 */
	private Sprite moneyPlus;
	private Text textMoneyPlus;
	/**
	 * Hint arrow, first shown on the HUD in step 3 and then moved into the scene beside the last
	 * control point once the camera reaches the right edge.
	 */
	private Sprite redArrow;
	
	/**
	 * Script position: -1 is the opening narration and 12 is free play against the AI. Only the
	 * check timer, createUnit and setNation change it, always by moving it forward.
	 */
	private int step = -1;
	/**
	 * 1 or 2 as passed to setNation; it selects the control point count, the scripted behaviour of
	 * createUnit and what endGame loads.
	 */
	private int phase = 1;
	
	/**
	 * Index of the next narration line. Phase-1 steps match 0-2, 3-5, 6/10/11 and 12-13; phase-2
	 * steps match from 0 again (step 4 uses 0-1, step 6 uses 2-4, step 8 uses 5-7, step 11 uses
	 * 8).
	 */
	private int talkingPhase = 0;
	/**
	 * Tick counter shared by the step 2 and step 8 branches of the check timer and by the AI timer
	 * in step 12. A capture during step 1 or 2 resets it to 0.
	 */
	private int counter = 0;
	
	/**
	 * Narration created with a display time that fades by itself; isFaded is polled before each
	 * next line.
	 */
	private TextFading tutorialFadingText;
	/**
	 * Standing instruction created with time 0f; it stays until the code detaches it when the
	 * requested action happens.
	 */
	private TextFading tutorialText;
	
	private float tutorialX = 400;
	/**
	 * Both text kinds sit at this point, 270 above the screen bottom reported by the resource
	 * manager.
	 */
	private float tutorialY = resourcesManager.bottom + 270;
	
	/**
	 * While true, onManagedUpdate stops every squad each frame and moneyMaker pays no income.
	 * Steps 3 and 7 set it; scrolling, training the requested unit or reaching the right edge in
	 * step 3 clear it.
	 */
	private boolean pauseScene = false;
	
	public void createScene() {
		super.createScene();
		
		// Script driver: every second it counts time for the score screen and runs the branch for
		// the current step.
		check = new TimerHandler(1f, true, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				
				time++;
				
				switch(step) {
				// Acts only once the previous line has faded, giving welcome (2 s), teach (3 s),
				// let's start (2 s). It then removes the text and enters step 0 through
				// tutorialCheck.
				case -1:
					if(tutorialFadingText != null && tutorialFadingText.isFaded()) {
						switch(talkingPhase) {
						case 0:
							tutorialFadingText.recreate(activity.getString(R.string.tutorial_fading_teach), 3f);
							talkingPhase++;
							break;
						case 1:
							tutorialFadingText.recreate(activity.getString(R.string.tutorial_fading_letsstart), 2f);
							talkingPhase++;
							break;
						case 2:
							tutorialFadingText.detachSelf();
							step++;
							talkingPhase++;
							tutorialCheck();
							break;
						}
					}
					break;
				case 0:
					// Exact comparison works because only 0f and 0.5f are ever set, so the
					// highlight blinks with a two-second period. Leaving step 0 happens in
					// createUnit, not here.
					if(rect.getAlpha() == 0.5f) {
						rect.setAlpha(0f);
					} else {
						rect.setAlpha(0.5f);
					}
					break;
				// Step 1 narrates capturing and losing. On the third line it moves straight to
				// step 2, so the income line is still showing when tutorialCheck launches the
				// money animation.
				case 1:
					if(tutorialFadingText.isFaded()) {
						switch(talkingPhase) {
						case 3:
							tutorialFadingText.recreate(activity.getString(R.string.tutorial_fading_capturing), 3f);
							talkingPhase++;
							break;
						case 4:
							tutorialFadingText.recreate(activity.getString(R.string.tutorial_fading_lose), 3f);
							talkingPhase++;
							break;
						case 5:
							tutorialFadingText.recreate(activity.getString(R.string.tutorial_fading_income), 6f);
							talkingPhase++;
							step++;
							tutorialCheck();
							break;
						}
					}
					
					// Blinks the marker; it stays invisible until a squad touches a non-main
					// point, because controlControlPoints calls setVisible there.
					if(flagCP != null) {
						if(flagCP.getAlpha() == 1f){
							flagCP.setAlpha(0f);
						} else {
							flagCP.setAlpha(1f); 
						}
					}
					break;
				case 2:
					if(tutorialFadingText.isFaded()) {
						switch(talkingPhase) {
						case 6:
							tutorialFadingText.recreate(activity.getString(R.string.tutorial_fading_baseincome), 3f);
							// Jumps from 6 to 10 so the next faded text matches case 10.
							talkingPhase+=4;
							break;
						case 10:
							tutorialFadingText.recreate(activity.getString(R.string.tutorial_fading_somethingagain), 2f);
							talkingPhase++;
							break;
						case 11:
							tutorialFadingText.detachSelf();
							step++;
							talkingPhase++;
							tutorialCheck();
							break;
						}
					}
					
					// The check sits before the increment, so on the tick where counter is 3 (the
					// fourth tick of each 0..5 cycle) the first enemy squad loses a unit and is
					// removed from the field and the list.
					if(counter == 3 && !squadsListRightSide.isEmpty()) {
						Squad kill = squadsListRightSide.get(0);
						kill.destroyUnits(1);
						kill.destroyMainUnit();
						kill.detachSelf();
						squadsListRightSide.remove(kill);
					}
					
					// counter cycles 0..5; at 5 the money sprites are detached, which their
					// five-second MoveModifier has had time to finish.
					if(counter < 5) {
						counter++;
					} else {
						moneyPlus.detachSelf();
						textMoneyPlus.detachSelf();
						counter = 0;
					}
					break;
				case 3:	
					// Waits until the camera has scrolled to within 100 of its maximum x, i.e. the
					// player followed the move instruction.
					if(mCurrentX > mMaxX-100) {
						pauseScene = false;
						tutorialText.detachSelf();
						// Shows the praise line only once: after it is attached hasParent is true,
						// and later lines move talkingPhase past 12.
						if(!tutorialFadingText.hasParent() && talkingPhase == 12) {
							tutorialFadingText.recreate(activity.getString(R.string.tutorial_fading_praise2), 2f);
							hudLayer.attachChild(tutorialFadingText);
						}
						if(tutorialFadingText.isFaded()){
							switch(talkingPhase) {
							case 12:
								tutorialFadingText.recreate(activity.getString(R.string.tutorial_fading_wait), 6f);
								talkingPhase++;
								break;
							case 13:
								tutorialFadingText.detachSelf();
								talkingPhase++;
								break;
							}
						}
						// Reparents the arrow from the HUD into the scene each tick and points it
						// at the last control point, 40 left and 80 above, rotated 60 degrees.
						redArrow.detachSelf();
						attachChild(redArrow);
						redArrow.setPosition(cp[cpNumber-1].getX()-40, cp[cpNumber-1].getY()+80);
						redArrow.setRotation(60f);
					}
					break;
				case 4:
					// Phase 2 starts here: setNation set step to 4 and tutorialCheck attached the
					// first squads line.
					if(tutorialFadingText!=null && tutorialFadingText.isFaded()) {
						switch(talkingPhase) {
						case 0:
							tutorialFadingText.recreate(activity.getString(R.string.tutorial_fading_squads2), 3f);
							talkingPhase++;
							break;
						case 1:
							step++;
							talkingPhase++;
							tutorialCheck();
							break;
						}
					}
					
					break;
				case 5:
					if(rect.getAlpha() == 0.5f) {
						rect.setAlpha(0f);
					} else {
						rect.setAlpha(0.5f);
					}
					break;
				case 6:
					if(tutorialFadingText.isFaded()) {
						switch(talkingPhase) {
						case 2:
							tutorialFadingText.recreate(activity.getString(R.string.tutorial_fading_squadcapturing), 3f);
							talkingPhase++;
							break;
						case 3:
							tutorialFadingText.recreate(activity.getString(R.string.tutorial_fading_nostack), 3f);
							talkingPhase++;
							break;
						case 4:
							step++;
							talkingPhase++;
							tutorialCheck();
							break;
						}
					}
					
					// Keeps the move flag of a lone left squad at 1; the squad placed in step 5
					// was created with move flag 0 and stopped.
					if(squadsListLeftSide.size() == 1 ) {
						squadsListLeftSide.get(0).setMoveFlag(1);
					}
					
					break;
				case 7:
					if(rect.getAlpha() == 0.5f) {
						rect.setAlpha(0f);
					} else {
						rect.setAlpha(0.5f);
					}
					break;
				case 8:
					if(tutorialFadingText.isFaded()) {
						switch(talkingPhase) {
						case 5:
							tutorialFadingText.recreate(activity.getString(R.string.tutorial_fading_praise3), 2f);
							talkingPhase++;
							break;
						case 6:
							tutorialFadingText.recreate(activity.getString(R.string.tutorial_fading_detail), 3f);
							talkingPhase++;
							break;
						case 7:
							tutorialFadingText.detachSelf();
							step++;
							talkingPhase++;
							tutorialCheck();
							break;
						}
					}
					
					// counter cycles 0..6 during this step.
					if(counter < 6) {
						counter++;
					} else {
						counter = 0;
					}
					
					break;
				case 9:
					// Explains a HUD unit card. The card sits above centre by a quarter of its
					// texture height, and three blue arrows are stacked 25 apart to its left, each
					// labelled 85 further left.
					TutorialDialogScene tuto = new TutorialDialogScene();
					// Offsets the dialog by the camera scroll so it appears in view.
					tuto.setX(mCurrentX);
					
					Sprite hudImage = new Sprite(400, 240 + resourcesManager.hudUnitTexture[playerNation][0].getHeight()/4, resourcesManager.hudUnitTexture[playerNation][0], vbom);
					tuto.attachChild(hudImage);
					
					Sprite price = new Sprite(hudImage.getX()-hudImage.getWidth()/2 - 10, hudImage.getY() + 65, resourcesManager.arrowBlueTexture, vbom);
					tuto.attachChild(price);
					
					Sprite strength = new Sprite(hudImage.getX()-hudImage.getWidth()/2 - 10, hudImage.getY() + 40, resourcesManager.arrowBlueTexture, vbom);
					tuto.attachChild(strength);
					
					Sprite weakness = new Sprite(hudImage.getX()-hudImage.getWidth()/2 - 10, hudImage.getY() + 15, resourcesManager.arrowBlueTexture, vbom);
					tuto.attachChild(weakness);
					
					tuto.attachChild(new Text(price.getX()-85, price.getY(), resourcesManager.font, activity.getString(R.string.tutorial_hud_price), vbom));
					tuto.attachChild(new Text(strength.getX()-85, strength.getY(), resourcesManager.font, activity.getString(R.string.tutorial_hud_strength), vbom));
					tuto.attachChild(new Text(weakness.getX()-85, weakness.getY(), resourcesManager.font, activity.getString(R.string.tutorial_hud_weakness), vbom));
					
					// Modal for update and touch, so this scene, its timers included, stops
					// updating until the dialog is cleared. Step 10 therefore shows its dialog
					// only after this one closes.
					setChildScene(tuto, false, true, true);
					step++;
					break;
				case 10:
					TutorialDialogScene tuto2 = new TutorialDialogScene();
					tuto2.setX(mCurrentX);
					
					// Each icon is shifted left by 7 per character of its centred label; a
					// 10-character label puts the icon at 400 - 70 = 330. Rows sit at 2/7, 1/7 and
					// 0/7 of the dialog height above 240.
					Sprite shield = new Sprite(400 - activity.getString(R.string.tutorial_icons_shield).length()*7, 240 + resourcesManager.dialogTexture.getHeight()*2/7, resourcesManager.shieldTexture, vbom);
					tuto2.attachChild(shield);
					
					Sprite swords = new Sprite(400 - activity.getString(R.string.tutorial_icons_swords).length()*7, 240 + resourcesManager.dialogTexture.getHeight()*1/7, resourcesManager.swordsTexture, vbom);
					tuto2.attachChild(swords);
					
					Sprite regular = new Sprite(400 - activity.getString(R.string.tutorial_icons_regular).length()*7, 240 - resourcesManager.dialogTexture.getHeight()*0/7, resourcesManager.regularTexture, vbom);
					tuto2.attachChild(regular);
					
					tuto2.attachChild(new Text(400, shield.getY(), resourcesManager.font, activity.getString(R.string.tutorial_icons_shield), new TextOptions(HorizontalAlign.CENTER), vbom));
					tuto2.attachChild(new Text(400, swords.getY(), resourcesManager.font, activity.getString(R.string.tutorial_icons_swords), new TextOptions(HorizontalAlign.CENTER), vbom));
					tuto2.attachChild(new Text(400, regular.getY(), resourcesManager.font, activity.getString(R.string.tutorial_icons_regular), new TextOptions(HorizontalAlign.CENTER), vbom));
					
					setChildScene(tuto2, false, true, true);
					step++;
					tutorialCheck();
					break;
				case 11:
					if(tutorialFadingText.isFaded()) {
						switch(talkingPhase) {
						// After the trial line has faded, the luck line starts, and step 12 lifts
						// every unit ban.
						case 8:
							tutorialFadingText.recreate(activity.getString(R.string.tutorial_fading_luck), 2f);
							step++;
							talkingPhase++;
							tutorialCheck();
							break;

						}
					}
					break;
				}
			}
		});
		
		// Enemy production for the final free-play step, four times a second; it does nothing
		// before step 12.
		final TimerHandler aiTimer = new TimerHandler(0.25f, true, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				if(step == 12) {
					if(tutorialFadingText.isFaded()) {
						tutorialFadingText.detachSelf();
					}
					// When counter is 4, enemyPlayer.doST picks a unit type from both sides'
					// counts, the sensor reading and the point count, and a unit of that type is
					// spawned. Each reset spaces the next one five ticks (1.25 s) later.
					if(counter == 4) {
						createUnit(enemyPlayer.getNation(), enemyPlayer.doST(unitsRight, unitsLeft, sensor, cpNumber), enemyPlayer.getSide(), 0);
						counter = 0;
					} else {
						counter++;
					}
				}
			}
		});
		
		// Pays both players once a second unless the script has paused the scene; the HUD is
		// refreshed either way.
		moneyMaker = new TimerHandler(1f, true, new ITimerCallback() {
            @Override
            public void onTimePassed(final TimerHandler pTimerHandler) {
            	if(!pauseScene) {
            		enemyPlayer.earn();
            		player.earn();
            	}
                updateMoneyHUD();
            }
        });

        registerUpdateHandler(check);
		registerUpdateHandler(moneyMaker);
		registerUpdateHandler(aiTimer);
		
		// Layers are drawn in attach order, so the background comes first and the HUD last, on
		// top.
		attachChild(backgroundLayer);
		attachChild(gameLayer);
		attachChild(upGameLayer);
		attachChild(nightLayer);
		attachChild(upNightLayer);
		attachChild(hudLayer);
        
        this.setOnSceneTouchListener(this);
	}
	
	public void createControlPoints() {
		// Sets the count before the base class builds the points: 2 in phase 1 and 4 in phase 2,
		// the same value setNation derives as phase*2.
		if(phase==1) cpNumber = 2; else cpNumber = 4;
		super.createControlPoints();
	}
	
	/**
	 * Creates units in one of three ways. In phase 2 outside steps 5 and 7, any type 0-3 spawns
	 * normally. In steps 0, 5 and 7 only type 0 is accepted, and it advances the script. Every
	 * other request spawns nothing but still refreshes the money HUD.
	 */
	public void createUnit(int nation, int type, int side, float timeMark) {
		if(phase==2 && step != 5 && step != 7) {
			if(type>=0 && type<=3) {
				if(side == 1) {
					
					// Only left-side (side 1) spawns restart the HUD cooldown overlay for that
					// slot and count towards unitsProduced.
					hudCooldown[type].setPosition(hudShading[type]);
					hudCooldown[type].setHeight(hudUnit[type].getHeight()*hudUnit[type].getScaleY());
					
					unitsProduced++;
					Unit sold = new Unit(40, resourcesManager.bottom + unitCreateY, resourcesManager.unitTexture[nation][type], vbom, 1, this, gameLayer, cooldown_s[nation][type], range_s[nation][type], health_s[nation][type], strength_s[nation][type], weakness_s[nation][type], type, nation);
					Squad sq = new Squad(0, 0, resourcesManager.headUnitTexture[nation][type], resourcesManager.arrowBlueTexture, this, vbom, sold);
					squadsListLeftSide.add(sq);
					
					unitsLeft[type]++;
					hudLayer.attachChild(sq);
					gameLayer.attachChild(sold);
				} else {
					// Right-side units enter at twice the camera width minus 40, mirroring the
					// left spawn at 40, and get red squad arrows.
					Unit sold = new Unit(camera.getWidth()*2 - 40, resourcesManager.bottom + unitCreateY, resourcesManager.unitTexture[nation][type], vbom, 0, this, gameLayer, cooldown_s[nation][type], range_s[nation][type], health_s[nation][type], strength_s[nation][type], weakness_s[nation][type], type, nation);
					Squad sq = new Squad(0, 0, resourcesManager.headUnitTexture[nation][type], resourcesManager.arrowRedTexture, this, vbom, sold);
					squadsListRightSide.add(sq);
					unitsRight[type]++;
					hudLayer.attachChild(sq);
					gameLayer.attachChild(sold);
				}
			}
		} else if( (step == 0 || step == 5 || step == 7) && type == 0) {
			// Training the requested unit also lifts the step 7 pause.
			pauseScene = false;
			unitsProduced++;
			Unit sold = new Unit(40, unitCreateY + resourcesManager.bottom, resourcesManager.unitTexture[nation][type], vbom, 1, this, gameLayer, cooldown_s[nation][type], range_s[nation][type], health_s[nation][type], strength_s[nation][type], weakness_s[nation][type], type, nation);
			Squad sq = new Squad(0, 0, resourcesManager.headUnitTexture[nation][type], resourcesManager.arrowBlueTexture, this, vbom, sold);
			squadsListLeftSide.add(sq);
			
			unitsLeft[type]++;
			hudLayer.attachChild(sq);
			gameLayer.attachChild(sold);
			
			// In phase 1 a mirror enemy unit of the same nation and type is spawned so the first
			// fight is even. In phase 2 all types are banned again until the next step allows
			// them.
			if(phase == 1) {
				Unit sold2 = new Unit(camera.getWidth()*2 - 40, unitCreateY + resourcesManager.bottom, resourcesManager.unitTexture[nation][type], vbom, 0, this, gameLayer, cooldown_s[nation][type], range_s[nation][type], health_s[nation][type], strength_s[nation][type], weakness_s[nation][type], type, nation);
				Squad sq2 = new Squad(0, 0, resourcesManager.headUnitTexture[nation][type], resourcesManager.arrowRedTexture, this, vbom, sold2);
				squadsListRightSide.add(sq2);
				unitsRight[type]++;
				hudLayer.attachChild(sq2);
				gameLayer.attachChild(sold2);
			} else {
				banUnit[0] = true;
				banUnit[1] = true;
				banUnit[2] = true;
				banUnit[3] = true;
			}
			
			// Removes the step's hint, pointer and highlight before advancing, because
			// tutorialCheck creates fresh ones for steps that need them.
			tutorialText.detachSelf();
			hand.detachSelf();
			rect.detachSelf();
			step++;
			
			tutorialCheck();
		}
		updateMoneyHUD();
	}
	
	@Override
	public SceneManager.SceneType getSceneType() {
		return SceneManager.SceneType.SCENE_TUTORIAL;
	}
	
	/**
	 * Handles a squad whose lead unit overlaps a control point; main marks the defender's home
	 * point. Capturing a home point ends the game. Other points are claimed by one squad at a
	 * time: capturingID holds the 1-based point id (0 means none) and setSomebodyHere records that
	 * the point is taken.
	 */
	protected void controlControlPoints(final ControlPoint cp, final Squad sq, final boolean main, final PlayerEntity attacker, final PlayerEntity defender) {
		if(main) {
    		if(phase == 1) {
    			// Faster capture of home points in phase 1 so the first lesson ends quickly.
    			cp.setCaptureSpeed(15.0f);
    		}
			if(cp.canDelEko()) {
        		defender.delEko(cp.getLevel());
        	}
            if(cp.canAddEko()) {
            	cp.captured();
            	attacker.addEko(cp.getLevel());
            	endGame(attacker.getSide());
            }
            // Unless the point is already fully held by this squad's side, the squad keeps
            // capturing and stays stopped.
            if(! ((cp.getSide() == sq.fakeSide) && (cp.getCapturePoints() >= 100.0f)) ) {
            	cp.capturing(sq.fakeSide);
				sq.stopSquad();
			}
    	}
    	else {
    		if(step == 1 && flagCP != null) {
    			flagCP.setVisible(true);
    		}
    		if(cp.canDelEko()) {
        		defender.delEko(cp.getLevel());
        	}
        	if(cp.canAddEko()) {
        		// A capture during step 1 or 2 restarts counter and removes the flag marker once;
        		// the null assignment keeps the blinking code from touching it again.
        		if(step == 1 || step == 2) {
        			counter = 0;
        			if(flagCP != null && flagCP.hasParent()) {
        				flagCP.setVisible(false);
    	    			flagCP.detachSelf();
    	    			flagCP=null;
        			}
    			}
        		
        		cp.captured();
        		attacker.addEko(cp.getLevel());
        	}
        	// Once the point is fully owned by this side, the squad releases its claim so it can
        	// move on and another squad may claim the point.
        	if((cp.getSide() == sq.fakeSide) && (cp.getCapturePoints() >= 100.0f)) {
        		if(sq.getCapturingID() != 0) {
        			sq.setCapturingID(0);
        			cp.setSomebodyHere(false);
        		}
        	} else {
        		if(!cp.isSBHere()) {
        			sq.setCapturingID(cp.getID());
        			cp.setSomebodyHere(true);
        		}
        		
        		if(sq.getCapturingID() == cp.getID()) {
        			cp.capturing(sq.fakeSide);
        			cp.setSquadSize(sq.getSize());
        			sq.stopSquad();
        		}
        	}
    	}
	}
	
	/**
	 * Updates right-side squads, then left-side ones, and finally buckets the furthest left squad
	 * into the AI sensor value. With menu true it skips HUD markers and captures.
	 */
	public void squadsUpdate(boolean menu) {
		
		float farest = 0;
		
		for(final Squad sq : squadsListRightSide) {
			// A true result from checkSquads ends this list's loop for the frame.
			if(checkSquads(sq, squadsListRightSide, menu)) {
				break;
			}
			sq.moveSquad();
			
			if(!menu) {
				//cursor
				if(sq.getFirstUnit().getX() < mCurrentX) {
					sq.setX(10);	
					// Off-screen to the left, the marker is pinned at x 10 and lowered with
					// distance: if mCurrentX is 800 and the unit is at 400, y = 180 + 144*0.5 =
					// 252 and the arrow turns 90 + atan(400/252), about 148 degrees.
					sq.setY(180+144*(Math.abs(sq.getFirstUnit().getX() - mCurrentX)/mCurrentX));
					sq.setArrowRotation((float) (90 + Math.toDegrees(Math.atan(Math.abs(sq.getFirstUnit().getX() - mCurrentX)/sq.getY()))));
				} else if(sq.getFirstUnit().getX() > mCurrentX + camera.getWidth()) {
					// Off-screen to the right, the marker is mirrored: pinned 10 from the right
					// edge, with the angle subtracted from 90.
					sq.setX(resourcesManager.right-10);	
					sq.setY(180+144*(Math.abs(sq.getFirstUnit().getX() - (mCurrentX + resourcesManager.right))/(mCurrentX + resourcesManager.right)));
					sq.setArrowRotation((float) (90 - Math.toDegrees(Math.atan(Math.abs(sq.getFirstUnit().getX() - (mCurrentX + resourcesManager.right))/sq.getY()))));
				} else {
					sq.setX(sq.getFirstUnit().getX()-mCurrentX);
					sq.setY(sq.getFirstUnit().getY()+40);
					sq.setArrowRotation(90);
				}
				
				for(int i=0; i<cpNumber; i++) {
					if(checkCollisionRight(cp[i], sq.getFirstUnit())) {
						// Right-side squads attack towards cp[0], their enemy's home point. The
						// attacker is player when playerSide is 0, otherwise enemyPlayer.
						controlControlPoints(cp[i], sq, (i==0), (playerSide==0)?player:enemyPlayer, (playerSide==1)?player:enemyPlayer);
					}
				}
			}
			
			// Left-side shots are tested against this right squad. The first hit applies damage,
			// removes dead units and updates the per-type count and the kill or loss totals
			// according to playerSide.
			for(final Shot b : bulletsListLeftSide) {
				if(sq.collisionDetection(b)) {
					
					int deadUnitsRight = sq.damage(b.getDamage(), b.getType());
					sq.destroyUnits(deadUnitsRight); //destroy unit
					unitsRight[sq.getType()] -= deadUnitsRight;
					if(playerSide == 1) {
						unitsKilled += deadUnitsRight;
					} else {
						unitsLost += deadUnitsRight;
					}
					
					// Removing from the list being iterated and then breaking avoids a
					// ConcurrentModificationException, so at most one shot is removed per squad
					// per frame.
					bulletsListLeftSide.remove(b);
					b.destroyEntity();
					
					break;
				}
				//destroy movement
				if(b.getX() < 0 || b.getX() > mMaxX + camera.getWidth() || b.getY() < 100) {
					bulletsListLeftSide.remove(b);
					b.destroyEntity();
					
					break;
				}
				//destroy melee
				if(b.isMelee() && b.checkDestroy()) {
					bulletsListLeftSide.remove(b);
					b.destroyEntity();	
					break;
				}
			}
			
			if(sq.getSize() <= 0) {
				
				// A destroyed squad frees the point it had claimed; ids are 1-based, hence the -1.
				if(sq.getCapturingID() != 0) {
        			cp[sq.getCapturingID() - 1].setSomebodyHere(false);
        		}
				
				sq.destroyMainUnit();
				sq.detachSelf();
				squadsListRightSide.remove(sq);
				// Breaks after removal for the same iteration reason, so squads later in the list
				// wait until the next frame.
				break;
			}
		}
		
		for(final Squad sq : squadsListLeftSide) {
			if(checkSquads(sq, squadsListLeftSide, menu)) {
				break;
			}
			sq.moveSquad();
			
			// Reads the HUD x before this frame's marker repositioning.
			if(sq.getX() > farest) {
				farest = sq.getX();
			}
			
			if(!menu) {
				//cursor
				if(sq.getFirstUnit().getX() < mCurrentX) {
					sq.setX(10);	
					sq.setY(180+144*(Math.abs(sq.getFirstUnit().getX() - mCurrentX)/mCurrentX));
					sq.setArrowRotation((float) (90 + Math.toDegrees(Math.atan(Math.abs(sq.getFirstUnit().getX() - mCurrentX)/sq.getY()))));
				} else if(sq.getFirstUnit().getX() > mCurrentX + camera.getWidth()) {
					sq.setX(resourcesManager.right-10);	
					sq.setY(180+144*(Math.abs(sq.getFirstUnit().getX() - (mCurrentX + resourcesManager.right))/(mCurrentX + resourcesManager.right)));
					sq.setArrowRotation((float) (90 - Math.toDegrees(Math.atan(Math.abs(sq.getFirstUnit().getX() - (mCurrentX + resourcesManager.right))/sq.getY()))));
				} else {
					sq.setX(sq.getFirstUnit().getX()-mCurrentX);
					sq.setY(sq.getFirstUnit().getY()+40);
					sq.setArrowRotation(90);
				}
				
				for(int i=0; i<cpNumber; i++) {
					if(checkCollisionLeft(cp[i], sq.getFirstUnit())) {
						// Left-side squads head for the last point; cpNumber-1 is their enemy's
						// home point.
						controlControlPoints(cp[i], sq, (i==cpNumber-1), (playerSide==1)?player:enemyPlayer, (playerSide==0)?player:enemyPlayer);
					}
				}
			}
				
			for(final Squad sqE : squadsListRightSide) {
				// Each pair is checked both ways; range is halved at night for non-melee squads,
				// so a ranged squad with range 300 engages within 150 at night.
				if( distance(sq.getX(), sqE.getX()) < sq.getRange()/((effectManager.isNight())?((!sq.isMelee())?2:1):1) ) {
					sq.stopSquad();
					sq.shotSquad(bulletsListLeftSide);
				}
				
				if( distance(sq.getX(), sqE.getX()) < sqE.getRange()/((effectManager.isNight())?((!sqE.isMelee())?2:1):1) ) {
					sqE.stopSquad();
					sqE.shotSquad(bulletsListRightSide);
				}
			}
			
			for(final Shot b : bulletsListRightSide) {
				if(sq.collisionDetection(b)) {
					
					int deadUnitsLeft = sq.damage(b.getDamage(), b.getType());
					sq.destroyUnits(deadUnitsLeft); //destroy unit
					unitsLeft[sq.getType()] -= deadUnitsLeft;
					if(playerSide == 0) {
						unitsKilled += deadUnitsLeft;
					} else {
						unitsLost += deadUnitsLeft;
					}
					
					bulletsListRightSide.remove(b);
					b.destroyEntity();
					
					break;
				}
				if(b.getX() < 0 || b.getX() > mMaxX + camera.getWidth() || b.getY() < 100) {
					bulletsListRightSide.remove(b);
					b.destroyEntity();
					
					break;
				}
				//destroy melee
				if(b.isMelee() && b.checkDestroy()) {
					bulletsListRightSide.remove(b);
					b.destroyEntity();	
					break;
				}
			}
			
			if(sq.getSize() <= 0) {
				
				if(sq.getCapturingID() != 0) {
        			cp[sq.getCapturingID() - 1].setSomebodyHere(false);
        		}
				
				sq.destroyMainUnit();
				sq.detachSelf();
				squadsListLeftSide.remove(sq);
				break;
			}
		}
		
		// Converts the furthest left squad into sensor 0, 1 or 2 with thresholds that depend on
		// the point count; with four points, farest 800 gives 1.
		switch(cpNumber) {
		case 2:
			if(farest >= 1300 ) {
				sensor = 2;
			} else if (farest >= 800 ) {
				sensor = 1;
			} else {
				sensor = 0;
			}
			break;
		case 3:
			if(farest >= 800 ) {
				sensor = 2;
			} else if (farest >= 600 ) {
				sensor = 1;
			} else {
				sensor = 0;
			}
			break;
		case 4:
			if(farest >= 900 ) {
				sensor = 2;
			} else if (farest >= 750 ) {
				sensor = 1;
			} else {
				sensor = 0;
			}
			break;
		case 5:
			if(farest >= 800 ) {
				sensor = 2;
			} else if (farest >= 600 ) {
				sensor = 1;
			} else {
				sensor = 0;
			}
			break;
		}		
	}
	
	@Override
    protected void onManagedUpdate(final float pSecondsElapsed) {
        // The base update runs first, so timers and children advance even while squads are held.
        super.onManagedUpdate(pSecondsElapsed);
        if(pauseScene) {
        	for(final Squad sq : squadsListLeftSide) {
        		sq.stopSquad();
        	}
        	for(final Squad sqE : squadsListRightSide) {
        		sqE.stopSquad();
        	}
        } else {
        	squadsUpdate(false);
        }
        updateCooldown(pSecondsElapsed);		
    }
	
	public void endGame(int side) {
		// Phase 1 ends whenever a home point falls: the music is paused and the tutorial reloads
		// in phase 2.
		if(phase==1) {
			tutorialText.detachSelf();
			if(resourcesManager.musicGameElves.isPlaying()) {
				resourcesManager.musicGameElves.pause();
			}
			if(resourcesManager.musicGameOrcs.isPlaying()) {
				resourcesManager.musicGameOrcs.pause();
			}
			
			SceneManager.getInstance().loadTutorialGameScene(engine, 2);
		} else {
			// Unlocks the tutorial achievement only if the player won and the preference key is
			// not already set; the unlock is sent only while the Play Games client is connected.
			if(!prefs.getBoolean("Achievements[0]", false) && side == playerSide) {
				resourcesManager.showAchievement = 0;
				if(activity.getGoogleClient().isConnected()){
					Games.Achievements.unlock(activity.getGoogleClient(), activity.getString(R.string.achievement_id_tutorial));
				}
			}
			if(resourcesManager.musicGameElves.isPlaying()) {
				resourcesManager.musicGameElves.pause();
			}
			if(resourcesManager.musicGameOrcs.isPlaying()) {
				resourcesManager.musicGameOrcs.pause();
			}
			
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("FirstStart", false);
			editor.putBoolean("Tutorial", true);
			// commit writes synchronously, so the flags are stored before the score scene loads.
			editor.commit();
			
			SceneManager.getInstance().loadGameScoreScene(playerSide, side, mCurrentX, time, unitsKilled, unitsProduced, unitsLost, player.flagsCaptured, player.flagsLost, player.moneyAmount, playerNation, enemyNation, AIType, cpNumber, backgroundType);
		}
	}
	
	public void disposeScene(){
        // Resets the camera scroll to the left edge so the next scene starts centred at the
        // origin.
        mCurrentX = 0;
        camera.setCenter(camera.getWidth() / 2, camera.getHeight() / 2);
        
        squadsListLeftSide.clear();
    	squadsListRightSide.clear();
    	
    	bulletsListLeftSide.clear();
    	bulletsListRightSide.clear();
       
        this.clearChildScene();
        this.clearTouchAreas();
        this.clearEntityModifiers();
        // Unregisters the check, money and AI timers along with any other handlers.
        this.clearUpdateHandlers();
        this.reset();
        this.detachSelf();
        System.gc();
    }
	
	/**
	 * Entry point after createScene: it sets the phase, builds players, background, HUD and
	 * control points, then starts the script. Phase 2 starts at step 4.
	 */
	public void setNation(int nation,int pPhase) {
		phase=pPhase;
		if(phase==2) {
			step=4;
		}
		
		cpNumber=phase*2;
		
		playerNation = nation;
		
		initPlayers();
		
		createBackground(backgroundType);
		createHUD();
		createControlPoints();
		
		// Runs last because step setups place their hints on the HUD and against control points.
		tutorialCheck();
		
		if(resourcesManager.sound) {
			// Nations 0 and 1 use the elves track and 2 and 3 the orcs track, only when sound is
			// enabled.
			switch(nation) {
				case 0:
					resourcesManager.musicGameElves.play();
				break;
				case 1:
					resourcesManager.musicGameElves.play();
				break;
				case 2:
					resourcesManager.musicGameOrcs.play();
				break;
				case 3:
					resourcesManager.musicGameOrcs.play();
				break;
			}
		}
	}
	
	/**
	 * One-time setup when a step is entered: unit bans, texts, pointer, highlight and sprites.
	 * Steps 6, 8, 9 and 10 have no setup here.
	 */
	void tutorialCheck() {
		switch(step) {
		case -1:
			banUnit[0] = true;
			banUnit[1] = true;
			banUnit[2] = true;
			banUnit[3] = true;
			
			tutorialFadingText = new TextFading(new Text(tutorialX, tutorialY, resourcesManager.tutorialFont, activity.getString(R.string.tutorial_fading_welcome), vbom),2f);
			hudLayer.attachChild(tutorialFadingText);
			break;
		case 0:
			banUnit[0] = false;
			banUnit[1] = true;
			banUnit[2] = true;
			banUnit[3] = true;
			
			// Duration 0f makes this an instruction that stays until createUnit detaches it.
			tutorialText = new TextFading(new Text(tutorialX, tutorialY, resourcesManager.tutorialFont, activity.getString(R.string.tutorial_train), new TextOptions(HorizontalAlign.CENTER), vbom),0f);
			
			hand = new AnimatedSprite(hudShading[0].getX(), hudShading[0].getY(), resourcesManager.tutorialHandTexture, vbom);
			hand.animate(250);
			
			rect = new Rectangle(hudShading[0].getX(),hudShading[0].getY(), hudShading[0].getWidth(), hudShading[0].getHeight(), vbom);
			rect.setColor(Color.GREEN);
			rect.setAlpha(0.5f);
			
			hudLayer.attachChild(tutorialText);
			hudLayer.attachChild(rect);
			hudLayer.attachChild(hand);
			break;
		case 1:
			// Bans the only allowed type again, so no more units are trained while the capture
			// lesson plays out.
			banUnit[0] = true;
			
			tutorialFadingText = new TextFading(new Text(tutorialX, tutorialY, resourcesManager.tutorialFont, activity.getString(R.string.tutorial_fading_praise), vbom), 3f);
			hudLayer.attachChild(tutorialFadingText);
			
			flagCP = new Sprite(cp[0].getX() + 25, cp[0].getY() + 40, resourcesManager.tutorialFlagCPTexture, vbom);
			flagCP.setVisible(false);
			attachChild(flagCP);
			break;
		case 2:			
			// Starts the icon at screen centre and moves it over five seconds onto the income
			// display, with the label kept 50 to its right.
			moneyPlus = new Sprite(resourcesManager.left + 400, resourcesManager.bottom + 240, resourcesManager.hudIncomeTexture, vbom);
			textMoneyPlus = new Text(moneyPlus.getX() + 50, moneyPlus.getY(), resourcesManager.hudStat2Font, " + 10", 100, vbom);
			hudLayer.attachChild(moneyPlus);
			hudLayer.attachChild(textMoneyPlus);
			
			moneyPlus.registerEntityModifier(new MoveModifier(5f, moneyPlus.getX(), moneyPlus.getY(), textIncome.getX()-50, textIncome.getY()));
			textMoneyPlus.registerEntityModifier(new MoveModifier(5f, textMoneyPlus.getX(), textMoneyPlus.getY(), textIncome.getX(), textIncome.getY()));
			break;
		case 3:
			// Holds squads until the player scrolls; the arrow is doubled in size and points
			// right.
			pauseScene = true;
			
			tutorialText = new TextFading(new Text(tutorialX, tutorialY, resourcesManager.tutorialFont, activity.getString(R.string.tutorial_move), new TextOptions(HorizontalAlign.CENTER), vbom),0f);
			hudLayer.attachChild(tutorialText);
			
			redArrow = new Sprite(600, 240, resourcesManager.arrowRedTexture, vbom);
			redArrow.setRotation(0f);
			redArrow.setScale(2);
			hudLayer.attachChild(redArrow);
			break;
		case 4:
			banUnit[0] = true;
			banUnit[1] = true;
			banUnit[2] = true;
			banUnit[3] = true;
			
			tutorialFadingText = new TextFading(new Text(tutorialX, tutorialY, resourcesManager.tutorialFont, activity.getString(R.string.tutorial_fading_squads), vbom), 2f);
			hudLayer.attachChild(tutorialFadingText);
			break;
		case 5:
			banUnit[0] = false;
			banUnit[1] = true;
			banUnit[2] = true;
			banUnit[3] = true;
			
			tutorialText = new TextFading(new Text(tutorialX, tutorialY, resourcesManager.tutorialFont, activity.getString(R.string.tutorial_squad), new TextOptions(HorizontalAlign.CENTER), vbom),0f);
			hudLayer.attachChild(tutorialText);
			
			unitsProduced++;
			// Places a stationary friendly squad at x 90 with move flag 0, so the player's next
			// unit has something to join.
			Unit sold = new Unit(90, resourcesManager.bottom + unitCreateY, resourcesManager.unitTexture[playerNation][0], vbom, 1, this, gameLayer, cooldown_s[playerNation][0], range_s[playerNation][0], health_s[playerNation][0], strength_s[playerNation][0], weakness_s[playerNation][0], 0, playerNation);
			Squad sq = new Squad(0, 0, resourcesManager.headUnitTexture[playerNation][0], resourcesManager.arrowBlueTexture, this, vbom, sold);
			sq.setMoveFlag(0);
			sq.stopSquad();
			squadsListLeftSide.add(sq);
			
			unitsLeft[0]++;
			hudLayer.attachChild(sq);
			gameLayer.attachChild(sold);
			
			hand = new AnimatedSprite(hudShading[0].getX(), hudShading[0].getY(), resourcesManager.tutorialHandTexture, vbom);
			hand.animate(250);
			
			rect = new Rectangle(hudShading[0].getX(), hudShading[0].getY(), hudShading[0].getWidth(), hudShading[0].getHeight(), vbom);
			rect.setColor(Color.GREEN);
			rect.setAlpha(0.5f);
			
			hudLayer.attachChild(rect);
			hudLayer.attachChild(hand);
			break;
		case 7:
			// Holds squads until the player trains the requested unit or scrolls.
			pauseScene = true;
			banUnit[0] = false;
			banUnit[1] = true;
			banUnit[2] = true;
			banUnit[3] = true;
			
			tutorialText = new TextFading(new Text(tutorialX, tutorialY, resourcesManager.tutorialFont, activity.getString(R.string.tutorial_squad2), new TextOptions(HorizontalAlign.CENTER), vbom),0f);
			hudLayer.attachChild(tutorialText);
			
			hand = new AnimatedSprite(hudShading[0].getX(), hudShading[0].getY(), resourcesManager.tutorialHandTexture, vbom);
			hand.animate(250);
			
			rect = new Rectangle(hudShading[0].getX(), hudShading[0].getY(), hudShading[0].getWidth(), hudShading[0].getHeight(), vbom);
			rect.setColor(Color.GREEN);
			rect.setAlpha(0.5f);
			
			hudLayer.attachChild(rect);
			hudLayer.attachChild(hand);
			break;
		case 11:
			tutorialFadingText = new TextFading(new Text(tutorialX, tutorialY, resourcesManager.tutorialFont, activity.getString(R.string.tutorial_fading_trial), vbom), 5f);
			hudLayer.attachChild(tutorialFadingText);
			
			break;
		case 12:
			// Free play: every unit type is allowed and the AI timer starts producing enemies.
			banUnit[0] = false;
			banUnit[1] = false;
			banUnit[2] = false;
			banUnit[3] = false;
			break;
		}
	}
	
	public void showDialog(int buttonsNumber) {
		dialog = new Dialog(this, buttonsNumber);
		// blockButtons is set while the dialog is open and cleared in destroyDialog.
		this.blockButtons = true;
	}
	
	public void destroyDialog() {
		dialog.destroy();
		this.blockButtons = false;
	}

	@Override
	public void onScrollStarted(ScrollDetector pScollDetector, int pPointerID, float pDistanceX, float pDistanceY) {
		// Any scroll lifts the script pause; step 3 relies on this after asking the player to move
		// the view.
		pauseScene = false;
	}

}
