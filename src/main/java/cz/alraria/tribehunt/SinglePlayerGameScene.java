/*
 * Runs a single-player match on top of BaseGameScene. setNation stores the nations, AI type,
 * control point count and background type, clears the multiplayer flags, then builds the players,
 * background, HUD and control points. createScene adds two repeating timers, one for the AI every
 * quarter second and one for income every second, and stacks the layers. Each frame, squads update
 * only while no child scene is set, but cooldowns always update.
 */
package cz.alraria.tribehunt;

import cz.alraria.tribehunt.multiplayer.MultiplayerUtil;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;

public class SinglePlayerGameScene extends BaseGameScene{
	@Override
    public void createScene() {
    	
    	super.createScene();
    	
    	// Every 0.25 s the enemy AI decides from both unit lists, the sensor and cpNumber, and
    	// createUnit receives its result for the enemy's nation and side.
    	check = new TimerHandler(0.25f, true, new ITimerCallback() {

        @Override
            public void onTimePassed(final TimerHandler pTimerHandler) {
           		createUnit(enemyPlayer.getNation(), enemyPlayer.doST(unitsRight, unitsLeft, sensor, cpNumber), enemyPlayer.getSide(), 0);
            }
       });
    	
    	// Once per second, advances the match clock, pays both players and refreshes the money
    	// display.
    	moneyMaker = new TimerHandler(1f, true, new ITimerCallback() {

            @Override
                public void onTimePassed(final TimerHandler pTimerHandler) {
               		time++;

            		enemyPlayer.earn();
            		player.earn();
            		
               		updateMoneyHUD();
                }
           });
    	
    	this.registerUpdateHandler(check);
    	this.registerUpdateHandler(moneyMaker);
    	
    	// Attach order is draw order: the background goes at the back, then the game and night
    	// layers, with the HUD attached last so it is on top.
    	this.attachChild(backgroundLayer);
    	
    	this.attachChild(gameLayer);
    	
    	this.attachChild(upGameLayer);
    	
    	this.attachChild(nightLayer);
    	
    	this.attachChild(upNightLayer);

    	this.attachChild(hudLayer);

    	this.setOnAreaTouchListener(this);
    	this.setOnSceneTouchListener(this);
    	
    	
    }
	
	@Override
    public SceneManager.SceneType getSceneType() {
            return SceneManager.SceneType.SCENE_SINGLEPLAYER_GAME;
    }
	
	@Override
    protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		
		// While any child scene is set, squad updates pause but the cooldown below keeps counting.
		if(!this.hasChildScene()){
        	squadsUpdate(false);
        }
	
		updateCooldown(pSecondsElapsed);
	}
	
	@Override
	public void disposeScene(){
		
		
		// Resets the scroll offset and recenters the camera on the screen's middle so the next
		// scene starts from the default view.
		mCurrentX = 0;
		camera.setCenter(camera.getWidth()/2, camera.getHeight()/2);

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
	public void setNation(int nationPlayer, int nationAI, int pAIType, int pCPNumber, int pBackgroundType){
		playerNation = nationPlayer;
		enemyNation = nationAI;
		AIType = pAIType;
		cpNumber = pCPNumber;
		
		backgroundType = pBackgroundType;
		
		// Clearing these shared singleton flags keeps multiplayer state from an earlier match out
		// of this one.
		MultiplayerUtil.getInstance().customRoom = false;
		MultiplayerUtil.getInstance().matchmaking = false;
		MultiplayerUtil.getInstance().host = false;
		MultiplayerUtil.getInstance().enemyLeft = false;
		


		initPlayers();
		
		createBackground(backgroundType);
				
		createHUD();
				
		createControlPoints();
		if(resourcesManager.sound){
			// Nations 0 and 1 play the elves track and nations 2 and 3 the orcs track; any other
			// value plays nothing.
			switch(nationPlayer){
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
}
