/*
 * Runs the game's main menu: an animated background where units keep walking in from both sides, a
 * button menu with nested layers (Play opens single player, multiplayer and tutorial; multiplayer
 * opens quick game, invite and invitation inbox), a scrollable local achievement list, and Google
 * Play Games sign-in and invitations. A repeating 3-second timer set up in createScene does the
 * timed work: the idle achievement, the "signing in" box, swapping the sign-in and sign-out
 * buttons as the client connects, and spawning units, while onManagedUpdate moves the units every
 * frame. Button clicks reach onMenuItemClicked, which moves and hides items or opens dialogs. Each
 * dialog button carries an action code that comes back through proceedDialogButton. The back key
 * and the Exit button share the logic that returns from a sub-layer to the main layer.
 */
package cz.alraria.tribehunt;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.plus.Plus;

import cz.alraria.tribehunt.multiplayer.MultiplayerUtil;

import java.util.Random;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.entity.scene.menu.item.SpriteMenuItem;
import org.andengine.entity.scene.menu.item.decorator.ScaleMenuItemDecorator;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.adt.align.HorizontalAlign;

public class MainMenuScene extends BaseGameScene implements MenuScene.IOnMenuItemClickListener, OnInvitationReceivedListener {
	/**
	 * Holds every button and is also the parent of dialogs, achievement boxes, the sign-in box and
	 * the player name; it stays null until createMenuChildScene runs, which is why the timer tests
	 * it before use.
	 */
	private MenuScene menuChildScene;
	/**
	 * These values are both the IDs given to the sprites and the positions of the items in
	 * menuChildScene, because getMenuItem takes the index in add order; the loops over 0 to 7 and
	 * over MENU_SINGLEPLAYER to MENU_INVITATION rely on this numbering, so a new item must fit it.
	 */
	final private int MENU_PLAY = 0;
	final private int MENU_SOUND_ON = 1;
	final private int MENU_SOUND_OFF = 2;
	final private int MENU_CREDITS = 3;
	final private int MENU_CONTACT = 4;
	final private int MENU_GOOGLEICONS = 5;
	final private int MENU_GOOGLEACHIEVEMENTS = 6;
	final private int MENU_ACHIEVEMENTS = 7;
	final private int MENU_EXIT = 8;
	final private int MENU_SINGLEPLAYER = 9;
	final private int MENU_GOOGLEMULTIPLAYER = 10;
	final private int MENU_MULTIPLAYER = 11;
	final private int MENU_TUTORIAL = 12;
	final private int MENU_INVITE_PLAYER = 13;
	final private int MENU_QUICKGAME = 14;
	final private int MENU_INVITATION = 15;
	final private int MENU_SIGNIN = 16;
	final private int MENU_SIGNOUT = 17;
	
	/**
	 * Request codes passed to startActivityForResult; the results are delivered to the activity,
	 * not to this scene.
	 */
	static final int RC_SELECT_PLAYERS = 10000;
	static final int RC_INVITATION_INBOX = 10001;
	static final int RC_WAITING_ROOM = 10002;
	
	/**
	 * Sets the size of achiev and the number of boxes loaded, detached and scrolled; the 16.5 in
	 * the scroll bound of onSceneTouchEvent equals this count less one half, so the two change
	 * together.
	 */
	final private int achievementsNumber = 17;
	/**
	 * Id of the invitation whose dialog is on screen, kept so that accept, dismiss and
	 * onInvitationRemoved all act on the same invitation; null when none is pending.
	 */
	private String mIncomingInvitationId = null;
	/**
	 * Non-null only between the timer building the "signing in" box and taking it down; textSignin
	 * is its one child.
	 */
	private Rectangle dialogSignin;
	private Text textSignin;
	/**
	 * Rebuilt each time a signed-in state is detected, and detached on sign-out or lost
	 * connection.
	 */
	private Text signedinName;
	/**
	 * Last touch Y seen, so each move event yields the change since the previous event.
	 */
	private float touchEventY;
	/**
	 * Chooses which button of each pair is shown, local or Google achievements and plain or Google
	 * multiplayer; it starts false and is not written to preferences.
	 */
	private boolean mGoogleIcons = false;
	/**
	 * Stays empty until loadAchievements runs, and onSceneTouchEvent and unloadAchievements test
	 * achiev[0] for that.
	 */
	private AchievementBox[] achiev = new AchievementBox[achievementsNumber];
	
	@Override
	public void createScene() {
		// nextInt(2) gives 0 or 1, and the same value is passed to createBackground below.
		backgroundType = new Random().nextInt(2);
		super.createScene();
		
		// The timer callback reads player and enemyPlayer when it spawns units, so the players
		// exist before it is registered.
		initPlayers();

		// Inside the anonymous callback, this is the TimerHandler callback, so the scene is kept
		// here for registerInvitationListener.
		final MainMenuScene scene = this;
		
		// every 3 seconds: achievement check, sign-in state of the menu and new units walking in the background
		this.check = new TimerHandler(3.0f, true, new ITimerCallback() {
            @Override
            public void onTimePassed(final TimerHandler pTimerHandler)
            {
            	// While paused the whole tick is skipped, so time does not advance and no units
            	// spawn.
            	if (!resourcesManager.paused) {
	            	// With 3 added per unpaused tick, a count starting at zero reaches 300 after
	            	// 100 ticks, about five minutes in the menu; the equality test makes the block
	            	// below run on that one tick.
	            	time = time + 3;
	            	
	            	if (time == 300) {
	            		// Achievement 1 - Wakeup
	            		if (!prefs.getBoolean("Achievements[1]", false)) {	
	            			if (activity.getGoogleClient().isConnected()) Games.Achievements.unlock(activity.getGoogleClient(), activity.getString(R.string.achievement_id_wakeup));
	            			resourcesManager.showAchievement = ACHIEVEMENT_WAKE_UP;
	            		}
	            		
	            		// showAchievement of -1 means nothing is waiting; the message is attached
	            		// and the field reset so it shows once.
	            		if (resourcesManager.showAchievement != -1) {
	            			AchievementMessage message = new AchievementMessage(400, 240, resourcesManager.showAchievement, resourcesManager);
	            			message.attach(menuChildScene);
	            			resourcesManager.showAchievement = -1;
						}
	            	}
	
					if (activity.getGoogleClient().isConnecting()) {
						// The box is built on the first connecting tick, and again once it was taken
						// down. Later ticks only change the dots.
						if (dialogSignin == null && menuChildScene != null) {	
							// The width is 15 pixels for each character of the label with its
							// three dots, for example a 7-character label gives 11 characters and
							// a 165-pixel box.
							dialogSignin = new Rectangle(0, 0, (activity.getString(R.string.box_signing) + " ...").length() * 15, 40, vbom);			    		    		    					    		
							dialogSignin.setColor(0.3f, 0.3f, 0.3f, 0.7f);
							textSignin = new Text(0, 0, resourcesManager.font, activity.getString(R.string.box_signing) + " ...", vbom);
							dialogSignin.attachChild(textSignin);	
							textSignin.setPosition(dialogSignin.getWidth() / 2 , 20);
							dialogSignin.setPosition(400, resourcesManager.top - 40);
							menuChildScene.attachChild(dialogSignin);
						}
						else {			
							// The dots cycle by text length: three become one, one becomes two,
							// two become three, so each connecting tick moves the animation on by
							// one step.
							if (textSignin.getText().length() == (activity.getString(R.string.box_signing) + " ...").length()) {		 
								textSignin.setText(activity.getString(R.string.box_signing) + " .");
							}
							else if (textSignin.getText().length() == (activity.getString(R.string.box_signing) + " .").length()) {		 
								textSignin.setText(activity.getString(R.string.box_signing) + " ..");
							}	
							else if (textSignin.getText().length() == (activity.getString(R.string.box_signing) + " ..").length()) {		 
								textSignin.setText(activity.getString(R.string.box_signing) + " ...");
							}	
						}
					} else {
						// Once the client stops connecting, whether it connected or failed, the
						// box is removed.
						if (dialogSignin != null) {		
							if (dialogSignin.hasParent()) {
								dialogSignin.detachSelf();
								textSignin.detachSelf();				
								dialogSignin = null; // built again on the next connecting tick
							}			
						}
					}
					
					// Runs when the client has connected while the sign-in button still shows; it
					// hides that button, so the block runs once per connection rather than every
					// tick.
					if ((menuChildScene != null) && menuChildScene.getMenuItem(MENU_SIGNIN).isVisible() && activity.getGoogleClient().isConnected()) {
						if (dialogSignin != null) {	
							if (dialogSignin.hasParent()) {
								dialogSignin.detachSelf();
								textSignin.detachSelf();				
								dialogSignin = null;
							}		
						}

						// The name's x is the left edge plus 7.5 pixels per character, half of an
						// estimated 15-pixel glyph width, so a 10-character name is centred at
						// left + 75 and starts near the left edge.
						if (Plus.PeopleApi.getCurrentPerson(activity.getGoogleClient()) != null) {
							signedinName = new Text(resourcesManager.left + (Plus.PeopleApi.getCurrentPerson(activity.getGoogleClient()).getDisplayName().length() * 7.5f), (resourcesManager.top - 30f), resourcesManager.font, Plus.PeopleApi.getCurrentPerson(activity.getGoogleClient()).getDisplayName(), new TextOptions(HorizontalAlign.LEFT), vbom);
							menuChildScene.attachChild(signedinName);
						}

						// Registration happens here as well as in createMenuChildScene, so
						// invitations are heard after a sign-in that finishes while the menu is
						// open.
						Games.Invitations.registerInvitationListener(activity.getGoogleClient(), scene);
						menuChildScene.getMenuItem(MENU_SIGNIN).setPosition(-150, 0);
						menuChildScene.getMenuItem(MENU_SIGNIN).setVisible(false);
						menuChildScene.getMenuItem(MENU_SIGNOUT).setPosition(resourcesManager.right - 100, resourcesManager.top - 60);
						menuChildScene.getMenuItem(MENU_SIGNOUT).setVisible(true);
					} else if ((menuChildScene != null) && menuChildScene.getMenuItem(MENU_SIGNOUT).isVisible() && !activity.getGoogleClient().isConnected()) {
						if (signedinName != null) {		
							if (signedinName.hasParent()) {
								signedinName.detachSelf();
							}			
						}

						menuChildScene.getMenuItem(MENU_SIGNOUT).setPosition(-150, 0);
						menuChildScene.getMenuItem(MENU_SIGNOUT).setVisible(false);
						menuChildScene.getMenuItem(MENU_SIGNIN).setPosition(resourcesManager.right - 100, resourcesManager.top - 60);
						menuChildScene.getMenuItem(MENU_SIGNIN).setVisible(true);
					}				

					// One random type from 0 to 3 is drawn per tick and used for both sides.
					int index = new Random().nextInt(4);
					
					// keep both sides balanced with a random unit type
					if (squadsListLeftSide.size() >= squadsListRightSide.size()) {
		            	// When both lists are the same size both calls run, each adding a unit of
		            	// the same type; when one side has more, only the other side gets a unit.
		            	createMenuUnit(0, index, enemyPlayer.getSide());
		            }
					
					if (squadsListLeftSide.size() <= squadsListRightSide.size()) {
						createMenuUnit(0, index, player.getSide());
					}
            	}	            	
            }
        });
		// The handler is registered before the menu exists; the menuChildScene null checks above
		// cover ticks that run before createMenuChildScene.
		registerUpdateHandler(check);
		
		// Layers are attached in drawing order, so each later layer draws over the earlier ones
		// and the HUD is on top.
		attachChild(backgroundLayer);
		attachChild(gameLayer);
		attachChild(upGameLayer);
		attachChild(nightLayer);
		attachChild(upNightLayer);
		attachChild(hudLayer);
		
		createBackground(backgroundType);
		setOnSceneTouchListener(this);		
		// The menu is set as a child scene, so it is drawn and touched above all of the layers.
		createMenuChildScene();
		
		MultiplayerUtil.getInstance().attachMenuScene(this);
		
		// Music starts only when the saved sound setting is on; the same flag drives the sound
		// buttons.
		if (resourcesManager.sound) {
			resourcesManager.musicMenu.play();
		}
		
		// Ak nemas ohodnotenu hru a mas Achievement 10, nacitaj hlasku
		if (!prefs.getBoolean("Rate", false) && prefs.getBoolean("Achievements[10]", false)) {
			// The third argument of registerButton is the action code that proceedDialogButton
			// switches on: 2 declines rating and 1 opens the store page, and both set "Rate" so
			// this prompt does not come back.
			showDialog(2);
			dialog.registerButton(0, activity.getString(R.string.dialog_button_dontrate), 2, menuChildScene);
			dialog.registerButton(1, activity.getString(R.string.dialog_button_rate), 1, menuChildScene);
			dialog.setDescription(activity.getString(R.string.dialog_rate));
	        menuChildScene.attachChild(dialog);
		}
	}
	
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {	
		super.onManagedUpdate(pSecondsElapsed);	
		
		// The timer only spawns units; movement happens here every frame, and it stops while
		// paused.
		if (!resourcesManager.paused) {
			// jednotky v hlavnom menu sa pohybuju
			squadsUpdate(true);			
		}
	}

	@Override
	public void onBackKeyPressed()
	{
		// The key event arrives on the UI thread; the menu changes are queued for the engine's
		// update thread.
		engine.runOnUpdateThread(new Runnable() {
			public void run()
			{	
				// A dialog takes priority: back closes it and resets the matchmaking flags exactly
				// as the quick-game cancel action 4 does.
				if (blockButtons) {
					destroyDialog();
					
					// Ak je zobrazeny dialog, tak zrus custom room creation
					MultiplayerUtil.getInstance().leaveRoom();
					MultiplayerUtil.getInstance().matchmaking = false;
					MultiplayerUtil.getInstance().roomCreator = true;
					MultiplayerUtil.getInstance().customRoom = true;
				} else if (!menuChildScene.getMenuItem(MENU_PLAY).isVisible()) {
					// Clears the flag that MENU_ACHIEVEMENTS sets when it opens the local list.
					movingBlock = false;
					
					// Ak nie, tak skry podmenu (vrat pozicie tlacitiek)
					unloadAchievements();
					
					// Indexes 0 to 7 are Play through local achievements; Exit at index 8 is never
					// hidden, so it does not need restoring.
					for (int i = 0; i < 8; i++) {
						menuChildScene.getMenuItem(i).setVisible(true);
					}
					
					menuChildScene.getMenuItem(MENU_PLAY).setPosition(400, 240);
					
					// All of items 0 to 7 were just made visible, so the unused button of each
					// pair is parked off screen and hidden again.
					if (!mGoogleIcons) {
						menuChildScene.getMenuItem(MENU_GOOGLEACHIEVEMENTS).setPosition(-300, resourcesManager.bottom + 60);
						menuChildScene.getMenuItem(MENU_GOOGLEACHIEVEMENTS).setVisible(false);
						menuChildScene.getMenuItem(MENU_ACHIEVEMENTS).setPosition(340, resourcesManager.bottom + 60);
						menuChildScene.getMenuItem(MENU_ACHIEVEMENTS).setVisible(true);
					} else {
						menuChildScene.getMenuItem(MENU_ACHIEVEMENTS).setPosition(-300, resourcesManager.bottom + 60);
						menuChildScene.getMenuItem(MENU_ACHIEVEMENTS).setVisible(false);
						menuChildScene.getMenuItem(MENU_GOOGLEACHIEVEMENTS).setPosition(340, resourcesManager.bottom + 60);
						menuChildScene.getMenuItem(MENU_GOOGLEACHIEVEMENTS).setVisible(true);
					}

					menuChildScene.getMenuItem(MENU_GOOGLEICONS).setPosition(460, resourcesManager.bottom + 60);
					menuChildScene.getMenuItem(MENU_CONTACT).setPosition(resourcesManager.left + 60, resourcesManager.bottom + 150);
					menuChildScene.getMenuItem(MENU_CREDITS).setPosition(resourcesManager.right - 60, resourcesManager.bottom + 150);
					// Both sound buttons get the shared spot first, then the one that does not
					// match the saved setting is parked.
					menuChildScene.getMenuItem(MENU_SOUND_ON).setPosition(resourcesManager.left + 60, resourcesManager.bottom + 60);
					menuChildScene.getMenuItem(MENU_SOUND_OFF).setPosition(resourcesManager.left + 60, resourcesManager.bottom + 60);
					
					if (resourcesManager.sound) {
						menuChildScene.getMenuItem(MENU_SOUND_OFF).setPosition(-150, 0);
						menuChildScene.getMenuItem(MENU_SOUND_OFF).setVisible(false);
					}
					else {
						menuChildScene.getMenuItem(MENU_SOUND_ON).setPosition(-150, 0);
						menuChildScene.getMenuItem(MENU_SOUND_ON).setVisible(false);
					}
					
					// Hides the seven sub-layer buttons, indexes 9 to 15; the sign-in and sign-out
					// buttons keep their own state.
					for (int i = MENU_SINGLEPLAYER; i <= MENU_INVITATION; i++) {
						menuChildScene.getMenuItem(i).setPosition(-300, 192);
						menuChildScene.getMenuItem(i).setVisible(false);
					}
				} else {
					// On the main layer, back asks before quitting: action 0 closes the dialog and
					// action 3 exits the app.
					showDialog(2);
					dialog.registerButton(0, activity.getString(R.string.dialog_button_back), 0, menuChildScene);
					dialog.registerButton(1, activity.getString(R.string.dialog_button_exit), 3, menuChildScene);
					dialog.setDescription(activity.getString(R.string.dialog_exit));
			        menuChildScene.attachChild(dialog);
				}
			}
		});		
	}

	@Override
	public SceneManager.SceneType getSceneType()
	{
		return SceneManager.SceneType.SCENE_MENU;
	}

	@Override
	public void disposeScene() {
	}
	
	private void createMenuChildScene() {
		// Bound to the camera, so positions below are screen coordinates on an 800 by 480 layout
		// with 400,240 at the centre.
		menuChildScene = new MenuScene(camera);
		menuChildScene.setPosition(0, 0);
		
		// Inicializujem jednotlive objekty v MENU
		
		// Button Play
		final IMenuItem playMenuItem = new ScaleMenuItemDecorator(new SpriteMenuItem(MENU_PLAY, resourcesManager.playButtonTexture, vbom), 1.2f, 1);
		
		// Exit button
		final IMenuItem exitMenuItem = new ScaleMenuItemDecorator(new SpriteMenuItem(MENU_EXIT, resourcesManager.exitTexture, vbom), 1.2f, 1);
		
		// Music ON/OFF
		final IMenuItem soundOnMenuItem = new ScaleMenuItemDecorator(new SpriteMenuItem(MENU_SOUND_ON, resourcesManager.soundOnTexture, vbom), 1.2f, 1);
		// Every button is wrapped to scale to 1.2 while pressed and back to 1 when released.
		final IMenuItem soundOffMenuItem = new ScaleMenuItemDecorator(new SpriteMenuItem(MENU_SOUND_OFF, resourcesManager.soundOffTexture, vbom), 1.2f, 1);
		
		// Tlacitko kontakt
		final IMenuItem contactMenuItem = new ScaleMenuItemDecorator(new SpriteMenuItem(MENU_CONTACT, resourcesManager.contactTexture, vbom), 1.2f, 1);
		
		// Tlacitko credits
		final IMenuItem creditsMenuItem = new ScaleMenuItemDecorator(new SpriteMenuItem(MENU_CREDITS, resourcesManager.creditsTexture, vbom), 1.2f, 1);

		// Tlacitko Achievements
		final IMenuItem achievementsMenuItem = new ScaleMenuItemDecorator(new SpriteMenuItem(MENU_ACHIEVEMENTS, resourcesManager.achievementsTexture, vbom), 1.2f, 1);
		
		// Google Achievements
		final IMenuItem googleAchievementsMenuItem = new ScaleMenuItemDecorator(new SpriteMenuItem(MENU_ACHIEVEMENTS, resourcesManager.googleAchievementsTexture, vbom), 1.2f, 1);
		
		// Tlacitko SinglePlayer
		final IMenuItem singlePlayerMenuItem = new ScaleMenuItemDecorator(new SpriteMenuItem(MENU_SINGLEPLAYER, resourcesManager.singlePlayerTexture, vbom), 1.2f, 1);
		
		// Google Multiplayer
		final IMenuItem googleMultiplayerMenuItem = new ScaleMenuItemDecorator(new SpriteMenuItem(MENU_MULTIPLAYER, resourcesManager.googleMultiplayerTexture, vbom), 1.2f, 1);
		
		// Multiplayer
		final IMenuItem multiPlayerMenuItem = new ScaleMenuItemDecorator(new SpriteMenuItem(MENU_MULTIPLAYER, resourcesManager.multiPlayerTexture, vbom), 1.2f, 1);
		
		// Button Tutorial
		final IMenuItem tutorialMenuItem = new ScaleMenuItemDecorator(new SpriteMenuItem(MENU_TUTORIAL, resourcesManager.tutorialTexture, vbom), 1.2f, 1);
		
		// Privatna Multiplayer Hra  
		final IMenuItem invitePlayerGameMenuItem = new ScaleMenuItemDecorator(new SpriteMenuItem(MENU_INVITE_PLAYER, resourcesManager.invitePlayerTexture, vbom), 1.2f, 1);
		
		// Quick Game
		final IMenuItem quickGameMenuItem = new ScaleMenuItemDecorator(new SpriteMenuItem(MENU_QUICKGAME, resourcesManager.quickGameTexture, vbom), 1.2f, 1);
		
		// Invitations
		final IMenuItem invitationsMenuItem = new ScaleMenuItemDecorator(new SpriteMenuItem(MENU_INVITATION, resourcesManager.invitationsTexture, vbom), 1.2f, 1);
		
		// Signin Google Plus
		final IMenuItem signinMenuItem = new ScaleMenuItemDecorator(new SpriteMenuItem(MENU_SIGNIN, resourcesManager.signinTexture, vbom), 1.2f, 1);
		
		// Signout Google Plus
		final IMenuItem signoutMenuItem = new ScaleMenuItemDecorator(new SpriteMenuItem(MENU_SIGNOUT, resourcesManager.signoutTexture, vbom), 1.2f, 1);
		
		// Tlacitko Google Icons
		final IMenuItem googleIconsMenuItem = new ScaleMenuItemDecorator(new SpriteMenuItem(MENU_GOOGLEICONS, resourcesManager.googleIconsTexture, vbom), 1.2f, 1);

		// The add order fixes each item's index and must match the MENU_ values, since the rest of
		// the class finds items with getMenuItem by index.
		menuChildScene.addMenuItem(playMenuItem);
		menuChildScene.addMenuItem(soundOnMenuItem);
		menuChildScene.addMenuItem(soundOffMenuItem);
		menuChildScene.addMenuItem(creditsMenuItem);
		menuChildScene.addMenuItem(contactMenuItem);
		menuChildScene.addMenuItem(googleIconsMenuItem);
		// This item sits at index 6 but its sprite was given MENU_ACHIEVEMENTS, so a click on it
		// runs that case, which itself picks the local list or the Play Games screen by
		// connection.
		menuChildScene.addMenuItem(googleAchievementsMenuItem);
		menuChildScene.addMenuItem(achievementsMenuItem);
		menuChildScene.addMenuItem(exitMenuItem);
		menuChildScene.addMenuItem(singlePlayerMenuItem);
		// Sits at index 10 with the MENU_MULTIPLAYER id, so both multiplayer buttons open the same
		// online sub-layer.
		menuChildScene.addMenuItem(googleMultiplayerMenuItem);
		menuChildScene.addMenuItem(multiPlayerMenuItem);
		menuChildScene.addMenuItem(tutorialMenuItem);
		menuChildScene.addMenuItem(invitePlayerGameMenuItem);
		menuChildScene.addMenuItem(quickGameMenuItem);
		menuChildScene.addMenuItem(invitationsMenuItem);
		menuChildScene.addMenuItem(signinMenuItem);
		menuChildScene.addMenuItem(signoutMenuItem);

		// The positions set below come after this call, so they replace any layout it applies.
		menuChildScene.buildAnimations();

		// With no background, the walking units and layers of the parent scene show through the
		// menu.
		menuChildScene.setBackgroundEnabled(false);
		
		playMenuItem.setPosition(400, 240);

		if (!mGoogleIcons) {
			googleAchievementsMenuItem.setPosition(-300, resourcesManager.bottom + 60);
			googleAchievementsMenuItem.setVisible(false);
			achievementsMenuItem.setPosition(340, resourcesManager.bottom + 60);
			achievementsMenuItem.setVisible(true);
		} else {
			achievementsMenuItem.setPosition(-300, resourcesManager.bottom + 60);
			achievementsMenuItem.setVisible(false);
			googleAchievementsMenuItem.setPosition(340, resourcesManager.bottom + 60);
			googleAchievementsMenuItem.setVisible(true);
		}

		googleIconsMenuItem.setPosition(460, resourcesManager.bottom + 60);
		contactMenuItem.setPosition(resourcesManager.left + 60, resourcesManager.bottom + 150);
		creditsMenuItem.setPosition(resourcesManager.right - 60, resourcesManager.bottom + 150);
		soundOnMenuItem.setPosition(resourcesManager.left + 60, resourcesManager.bottom + 60);
		soundOffMenuItem.setPosition(resourcesManager.left + 60, resourcesManager.bottom + 60);
		// Sign-in and sign-out share one spot; the connection check below parks whichever does not
		// apply.
		signinMenuItem.setPosition(resourcesManager.right - 100, resourcesManager.top - 60);
		signoutMenuItem.setPosition(resourcesManager.right - 100, resourcesManager.top - 60);
		
		// Ak je hrana hudba
		if (resourcesManager.sound) {
			soundOffMenuItem.setPosition(-150, 0);
			soundOffMenuItem.setVisible(false);
		}
		else {
			soundOnMenuItem.setPosition(-150, 0);
			soundOnMenuItem.setVisible(false);
		}		
			
		// Sets the starting sign-in state; after this the timer keeps buttons and name in step
		// with the client.
		if (activity.getGoogleClient().isConnected()) {
			if (Plus.PeopleApi.getCurrentPerson(activity.getGoogleClient()) != null) {
				signedinName = new Text(resourcesManager.left + (Plus.PeopleApi.getCurrentPerson(activity.getGoogleClient()).getDisplayName().length() * 7.5f), (resourcesManager.top - 30f), resourcesManager.font, Plus.PeopleApi.getCurrentPerson(activity.getGoogleClient()).getDisplayName(), new TextOptions(HorizontalAlign.LEFT), vbom);
				menuChildScene.attachChild(signedinName);
			}
				
			Games.Invitations.registerInvitationListener(activity.getGoogleClient(), this);
			signinMenuItem.setPosition(-150, 0);
			signinMenuItem.setVisible(false);
		} else {
			signoutMenuItem.setPosition(-150, 0);
			signoutMenuItem.setVisible(false);
		}
				
		// Exit stays on screen in every layer and acts as a back button outside the main layer.
		exitMenuItem.setPosition(resourcesManager.right - 60, resourcesManager.bottom + 60);
		// The sub-layer buttons start hidden at x = -300; the Play and Multiplayer clicks move
		// them to x = 400.
		singlePlayerMenuItem.setPosition(-300, 192);
		singlePlayerMenuItem.setVisible(false);
		googleMultiplayerMenuItem.setPosition(-300, 288);
		googleMultiplayerMenuItem.setVisible(false);
		multiPlayerMenuItem.setPosition(-300, 288);
		multiPlayerMenuItem.setVisible(false);
		tutorialMenuItem.setPosition(-300, 384);
		tutorialMenuItem.setVisible(false);
		quickGameMenuItem.setPosition(-300, 384);
		quickGameMenuItem.setVisible(false);
		invitePlayerGameMenuItem.setPosition(-300, 288);
		invitePlayerGameMenuItem.setVisible(false);
		invitationsMenuItem.setPosition(-300, 192);
		invitationsMenuItem.setVisible(false);
		
		// Clicks come back to onMenuItemClicked below.
		menuChildScene.setOnMenuItemClickListener(this);
		
		setChildScene(menuChildScene);
	}

	@Override
	public boolean onMenuItemClicked(final MenuScene pMenuScene, final IMenuItem pMenuItem, final float pMenuItemLocalX, final float pMenuItemLocalY) {	
		// While blockButtons is set, every click is ignored and reported as unhandled.
		if (!blockButtons) {
		    // Used only by the sound and sign-in cases.
		    final SharedPreferences.Editor editor = prefs.edit();
		    
		    
			switch(pMenuItem.getID()) {
				// Hides indexes 0 to 7 and moves them off screen; Exit, index 8, remains as the
				// way back.
				case MENU_PLAY:
					// Odstran Menu Play, Exit ...
					for (int i = 0; i < 8; i++) {
						pMenuScene.getMenuItem(i).setVisible(false);
						pMenuScene.getMenuItem(i).setPosition(-300, -300);
					}
					
					// The three sub-layer buttons stack downward from y = 384 to 288 to 192.
					pMenuScene.getMenuItem(MENU_SINGLEPLAYER).setPosition(400, 384);
					pMenuScene.getMenuItem(MENU_SINGLEPLAYER).setVisible(true);

					if (!mGoogleIcons) {
						pMenuScene.getMenuItem(MENU_MULTIPLAYER).setPosition(400, 288);
						pMenuScene.getMenuItem(MENU_MULTIPLAYER).setVisible(true);
					} else {
						pMenuScene.getMenuItem(MENU_GOOGLEMULTIPLAYER).setPosition(400, 288);
						pMenuScene.getMenuItem(MENU_GOOGLEMULTIPLAYER).setVisible(true);
					}

					pMenuScene.getMenuItem(MENU_TUTORIAL).setPosition(400, 192);
					pMenuScene.getMenuItem(MENU_TUTORIAL).setVisible(true);
					
					return true;
				case MENU_SOUND_ON:
					// Ak hraj, tak vypni hudbu
					pMenuItem.setVisible(false);
					// setPosition with an entity copies that entity's position, so the other sound
					// button appears exactly where the clicked one was.
					pMenuScene.getMenuItem(MENU_SOUND_OFF).setPosition(pMenuItem);
					pMenuItem.setPosition(-150, 0);
					pMenuScene.getMenuItem(MENU_SOUND_OFF).setVisible(true);
					resourcesManager.musicMenu.pause();
					resourcesManager.sound = false;
					// The choice is committed to preferences, so it survives a restart.
					editor.putBoolean("Music", resourcesManager.sound);
					editor.commit();	
					
					return true;
				case MENU_SOUND_OFF:
					// Ak nehraj, tak zapni hudbu
					pMenuItem.setVisible(false);
					pMenuScene.getMenuItem(MENU_SOUND_ON).setPosition(pMenuItem);
					pMenuItem.setPosition(-150, 0);
					pMenuScene.getMenuItem(MENU_SOUND_ON).setVisible(true);
					resourcesManager.musicMenu.play();
					resourcesManager.sound = true;
					editor.putBoolean("Music", resourcesManager.sound);
					editor.commit();
					
					return true;
				case MENU_CREDITS:
					// A single OK button with action 0, which just closes the dialog.
					showDialog(1);
					dialog.registerButton(0, "OK", 0, menuChildScene);
					dialog.setDescription(activity.getString(R.string.dialog_uselessbutton));
			        menuChildScene.attachChild(dialog);
					
					return true;
				case MENU_CONTACT:
					// ACTION_SEND with a recipient and a subject prefix opens a mail app chooser;
					// the body is left empty.
					final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND); 
					
					final String[] aEmailList = {"support@gamestudio.example"};
					
					emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, aEmailList);				
					
					emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name) + ": ");
					emailIntent.setType("plain/text");
					
					activity.startActivity(emailIntent);

					// Achievement 14
					if (!prefs.getBoolean("Achievements[14]", false)) {	
						if (activity.getGoogleClient().isConnected()) Games.Achievements.unlock(activity.getGoogleClient(), activity.getString(R.string.achievement_id_make_contact));
						resourcesManager.showAchievement = ACHIEVEMENT_CONTACT;
					}
					
					if (resourcesManager.showAchievement != -1) {
						AchievementMessage message = new AchievementMessage(400, 240, resourcesManager.showAchievement, resourcesManager);
						message.attach(menuChildScene);
						resourcesManager.showAchievement = -1;
					}
					
					return true;
				case MENU_GOOGLEICONS:
					// Flips the flag; the swap below is the same layout used when the menu is
					// built and when returning from a sub-layer.
					if (!mGoogleIcons) {
						mGoogleIcons = true;
					} else {
						mGoogleIcons = false;
					}

					// The Google icons button is visible only on the main layer, so the
					// multiplayer variant needs no refresh here; the Play case reads the flag when
					// it opens the sub-layer.
					if (!mGoogleIcons) {
						pMenuScene.getMenuItem(MENU_GOOGLEACHIEVEMENTS).setPosition(-300, resourcesManager.bottom + 60);
						pMenuScene.getMenuItem(MENU_GOOGLEACHIEVEMENTS).setVisible(false);
						pMenuScene.getMenuItem(MENU_ACHIEVEMENTS).setPosition(340, resourcesManager.bottom + 60);
						pMenuScene.getMenuItem(MENU_ACHIEVEMENTS).setVisible(true);
					} else {
						pMenuScene.getMenuItem(MENU_ACHIEVEMENTS).setPosition(-300, resourcesManager.bottom + 60);
						pMenuScene.getMenuItem(MENU_ACHIEVEMENTS).setVisible(false);
						pMenuScene.getMenuItem(MENU_GOOGLEACHIEVEMENTS).setPosition(340, resourcesManager.bottom + 60);
						pMenuScene.getMenuItem(MENU_GOOGLEACHIEVEMENTS).setVisible(true);
					}
					
					return true;
				case MENU_ACHIEVEMENTS:
					// Without a connection the local scrollable list is shown; with one, the Play
					// Games achievements screen opens instead.
					if (!activity.getGoogleClient().isConnected()) {	
						// Odstran Menu Play, Exit ...
						for (int i = 0; i < 8; i++) {
							pMenuScene.getMenuItem(i).setVisible(false);
							pMenuScene.getMenuItem(i).setPosition(-300, -300);
						}
						
						// Stays true until back or Exit calls unloadAchievements.
						movingBlock = true;
						
						loadAchievements();
						
						// The sign-in and sign-out buttons are moved out of the list's way but not
						// hidden, so unloadAchievements can still tell from visibility which one
						// to bring back.
						pMenuScene.getMenuItem(MENU_SIGNIN).setPosition(-300, -300);
						pMenuScene.getMenuItem(MENU_SIGNOUT).setPosition(-300, -300);
					} else {
						// The result comes back to the activity under request code 5001.
						activity.startActivityForResult(Games.Achievements.getAchievementsIntent(activity.getGoogleClient()), 5001);
					}
					
					return true;
				case MENU_EXIT:
					// ak nie si v hlavnom menu
					if (!pMenuScene.getMenuItem(MENU_PLAY).isVisible()) {
						movingBlock = false;
						
						// Ak nie, tak skry podmenu (vrat pozicie tlacitiek)
						unloadAchievements();
						
						for (int i = 0; i < 8; i++) {
							pMenuScene.getMenuItem(i).setVisible(true);
						}
						
						pMenuScene.getMenuItem(MENU_PLAY).setPosition(400, 240);
						
						if (!mGoogleIcons) {
							pMenuScene.getMenuItem(MENU_GOOGLEACHIEVEMENTS).setPosition(-300, resourcesManager.bottom + 60);
							pMenuScene.getMenuItem(MENU_GOOGLEACHIEVEMENTS).setVisible(false);
							pMenuScene.getMenuItem(MENU_ACHIEVEMENTS).setPosition(340, resourcesManager.bottom + 60);
							pMenuScene.getMenuItem(MENU_ACHIEVEMENTS).setVisible(true);
						} else {
							pMenuScene.getMenuItem(MENU_ACHIEVEMENTS).setPosition(-300, resourcesManager.bottom + 60);
							pMenuScene.getMenuItem(MENU_ACHIEVEMENTS).setVisible(false);
							pMenuScene.getMenuItem(MENU_GOOGLEACHIEVEMENTS).setPosition(340, resourcesManager.bottom + 60);
							pMenuScene.getMenuItem(MENU_GOOGLEACHIEVEMENTS).setVisible(true);
						}
						
						pMenuScene.getMenuItem(MENU_GOOGLEICONS).setPosition(460, resourcesManager.bottom + 60);
						pMenuScene.getMenuItem(MENU_CONTACT).setPosition(resourcesManager.left + 60, resourcesManager.bottom + 150);
						pMenuScene.getMenuItem(MENU_CREDITS).setPosition(resourcesManager.right - 60, resourcesManager.bottom + 150);
						pMenuScene.getMenuItem(MENU_SOUND_ON).setPosition(resourcesManager.left + 60, resourcesManager.bottom + 60);
						pMenuScene.getMenuItem(MENU_SOUND_OFF).setPosition(resourcesManager.left + 60, resourcesManager.bottom + 60);
						
						if (resourcesManager.sound) {
							pMenuScene.getMenuItem(MENU_SOUND_OFF).setPosition(-150, 0);
							pMenuScene.getMenuItem(MENU_SOUND_OFF).setVisible(false);
						}
						else {
							pMenuScene.getMenuItem(MENU_SOUND_ON).setPosition(-150, 0);
							pMenuScene.getMenuItem(MENU_SOUND_ON).setVisible(false);
						}
						
						for (int i = MENU_SINGLEPLAYER; i <= MENU_INVITATION; i++) {
							pMenuScene.getMenuItem(i).setPosition(-300, 192);
							pMenuScene.getMenuItem(i).setVisible(false);
						}
					} else {
						// From the main layer, Exit asks first: action 0 stays and action 3 quits.
						showDialog(2);
						dialog.registerButton(0, activity.getString(R.string.dialog_button_back), 0, menuChildScene);
						dialog.registerButton(1, activity.getString(R.string.dialog_button_exit), 3, menuChildScene);
						dialog.setDescription(activity.getString(R.string.dialog_exit));
				        menuChildScene.attachChild(dialog);
					}
					
					return true;			
				case MENU_SINGLEPLAYER:			
					// Until "Tutorial" is stored as true, single player is gated behind a choice
					// between playing the tutorial (action 8) and skipping it (action 9).
					if (!prefs.getBoolean("Tutorial", false)) {
						showDialog(2);
						dialog.registerButton(0, activity.getString(R.string.dialog_button_playt), 8, menuChildScene);
						dialog.registerButton(1, activity.getString(R.string.dialog_button_skipt), 9, menuChildScene);
						dialog.setDescription(activity.getString(R.string.dialog_locked_singleplayer));
				        menuChildScene.attachChild(dialog);
				        
				        return true;
					}
					
					// Clears the multiplayer flags so the next scenes run as an offline game.
					MultiplayerUtil.getInstance().customRoom = false;
					MultiplayerUtil.getInstance().matchmaking = false;
					MultiplayerUtil.getInstance().host = false;
					MultiplayerUtil.getInstance().enemyLeft = false;
	
					// Ak je zobrazeny dialog, skry ho 
					destroyDialog(); 
					
					resourcesManager.musicMenu.pause();
					// The horizontal scroll offset, the camera centre and the night layer are
					// reset before leaving, so the next scene starts from the left.
					mCurrentX = 0;
					camera.setCenter(camera.getWidth() / 2, camera.getHeight() / 2);
					nightLayer.setX(mCurrentX);			

					SceneManager.getInstance().loadSelectNationScene(engine);
					
					return true;
				case MENU_MULTIPLAYER:
					// Hides indexes 9 to 12, single player through tutorial, before showing the
					// online options in the same three rows.
					for (int i = MENU_SINGLEPLAYER; i <= MENU_TUTORIAL; i++) {
						pMenuScene.getMenuItem(i).setVisible(false);
						pMenuScene.getMenuItem(i).setPosition(-300, -300);
					}
					
					pMenuScene.getMenuItem(MENU_QUICKGAME).setPosition(400, 384);
					pMenuScene.getMenuItem(MENU_QUICKGAME).setVisible(true);
					pMenuScene.getMenuItem(MENU_INVITE_PLAYER).setPosition(400, 288);
					pMenuScene.getMenuItem(MENU_INVITE_PLAYER).setVisible(true);
					pMenuScene.getMenuItem(MENU_INVITATION).setPosition(400, 192);
					pMenuScene.getMenuItem(MENU_INVITATION).setVisible(true);
					
					return true;
				case MENU_TUTORIAL:
					// The same offline reset as single player, then the tutorial scene is loaded
					// with argument 1.
					MultiplayerUtil.getInstance().customRoom = false;
					MultiplayerUtil.getInstance().matchmaking = false;
					MultiplayerUtil.getInstance().host = false;
					MultiplayerUtil.getInstance().enemyLeft = false;
	
					// Ak je zobrazeny dialog, skry ho 
					destroyDialog(); 
					
					resourcesManager.musicMenu.pause();
					mCurrentX = 0;
					camera.setCenter(camera.getWidth() / 2, camera.getHeight() / 2);
					SceneManager.getInstance().loadTutorialGameScene(engine, 1);
					nightLayer.setX(mCurrentX);
					
					return true;
				case MENU_INVITE_PLAYER:
					if (activity.getGoogleClient().isConnected()) {	
						// Minimum and maximum of 1 means exactly one opponent is picked; the
						// activity receives the result under RC_SELECT_PLAYERS.
						Intent intent = Games.RealTimeMultiplayer.getSelectOpponentsIntent(activity.getGoogleClient(), 1, 1);			
						activity.startActivityForResult(intent, RC_SELECT_PLAYERS);
						
						// Achievement 15
						if (!prefs.getBoolean("Achievements[15]", false)) {	
							if (activity.getGoogleClient().isConnected()) Games.Achievements.unlock(activity.getGoogleClient(), activity.getString(R.string.achievement_id_challange_friend));
							resourcesManager.showAchievement = ACHIEVEMENT_FRIEND;
						}
						
						if (resourcesManager.showAchievement != -1) {
							AchievementMessage message = new AchievementMessage(400, 240, resourcesManager.showAchievement, resourcesManager);
							message.attach(menuChildScene);
							resourcesManager.showAchievement = -1;
						}
					} else {
						showDialog(2);
						// Without a connection the dialog offers to sign in: action 0 closes it
						// and action 7 starts the same sign-in as the sign-in button.
						dialog.registerButton(0, activity.getString(R.string.dialog_button_dontsign), 0, menuChildScene);
						dialog.registerButton(1, activity.getString(R.string.dialog_button_sign), 7, menuChildScene);
						dialog.setDescription(activity.getString(R.string.dialog_need_signin));
						menuChildScene.attachChild(dialog);	
					}
						
					return true;
				case MENU_QUICKGAME:
					if (activity.getGoogleClient().isConnected()) {	
						// Matchmaking is started first, then a waiting dialog whose cancel button,
						// action 4, leaves the room.
						MultiplayerUtil.getInstance().startQuickGame();
						
						showDialog(1);
						dialog.registerButton(0, activity.getString(R.string.dialog_button_cancel), 4, menuChildScene);		
						dialog.setDescription(activity.getString(R.string.dialog_waiting_opponent));
						menuChildScene.attachChild(dialog);
						
						// The view is reset now, before a match is found, so the game scene starts
						// from the left.
						resourcesManager.musicMenu.pause();
						mCurrentX = 0;
						camera.setCenter(camera.getWidth() / 2, camera.getHeight() / 2);
						nightLayer.setX(mCurrentX);
					} else {
						showDialog(2);
						dialog.registerButton(0, activity.getString(R.string.dialog_button_dontsign), 0, menuChildScene);
						dialog.registerButton(1, activity.getString(R.string.dialog_button_sign), 7, menuChildScene);
						dialog.setDescription(activity.getString(R.string.dialog_need_signin));
						menuChildScene.attachChild(dialog);	
					}

					return true;
				case MENU_INVITATION:
					if (activity.getGoogleClient().isConnected()) {	
						// The inbox result returns to the activity under RC_INVITATION_INBOX.
						Intent intent = Games.Invitations.getInvitationInboxIntent(activity.getGoogleClient());
						activity.startActivityForResult(intent, RC_INVITATION_INBOX);
					} else {
						showDialog(2);
						dialog.registerButton(0, activity.getString(R.string.dialog_button_dontsign), 0, menuChildScene);
						dialog.registerButton(1, activity.getString(R.string.dialog_button_sign), 7, menuChildScene);
						dialog.setDescription(activity.getString(R.string.dialog_need_signin));
						menuChildScene.attachChild(dialog);	
					}
						
					return true;
				case MENU_SIGNIN:
					if (!activity.getGoogleClient().isConnected()) {	
						// Sign-in is tried only with a network; otherwise an OK dialog explains
						// why nothing happened.
						if (GameActivity.isNetworkStatusAvailable(activity)) {
							// nastav login
							activity.mSignInClicked = true;
							activity.mExplicitSignOut = false;
							editor.putBoolean("ExplicitSignOut", false);
							editor.putBoolean("FirstStart", false);
							editor.commit();
							
							// connect() returns at once; the timer's next ticks show the "signing
							// in" box and swap the buttons when the connection is made.
							activity.getGoogleClient().connect();
						} else {
							showDialog(1);
							dialog.registerButton(0, "OK", 0, menuChildScene);
							dialog.setDescription(activity.getString(R.string.dialog_no_internet));
							menuChildScene.attachChild(dialog);	
						}
					}
					
					// Sign-in breaks out of the switch and so returns false, unlike the other cases.
					break;
				case MENU_SIGNOUT:
					// Order matters: the invitation listener is removed and Games.signOut is sent
					// while the client is still connected, and disconnect comes last.
					if (activity.getGoogleClient().isConnected()) {	
						activity.mSignInClicked = false;
						activity.mExplicitSignOut = true;
						editor.putBoolean("ExplicitSignOut", true);
						editor.commit();
						
						// odregistruj listener pozvanok
						Games.Invitations.unregisterInvitationListener(activity.getGoogleClient());
						
						MultiplayerUtil.getInstance().disconnect();
	
						Games.signOut(activity.getGoogleClient());
	
						activity.getGoogleClient().disconnect();
						
						// The buttons are swapped here at once; the timer's lost-connection branch
						// will not repeat it because it checks that the sign-out button is
						// visible.
						pMenuItem.setPosition(-150, 0);
						pMenuItem.setVisible(false);
						
						if (signedinName != null) {		
							if (signedinName.hasParent()) {
								signedinName.detachSelf();
							}			
						}
						
						pMenuScene.getMenuItem(MENU_SIGNIN).setPosition(resourcesManager.right - 100, resourcesManager.top - 60);
						pMenuScene.getMenuItem(MENU_SIGNIN).setVisible(true);
					}
					
					return true;
				// Any other id is reported as unhandled.
				default:
					return false;
			}	
		}
		
		return false;
	}
	
	// nacitaj vsetky achievementy
	public void loadAchievements() {
		// Box i is centred at top - h/2 - i*h for box height h: with h = 60 and top = 480, box 0
		// is at 450, box 1 at 390 and box 16 at -510, so the list starts flush with the top and
		// runs off the bottom.
		for (int i = 0; i < achievementsNumber; i++) {
			achiev[i] = new AchievementBox(400, (resourcesManager.top - (resourcesManager.achievementBoxTexture.getHeight() / 2)) - (i * resourcesManager.achievementBoxTexture.getHeight()), i, resourcesManager);
			achiev[i].attach(menuChildScene);
		}
	}
	
	// Vymaz achievementy
	public void unloadAchievements() {
		// Nothing to remove if the list was never loaded.
		if (achiev[0] == null) return;
		
		// Whichever of the two buttons is still visible is the one that matches the sign-in state,
		// so only that one goes back to the top-right spot.
		if (menuChildScene.getMenuItem(MENU_SIGNIN).isVisible()) {
			menuChildScene.getMenuItem(MENU_SIGNIN).setPosition(resourcesManager.right - 100, resourcesManager.top - 60);
		} else {
			menuChildScene.getMenuItem(MENU_SIGNOUT).setPosition(resourcesManager.right - 100, resourcesManager.top - 60);
		}
		
		for (int i = 0; i < achievementsNumber; i++) {
			achiev[i].detach();
		}
	}
	
	@Override
	public void onPause() {
		// Music is paused and resumed only when the sound setting is on, matching the sound
		// buttons.
		if (resourcesManager.sound) {
			resourcesManager.musicMenu.pause();
		}
	}
	
	@Override
	public void onResume() {
		if (resourcesManager.sound) {
			resourcesManager.musicMenu.play();
		}
	}
	
	@Override
	public boolean onSceneTouchEvent (Scene pScene, TouchEvent pSceneTouchEvent)
	{
		// A new touch records its start Y so the first move measures from there.
		if (pSceneTouchEvent.isActionDown()) {
			touchEventY = pSceneTouchEvent.getY();
		} else if (pSceneTouchEvent.isActionMove()) {		
			if (touchEventY != pSceneTouchEvent.getY()) {
				// The list scrolls only if it has been loaded and if the moved first box stays
				// within bounds; with bottom 0, top 480 and h = 60, box 0 may sit between 390 and
				// 1020, and at 1020 box 16 is at 60, its lower edge 30 pixels above the bottom.
				if (achiev[0] != null) {
					// scroll the achievement list only within its bounds
					if (((achiev[0].getY() + (pSceneTouchEvent.getY() - touchEventY)) <= resourcesManager.bottom + 30 + (16.5f * resourcesManager.achievementBoxTexture.getHeight())) && ((achiev[0].getY() + (pSceneTouchEvent.getY() - touchEventY)) >= resourcesManager.bottom - 30 + resourcesManager.top - (resourcesManager.achievementBoxTexture.getHeight() / 2))) {				
						for (int i = 0; i < achievementsNumber; i++) {
							achiev[i].moveY(pSceneTouchEvent.getY() - touchEventY);
						}
					}
				}
				
				// The stored Y is updated even when a move is refused, so dragging past a limit
				// does not build up a jump for later moves.
				touchEventY = pSceneTouchEvent.getY();
			}		
		}
		
		// Returning false leaves the event unconsumed after it is passed to the scroll detector.
		this.mScrollDetector.onTouchEvent(pSceneTouchEvent);
		return false;
	}

	@Override
	public Scene getDialogTouchAreaScene() {
		// Dialogs are attached to menuChildScene, so their buttons are registered as touch areas
		// there.
		return menuChildScene;
	}
	
	@Override
	public void onInvitationReceived(final Invitation invitation) {
		// Both invitation callbacks arrive on the main thread, so, as with the back key, they work
		// on the update thread, in the order they came.
		engine.runOnUpdateThread(new Runnable() {
			public void run() {
				// get the invitation ID
				mIncomingInvitationId = invitation.getInvitationId();

				// accept invitation
				String acceptInvitation = activity.getString(R.string.dialog_invitation);
				// Every "/" in the localized text is replaced with the inviter's display name.
				acceptInvitation = acceptInvitation.replace("/", invitation.getInviter().getDisplayName());

				// Action 6 dismisses the invitation and action 5 accepts it.
				showDialog(2);
				dialog.registerButton(0, activity.getString(R.string.dialog_button_dismiss), 6, menuChildScene);
				dialog.registerButton(1, activity.getString(R.string.dialog_button_accept), 5, menuChildScene);
				dialog.setDescription(acceptInvitation);
				menuChildScene.attachChild(dialog);
			}
		});
	}

	@Override
	public void onInvitationRemoved(final String invitationId) {
		engine.runOnUpdateThread(new Runnable() {
			public void run() {
				// A removal closes the dialog only when it is for the invitation being shown;
				// removals of other ids are ignored.
				if (mIncomingInvitationId!=null) {
					if (mIncomingInvitationId.equals(invitationId)) {
						destroyDialog();
						mIncomingInvitationId = null;
					}
				}
			}
		});
	}
	
	@Override
	public void proceedDialogButton(int action) {
		// Only actions 1, 2, 7 and 9 write preferences with this editor.
		final SharedPreferences.Editor editor = prefs.edit();
	    
		// Action codes come from the registerButton calls: 0 closes, 1 rates, 2 declines rating, 3
		// quits, 4 cancels a quick game, 5 and 6 accept or dismiss an invitation, 7 signs in, 8
		// plays the tutorial and 9 skips it.
		switch(action){
			case 0:
				destroyDialog();
				break;
			case 1:
				// Rate the app
                Intent marketIntent =  new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
                // Opens the store page for this app's package; "Rate" is then stored so the prompt
                // in createScene is not shown again.
                activity.startActivity(marketIntent); 
                // nastav, ze uz je ohodnotena hra
                editor.putBoolean("Rate", true);
                editor.commit();			
		        destroyDialog();
		        break;
			case 2:
				// Dont rate app
				destroyDialog();			
				
				// The first dialog is closed before a second, one-button message is shown in its
				// place.
				showDialog(1);
				dialog.registerButton(0, "OK", 0, menuChildScene);
				dialog.setDescription(activity.getString(R.string.dialog_rate_no));
		        menuChildScene.attachChild(dialog);
		        
		        // nastav, ze uz je ohodnotena hra
		        editor.putBoolean("Rate", true);
                editor.commit();
				
				break;
			case 3:
				resourcesManager.musicMenu.pause();
				// The activity is finished and the process is ended, so nothing after this runs.
				activity.finish();  
				System.exit(0);
				break;
			case 4:
				// cancel the quickgame request	
				destroyDialog();
				// Leaves the pending matchmaking room and restores the flags as the back key does
				// for an open dialog.
				MultiplayerUtil.getInstance().leaveRoom();
				MultiplayerUtil.getInstance().matchmaking = false;
				MultiplayerUtil.getInstance().roomCreator= true;
				MultiplayerUtil.getInstance().customRoom = true;
				
				break;
			case 5:
				// accept invitation			
				MultiplayerUtil.getInstance().roomCreator = false;
				MultiplayerUtil.getInstance().customRoom = true;
				
				destroyDialog();
				resourcesManager.musicMenu.pause();
				mCurrentX = 0;
				camera.setCenter(camera.getWidth() / 2, camera.getHeight() / 2);
				nightLayer.setX(mCurrentX);
				// The view is reset first, then the stored invitation is accepted and its id
				// cleared so no later dialog acts on it.
				MultiplayerUtil.getInstance().acceptInviteToRoom(mIncomingInvitationId);
				mIncomingInvitationId = null;
				
				break;
			case 6:
				// dismiss invitation
				destroyDialog();
				// Declines the stored invitation and clears the id.
				MultiplayerUtil.getInstance().dismissInviteToRoom(mIncomingInvitationId);
				mIncomingInvitationId = null;
				
		        break;
			case 7:
				// signin
				destroyDialog();
				
				// Follows the same path as the sign-in button: network check, sign-in flags, then
				// connect.
				if (!activity.getGoogleClient().isConnected()) {	
					if (GameActivity.isNetworkStatusAvailable(activity)) {
						// nastav login
						activity.mSignInClicked = true;
						activity.mExplicitSignOut = false;
						editor.putBoolean("ExplicitSignOut", false);
						editor.putBoolean("FirstStart", false);
						editor.commit();
						
						activity.getGoogleClient().connect();
					} else {
						showDialog(1);
						dialog.registerButton(0, "OK", 0, menuChildScene);
						dialog.setDescription(activity.getString(R.string.dialog_no_internet));
						menuChildScene.attachChild(dialog);	
					}
				}
				
				break;
			case 8:
				// Runs the same offline reset and tutorial load as the Tutorial button.
				destroyDialog();
				
				MultiplayerUtil.getInstance().customRoom = false;
				MultiplayerUtil.getInstance().matchmaking = false;
				MultiplayerUtil.getInstance().host = false;
				MultiplayerUtil.getInstance().enemyLeft = false;

				resourcesManager.musicMenu.pause();
				mCurrentX = 0;
				camera.setCenter(camera.getWidth() / 2, camera.getHeight() / 2);
				SceneManager.getInstance().loadTutorialGameScene(engine, 1);
				nightLayer.setX(mCurrentX);		
				
				break;
			case 9:
				destroyDialog();
				
				// Storing "Tutorial" as true lifts the single-player gate, so later single-player
				// clicks go straight to nation selection.
				editor.putBoolean("Tutorial", true);
    			editor.commit();
				
				MultiplayerUtil.getInstance().customRoom = false;
				MultiplayerUtil.getInstance().matchmaking = false;
				MultiplayerUtil.getInstance().host = false;
				MultiplayerUtil.getInstance().enemyLeft = false;

				resourcesManager.musicMenu.pause();
				mCurrentX = 0;
				camera.setCenter(camera.getWidth() / 2, camera.getHeight() / 2);
				nightLayer.setX(mCurrentX);			

				SceneManager.getInstance().loadSelectNationScene(engine);

				break;
		}
	}
}
