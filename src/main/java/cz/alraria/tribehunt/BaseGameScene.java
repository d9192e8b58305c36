/*
 * Runs one two-sided battle: left-side units (side 1, blue) and right-side units (side 0, red)
 * walk toward each other, fight with shots, and capture a row of control points. baseInit builds
 * the shared squad and shot lists and the layers, and must run before initPlayers,
 * createControlPoints and createHUD, which attach to those layers. Units enter through createUnit
 * or createMenuUnit. Each frame, squadsUpdate moves squads, places their on-screen markers, merges
 * neighbours, resolves hits and captures, and may call endGame. Dragging scrolls the camera
 * through onScroll, and the HUD and night layers follow so they stay fixed on screen. In online
 * matches, only the host applies damage and merges, and it reports them through MultiplayerUtil.
 */
package cz.alraria.tribehunt;

import cz.alraria.tribehunt.multiplayer.MultiplayerUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.IOnAreaTouchListener;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.input.touch.detector.ScrollDetector;
import org.andengine.input.touch.detector.SurfaceScrollDetector;
import org.andengine.util.adt.color.Color;

/**
 * Acts as its own listener for scrolling, scene touches and area touches.
 */
public class BaseGameScene extends BaseScene implements
		ScrollDetector.IScrollDetectorListener, IOnSceneTouchListener, Constants, IOnAreaTouchListener {

	protected SurfaceScrollDetector mScrollDetector;
	protected float mMinX = 0;
	/**
	 * Upper scroll bound for mCurrentX. For example, a camera width of 800 with
	 * resourcesManager.right at 800 gives 800 + 0 = 800.
	 */
	protected float mMaxX = (camera.getWidth() + (camera.getWidth() - resourcesManager.right));

	/**
	 * Horizontal camera offset. squadsUpdate subtracts it to turn a unit's world x into a marker
	 * x, and it is handed on to the pause and score scenes.
	 */
	protected float mCurrentX = 0;

	protected TimerHandler moneyMaker;

	/**
	 * The three HUD arrays are indexed by unit type 0..3. A cooldown height above 0 blocks that
	 * button, and a shading alpha of 0.6 marks the unit as unaffordable or banned.
	 */
	protected Sprite[] hudUnit = new Sprite[4];
	protected Rectangle[] hudCooldown = new Rectangle[4];
	protected Rectangle[] hudShading = new Rectangle[4];
	protected Text textIncome, textMoney;

	protected Entity gameLayer, hudLayer, backgroundLayer, nightLayer, upNightLayer, upGameLayer;

	protected Sprite mBackground;

	/**
	 * The lists are copy-on-write so squads and shots can be removed while they are being
	 * iterated. squadsUpdate still breaks out of a loop after each removal.
	 */
	protected List<Shot> bulletsListRightSide;
	protected List<Shot> bulletsListLeftSide;

	protected List<Squad> squadsListLeftSide;
	protected List<Squad> squadsListRightSide;

	protected TimerHandler check;


	/**
	 * Index i holds the point whose ID is i + 1. A squad capturing ID of 0 means "none", and a
	 * nonzero ID maps back to cp[ID - 1].
	 */
	protected ControlPoint cp[];

	protected PlayerEntity player;
	protected PlayerEntity enemyPlayer;
	protected EffectManager effectManager;

	/**
	 * createControlPoints and the sensor switch in squadsUpdate lay out only 2, 3, 4 or 5 points.
	 */
	protected int cpNumber = 4;
	protected int backgroundType = 1;
	/**
	 * Set to 0, 1 or 2 at the end of squadsUpdate from how far the left side has advanced.
	 */
	protected int sensor = 0;

	/**
	 * Live unit counts per type. They rise on creation and fall by the dead-unit counts in
	 * squadsUpdate, and unitsLeft is checked against maxSoldiers before the player can buy.
	 */
	protected int[] unitsLeft = new int[4];
	protected int[] unitsRight = new int[4];

	protected int playerNation = 0;
	protected int AIType = 0;
	protected int enemyNation = 0;
	/**
	 * With 1 the player owns the left side. It picks attacker and defender for captures and
	 * decides whether kills count as unitsKilled or unitsLost.
	 */
	protected int playerSide = 1;

	protected int time = 0;
	protected int unitsKilled = 0;
	protected int unitsProduced = 0;
	protected int unitsLost = 0;


	/**
	 * While true, onScroll ignores every drag.
	 */
	protected boolean movingBlock = false;
	/**
	 * A banned type can't be bought from its button and stays shaded in updateMoneyHUD.
	 */
	protected boolean banUnit[] = new boolean[4];
	public BaseGameScene() {
	}

	@Override
	public void createScene() {
		baseInit();
	}

	/**
	 * Lists and layers are only created here, not attached to the scene. Every other setup method
	 * depends on them existing.
	 */
	public void baseInit() {
		mScrollDetector = new SurfaceScrollDetector(this);

		bulletsListLeftSide = new CopyOnWriteArrayList<Shot>();
		bulletsListRightSide = new CopyOnWriteArrayList<Shot>();
		squadsListLeftSide = new CopyOnWriteArrayList<Squad>();
		squadsListRightSide = new CopyOnWriteArrayList<Squad>();

		gameLayer = new Entity(0, 0);
		hudLayer = new Entity(0, 0);
		backgroundLayer = new Entity(0, 0);
		nightLayer = new Entity(0, 0);
		upNightLayer = new Entity(0, 0);
		upGameLayer = new Entity(0, 0);
	}

	public void initPlayers() {
		int nationOffset = 300;
		
		// EffectManager receives all the layers, so this must run after baseInit.
		effectManager = new EffectManager(this, gameLayer, nightLayer, upNightLayer, backgroundLayer, upGameLayer, backgroundType, vbom);
		
		// The progressive AI gets only the base startMoney and also receives playerNation. The
		// other AI types take the money bonus computed below.
		if (AIType == AI_PROGRESSIVE) {
			enemyPlayer = new AIProgressive(startMoney, enemyNation, playerNation, prefs);

		} else {
			// Starts at 1000, plus 300 for the unfair AI and 300 for enemy nation 2; e.g. the unfair
			// AI with nation 2 gives 1600.
			int enemyStartMoney = AIType == AI_UNFAIR ? 300 : 0;
			enemyStartMoney += startMoney;
			enemyStartMoney += enemyNation != 2 ? 0 : nationOffset;
			
			enemyPlayer = new AI(enemyStartMoney, enemyNation, AIType, prefs);
		}
		// The player always starts with the unmodified startMoney.
		player = new PlayerEntity(startMoney, playerNation, 1);

	}

	
	@Override
	public void onBackKeyPressed() {
		// With a child scene open, the back key closes it. Otherwise the pause scene opens,
		// carrying the scroll offset and the match settings.
		if (this.hasChildScene()) {
			this.getChildScene().dispose();
			this.getChildScene().back();
		} else {
			SceneManager.getInstance().loadPauseScene(mCurrentX, playerNation, enemyNation, AIType, cpNumber, backgroundType);
		}
	}

	/**
	 * A type outside 0..3 is ignored, but the money HUD is refreshed anyway. Left units spawn at
	 * resourcesManager.left + 40, right units at world x 1560, and each gets a Squad marker that
	 * squadsUpdate repositions every frame.
	 */
	public void createUnit(int nation, int type, int side, final float timeMark) {
		if (type >= 0 && type <= 3) {
		
			if (side == 1) {
				// Restarts the cooldown overlay at the button's centre with the full scaled button
				// height. updateCooldown drains it at 60 per second, so a scaled height of 120
				// blocks the button for 2 s.
				hudCooldown[type].setPosition(hudShading[type]);
				hudCooldown[type].setHeight(hudUnit[type].getHeight()*hudUnit[type].getScaleY());
				unitsProduced++;
				
				final Unit sold = new Unit(resourcesManager.left + 40, resourcesManager.bottom + unitCreateY,
						resourcesManager.unitTexture[nation][type], vbom, 1,
						this, gameLayer, cooldown_s[nation][type], range_s[nation][type], health_s[nation][type], strength_s[nation][type], weakness_s[nation][type], type, nation);
	
				final Squad sq = new Squad(-80, 0, resourcesManager.headUnitTexture[nation][type], resourcesManager.arrowBlueTexture, this, vbom, sold);
	
				squadsListLeftSide.add(sq);
				unitsLeft[type]++;
	
				// The marker goes on hudLayer, which tracks the camera, while the unit itself goes
				// on gameLayer in world space.
				hudLayer.attachChild(sq);
				gameLayer.attachChild(sold);
	
				// Only the progressive, hard and unfair AIs are told about the player's new units.
				if (enemyPlayer != null) 
					if (enemyPlayer.getType() == AI_PROGRESSIVE || enemyPlayer.getType() == AI_HARD || enemyPlayer.getType() == AI_UNFAIR)
						enemyPlayer.addUnit(type);
			}
			else {
				final Unit sold = new Unit(1560, resourcesManager.bottom + unitCreateY,
						resourcesManager.unitTexture[nation][type], vbom, 0,
						this, gameLayer, cooldown_s[nation][type], range_s[nation][type], health_s[nation][type], strength_s[nation][type], weakness_s[nation][type], type, nation);
	
				final Squad sq = new Squad(-80, 0, resourcesManager.headUnitTexture[nation][type], resourcesManager.arrowRedTexture, this, vbom, sold); 
	
				squadsListRightSide.add(sq);
				unitsRight[type]++;
	
				hudLayer.attachChild(sq);
				gameLayer.attachChild(sold);
			}
		}

		// Requires createHUD to have run, since it writes to the HUD texts and shading.
		updateMoneyHUD();
	}
	
	/**
	 * Adds a squad like createUnit but without cooldown, production count, AI notification or
	 * money refresh. Its marker is not attached to hudLayer.
	 */
	public void createMenuUnit(int nation, int type, int side) {
		if (type < 0 || type > 3)
			return;
		
		if (side == 1) {
			final Unit sold = new Unit(resourcesManager.left + 40, resourcesManager.bottom + unitCreateY,	
					resourcesManager.unitTexture[nation][type], vbom, 1,
					this, gameLayer, cooldown_s[nation][type], range_s[nation][type], health_s[nation][type], strength_s[nation][type], weakness_s[nation][type], type, nation);

			final Squad sq = new Squad(-80, 0, resourcesManager.headUnitTexture[nation][type], resourcesManager.arrowBlueTexture, this, vbom, sold);
			squadsListLeftSide.add(sq);
			unitsLeft[type]++;
			gameLayer.attachChild(sold);
		}
		else {
			final Unit sold = new Unit(1560, resourcesManager.bottom + unitCreateY,
					resourcesManager.unitTexture[nation][type], vbom, 0,
					this, gameLayer,  cooldown_s[nation][type], range_s[nation][type], health_s[nation][type], strength_s[nation][type], weakness_s[nation][type], type, nation);

			final Squad sq = new Squad(-80, 0, resourcesManager.headUnitTexture[nation][type], resourcesManager.arrowRedTexture, this, vbom, sold); 
			squadsListRightSide.add(sq);
			unitsRight[type]++;
			gameLayer.attachChild(sold);
		}
	}
	
	/**
	 * Lays points left to right at a fixed height, with IDs 1..cpNumber, so cp[0] is leftmost and
	 * cp[cpNumber-1] rightmost. With left = 0 and four points, the multipliers are 0, 1, 3 and 4,
	 * giving x = 200, 500, 1100 and 1400. Five points use 200 to 1400 in steps of 300, and two
	 * points use 200 and 1400.
	 */
	public void createControlPoints() {
		cp = new ControlPoint[cpNumber];
		for (int i = 0; i < cpNumber; i++) {
			switch (cpNumber) {
			case 2:
				cp[i] = new ControlPoint(resourcesManager.left + 200 + 300*(i == 0 ? i:i+3), resourcesManager.bottom + 150, resourcesManager.mastTexture, resourcesManager.flagBlueTexture, resourcesManager.flagRedTexture, vbom, i + 1);
				break;

			case 3:
				cp[i] = new ControlPoint(resourcesManager.left + 200 + i*GAME_WIDTH*0.75f, resourcesManager.bottom + 150, resourcesManager.mastTexture, resourcesManager.flagBlueTexture, resourcesManager.flagRedTexture, vbom, i + 1);
				break;

				
			case 4:		
				cp[i] = new ControlPoint(resourcesManager.left + 200 + 300*(i < 2 ? i:i+1), resourcesManager.bottom + 150, resourcesManager.mastTexture, resourcesManager.flagBlueTexture, resourcesManager.flagRedTexture, vbom, i + 1);
				break;
				
			case 5:
				cp[i] = new ControlPoint(resourcesManager.left + 200 + i*300, resourcesManager.bottom + 150, resourcesManager.mastTexture, resourcesManager.flagBlueTexture, resourcesManager.flagRedTexture, vbom, i + 1);
				break;
			}
			
			gameLayer.attachChild(cp[i]);
		}
	}

	/**
	 * Centred horizontally at resourcesManager.left + GAME_WIDTH and vertically at half of
	 * GAME_HEIGHT.
	 */
	protected void createBackground(int type) {
		mBackground = new Sprite(resourcesManager.left + GAME_WIDTH, GAME_HEIGHT/2,
				resourcesManager.backgroundTexture[type], vbom);
		backgroundLayer.attachChild(mBackground);
	}

	/**
	 * Builds four unit buttons along the top edge at 0.666 scale. Each button carries a price
	 * label and two enemy head icons, and the money panels and pause button sit to the right. pX
	 * holds the centre x of the next button.
	 */
	protected void createHUD() {
		float pX = resourcesManager.left
				+ (resourcesManager.hudUnitTexture[playerNation][0]
						.getWidth() * 0.666f) / 2;
		
		final Sprite spriteStrengthUnit[] = new Sprite[4];
		final Sprite spriteWeaknessUnit[] = new Sprite[4];
		final Text[] textPriceUnit = new Text[4];
		float puvXHud;
		float puvYHud;

		for (int i = 0; i < 4; i++) {
			final int j = i;
			
			hudUnit[j] = new Sprite(pX, resourcesManager.top
					- resourcesManager.hudUnitTexture[playerNation][j].getHeight()
					/ 2, resourcesManager.hudUnitTexture[playerNation][j], vbom) {
						@Override
						public boolean onAreaTouched(
								final TouchEvent pSceneTouchEvent,
								final float pTouchAreaLocalX,
								final float pTouchAreaLocalY) {
									// A purchase happens only on finger-up, when affordable, under
									// maxSoldiers, off cooldown and not banned. Money is spent
									// before createUnit so its updateMoneyHUD shows the new
									// balance. The touch is consumed either way.
									if (pSceneTouchEvent.isActionUp() && 
										player.getMoney() >= price_s[playerNation][j] &&
										unitsLeft[j] < maxSoldiers && 
										hudCooldown[j].getHeight() <= 0 &&
										!banUnit[j]) {
												player.spend(price_s[playerNation][j]);											
												createUnit(player.getNation(), j, playerSide, 0);
											 }
											return true;
										}
					};
			hudUnit[j].setScale(0.666f);

			// Repositioned after scaling so the scaled button's top edge touches
			// resourcesManager.top.
			hudUnit[j].setPosition(pX, resourcesManager.top
					- hudUnit[j].getHeight() * hudUnit[j].getScaleY() / 2);

			// top-left corner of the scaled unit button
			puvXHud = hudUnit[j].getX()
					- (hudUnit[j].getWidth() * hudUnit[j].getScaleX()) / 2;
			// With the centre x above, this gives the top-left corner of the scaled button. The
			// price and icon offsets below are measured from it.
			puvYHud = hudUnit[j].getY()
					+ (hudUnit[j].getHeight() * hudUnit[j].getScaleY()) / 2; 
			textPriceUnit[j] = new Text(puvXHud + 41, puvYHud - 14,
					resourcesManager.hudStatFont, "" + price_s[playerNation][j],
					100, vbom);
			
			// Both icons index the tables and head textures by enemyNation, using the button's
			// type j as the column.
			spriteStrengthUnit[j] = new Sprite(puvXHud + 41, puvYHud - 29,
					resourcesManager.headUnitTexture[enemyNation][strength_s[enemyNation][j]], vbom); 
			spriteWeaknessUnit[j] = new Sprite(puvXHud + 41,
					puvYHud - 47, 
					resourcesManager.headUnitTexture[enemyNation][weakness_s[enemyNation][j]], vbom); 
			spriteStrengthUnit[j].setScale(0.7f);
			spriteWeaknessUnit[j].setScale(0.7f);

			// Previous centre plus one full scaled width. This is the next button's centre when
			// all four buttons have the same width.
			pX = hudUnit[j].getWidth() * hudUnit[j].getScaleX() + hudUnit[j].getX();
		}

		// The income and money panels are offset from the fourth button, using its unscaled half
		// width.
		final Sprite hudIncome = new Sprite(hudUnit[3].getX()
				+ hudUnit[3].getWidth() / 2 + 25, resourcesManager.top
				- resourcesManager.hudIncomeTexture.getHeight() / 2 - 10,
				resourcesManager.hudIncomeTexture, vbom); 
		final Sprite hudMoney = new Sprite(hudUnit[3].getX()
				+ hudUnit[3].getWidth() / 2 + 25, resourcesManager.top
				- resourcesManager.hudMoneyTexture.getHeight() / 2 - 65, 
				resourcesManager.hudMoneyTexture, vbom); 

		// Both labels start with the money amount until updateMoneyHUD rewrites them. The 100 is
		// the label's maximum character count.
		textIncome = new Text(hudIncome.getX() + 50, hudIncome.getY(),
				resourcesManager.hudStat2Font, "" + player.getMoney(), 100, vbom);
		textMoney = new Text(hudMoney.getX() + 50, hudMoney.getY(),
				resourcesManager.hudStat2Font, "" + player.getMoney(), 100, vbom);

		
		// Pinned 10 px in from the top-right corner, and it behaves exactly like the back key.
		final Sprite hudPause = new Sprite(resourcesManager.right		- resourcesManager.pauseTexture.getWidth() / 2 - 10,
										   resourcesManager.top			- resourcesManager.pauseTexture.getHeight() / 2 - 10,
				resourcesManager.pauseTexture, vbom) {
			@Override
			public boolean onAreaTouched(
					final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionUp()) {
					onBackKeyPressed();
				}
				return true;
			}
		};

		for (int i = 0; i < 4; i++) {
			hudLayer.attachChild(hudUnit[i]);
			registerTouchArea(hudUnit[i]);
			hudLayer.attachChild(textPriceUnit[i]);
			hudLayer.attachChild(spriteStrengthUnit[i]);
			hudLayer.attachChild(spriteWeaknessUnit[i]);
			
			// Overlays start with zero height and zero alpha, so every button begins usable and
			// unshaded. Only the buttons and the pause sprite are registered for touch.
			hudCooldown[i] = new Rectangle(0, 0, hudUnit[i].getWidth() * hudUnit[i].getScaleX(), 0, vbom);
			hudCooldown[i].setColor(Color.GREEN);
			hudCooldown[i].setAlpha(0.5f);
			hudShading[i] = new Rectangle(0, 0, hudUnit[i].getWidth() * hudUnit[i].getScaleX(), hudUnit[i].getHeight() * hudUnit[i].getScaleY(), vbom);
			hudShading[i].setColor(Color.WHITE);
			hudShading[i].setAlpha(0);
		
			hudLayer.attachChild(hudCooldown[i]);
			// Positions are set after attaching, at the button centre that createUnit later
			// copies.
			hudCooldown[i].setPosition(hudUnit[i].getX(), hudUnit[i].getY());
			hudLayer.attachChild(hudShading[i]);
			hudShading[i].setPosition(hudUnit[i].getX(), hudUnit[i].getY());
		}

		hudLayer.attachChild(hudIncome);
		hudLayer.attachChild(hudMoney);
		hudLayer.attachChild(hudPause);
		registerTouchArea(hudPause);
		hudLayer.attachChild(textIncome);
		hudLayer.attachChild(textMoney);
	}

	/**
	 * Applies one frame of a squad standing on a point. The defender loses income first if the
	 * point allows it, then the attacker gains income when the capture completes. For main points,
	 * completing the capture calls endGame at once. The squad is held in place for as long as the
	 * point is not fully its own, meaning a different side or fewer than 100 capture points.
	 */
	protected void controlControlPoints(ControlPoint cp, Squad sq,
			boolean main, PlayerEntity attacker, PlayerEntity defender) {
		// main: the opponent's last control point, capturing it ends the game
		if (main) {


			if (cp.canDelEko()) {
				defender.delEko(cp.getLevel());
			}

			if (cp.canAddEko()) {
				cp.captured();
				attacker.addEko(cp.getLevel());
				endGame(attacker.getSide());
			}

			if (cp.getSide() != sq.fakeSide || cp.getCapturePoints() < 100f) {
				cp.capturing(sq.fakeSide);
				// isStopped limits the stop message to once per halt instead of once per frame.
				if (MultiplayerUtil.getInstance().host && !sq.isStopped())
				MultiplayerUtil.getInstance().messageSquadStop(sq.getX(), sq.trueSide, sq.getID());
				sq.stopSquad();
			}

		} else {

			if (cp.canDelEko()) {
				defender.delEko(cp.getLevel());

			}

			if (cp.canAddEko()) {
				cp.captured();
				attacker.addEko(cp.getLevel());

			}

			if (cp.getSide() != sq.fakeSide || cp.getCapturePoints() < 100f) {
				// On a non-main point, only one squad may drive the capture. The first squad to
				// reach a free point claims it through its capturing ID.
				if (!cp.isSBHere()) {
					
					// Evaluates as (offline) OR (host AND squad still moving), so offline any
					// squad claims, and online only the host claims.
					if (!MultiplayerUtil.getInstance().matchmaking && !MultiplayerUtil.getInstance().customRoom
							|| MultiplayerUtil.getInstance().host && !sq.isStopped()) {
						if (MultiplayerUtil.getInstance().host) {
							MultiplayerUtil.getInstance().messageSquadCapture(cp.getID(), sq.trueSide, sq.getID());
							MultiplayerUtil.getInstance().messageSquadStop(sq.getX(), sq.trueSide, sq.getID());
						}
						sq.setCapturingID(cp.getID());
					}
					 
					// Marks the point occupied even when this squad made no claim, so other squads
					// in the same frame cannot claim it.
					cp.setSomebodyHere(true);
				}

				// Only the claiming squad advances the capture and reports its size to the point.
				if (sq.getCapturingID() == cp.getID()) {
					cp.capturing(sq.fakeSide);
					cp.setSquadSize(sq.getSize());
					sq.stopSquad();
				}

			} else {
				// Once the point is fully held, the claim is released so the point reads as free
				// again.
				if (sq.getCapturingID() != 0) {
					sq.setCapturingID(0);
					cp.setSomebodyHere(false);
				}
			}
		}
	}

	/**
	 * Only x matters; squads and shots are compared along one axis.
	 */
	public float distance(float x1, float x2) {
		return Math.abs(x1 - x2);
	}

	/**
	 * Runs once per frame. Right squads are processed first, then left squads, which also resolve
	 * engagements and incoming shots. Any removal breaks the current loop, so the remaining squads
	 * wait until the next call. With menu true, control points and end-game checks are skipped,
	 * and damage is applied regardless of online state.
	 */
	public void squadsUpdate(boolean menu) {
		
		for (final Squad sq2 : squadsListRightSide) {
			
			// An empty squad frees the point it was capturing before it is removed.
			if (sq2.getSize() <= 0) {
				if (sq2.getCapturingID() != 0) {
					cp[sq2.getCapturingID() - 1].setSomebodyHere(false);
				}
				sq2.destroyMainUnit();
				sq2.detachSelf();
				squadsListRightSide.remove(sq2);
				break;
			}

			// squad off screen: pin its marker to the screen edge and point the arrow at it
			if (sq2.getFirstUnit().getX() < mCurrentX) {
				// Pinned 10 px from the left screen edge. Its height grows from 180 toward 324
				// with distance: a unit 100 behind an offset of 400 gives 180 + 144 * 0.25 = 216.
				sq2.setX(10);
				
				sq2.setY(180 + 144*(distance(sq2.getFirstUnit().getX(), mCurrentX)/mCurrentX));
				sq2.setArrowRotation((float) (90 + Math.toDegrees(Math.atan(distance(sq2.getFirstUnit().getX(), mCurrentX)/sq2.getY()))));
				
			} else if (sq2.getFirstUnit().getX() > mCurrentX + camera.getWidth()) {
				// Mirror of the left case, pinned 10 px from the right edge and measured against
				// mCurrentX + right.
				sq2.setX(resourcesManager.right - 10);
				
				sq2.setY(180 + 144*(distance(sq2.getFirstUnit().getX(), mCurrentX + resourcesManager.right)/(mCurrentX + resourcesManager.right)));
				sq2.setArrowRotation((float) (90 - Math.toDegrees(Math.atan(distance(sq2.getFirstUnit().getX(), mCurrentX + resourcesManager.right)/sq2.getY()))));
			
			} else {
				// On screen, the marker sits 40 above the leading unit, converted to screen x by
				// subtracting the scroll offset.
				sq2.setX(sq2.getFirstUnit().getX() - mCurrentX);
				sq2.setY(sq2.getFirstUnit().getY() + 40);
				sq2.setArrowRotation(90);
			}

			// A merge removes a squad from the list, so the loop stops here.
			if (checkSquads(sq2, squadsListRightSide, menu))
				break;

			if (!menu) {
				for (int i = 0; i < cpNumber; i++) {
						// For right squads, cp[0] is the decisive point. The attacker is the
						// player only when playerSide is 0.
						if (checkCollisionRight(cp[i], sq2.getFirstUnit()))
						controlControlPoints(cp[i], sq2, i == 0, playerSide == 0 ? player : enemyPlayer, playerSide == 1 ? player : enemyPlayer);
				}
			}

			sq2.moveSquad();

			// Left-side shots are tested against this right squad. A shot is removed when it drops
			// below y 80, hits, leaves the x range 0..mMaxX + camera width, or is a melee shot
			// that reports it is done. Each break removes at most one shot per squad per frame.
			for (final Shot bullLeft : bulletsListLeftSide) {
				if (bullLeft.getY() < 80) {
					bulletsListLeftSide.remove(bullLeft);
					bullLeft.destroyEntity();
					break;
				}

				if (sq2.collisionDetection(bullLeft)) {

					// Offline, on the host, or in menu mode, the hit applies damage. Online
					// clients only discard the shot, and the host reports dead units for right
					// squads with side 0.
					if (!MultiplayerUtil.getInstance().customRoom && !MultiplayerUtil.getInstance().matchmaking ||
						MultiplayerUtil.getInstance().host || menu) {
						int deadUnitsRight = sq2.damage(bullLeft.getDamage(), bullLeft.getType());
						sq2.destroyUnits(deadUnitsRight);
						unitsRight[sq2.getType()] -= deadUnitsRight;
						
						// A right-side death counts as a kill when the player is on the left, and
						// as a loss otherwise.
						if (playerSide == 1)
							unitsKilled += deadUnitsRight;
						else
							unitsLost += deadUnitsRight;
						
						if (MultiplayerUtil.getInstance().host) {
							MultiplayerUtil.getInstance().messageSquadDeadUnits(sq2.getID(), 0, deadUnitsRight);
						}
					}

					bulletsListLeftSide.remove(bullLeft);
					bullLeft.destroyEntity();

					break;
				}
				
				if (bullLeft.getX() < 0 || bullLeft.getX() > mMaxX + camera.getWidth()) {
					bulletsListLeftSide.remove(bullLeft);
					bullLeft.destroyEntity();
					break;
				}

				if (bullLeft.isMelee()) {
					if (bullLeft.checkDestroy()) {
						bulletsListLeftSide.remove(bullLeft);
						bullLeft.destroyEntity();
						break;
					}
				}
			}

			// Outside the world, all units are destroyed. Because of the break, the emptied squad
			// is removed at the size check at the top of the next call.
			if (sq2.getX() < 0 || sq2.getX() > mMaxX + camera.getWidth()) {
				sq2.destroyUnits(sq2.getSize());
				break;
			}

			if (sq2.getSize() <= 0) {
				if (sq2.getCapturingID() != 0)
					cp[sq2.getCapturingID() - 1].setSomebodyHere(false);

				sq2.destroyMainUnit();
				sq2.detachSelf();
				squadsListRightSide.remove(sq2);
				break;
			}
		}
		
		// The largest left-squad x this frame, which sets sensor after the loops.
		float farest = 0;
		
		for (final Squad sq : squadsListLeftSide) {
			if (sq.getSize() <= 0) {
				if (sq.getCapturingID() != 0)
					cp[sq.getCapturingID() - 1].setSomebodyHere(false);

				sq.destroyMainUnit();
				sq.detachSelf();
				squadsListLeftSide.remove(sq);
				break;
			}

			if (sq.getFirstUnit().getX() < mCurrentX) {
				sq.setX(10);
				
				sq.setY(180 + 144*(distance(sq.getFirstUnit().getX(), mCurrentX)/mCurrentX));
				sq.setArrowRotation((float) (90 + Math.toDegrees(Math.atan(distance(sq.getFirstUnit().getX(), mCurrentX)/sq.getY()))));
				
			} else if (sq.getFirstUnit().getX() > mCurrentX + camera.getWidth()) {
				sq.setX(resourcesManager.right - 10);
				
				sq.setY(180 + 144*(distance(sq.getFirstUnit().getX(), mCurrentX + resourcesManager.right)/(mCurrentX + resourcesManager.right)));
				sq.setArrowRotation((float) (90 - Math.toDegrees(Math.atan(distance(sq.getFirstUnit().getX(), mCurrentX + resourcesManager.right)/sq.getY()))));
			
			} else {
				sq.setX(sq.getFirstUnit().getX() - mCurrentX);
				sq.setY(sq.getFirstUnit().getY() + 40);
				sq.setArrowRotation(90);
			}
						
			if (checkSquads(sq, squadsListLeftSide, menu))
				break;

			if (!menu) {
				for (int i = 0; i < cpNumber; i++) {
						// For left squads, the last (rightmost) point is the decisive one.
						if (checkCollisionLeft(cp[i], sq.getFirstUnit()))
						controlControlPoints(cp[i], sq, i == cpNumber - 1, playerSide == 1 ? player : enemyPlayer, playerSide == 0 ? player : enemyPlayer);
				}
			}

			sq.moveSquad();
			
			if (sq.getX() > farest)
				farest = sq.getX();
			
			// Each left/right pair is compared both ways. A side whose range covers the gap stops
			// and fires into its own shot list. As a result, right squads only fire while some
			// left squad exists.
			for (final Squad sq2 : squadsListRightSide) {
				if (distance(sq.getX(), sq2.getX()) < sq.getRange()) {
					if (MultiplayerUtil.getInstance().host && !sq.isStopped())
						MultiplayerUtil.getInstance().messageSquadStop(sq.getX(), 1, sq.getID());
					sq.stopSquad();
					sq.shotSquad(bulletsListLeftSide);
				}
				
				if (distance(sq.getX(), sq2.getX()) < sq2.getRange()) {
					if (MultiplayerUtil.getInstance().host && !sq2.isStopped())
						MultiplayerUtil.getInstance().messageSquadStop(sq2.getX(), 0, sq2.getID());
					sq2.stopSquad();
					sq2.shotSquad(bulletsListRightSide);
				}
			}

			for (final Shot bullRight : bulletsListRightSide) {
				if (bullRight.getY() < 80) {
					bulletsListRightSide.remove(bullRight);
					bullRight.destroyEntity();
					break;
				}

				// Mirror of the right-squad hit handling. Here a death counts as a kill when
				// playerSide is 0, and the host reports it with side 1.
				if (sq.collisionDetection(bullRight)) {
					

					  if (!MultiplayerUtil.getInstance().customRoom && !MultiplayerUtil.getInstance().matchmaking ||
							  MultiplayerUtil.getInstance().host || menu) { 
						  int deadUnitsLeft = sq.damage(bullRight.getDamage(), bullRight.getType());
						  sq.destroyUnits(deadUnitsLeft); 
						  unitsLeft[sq.getType()] -= deadUnitsLeft;
						  
						if (playerSide == 0)
								unitsKilled += deadUnitsLeft;
						else
							unitsLost += deadUnitsLeft;
							 
							if (MultiplayerUtil.getInstance().host) {
								MultiplayerUtil.getInstance().messageSquadDeadUnits(sq.getID(), 1, deadUnitsLeft);
							}
						}
					 
					bulletsListRightSide.remove(bullRight);
					bullRight.destroyEntity();

					break;
				}

				if (bullRight.getX() < 0 || bullRight.getX() > mMaxX + camera.getWidth()) {
					bulletsListRightSide.remove(bullRight);
					bullRight.destroyEntity();
					break;
				}

				if (bullRight.isMelee()) {
					if (bullRight.checkDestroy()) {
						bulletsListRightSide.remove(bullRight);
						bullRight.destroyEntity();
						break;
					}
				}
			}

			if (sq.getX() < 0 || sq.getX() > mMaxX + camera.getWidth()) {
				sq.destroyUnits(sq.getSize());
				break;
			}

			if (sq.getSize() <= 0) {
				if (sq.getCapturingID() != 0) {
					cp[sq.getCapturingID() - 1].setSomebodyHere(false);
				}
				sq.destroyMainUnit();
				sq.detachSelf();
				squadsListLeftSide.remove(sq);
				break;
			}
		}
		

		// with no targets left, clean up shots that fell to the ground
		if (squadsListRightSide.size() == 0) {
			for (final Shot bullLeft : bulletsListLeftSide) {
				if (bullLeft.getY() < 80) {
					bulletsListLeftSide.remove(bullLeft);
					bullLeft.destroyEntity();
					break;
				}
			}
		}
		
		if (squadsListLeftSide.size() == 0) {
			for (final Shot bullRight : bulletsListRightSide) {
				if (bullRight.getY() < 80) {
					bulletsListRightSide.remove(bullRight);
					bullRight.destroyEntity();
					break;
				}
			}
		}
		
		// The rightmost point flying the blue flag ends the game for side 1, and the leftmost
		// point flying red ends it for side 0.
		if (!menu) {
			if (cp[cpNumber - 1].hasBlueFlag()) {
				endGame(1); // blue is side 1's flag, whichever side the player is on
			}
			if (cp[0].hasRedFlag()) {

				endGame(0);
			}

			// Occupancy is cleared every frame. checkSquads sets it again on the next call for
			// every point a squad still holds a capturing ID for, before any capture check runs.
			for (int i = 0; i < cpNumber; i++) {
				cp[i].setSomebodyHere(false);
			}
		}
		
		
		// Thresholds depend on the layout. For example, four points with farest at 700 fall
		// between 650 and 800, giving sensor 1.
		switch (cpNumber) {
			case 2:
				if (farest >= 1200)
					sensor = 2;
				else if (farest >= 700)
					sensor = 1;
				else sensor = 0; break;
			case 3:
				if (farest >= 700)
					sensor = 2;
				else if (farest >= 500)
					sensor = 1;
				else sensor = 0; break;
			case 4:
				if (farest >= 800)
					sensor = 2;
				else if (farest >= 650)
					sensor = 1;
				else sensor = 0; break;
			case 5:
				if (farest >= 700)
					sensor = 2;
				else if (farest >= 500)
					sensor = 1;
				else sensor = 0; break;
			}
	}
	
	/**
	 * Pauses whichever game track is playing. When side 1 wins, the AI's writeNewTables is called
	 * with the player's nation. Online matches divide time by 10 before it goes to the score scene
	 * with the match statistics.
	 */
	public void endGame(final int side) {
		if (resourcesManager.musicGameElves.isPlaying())
			resourcesManager.musicGameElves.pause();
        if (resourcesManager.musicGameOrcs.isPlaying())
            resourcesManager.musicGameOrcs.pause();
        
        if (enemyPlayer != null && side != 0) {
			enemyPlayer.writeNewTables(playerNation);
        }
        
        if (MultiplayerUtil.getInstance().matchmaking ||
			MultiplayerUtil.getInstance().customRoom) {
			time /= 10;
		}
        
		SceneManager.getInstance().loadGameScoreScene(playerSide, side, mCurrentX, time,
													  unitsKilled, unitsProduced, unitsLost, player.flagsCaptured, player.flagsLost, player.moneyAmount,
													  playerNation, enemyNation, AIType, cpNumber, backgroundType);
	}
	

	@Override
	public void disposeScene() {
		// Resets the scroll offset and recentres the camera so the next scene starts unscrolled.
		mCurrentX = 0;
		camera.setCenter(camera.getWidth() / 2, camera.getHeight() / 2);
		squadsListLeftSide.clear();
		squadsListRightSide.clear();
		bulletsListLeftSide.clear();
		bulletsListRightSide.clear();

		this.clearChildScene();
		this.clearTouchAreas();
		this.clearEntityModifiers();
		this.clearUpdateHandlers();
		this.reset();
		this.detachSelf();
		System.gc();
	}

	@Override
	public void onScrollFinished(final ScrollDetector pScollDetector,
			final int pPointerID, final float pDistanceX,
			final float pDistanceY) {
	}

	/**
	 * A drag moves the camera against the finger. The move is applied only if the new offset stays
	 * between mMinX + left and mMaxX + left; otherwise the whole step is dropped, not clamped.
	 * With left at 0 and offset 0, a drag of +20 would give -20 and is ignored.
	 */
	@Override
	public void onScroll(final ScrollDetector pSCrollDetector,
			final int pPointerID, final float pDistanceX,
			final float pDistanceY) {
		if (mCurrentX - pDistanceX < mMinX + resourcesManager.left
				|| mCurrentX - pDistanceX > mMaxX + resourcesManager.left
				|| movingBlock)
			;
		else {
			camera.offsetCenter(-pDistanceX, 0);
			mCurrentX -= pDistanceX;
			// Keeping these two layers at the camera offset holds them fixed on screen.
			hudLayer.setPosition(mCurrentX, 0);
			nightLayer.setPosition(mCurrentX, 0);
		}
	}

	@Override
	public void onScrollStarted(final ScrollDetector pScollDetector,
			final int pPointerID, final float pDistanceX,
			final float pDistanceY) {
	}

	@Override
	public boolean onSceneTouchEvent(final Scene pScene,
			final TouchEvent pSceneTouchEvent) {
		// Every scene touch feeds the scroll detector, which calls back into onScroll.
		this.mScrollDetector.onTouchEvent(pSceneTouchEvent);

		return false;
	}

	// overlap test between a control point and a squad's leading unit, measured with the unit's width
	public boolean checkCollisionRight(final Entity objectA, final Entity objectB) {
		// Reduces to unitX < pointX < unitX + width and a vertical overlap. With a width of 40 and
		// a unit at 500, points at x 501..539 match.
		if (objectA.getX() - (objectB.getWidth()/2) <= objectB.getX() - (objectB.getWidth()/2))
			return false;
		else if (objectA.getX() - (objectB.getWidth()/2) >= objectB.getX() + (objectB.getWidth()/2))
			return false;
		else if (objectA.getY() + objectA.getHeight() <= objectB.getY())
			return false;
		else if (objectA.getY() >= objectB.getY() + objectB.getHeight())
			return false;
		
		return true;
	}
	
	/**
	 * Reduces to unitX - width/2 < pointX < unitX, with the same vertical test. With a width of 40
	 * and a unit at 500, points at x 481..499 match.
	 */
	public boolean checkCollisionLeft(final Entity objectA, final Entity objectB) {
		if (objectA.getX() + (objectB.getWidth()/2) <= objectB.getX())
			return false;
			else if (objectA.getX() + (objectB.getWidth()/2) >= objectB.getX() + (objectB.getWidth()/2))
			return false;
			else if (objectA.getY() + objectA.getHeight() <= objectB.getY())
			return false;
			else if (objectA.getY() >= objectB.getY() + objectB.getHeight())
			return false;
		
			return true;
	}
	
	/**
	 * Returns true only when a merge removed a squad from sqList, telling the caller to stop
	 * iterating. On every pass it also re-marks points that any squad in the list is still
	 * capturing.
	 */
	public boolean checkSquads(Squad sq, List<Squad> sqList, boolean onlySq) {
		for (Squad sq2 : sqList) {			
			if (sq2.getCapturingID() != 0 && !cp[sq2.getCapturingID() - 1].isSBHere())
				cp[sq2.getCapturingID() - 1].setSomebodyHere(true);

			if (sq == sq2)
				continue;

			// Squads within 30 of each other pass x and type to updateInf, even online clients.
			if (distance(sq.getX(), sq2.getX()) < 30) {
				sq.updateInf(sq2.getX(), sq2.getType());
			}

			// Online, only the host merges unless onlySq (the menu flag) is set.
			if (MultiplayerUtil.getInstance().customRoom || MultiplayerUtil.getInstance().matchmaking) {
				if (!MultiplayerUtil.getInstance().host && !onlySq)
					continue;
			}
			// Two free squads within 10 merge if mergeSquad accepts. The absorbed squad is fully
			// destroyed and removed, and the host announces the merge.
			if (sq.getCapturingID() == 0 && sq2.getCapturingID() == 0) {
				if (distance(sq.getX(), sq2.getX()) < 10) {
					if (sq.mergeSquad(sq2, sq2.getHP())) {

						if (MultiplayerUtil.getInstance().host)
							MultiplayerUtil.getInstance().messageSquadMerge(sq.getID(), sq2.getID(), sq.getFirstUnit().trueSide);
						sq2.destroyUnits(sq2.getSize());
						sq2.destroyMainUnit();
						sq2.detachSelf();
						sqList.remove(sq2);
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Height drops 60 per second while the centre drops 30, so with the centred anchor this code's
	 * Color and Entity types imply, the bottom edge stays put and the overlay drains from the top.
	 * An overshoot below 0 is clamped to 0 on the next call.
	 */
	public void updateCooldown(float pSecondElapsed) {
		for (int i = 0; i < 4; i++) {
			if (hudCooldown[i].getHeight() > 0) {
				hudCooldown[i].setHeight(hudCooldown[i].getHeight() - 60*pSecondElapsed);
				hudCooldown[i].setPosition(hudCooldown[i].getX(), hudCooldown[i].getY() - 30*pSecondElapsed);
			} else if (hudCooldown[i].getHeight() < 0) {
				hudCooldown[i].setHeight(0);
			}
		}
	}

	/**
	 * A button is shaded at 0.6 alpha when its price exceeds current money or the type is banned.
	 * Income is shown as eko * 10 per second, so an eko of 3 reads "30/s".
	 */
	public void updateMoneyHUD() {
		for (int i = 0; i < 4; i++) {
			if (player.getMoney() >= price_s[player.getNation()][i] && !banUnit[i]) {
				hudShading[i].setAlpha(0);
			} else {
				hudShading[i].setAlpha(0.6f);
			}
		}
		textMoney.setText(player.getMoney() + "");
		textIncome.setText((player.getEko() * 10) + "/s");

	}

	@Override
	public void onPause() {
		if (resourcesManager.musicGameElves.isPlaying())
			resourcesManager.musicGameElves.pause();
        if (resourcesManager.musicGameOrcs.isPlaying())
            resourcesManager.musicGameOrcs.pause();
		// The pause scene opens only if no child scene is already shown.
		if (!this.hasChildScene()) {
			SceneManager.getInstance().loadPauseScene(mCurrentX, playerNation, enemyNation, AIType, cpNumber, backgroundType);
		}
	}

	@Override
	public SceneManager.SceneType getSceneType() {
		return null;
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			ITouchArea pTouchArea, float pTouchAreaLocalX,
			float pTouchAreaLocalY) {
		return false;
	}

	@Override
	public void onMenuKeyPressed() {
		onBackKeyPressed();
	}

	/**
	 * With sound enabled, nation 0 plays the elves track and any other nation plays the orcs
	 * track.
	 */
	@Override
	public void onResume() {
		if (resourcesManager.sound) {
            if (playerNation == 0)
            	resourcesManager.musicGameElves.play();
            else
            	resourcesManager.musicGameOrcs.play();
		}
	}

	@Override
	public void showDialog(int buttonsNumber) {
		// blockButtons stays true until destroyDialog clears it.
		dialog = new Dialog(this, buttonsNumber);
		blockButtons = true;
	}

	@Override
	public void destroyDialog() {
		if (dialog != null) {
			dialog.destroy();
		}
		blockButtons = false;
	}

	@Override
	public void proceedDialogButton(int action) {
	}

	/**
	 * Dialog buttons register their touch areas on this scene.
	 */
	@Override
	public Scene getDialogTouchAreaScene() {
		return this;
	}



}
