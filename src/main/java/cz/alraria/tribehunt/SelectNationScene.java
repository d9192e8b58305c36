/*
 * Lets the player pick between two choices, shown as tiles 0 and 1 of an animated border sprite,
 * then starts game setup with that choice. createScene draws the background before building the
 * GUI, because the border, lock and arrows all take their positions from the background sprite.
 * The arrows toggle the tile. Tile 1 stays locked until the "Achievements[11]" preference is true;
 * while it is locked, a lock sprite covers it and confirming opens a one-button dialog instead of
 * proceeding. showDialog sets blockButtons, so menu clicks are ignored until
 * proceedDialogButton(0) calls destroyDialog.
 */
package cz.alraria.tribehunt;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.entity.scene.menu.item.SpriteMenuItem;
import org.andengine.entity.scene.menu.item.decorator.ScaleMenuItemDecorator;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;

public class SelectNationScene extends BaseScene implements MenuScene.IOnMenuItemClickListener, Constants{

	
	/**
	 * Holds the arrow, play and exit items. getDialogTouchAreaScene also returns it, and the
	 * dialog is attached to it.
	 */
	private MenuScene menuChildScene;
	/**
	 * These IDs are read back through getID() in onMenuItemClicked, so each must be distinct.
	 */
	private final int MENU_PLAYER_ARROWLEFT = 0;
	private final int MENU_PLAYER_ARROWRIGHT = 1;
	private final int MENU_PLAY = 2;
	private final int MENU_EXIT = 3;
	
	/**
	 * Its current tile index (0 or 1) is the selection state shared by the arrows, the play item
	 * and its own touch handler.
	 */
	private AnimatedSprite selectNationBorderPlayer;
	private Sprite background;
	private Sprite lockSprite;
	
	@Override
	public void createScene(){
		createBackground();
		createGUI();
	}
	
	public void createBackground(){
		// Centered at (400, 240); the sprites created later copy this position.
		background = new Sprite(400.0f, 240.0f, resourcesManager.selectNationBackgroundTexture, vbom);
		attachChild(background);	
	}
	
	public void createGUI(){				
		menuChildScene = new MenuScene(camera);

		IMenuItem arrowPlayerLeftMenuItem = new ScaleMenuItemDecorator(new SpriteMenuItem(MENU_PLAYER_ARROWLEFT, resourcesManager.selectNationArrowLeftTexture, vbom), 1.2f, 1);	
		IMenuItem arrowPlayerRightMenuItem = new ScaleMenuItemDecorator(new SpriteMenuItem(MENU_PLAYER_ARROWRIGHT, resourcesManager.selectNationArrowRightTexture, vbom), 1.2f, 1);	
		
		IMenuItem playMenuItem = new ScaleMenuItemDecorator(new SpriteMenuItem(MENU_PLAY, resourcesManager.playTexture, vbom), 1.2f, 1);
		IMenuItem exitMenuItem = new ScaleMenuItemDecorator(new SpriteMenuItem(MENU_EXIT, resourcesManager.menuTexture, vbom), 1.2f, 1);
		
		menuChildScene.addMenuItem(arrowPlayerLeftMenuItem);
		menuChildScene.addMenuItem(arrowPlayerRightMenuItem);

		menuChildScene.addMenuItem(playMenuItem);
		menuChildScene.addMenuItem(exitMenuItem);
		
		// Builds the scale-on-press effect that the ScaleMenuItemDecorator wrappers rely on.
		menuChildScene.buildAnimations();
		
		// Stops the menu scene from painting over this scene's background and sprites.
		menuChildScene.setBackgroundEnabled(false);
		
		// Touching the border confirms the choice exactly as the play item does.
		selectNationBorderPlayer = new AnimatedSprite(background.getX(), background.getY(), resourcesManager.selectNationBorder, vbom){
		    @Override
		    public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, 
		                             final float pTouchAreaLocalX, 
		                             final float pTouchAreaLocalY)
		    {
		        if(pSceneTouchEvent.isActionUp())
		        {
		        	// The default of false makes tile 1 count as locked when the flag was never
		        	// stored.
		        	if(selectNationBorderPlayer.getCurrentTileIndex() == 1 && !prefs.getBoolean("Achievements[11]", false)){
		        		
		        		showDialog(1);
		        		dialog.setDescription(activity.getString(R.string.dialog_locked_orcs));
		        		dialog.registerButton(0, "OK", 0, menuChildScene);			
		        		menuChildScene.attachChild(dialog);
		        	}else{
		        		// Passes the tile index times two, so tile 0 sends 0 and tile 1 sends 2.
		        		SceneManager.getInstance().loadGameSetupScene(engine, selectNationBorderPlayer.getCurrentTileIndex()*2);
		        	}
		        }
		        return true;
		    }
		};
		
		lockSprite = new Sprite(background.getX(), background.getY(), resourcesManager.lockTexture, vbom){
		    @Override
		    public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, 
		                             final float pTouchAreaLocalX, 
		                             final float pTouchAreaLocalY)
		    {
		        // Visibility is checked here because the handler returns true for every touch on
		        // its area, even a touch it ignores.
		        if(pSceneTouchEvent.isActionUp() && lockSprite.isVisible())
		        {

        			showDialog(1);
        			dialog.setDescription(activity.getString(R.string.dialog_locked_orcs));
        			dialog.registerButton(0, "OK", 0, menuChildScene);			
        			menuChildScene.attachChild(dialog);
		        }
		        return true;
		    }
		};
		// While hidden, the lock is parked off-screen at x = -300 so its touch area does not
		// overlap the border.
		lockSprite.setX(-300);
		lockSprite.setVisible(false);
		
		// The arrows sit two thirds of the border width on either side of its center; a 300-wide
		// border at x 400 puts them at x 200 and x 600.
		arrowPlayerLeftMenuItem.setPosition(selectNationBorderPlayer.getX() - 2*selectNationBorderPlayer.getWidth()/3, background.getY());
		arrowPlayerRightMenuItem.setPosition(selectNationBorderPlayer.getX() + 2*selectNationBorderPlayer.getWidth()/3, background.getY());
		
		// Play sits 60 units in from the bottom-right corner and exit 60 units in from the
		// bottom-left, using the resource manager's edge values.
		playMenuItem.setPosition(resourcesManager.right-60,resourcesManager.bottom+60);
		exitMenuItem.setPosition(resourcesManager.left+60,resourcesManager.bottom+60);


		attachChild(selectNationBorderPlayer);
		attachChild(lockSprite);
		// Both sprites must be registered as touch areas for their onAreaTouched overrides to be
		// called.
		registerTouchArea(lockSprite);
		registerTouchArea(selectNationBorderPlayer);
        
		
		menuChildScene.setOnMenuItemClickListener(this);
		
		setChildScene(menuChildScene);
	}
	
	@Override
	public void onBackKeyPressed() {
		SceneManager.getInstance().loadMenuScene(engine);
	}

	@Override
	public SceneManager.SceneType getSceneType() {
		return SceneManager.SceneType.SCENE_SELECTNATION;
	}

	@Override
	public void disposeScene() {
		
		detachSelf();
		dispose();
		
	}

	@Override
	public boolean onMenuItemClicked(MenuScene pMenuScene, IMenuItem pMenuItem, float pMenuItemLocalX, float pMenuItemLocalY) {
		// While a dialog is open, every item click falls through and returns false.
		if(!blockButtons){
			switch(pMenuItem.getID()) 
			{
		        // With only two tiles, this toggles between 0 and 1. Moving to tile 1 shows the
		        // lock at the background center only when the flag is unset; moving back to 0
		        // always hides and parks the lock.
		        case MENU_PLAYER_ARROWLEFT:
		        		if(selectNationBorderPlayer.getCurrentTileIndex() == 0){
		        			if(!prefs.getBoolean("Achievements[11]", false)){
		        				lockSprite.setVisible(true);
		        				lockSprite.setX(background.getX());

		        			}
		        			selectNationBorderPlayer.setCurrentTileIndex(1);
		        		}else if(selectNationBorderPlayer.getCurrentTileIndex() == 1){
		        			lockSprite.setVisible(false);
		        			lockSprite.setX(-300);
		        			selectNationBorderPlayer.setCurrentTileIndex(0);
		        		}
		            return true;
		            
		        // Performs the same toggle as the left arrow, so both arrows reach the same two
		        // tiles.
		        case MENU_PLAYER_ARROWRIGHT:
	        		if(selectNationBorderPlayer.getCurrentTileIndex() == 0){
	        			if(!prefs.getBoolean("Achievements[11]", false)){
	        				lockSprite.setVisible(true);
	        				lockSprite.setX(background.getX());

	        			}
	        			selectNationBorderPlayer.setCurrentTileIndex(1);
	        		}else if(selectNationBorderPlayer.getCurrentTileIndex() == 1){
	        			lockSprite.setVisible(false);
	        			lockSprite.setX(-300);
	        			selectNationBorderPlayer.setCurrentTileIndex(0);
	        		}
	            return true;
	        case MENU_PLAY:
	    		// Uses the same lock check and tile-times-two value as the border's touch handler.
	    		if(selectNationBorderPlayer.getCurrentTileIndex() == 1 && !prefs.getBoolean("Achievements[11]", false)){
	    			
	        		showDialog(1);
	        		dialog.setDescription(activity.getString(R.string.dialog_locked_orcs));
	        		dialog.registerButton(0, "OK", 0, menuChildScene);			
	        		menuChildScene.attachChild(dialog);
	        	}else{
	        		SceneManager.getInstance().loadGameSetupScene(engine, selectNationBorderPlayer.getCurrentTileIndex()*2);
	        	}
	            return true;
	            
	        case MENU_EXIT:
	        	SceneManager.getInstance().loadMenuScene(engine);
	            return true;
	        default:
	            return false;
			}
		}
		return false;
	}
	
	@Override
	public void onPause() {
		
	}
	
	@Override
	public void onMenuKeyPressed() {
		
	}

	@Override
	public void onResume() {
		
	}
	
	/**
	 * Each call replaces the dialog field with a new Dialog owned by this scene and blocks the
	 * menu until destroyDialog runs.
	 */
	public void showDialog(int buttonsNumber){
		dialog = new Dialog(this, buttonsNumber);
		blockButtons = true;
	}
	
	public void destroyDialog(){
		dialog.destroy();
		blockButtons = false;
	}
	
	public Scene getDialogTouchAreaScene(){
		return menuChildScene;
	}
	
	/**
	 * Action 0 closes the dialog and unblocks the menu; any other action code does nothing.
	 */
	public void proceedDialogButton(int action){
		
		switch(action){
		case 0:
			destroyDialog();
			break;
		default:
			break;
		}
	}
}
