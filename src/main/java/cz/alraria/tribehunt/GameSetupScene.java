/*
 * Lets the player pick an opponent race, a difficulty tier, a count from 2 to 5 shown as CP, and
 * one of two map backgrounds before a single-player game starts. createScene builds a static
 * background sprite, then a transparent MenuScene holding arrow, play and back items plus
 * touchable map thumbnails and lock icons, all placed relative to that background. Arrow clicks
 * change the int fields and their labels, and play hands those fields to the SceneManager together
 * with the race given through setPlayerRace. Boolean preferences keyed "Achievements[9]" to
 * "Achievements[12]" decide which tiers and the hills map are locked. While a dialog is open, the
 * blockButtons flag makes every handler ignore input.
 */
package cz.alraria.tribehunt;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.entity.scene.menu.item.SpriteMenuItem;
import org.andengine.entity.scene.menu.item.decorator.ScaleMenuItemDecorator;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.adt.color.Color;

public class GameSetupScene extends BaseScene implements MenuScene.IOnMenuItemClickListener, Constants{

	private MenuScene menuChildScene;
	private final int MENU_RACE_ARROWLEFT = 0;
	private final int MENU_RACE_ARROWRIGHT = 1;
	private final int MENU_CP_ARROWLEFT = 2;
	private final int MENU_CP_ARROWRIGHT = 3;
	private final int MENU_AITYPE_ARROWLEFT = 4;
	private final int MENU_AITYPE_ARROWRIGHT = 5;
	private final int MENU_PLAY = 6;
	private final int MENU_EXIT = 7;
	
	private Sprite background, backgroundDesert, backgroundHills, lockSpriteBackground, lockSpriteAI;
	private Rectangle backgroundDesertPicker, backgroundHillsPicker;
	private Text selectOpponentText, raceText, selectDifficultyText, difficultyText, selectCPText, CPText, selectMapText;

	/**
	 * cp stays within 2 to 5 and wraps at either end, race only alternates between PREHISTORIC and
	 * ORCS, and playerRace stays PREHISTORIC unless setPlayerRace is called before play.
	 */
	private int AIType = AI_EASY, race = PREHISTORIC, cp = 4, playerRace = PREHISTORIC;
	private int backgroundType = 1;	//0-kopce, 1-poust
	
	//SETUP METHODS
	@Override
	public void createScene()
	{
		// Order matters: createGUI reads the background sprite's width and height to place its
		// texts, so that sprite must exist first.
		createBackground();
		createGUI();
	}
	
	/**
	 * This value is not shown on this screen; it is only forwarded to loadSinglePlayerGameScene
	 * and the analytics event when play is pressed.
	 */
	public void setPlayerRace(int raceIn) {
		playerRace = raceIn;
	}
	
	public void createBackground(){
		background = new Sprite(400, 240, resourcesManager.gameSetupBackgroundTexture, vbom);
		attachChild(background);
	}
	
	public void createGUI(){
		menuChildScene = new MenuScene(camera);
		// The decorator's first scale applies while an item is pressed and the second at rest.
		// Arrows therefore sit at 70% size and grow to full size on touch, while play and back
		// grow from 100% to 120%.
		IMenuItem arrowRaceLeftMenuItem = new ScaleMenuItemDecorator(new SpriteMenuItem(MENU_RACE_ARROWLEFT, resourcesManager.selectNationArrowLeftTexture, vbom), 1f, 0.7f);
		IMenuItem arrowRaceRightMenuItem = new ScaleMenuItemDecorator(new SpriteMenuItem(MENU_RACE_ARROWRIGHT, resourcesManager.selectNationArrowRightTexture, vbom), 1f, 0.7f);
		
		IMenuItem arrowCPLeftMenuItem = new ScaleMenuItemDecorator(new SpriteMenuItem(MENU_CP_ARROWLEFT, resourcesManager.selectNationArrowLeftTexture, vbom), 1f, 0.7f);
		IMenuItem arrowCPRightMenuItem = new ScaleMenuItemDecorator(new SpriteMenuItem(MENU_CP_ARROWRIGHT, resourcesManager.selectNationArrowRightTexture, vbom), 1f, 0.7f);
		
		IMenuItem arrowAITypeLeftMenuItem = new ScaleMenuItemDecorator(new SpriteMenuItem(MENU_AITYPE_ARROWLEFT, resourcesManager.selectNationArrowLeftTexture, vbom), 1f, 0.7f);
		IMenuItem arrowAITypeRightMenuItem = new ScaleMenuItemDecorator(new SpriteMenuItem(MENU_AITYPE_ARROWRIGHT, resourcesManager.selectNationArrowRightTexture, vbom), 1f, 0.7f);
		
		IMenuItem playMenuItem = new ScaleMenuItemDecorator(new SpriteMenuItem(MENU_PLAY, resourcesManager.playTexture, vbom), 1.2f, 1f);
		IMenuItem exitMenuItem = new ScaleMenuItemDecorator(new SpriteMenuItem(MENU_EXIT, resourcesManager.backTexture, vbom), 1.2f, 1f);
		
		menuChildScene.addMenuItem(arrowRaceLeftMenuItem);
		menuChildScene.addMenuItem(arrowRaceRightMenuItem);
		menuChildScene.addMenuItem(arrowCPLeftMenuItem);
		menuChildScene.addMenuItem(arrowCPRightMenuItem);
		menuChildScene.addMenuItem(arrowAITypeLeftMenuItem);
		menuChildScene.addMenuItem(arrowAITypeRightMenuItem);
		menuChildScene.addMenuItem(playMenuItem);
		menuChildScene.addMenuItem(exitMenuItem);
		
		menuChildScene.buildAnimations();
		// With the menu background off, the texts and thumbnails attached to this parent scene
		// stay visible behind the menu items.
		menuChildScene.setBackgroundEnabled(false);
		
		selectOpponentText = new Text(background.getWidth()*1/4, background.getHeight()*3/4, resourcesManager.gameSetupFont, activity.getString(R.string.gamesetup_opponent), vbom);
		// A Text's capacity is fixed by the length of the string passed to its constructor, so the
		// long placeholder reserves room for later setText calls with race or difficulty names. It
		// is replaced before the first frame.
		raceText = new Text(selectOpponentText.getX(), selectOpponentText.getY()-40, resourcesManager.gameSetupFont, "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789", vbom);
		raceText.setText("Prehistoric");
		selectDifficultyText = new Text(raceText.getX(), raceText.getY()-40, resourcesManager.gameSetupFont, activity.getString(R.string.gamesetup_difficult), vbom);
		difficultyText = new Text(selectDifficultyText.getX(), selectDifficultyText.getY()-40, resourcesManager.gameSetupFont, "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789", vbom);
		difficultyText.setText(activity.getString(R.string.gamesetup_easy));
		selectCPText = new Text(difficultyText.getX(), difficultyText.getY()-40, resourcesManager.gameSetupFont, activity.getString(R.string.gamesetup_cp), vbom);
		// Built with "4", this label has room for one character, which fits because cp only takes
		// the single digits 2 to 5.
		CPText = new Text(selectCPText.getX(), selectCPText.getY()-40, resourcesManager.gameSetupFont, "4", vbom);
		
		// Mirrors the left column: x sits one quarter of the background width in from
		// resourcesManager.right, at the same height as the opponent heading.
		selectMapText = new Text(resourcesManager.right-background.getWidth()*1/4, background.getHeight()*3/4, resourcesManager.gameSetupFont, activity.getString(R.string.gamesetup_map), vbom);
		// Touches act only on release and only when no dialog is open. Choosing this thumbnail
		// sets backgroundType to 1 and swaps the picker alphas so its frame becomes the bright
		// one. Returning true consumes every touch, even ignored ones.
		backgroundDesert = new Sprite(selectMapText.getX(), selectMapText.getY()-75, resourcesManager.backgroundTexture[1], vbom){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionUp() && !blockButtons) {
					backgroundType = 1;
					backgroundHillsPicker.setAlpha(0.2f);
					backgroundDesertPicker.setAlpha(0.8f);
				}
				return true;
			}
		};
		// The vertical offset is the desert texture height times 0.2 (the scale both thumbnails
		// get below) plus a 10 px gap. For a texture 480 px tall, the hills thumbnail sits 106 px
		// below the desert one.
		backgroundHills = new Sprite(selectMapText.getX(), backgroundDesert.getY()-resourcesManager.backgroundTexture[1].getHeight()*0.2f-10, resourcesManager.backgroundTexture[0], vbom){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// A visible lock means hills are unavailable, so the tap is ignored here and left
				// to the lock sprite.
				if (pSceneTouchEvent.isActionUp() && !lockSpriteBackground.isVisible() && !blockButtons) {
					backgroundType = 0;
					backgroundHillsPicker.setAlpha(0.8f);
					backgroundDesertPicker.setAlpha(0.2f);
				}
				return true;
			}
		};
		// Drawn over the hills thumbnail at the same position. Its tap opens a one-button dialog,
		// attached to menuChildScene so it draws above the menu items.
		lockSpriteBackground = new Sprite(backgroundHills.getX(), backgroundHills.getY(), resourcesManager.lockTexture, vbom){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionUp() && lockSpriteBackground.isVisible() && !blockButtons) {
					showDialog(1);
					dialog.setDescription(activity.getString(R.string.dialog_locked_hills));
					dialog.registerButton(0, "OK", 0, menuChildScene);
					menuChildScene.attachChild(dialog);
				}
				return true;
			}
		};
		// Starts at x -300, off screen, and is moved onto the difficulty label only while a locked
		// tier is selected. The AI arrow handlers keep its visibility and position in step with
		// that.
		lockSpriteAI = new Sprite(-300, difficultyText.getY(), resourcesManager.lockTexture, vbom){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionUp() && lockSpriteAI.isVisible() && !blockButtons) {
					showDialog(1);
					String str = activity.getString(R.string.dialog_locked_ai);
					String replacement = "";
					// The dialog text is a template whose "/" is replaced with the name of the
					// tier just below the selected one, when the preference that unlocks the
					// selected tier is false. For AI_HARD with "Achievements[10]" unset, "/"
					// becomes the medium label. Easy has no case, so its replacement stays empty.
					switch(AIType){
					case AI_MEDIUM: if(!prefs.getBoolean("Achievements[9]", false)) replacement = activity.getString(R.string.gamesetup_easy); break;
					case AI_HARD: if(!prefs.getBoolean("Achievements[10]", false)) replacement = activity.getString(R.string.gamesetup_medium); break;
					case AI_UNFAIR: if(!prefs.getBoolean("Achievements[11]", false)) replacement = activity.getString(R.string.gamesetup_hard); break;
					case AI_PROGRESSIVE: if(!prefs.getBoolean("Achievements[12]", false)) replacement = activity.getString(R.string.gamesetup_unfair); break;
					}
					str = str.replace("/", replacement);
					dialog.setDescription(str);
					dialog.registerButton(0, "OK", 0, menuChildScene);
					menuChildScene.attachChild(dialog);
				}
				return true;
			}
		};
		lockSpriteAI.setScale(0.6f);
		lockSpriteAI.setAlpha(0.8f);
		// Hidden at first because the starting tier, AI_EASY, is never locked.
		lockSpriteAI.setVisible(false);
		
		// The same preference that unlocks the progressive tier also removes the hills lock,
		// moving it off screen as well as hiding it.
		if(prefs.getBoolean("Achievements[12]", false)){
			lockSpriteBackground.setPosition(-300, 0);
			lockSpriteBackground.setVisible(false);
		}
		
		// Scaling must come before the picker rectangles, whose sizes read getScaleX and
		// getScaleY; the hills position above applied the 0.2 factor directly.
		backgroundDesert.setScale(0.2f);
		backgroundHills.setScale(0.2f);
		
		// Each picker is 10 px wider and taller than its scaled thumbnail and takes the same
		// position, so a coloured border shows around it. The selected map's border is at alpha
		// 0.8 and the other at 0.2.
		backgroundHillsPicker = new Rectangle(backgroundHills.getX(), backgroundHills.getY(), backgroundHills.getWidth()*backgroundHills.getScaleX()+10, backgroundHills.getHeight()*backgroundHills.getScaleY()+10, vbom);
		backgroundHillsPicker.setColor(new Color(0.1647f, 0.7353f, 0.3353f));
		backgroundHillsPicker.setAlpha(0.2f);
		
		backgroundDesertPicker = new Rectangle(backgroundDesert.getX(), backgroundDesert.getY(), backgroundDesert.getWidth()*backgroundDesert.getScaleX()+10, backgroundDesert.getHeight()*backgroundDesert.getScaleY()+10, vbom);
		backgroundDesertPicker.setColor(new Color(0.1647f, 0.7353f, 0.3353f));
		// Desert starts highlighted to match the initial backgroundType of 1.
		backgroundDesertPicker.setAlpha(0.8f);
		
		// Each pair of arrows flanks its value label 100 px to either side, on the same row.
		arrowRaceLeftMenuItem.setPosition(raceText.getX()-100, raceText.getY());
		arrowRaceRightMenuItem.setPosition(raceText.getX()+100, raceText.getY());
		
		arrowCPLeftMenuItem.setPosition(CPText.getX()-100, CPText.getY());
		arrowCPRightMenuItem.setPosition(CPText.getX()+100, CPText.getY());
		
		arrowAITypeLeftMenuItem.setPosition(difficultyText.getX()-100, difficultyText.getY());
		arrowAITypeRightMenuItem.setPosition(difficultyText.getX()+100, difficultyText.getY());
		
		// Play sits 60 px in from the bottom-right corner and back 60 px in from the bottom-left.
		playMenuItem.setPosition(resourcesManager.right-60, resourcesManager.bottom+60);
		exitMenuItem.setPosition(resourcesManager.left+60, resourcesManager.bottom+60);
		
		attachChild(selectOpponentText);	attachChild(selectMapText);
		attachChild(raceText);		attachChild(difficultyText);
		attachChild(CPText);		attachChild(selectDifficultyText);
		attachChild(selectCPText);		
		// Pickers are attached before the thumbnails so the frames draw underneath them, and the
		// locks come last so they draw on top.
		attachChild(backgroundHillsPicker);		attachChild(backgroundDesertPicker);
		attachChild(backgroundDesert);		attachChild(backgroundHills);
		attachChild(lockSpriteBackground);		attachChild(lockSpriteAI);
		
		menuChildScene.setOnMenuItemClickListener(this);
		setChildScene(menuChildScene);
		// Touch areas are registered on menuChildScene rather than on this scene because it is set
		// as the child scene and handles touches first; getDialogTouchAreaScene returns the same
		// scene.
		menuChildScene.registerTouchArea(lockSpriteAI);
		menuChildScene.registerTouchArea(backgroundDesert);
		menuChildScene.registerTouchArea(backgroundHills);
		// After the hills thumbnail: the last registered area takes a touch first.
		menuChildScene.registerTouchArea(lockSpriteBackground);
	}


	@Override
	public void onBackKeyPressed()
	{
		// The back key returns to the menu scene, unlike the back item, which goes to the nation
		// selection scene.
		SceneManager.getInstance().loadMenuScene(engine);
	}

	@Override
	public SceneManager.SceneType getSceneType()
	{
		return SceneManager.SceneType.SCENE_GAMESETUP;
	}

	@Override
	public void disposeScene()
	{
		detachSelf();
		dispose();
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
	
	@Override
	public boolean onMenuItemClicked(MenuScene pMenuScene, IMenuItem pMenuItem, float pMenuItemLocalX, float pMenuItemLocalY) {
		boolean doProcess = false;
		// While a dialog is open, every click is ignored and false is returned; each handled item
		// returns true.
		if(!blockButtons){
			switch(pMenuItem.getID()){
			// Both race arrows just flip between PREHISTORIC and ORCS, so left and right have the
			// same effect.
			case MENU_RACE_ARROWLEFT: if(race == PREHISTORIC){ race = ORCS; raceText.setText("ORCS"); }
									else { race = PREHISTORIC; raceText.setText("PREHISTORIC"); } doProcess = true; break;
			case MENU_RACE_ARROWRIGHT: if(race == ORCS){ race = PREHISTORIC; raceText.setText("PREHISTORIC"); }
									else { race = ORCS; raceText.setText("ORCS"); } doProcess = true;break;
			
			// cp wraps: left from 2 gives 5 and right from 5 gives 2, so repeated right presses
			// from the start show 5, 2, 3, 4.
			case MENU_CP_ARROWLEFT: if(cp>2){ cp--; CPText.setText(cp + ""); }
									else { cp = 5; CPText.setText(cp + ""); } doProcess = true; break;
			case MENU_CP_ARROWRIGHT: if(cp<5){ cp++; CPText.setText(cp + ""); }
									else { cp = 2; CPText.setText(cp + ""); } doProcess = true;break;
									
			// Left walks the tiers backwards, with easy wrapping to progressive. Each tier shows
			// the lock on the difficulty label unless its preference is true: medium uses
			// "Achievements[9]", hard [10], unfair [11] and progressive [12], and easy is never
			// locked.
			case MENU_AITYPE_ARROWLEFT: switch(AIType){
											case AI_EASY: AIType = AI_PROGRESSIVE; difficultyText.setText(activity.getString(R.string.gamesetup_progressive));
							        		if(!prefs.getBoolean("Achievements[12]", false)){ lockSpriteAI.setVisible(true); lockSpriteAI.setX(difficultyText.getX()); }
									        else { lockSpriteAI.setVisible(false); lockSpriteAI.setX(-300); } 											break;
											case AI_MEDIUM: AIType = AI_EASY; difficultyText.setText(activity.getString(R.string.gamesetup_easy));
							        		lockSpriteAI.setVisible(false); lockSpriteAI.setX(-300); 													break;
											case AI_HARD: AIType = AI_MEDIUM; difficultyText.setText(activity.getString(R.string.gamesetup_medium));
					                		if(!prefs.getBoolean("Achievements[9]", false)){ lockSpriteAI.setVisible(true); lockSpriteAI.setX(difficultyText.getX()); }
							                else { lockSpriteAI.setVisible(false); lockSpriteAI.setX(-300); } 											break;
											case AI_UNFAIR: AIType = AI_HARD; difficultyText.setText(activity.getString(R.string.gamesetup_hard));
    								        if(!prefs.getBoolean("Achievements[10]", false)){ lockSpriteAI.setVisible(true); lockSpriteAI.setX(difficultyText.getX()); }
							                else { lockSpriteAI.setVisible(false); lockSpriteAI.setX(-300); } 											break;
											case AI_PROGRESSIVE: AIType = AI_UNFAIR; difficultyText.setText(activity.getString(R.string.gamesetup_unfair));
						        			if(!prefs.getBoolean("Achievements[11]", false)){ lockSpriteAI.setVisible(true); lockSpriteAI.setX(difficultyText.getX()); }
							        		else { lockSpriteAI.setVisible(false); lockSpriteAI.setX(-300); } 											break;
									   }doProcess = true; break;
			// Right walks easy, medium, hard, unfair, progressive and back to easy, applying the
			// same per-tier preference check as the left arrow.
			case MENU_AITYPE_ARROWRIGHT: switch(AIType){
											case AI_EASY: AIType = AI_MEDIUM; difficultyText.setText(activity.getString(R.string.gamesetup_medium));
					                		if(!prefs.getBoolean("Achievements[9]", false)){ lockSpriteAI.setVisible(true); lockSpriteAI.setX(difficultyText.getX()); }
							                else { lockSpriteAI.setVisible(false); lockSpriteAI.setX(-300); } 											break;
											case AI_MEDIUM: AIType = AI_HARD; difficultyText.setText(activity.getString(R.string.gamesetup_hard));
    								        if(!prefs.getBoolean("Achievements[10]", false)){ lockSpriteAI.setVisible(true); lockSpriteAI.setX(difficultyText.getX()); }
							                else { lockSpriteAI.setVisible(false); lockSpriteAI.setX(-300); } 											break;
											case AI_HARD: AIType = AI_UNFAIR; difficultyText.setText(activity.getString(R.string.gamesetup_unfair));
						        			if(!prefs.getBoolean("Achievements[11]", false)){ lockSpriteAI.setVisible(true); lockSpriteAI.setX(difficultyText.getX()); }
							        		else { lockSpriteAI.setVisible(false); lockSpriteAI.setX(-300); } 											break;
											case AI_UNFAIR: AIType = AI_PROGRESSIVE; difficultyText.setText(activity.getString(R.string.gamesetup_progressive));
							        		if(!prefs.getBoolean("Achievements[12]", false)){ lockSpriteAI.setVisible(true); lockSpriteAI.setX(difficultyText.getX()); }
									        else { lockSpriteAI.setVisible(false); lockSpriteAI.setX(-300); } 											break;
											case AI_PROGRESSIVE: AIType = AI_EASY; difficultyText.setText(activity.getString(R.string.gamesetup_easy));
							        		lockSpriteAI.setVisible(false); lockSpriteAI.setX(-300); 													break;
									   }doProcess = true;break;
									   
			// A visible AI lock blocks the start, showing the same explanatory dialog as tapping
			// the lock. Otherwise the choice is logged, then the game scene loads with player
			// race, opponent race, tier, cp and background type.
			case MENU_PLAY: if(lockSpriteAI.isVisible()){
									showDialog(1);
									String str = activity.getString(R.string.dialog_locked_ai);
									String replacement = "";
									switch(AIType){
									case AI_MEDIUM: if(!prefs.getBoolean("Achievements[9]", false)) replacement = activity.getString(R.string.gamesetup_easy); break;
									case AI_HARD: if(!prefs.getBoolean("Achievements[10]", false)) replacement = activity.getString(R.string.gamesetup_medium); break;
									case AI_UNFAIR: if(!prefs.getBoolean("Achievements[11]", false)) replacement = activity.getString(R.string.gamesetup_hard); break;
									case AI_PROGRESSIVE: if(!prefs.getBoolean("Achievements[12]", false)) replacement = activity.getString(R.string.gamesetup_unfair); break;
									}
									str = str.replace("/", replacement);
									dialog.setDescription(str);
									dialog.registerButton(0, "OK", 0, menuChildScene);
									menuChildScene.attachChild(dialog);
							} else { setupEvent(); SceneManager.getInstance().loadSinglePlayerGameScene(engine, playerRace, race, AIType, cp, backgroundType); } doProcess = true;break;
			// The back item leaves for the nation selection scene without keeping any choice made
			// here.
			case MENU_EXIT: SceneManager.getInstance().loadSelectNationScene(engine); doProcess = true;break;
			}
		}
		return doProcess;
	}

	@Override
	public void showDialog(int buttons) {
		// Every dialog path calls this before using the dialog field, which it replaces with a new
		// Dialog. blockButtons stays true until destroyDialog runs.
		dialog = new Dialog(this, buttons);
		blockButtons = true;
	}

	@Override
	public void destroyDialog() {
		dialog.destroy();
		blockButtons = false;
	}

	@Override
	public Scene getDialogTouchAreaScene() {
		return menuChildScene;
	}

	@Override
	public void proceedDialogButton(int returnVal) {
		// The OK button is registered with return value 0, the only value handled here, so
		// pressing it closes the dialog and unblocks input.
		switch(returnVal){
		case 0: destroyDialog();break;
		}
	}
	
	/**
	 * Sends one analytics event per game start. Its action is the five settings joined by spaces
	 * in the order playerRace, race, AIType, cp, backgroundType, so with cp 4 and desert it ends
	 * in "4 1".
	 */
	private void setupEvent(){
		Tracker t = activity.getTracker(GameActivity.TrackerName.APP_TRACKER);
		t.send(new HitBuilders.EventBuilder()
	    .setCategory("GameSetupScene")
	    .setAction(playerRace+" "+race+" "+AIType+" "+cp+" "+backgroundType)
	    .build());
	}
}
