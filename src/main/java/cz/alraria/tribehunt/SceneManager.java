/*
 * Singleton that owns every scene and switches the engine between them. Most load methods first
 * show the loading scene, dispose the scene being left, then register a one-shot 0.1 s timer that
 * builds and sets the new scene. This lets the loading screen be drawn before heavy construction
 * runs. setScene keeps currentScene and currentSceneType in step with the engine, and restartGame
 * depends on that type. Pause and score screens are not set on the engine; they are attached as
 * child scenes of the current scene.
 */
package cz.alraria.tribehunt;

import cz.alraria.tribehunt.multiplayer.MultiPlayerGameScene;
import cz.alraria.tribehunt.multiplayer.MultiplayerUtil;
import cz.alraria.tribehunt.multiplayer.RoomScene;

import org.andengine.engine.Engine;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.ui.IGameInterface;

public class SceneManager
{
    //---------------------------------------------
    // CLASS VARIABLES
    //---------------------------------------------
    
    private static final SceneManager INSTANCE = new SceneManager();
    
    /**
     * Defaults to splash because createSplashScene sets currentScene directly without going
     * through setScene.
     */
    private SceneType currentSceneType = SceneType.SCENE_SPLASH;
    
    private BaseScene splashScene, loadingScene, selectNationScene, multiplayerRoomScene;
    private MainMenuScene menuScene;
    private GameSetupScene gameSetupScene;
    private GameScoreScene gameScoreScene;
    private SinglePlayerGameScene singlePlayerGameScene;
    private PauseScene pauseScene;
    private MultiPlayerGameScene multiPlayerGameScene;
    private TutorialGameScene tutorialGameScene;
    
    private BaseScene currentScene;
    
    /**
     * Read once when the singleton is built at class load, so ResourcesManager's engine must
     * already be set before the first getInstance call.
     */
    private Engine engine = ResourcesManager.getInstance().engine;
    
    public enum SceneType
    {
    	SCENE_SPLASH,
        SCENE_MENU,
        SCENE_MULTIPLAYER_GAME,
        SCENE_MULTIPLAYER_ROOM,
        SCENE_SINGLEPLAYER_GAME,
        SCENE_GAMESCORE,
        SCENE_LOADING,
        SCENE_PAUSE, 
        SCENE_SELECTNATION,
        SCENE_GAMESETUP,
        SCENE_TUTORIAL,
        SCENE_AITESTING_GAME;
    }
    
    /**
     * Every switch through here updates the engine, currentScene and currentSceneType together.
     */
    public void setScene(BaseScene scene)
    {
        engine.setScene(scene);
        currentScene = scene;
        currentSceneType = scene.getSceneType();
    }
    
    public void setScene(SceneType sceneType)
    {
        // SCENE_AITESTING_GAME has no stored scene and falls to the default, doing nothing.
        switch (sceneType)
        {
            case SCENE_MENU:
                setScene(menuScene);
                break;
            case SCENE_MULTIPLAYER_GAME:
                setScene(multiPlayerGameScene);
                break;
            case SCENE_MULTIPLAYER_ROOM:
            	setScene(multiplayerRoomScene);
            	break;
            case SCENE_SINGLEPLAYER_GAME:
            	setScene(singlePlayerGameScene);
            	break;
            case SCENE_GAMESCORE:
            	setScene(gameScoreScene);
            	break;
            case SCENE_LOADING:
            	setScene(loadingScene);
            	break;
            case SCENE_PAUSE:
            	setScene(pauseScene);
            	break;
            case SCENE_SPLASH:
                setScene(splashScene);
                break;
            case SCENE_SELECTNATION:
            	setScene(selectNationScene);
            	break;
            case SCENE_GAMESETUP:
            	setScene(gameSetupScene);
            	break;
            case SCENE_TUTORIAL:
            	setScene(tutorialGameScene);
            	break;
            default:
                break;
        }
    }
    
    //---------------------------------------------
    // GETTERS AND SETTERS
    //---------------------------------------------
    
    public static SceneManager getInstance()
    {
        return INSTANCE;
    }
    
    public SceneType getCurrentSceneType()
    {
        return currentSceneType;
    }
    
    public BaseScene getCurrentScene()
    {
        return currentScene;
    }

    /**
     * The splash is handed to the engine through the callback rather than setScene, so only
     * currentScene is recorded.
     */
    public void createSplashScene(IGameInterface.OnCreateSceneCallback pOnCreateSceneCallback)
    {
        ResourcesManager.getInstance().loadSplashScreen();
        splashScene = new SplashScene();
        currentScene = splashScene;
        pOnCreateSceneCallback.onCreateSceneFinished(splashScene);
    }
    
    /**
     * Menu, game and achievement resources are loaded up front. The shared loading scene is
     * created here, and later load methods rely on it. The splash is disposed only after the menu
     * is shown.
     */
    public void createMenuScene()
    {
        ResourcesManager.getInstance().loadMenuResources();
        ResourcesManager.getInstance().loadGameResources();
        ResourcesManager.getInstance().loadAchievementsResources();
        menuScene = new MainMenuScene();
        loadingScene = new LoadingScene();
        SceneManager.getInstance().setScene(menuScene);
        disposeSplashScene();
    }
    
    public void loadSelectNationScene(final Engine mEngine){
    	
    	ResourcesManager.getInstance().activity.setAdMobVisibile(true);
    	
    	setScene(loadingScene);
    	if(gameSetupScene != null){
    		gameSetupScene.disposeScene();
    		gameSetupScene = null;
    	}
    	
    	// The timer handler unregisters itself first so it fires exactly once, after at least one
    	// frame of the loading scene.
    	mEngine.registerUpdateHandler(new TimerHandler(0.1f, new ITimerCallback()
        {
      public void onTimePassed(final TimerHandler pTimerHandler)
      {
    	  mEngine.unregisterUpdateHandler(pTimerHandler);
    	  ResourcesManager.getInstance().loadSelectNationResources();
    	  
      selectNationScene = new SelectNationScene();
    	  setScene(selectNationScene);
      }
    }));
    }
    
    public void loadGameSetupScene(final Engine mEngine, final int playerRace){
    	
    	setScene(loadingScene);
    	
    	if(selectNationScene != null){
    		selectNationScene.disposeScene();
    		selectNationScene = null;
    	}
    	
    	mEngine.registerUpdateHandler(new TimerHandler(0.1f, new ITimerCallback()
        {
      public void onTimePassed(final TimerHandler pTimerHandler)
      {
    	  mEngine.unregisterUpdateHandler(pTimerHandler);
    	  
    	  gameSetupScene = new GameSetupScene();
    	  gameSetupScene.setPlayerRace(playerRace);
    	  setScene(gameSetupScene);
      }
    }));
    }
    
    public void loadMultiplayerRoomScene(final Engine mEngine){
    	
    	// Ads are hidden and menu music paused before the room opens.
    	ResourcesManager.getInstance().activity.setAdMobVisibile(false);
    	
    	setScene(loadingScene);
    	
    	//music
    	ResourcesManager.getInstance().musicMenu.pause();
    	
    	// Resets the menu's scroll to 0 and re-centres the camera and night layer, so the menu is
    	// aligned when it is shown again.
    	menuScene.mCurrentX = 0;
		 menuScene.camera.setCenter(menuScene.camera.getWidth() / 2,
		 menuScene.camera.getHeight() / 2);
		 menuScene.nightLayer.setX(menuScene.mCurrentX);
    	
    	mEngine.registerUpdateHandler(new TimerHandler(0.1f, new ITimerCallback()
        {
      public void onTimePassed(final TimerHandler pTimerHandler)
      {
    	  mEngine.unregisterUpdateHandler(pTimerHandler);
    	  ResourcesManager.getInstance().loadSelectNationResources();
    	  
    	  multiplayerRoomScene = new RoomScene();
    	  setScene(multiplayerRoomScene);
      }
    }));
    }
    
    private void disposeSplashScene()
    {
        ResourcesManager.getInstance().unloadSplashScreen();
        splashScene.disposeScene();
        splashScene = null;
    }
    
    /**
     * Uses the stored engine rather than mEngine. Multiplayer games return to the room instead of
     * replaying, the tutorial restarts at phase 1, and other types are ignored.
     */
    public void restartGame(Engine mEngine, int nationPlayer, int nationAI, int AIType, int CPNumber, int backgroundType){
    	switch (currentSceneType){
    	
    	case SCENE_MULTIPLAYER_GAME:
    		loadMultiplayerRoomScene(engine);
    		break;
    	case SCENE_SINGLEPLAYER_GAME:
    		loadSinglePlayerGameScene(engine, nationPlayer, nationAI, AIType, CPNumber, backgroundType);
    		break;
    	case SCENE_TUTORIAL:
    		loadTutorialGameScene(engine, 1);
    		break;
        default:
            break;
    	}
    }
    
    public void loadSinglePlayerGameScene(final Engine mEngine, final int nationPlayer, final int nationAI, final int AIType, final int CPNumber, final int backgroundType){
    	
    	ResourcesManager.getInstance().activity.setAdMobVisibile(true);
    	
    	setScene(loadingScene);
    	// Nation-select textures are released before the match is built.
    	ResourcesManager.getInstance().unloadSelectNationTextures();
    	mEngine.registerUpdateHandler(new TimerHandler(0.1f, new ITimerCallback()
        {
      public void onTimePassed(final TimerHandler pTimerHandler)
      {
    	  mEngine.unregisterUpdateHandler(pTimerHandler);
    	  
    	  // The previous instance is disposed only when the timer fires, so a restart replaces the
    	  // old game scene.
    	  if(singlePlayerGameScene != null){
    		  singlePlayerGameScene.disposeScene();
    	  }
    	  singlePlayerGameScene = new SinglePlayerGameScene();
    	singlePlayerGameScene.setNation(nationPlayer,
    			nationAI, AIType, CPNumber, backgroundType);      
    	setScene(singlePlayerGameScene);
    	  
      }
    }));
    }
    
    public void loadTutorialGameScene(final Engine mEngine, final int phase){
    	
    	ResourcesManager.getInstance().activity.setAdMobVisibile(true);
    	
    	setScene(loadingScene);
    	mEngine.registerUpdateHandler(new TimerHandler(0.1f, new ITimerCallback()
        {
      public void onTimePassed(final TimerHandler pTimerHandler)
      {
    	  mEngine.unregisterUpdateHandler(pTimerHandler);
    	  
    	  if(tutorialGameScene != null){
    		  tutorialGameScene.disposeScene();
    	  }
    	  tutorialGameScene = new TutorialGameScene();
    	  setScene(tutorialGameScene);
    	// Unlike the single-player path, the tutorial and multiplayer scenes are configured after
    	// they are set on the engine.
    	tutorialGameScene.setNation(0, phase);      
    	  
      }
    }));
    }
    
    public void loadMultiplayerGameScene(final Engine mEngine, final int leftRace, final int rightRace, final int playerSide, final int CPNumber, final int backgroundType){
    	
    	ResourcesManager.getInstance().activity.setAdMobVisibile(true);
    	
    	setScene(loadingScene);
    	ResourcesManager.getInstance().unloadSelectNationTextures();
    	mEngine.registerUpdateHandler(new TimerHandler(0.1f, new ITimerCallback()
        {
      public void onTimePassed(final TimerHandler pTimerHandler)
      {
    	  mEngine.unregisterUpdateHandler(pTimerHandler);
    	  if(multiPlayerGameScene != null){
    		  multiPlayerGameScene.disposeScene();
    	  }
    	  multiPlayerGameScene = new MultiPlayerGameScene();
    	  setScene(multiPlayerGameScene);
    	  multiPlayerGameScene.setNation(leftRace, rightRace, playerSide, CPNumber, backgroundType);
      }
    }));
    	
    }
    
    public void loadGameScoreScene(int side, int winside, float currentX, int time,
			int unitsKilled, int unitsProduced, int unitsLost, int flagsCaptured, int flagsLost, int amountMoney
			, int selectedNation,  int AINation, int AIType, int CPNumber, int backgroundType){
    	
    	ResourcesManager.getInstance().activity.setAdMobVisibile(false);
    	
    	gameScoreScene = new GameScoreScene();
        gameScoreScene.createScene(side, winside, currentX, time, unitsKilled, unitsProduced, unitsLost, flagsCaptured, flagsLost, amountMoney,
        		selectedNation, AINation, AIType, CPNumber, backgroundType);
        
        // Flags are draw, update and touch modality: the game stays drawn, stops updating, and
        // only the score screen takes touches.
        currentScene.setChildScene(gameScoreScene, false, true, true);
    }
    
    public void loadPauseScene(float currentX, int selectedNation, int AINation,
			int AIType, int CPNumber, int backgroundType){
    	pauseScene = new PauseScene();
        pauseScene.createScene(currentX, selectedNation, AINation, AIType, CPNumber, backgroundType);
        // A multiplayer match keeps updating under the pause overlay, while other games freeze.
        // Touch input goes to the overlay in both cases.
        if(currentScene == multiPlayerGameScene)
        	currentScene.setChildScene(pauseScene, false, false, true);
        else
        	currentScene.setChildScene(pauseScene, false, true, true);
    }
    
    public void loadMenuScene(final Engine mEngine){
    	
    	ResourcesManager.getInstance().activity.setAdMobVisibile(false);
    	
    	setScene(loadingScene);

    	// Game scenes are disposed here but their fields keep the references. Later loads check
    	// those fields and dispose them again before replacing them.
    	if(multiPlayerGameScene != null){
    		
    		multiPlayerGameScene.disposeScene();
    	}
    	if(singlePlayerGameScene != null){
    		singlePlayerGameScene.disposeScene();
    	}
    	
    	if(selectNationScene != null){
    		selectNationScene.disposeScene();
    		selectNationScene = null;
    		ResourcesManager.getInstance().unloadSelectNationTextures();
    	}
    	
    	mEngine.registerUpdateHandler(new TimerHandler(0.1f, new ITimerCallback()
        {
      public void onTimePassed(final TimerHandler pTimerHandler)
      {
    	  mEngine.unregisterUpdateHandler(pTimerHandler);
    	  
    	 // Menu music resumes only when sound is enabled. The menu is attached to the multiplayer
    	 // helper before it is shown.
    	 if(ResourcesManager.getInstance().sound){
    		 ResourcesManager.getInstance().musicMenu.play();
    	 }
    	 
    	 MultiplayerUtil.getInstance().attachMenuScene(menuScene);
   	  
    	  setScene(menuScene);
      }
    }));
    }
}
