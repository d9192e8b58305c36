/*
 * Runs the pre-match lobby where two players pick races, control point count and map before a
 * multiplayer game, mirroring every choice to the other device as a byte message. createScene
 * builds the GUI and starts two repeating timers: one sends ping requests, the other drives sync,
 * disconnect detection and the start countdown. messageReceived handles incoming messages by their
 * first byte: ready, ping reply, ping request, side sync and setting change. Both sides must end
 * up with both playersReady flags set; each then counts down and loads the game scene with the
 * shared settings. In matchmaking a random-number exchange decides sides and host; in custom rooms
 * the room creator is left side and host.
 */
package cz.alraria.tribehunt.multiplayer;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;

import cz.alraria.tribehunt.BaseScene;
import cz.alraria.tribehunt.Constants;
import cz.alraria.tribehunt.Dialog;
import cz.alraria.tribehunt.GameActivity;
import cz.alraria.tribehunt.R;
import cz.alraria.tribehunt.SceneManager;

import java.util.Random;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.entity.scene.menu.item.SpriteMenuItem;
import org.andengine.entity.scene.menu.item.decorator.ScaleMenuItemDecorator;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;

public class RoomScene extends BaseScene implements MenuScene.IOnMenuItemClickListener, Constants
{
	/**
	 * Scene holding every menu item; also the touch scene for dialogs, so dialog buttons are
	 * registered on it.
	 */
	private MenuScene menuChildScene;
	/**
	 * Index 1 is the left player's race and index 0 the right player's, matching raceText and
	 * playerSide; both start as 0.
	 */
	private int[] race = new int[2]; // right, left
	/**
	 * Control point count, kept in the range 2 to 5 by every change path, wrapping at both ends.
	 */
	private int cp = 4;
	/**
	 * Map index into backgroundTexture, 0 for HILLS and 1 for DESERT; every change toggles between
	 * the two.
	 */
	private int backgroundType = 0;
	private Entity backgroundLayer;
	private Sprite background;
	/**
	 * Local clock in seconds, advanced in onManagedUpdate; used as the timestamp for pings and for
	 * the sync and disconnect timeouts.
	 */
	private float time = 0.0F;
	/**
	 * Seconds left before the game starts; only decreases while both players are ready, and
	 * settings buttons lock once it drops to 4 or below.
	 */
	private float countdown = 7.0F;
	/**
	 * Estimated one-way latency in seconds; 0 means no ping reply has been measured yet, which
	 * also disables all menu buttons.
	 */
	private float ping = 0;
	/**
	 * Random number from 1 to 125 used to pick sides in matchmaking; 0 means none chosen yet.
	 */
	private int syncNumber = 0;
	/**
	 * Index 0 is this player and index 1 the other player.
	 */
	private boolean[] playersReady = new boolean[2];
	private boolean[] playersSynced = new boolean[2]; // ignored in custom rooms
	/**
	 * Set once this device has sent its first sync message in matchmaking.
	 */
	private boolean syncMessage = false;
	/**
	 * Makes shuffleSettings run at most once per scene.
	 */
	private boolean shuffleOnce = true;
	private Text playerLeftName;
	private Text playerRightName;
	private Text countdownText;
	private Text[] raceText;
	private Text selectLeftPlayerRaceText;
	private Text selectRightPlayerRaceText;
	private Text selectCPText;
	private Text CPText;
	private Text selectMapText;
	private Text mapText;
	private Sprite checkMarkLeft;
	private Sprite checkMarkRight;
	/**
	 * 1 means this player is on the left and indexes race[1]; 0 means the right side and race[0].
	 */
	private int playerSide; // this player
	// menu items
	private final int MENU_RACE_ARROWLEFT = 0;
	/**
	 * Race arrows are added to the menu first, so ids 0 and 1 are also their list indexes;
	 * createScene and messageReceived rely on this when calling getMenuItem.
	 */
	private final int MENU_RACE_ARROWRIGHT = 1;
	private final int MENU_CP_ARROWLEFT = 2;
	private final int MENU_CP_ARROWRIGHT = 3;
	private final int MENU_MAP_ARROWLEFT = 4;
	private final int MENU_MAP_ARROWRIGHT = 5;
	private final int MENU_PLAY = 6;
	private final int MENU_EXIT = 7;

    // =========================================================
    // ================ SCENE METHODS ==========================
    // =========================================================
    
	@Override
	public void createScene()
	{
		// Default is the left side; custom rooms and the sync message can move this player to side
		// 0.
		playerSide = 1;
		backgroundLayer = new Entity();
		this.attachChild(backgroundLayer);
		createBackground();
		createGUI();
		// Hands this scene to MultiplayerUtil before the timers start.
		MultiplayerUtil.getInstance().attachRoomScene(this);
		// set names for custom room
		if (MultiplayerUtil.getInstance().customRoom)
		{ // names for room creator
			// The creator takes the left side and acts as host, which makes it the one that
			// subtracts ping from the countdown after sync and shuffles settings in matchmaking.
			if (MultiplayerUtil.getInstance().roomCreator)
			{
				playerLeftName.setText(MultiplayerUtil.getInstance().getPlayerName());
				playerRightName.setText(MultiplayerUtil.getInstance().getEnemyName());
				MultiplayerUtil.getInstance().host = true;
				playerSide = 1;
				// race select text
				selectLeftPlayerRaceText.setText(activity.getString(R.string.multiplayer_room_selectrace));
				selectRightPlayerRaceText.setText(activity.getString(R.string.multiplayer_room_enemyrace));
			}
			else
			{
				// names for room joiner
				playerLeftName.setText(MultiplayerUtil.getInstance().getEnemyName());
				// The joiner is on the right, so its own name goes in the right-hand text and its
				// race arrows move onto raceText[0].
				playerRightName.setText(MultiplayerUtil.getInstance().getPlayerName());
				MultiplayerUtil.getInstance().host = false;
				playerSide = 0;
				// race select text
				selectLeftPlayerRaceText.setText(activity.getString(R.string.multiplayer_room_enemyrace));
				selectRightPlayerRaceText.setText(activity.getString(R.string.multiplayer_room_selectrace));
				// menu items
				menuChildScene.getMenuItem(MENU_RACE_ARROWLEFT).setPosition(raceText[playerSide].getX() - 100,
						raceText[playerSide].getY());
				menuChildScene.getMenuItem(MENU_RACE_ARROWRIGHT).setPosition(raceText[playerSide].getX() + 100,
						raceText[playerSide].getY());
			}
		}
		/* Timers */
		TimerHandler countdownTimer = new TimerHandler(0.1f, true, new ITimerCallback()
		{
			public void onTimePassed(final TimerHandler pTimerHandler)
			{
				// Matchmaking sync starts only after 2 s, once a ping has been measured, so the
				// host's countdown can be offset by it later; it runs once because syncMessage is
				// then set.
				if (time > 2.0F && ping != 0.0F && syncNumber == 0 && !syncMessage && !MultiplayerUtil.getInstance().customRoom)
				{
					// nextInt(125)+1 gives 1 to 125, so 0 stays free to mean "not chosen".
					syncNumber = new Random().nextInt(125)+1;
					MultiplayerUtil.getInstance().messageSync(syncNumber);
					syncMessage = true;
					// Marks this side synced and ready; the countdown still waits until the other
					// side's sync message sets index 1.
					playersSynced[0]=true;
					playersReady[0]=true;
				}
				// No ping answer and no sync after 15 s counts as a lost connection, shown once.
				if (time > 15.0F && ping == 0.0F && !syncMessage && !blockButtons)
				{
					disconnected(false);
				}
				// Ticks every 0.1 s, so countdown falls by 1 per second; from 7 it reaches 0 after
				// 70 ticks.
				if (playersReady[0] && playersReady[1])
				{
					// will be perform only after receiving messageSync
					if (MultiplayerUtil.getInstance().matchmaking && MultiplayerUtil.getInstance().host && shuffleOnce)
						shuffleSettings();
					// Shown as the whole part, so 6.95 displays as 6.
					countdown -= 0.1f;
					// automaticke zapnuti hry po dokonceni odpoctu na obou strane
					countdownText.setText(activity.getString(R.string.multiplayer_room_countdown) + " "
							+ (int) countdown);
					if (countdown <= 0.0F)
					{
						if (MultiplayerUtil.getInstance().customRoom)
							customRoomEvent();
						// The left race is passed before the right race, with this player's side,
						// control points and map.
						SceneManager.getInstance().loadMultiplayerGameScene(engine, race[1],
								race[0], playerSide, cp, backgroundType);
					}
				}
			}
		});
		// synchronisation
		TimerHandler pingTimer = new TimerHandler(1.f, true, new ITimerCallback()
		{
			public void onTimePassed(final TimerHandler pTimerHandler)
			{
				// Keeps pinging every second until a reply arrives, while only this side is ready,
				// or in matchmaking until sync has been sent.
				if (ping == 0 || (playersReady[0] && !playersReady[1]) || (!MultiplayerUtil.getInstance().customRoom && !syncMessage))
					MultiplayerUtil.getInstance().messagePingRequest(time);
			}
		});
		// Both handlers are registered on this scene, so they run only while it is updated and
		// share its time value.
		this.registerUpdateHandler(pingTimer);
		this.registerUpdateHandler(countdownTimer);
	}

	// background with sky
	public void createBackground()
	{
		// background
		background = new Sprite(800, 240, resourcesManager.backgroundTexture[0],vbom);
		// background sky
		Sprite backgroundSky = new Sprite(800, 240, resourcesManager.skyNightTexture, vbom);
		backgroundLayer.attachChild(backgroundSky);
		backgroundLayer.attachChild(background);
	}

	public void createGUI()
	{
		// menu
		menuChildScene = new MenuScene(camera);
		// The six arrows share scale values except the right map arrow; each is placed beside the
		// text it changes further below.
		IMenuItem arrowRaceLeftMenuItem = new ScaleMenuItemDecorator(new SpriteMenuItem(MENU_RACE_ARROWLEFT, resourcesManager.selectNationArrowLeftTexture, vbom), 1f, 0.7f);
		IMenuItem arrowRaceRightMenuItem = new ScaleMenuItemDecorator(new SpriteMenuItem(MENU_RACE_ARROWRIGHT, resourcesManager.selectNationArrowRightTexture, vbom), 1f, 0.7f);
		IMenuItem arrowCPLeftMenuItem = new ScaleMenuItemDecorator(new SpriteMenuItem(MENU_CP_ARROWLEFT, resourcesManager.selectNationArrowLeftTexture, vbom), 1f, 0.7f);
		IMenuItem arrowCPRightMenuItem = new ScaleMenuItemDecorator(new SpriteMenuItem(MENU_CP_ARROWRIGHT, resourcesManager.selectNationArrowRightTexture, vbom), 1f, 0.7f);
		IMenuItem arrowMapLeftMenuItem = new ScaleMenuItemDecorator(new SpriteMenuItem(MENU_MAP_ARROWLEFT, resourcesManager.selectNationArrowLeftTexture, vbom), 1f, 0.7f);
		IMenuItem arrowMapRightMenuItem = new ScaleMenuItemDecorator(new SpriteMenuItem(MENU_MAP_ARROWRIGHT, resourcesManager.selectNationArrowRightTexture, vbom), 1.2f, 0.7f);
		
		IMenuItem playMenuItem = new ScaleMenuItemDecorator(new SpriteMenuItem(MENU_PLAY, resourcesManager.playTexture, vbom), 1.2f, 1f);
		IMenuItem exitMenuItem = new ScaleMenuItemDecorator(new SpriteMenuItem(MENU_EXIT, resourcesManager.menuTexture, vbom), 1.2f, 1f);
		menuChildScene.addMenuItem(arrowRaceLeftMenuItem);
		menuChildScene.addMenuItem(arrowRaceRightMenuItem);
		// Only the room creator gets control point and map arrows, so a joiner can change only its
		// own race.
		if (MultiplayerUtil.getInstance().roomCreator)
		{
			menuChildScene.addMenuItem(arrowCPLeftMenuItem);
			menuChildScene.addMenuItem(arrowCPRightMenuItem);
			menuChildScene.addMenuItem(arrowMapLeftMenuItem);
			menuChildScene.addMenuItem(arrowMapRightMenuItem);
		}
		// In matchmaking there is no ready button; readiness is set by the sync exchange instead.
		if (!MultiplayerUtil.getInstance().matchmaking)
			menuChildScene.addMenuItem(playMenuItem);
		menuChildScene.addMenuItem(exitMenuItem);
		menuChildScene.buildAnimations();
		menuChildScene.setBackgroundEnabled(false);
		// text
		// left player name text
		playerLeftName = new Text(100, resourcesManager.top - 50, resourcesManager.gameSetupFont,
				"1234567890ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmopqrstuvwxyz,.?!ěščřžýáíéúů", vbom);
		// right player name text
		playerRightName = new Text(resourcesManager.right - 100, resourcesManager.top - 50, resourcesManager.gameSetupFont,
				"1234567890ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmopqrstuvwxyz,.?!ěščřžýáíéúů", vbom);
		// Starting names come from the participant list order; custom rooms and the sync message
		// later rewrite them by side.
		playerLeftName.setText(MultiplayerUtil.getInstance().mParticipants.get(0).getDisplayName());
		playerRightName.setText(MultiplayerUtil.getInstance().mParticipants.get(1).getDisplayName());
		// checkmarks indicating player is ready
		checkMarkLeft = new Sprite(0, playerLeftName.getY(), resourcesManager.checkmarkTexture, vbom);
		checkMarkRight = new Sprite(0, playerRightName.getY(), resourcesManager.checkmarkTexture, vbom);
		checkMarkLeft.setVisible(false); // will be visible when player press ready button
		checkMarkRight.setVisible(false); // will be visible when player press ready button
		// countdown text
		countdownText = new Text(400, resourcesManager.bottom + 50, resourcesManager.gameSetupFont,
				"1234567890ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmopqrstuvwxyz,.?!", vbom);
		// The long string above reserves enough characters in the Text for the longer countdown
		// text set later.
		countdownText.setText(activity.getString(R.string.multiplayer_room_ready));
		// select race text
		raceText = new Text[2];
		// Texts are built with long placeholder strings because a Text can later show at most as
		// many characters as its first string.
		selectLeftPlayerRaceText = new Text(250, resourcesManager.top - 140, resourcesManager.gameSetupFont,
				"abcdefghijklmnopqrstuvwxyzabcdefghijklmnopqrstuvwxyz", vbom);
		// raceText[1] sits on the left at x 250 and raceText[0] on the right, matching race[1]
		// left and race[0] right.
		raceText[1] = new Text(250, resourcesManager.top - 180, resourcesManager.gameSetupFont,
				"PREHISTORIC", vbom);
		selectRightPlayerRaceText = new Text(resourcesManager.right - 250, resourcesManager.top - 140, resourcesManager.gameSetupFont,
				"abcdefghijklmnopqrstuvwxyzabcdefghijklmnopqrstuvwxyz", vbom);
		raceText[0] = new Text(resourcesManager.right - 250, resourcesManager.top - 180, resourcesManager.gameSetupFont,
				"PREHISTORIC", vbom);
		selectCPText = new Text(400, resourcesManager.top - 220, resourcesManager.gameSetupFont,
				activity.getString(R.string.gamesetup_cp) , vbom);
		CPText = new Text(400, resourcesManager.top - 260, resourcesManager.gameSetupFont,
				"4", vbom);
		selectMapText = new Text(400, resourcesManager.top - 300, resourcesManager.gameSetupFont,
				activity.getString(R.string.gamesetup_map) , vbom);
		mapText = new Text(400, resourcesManager.top - 340, resourcesManager.gameSetupFont,
				"DESERT" , vbom);
		// Starts on HILLS to match backgroundType 0; "DESERT" above only sizes the text.
		mapText.setText("HILLS");
		selectLeftPlayerRaceText.setText(activity.getString(R.string.multiplayer_room_selectrace));
		selectRightPlayerRaceText.setText(activity.getString(R.string.multiplayer_room_selectrace));
		// menu
		arrowRaceLeftMenuItem.setPosition(raceText[playerSide].getX() - 100, raceText[playerSide].getY());
		// Race arrows sit 100 px either side of this player's race text; createScene and the sync
		// message move them if the side changes.
		arrowRaceRightMenuItem.setPosition(raceText[playerSide].getX() + 100, raceText[playerSide].getY());

		arrowCPLeftMenuItem.setPosition(CPText.getX() - 100, CPText.getY());
		arrowCPRightMenuItem.setPosition(CPText.getX() + 100, CPText.getY());
		
		arrowMapLeftMenuItem.setPosition(mapText.getX() - 100, mapText.getY());
		arrowMapRightMenuItem.setPosition(mapText.getX() + 100, mapText.getY());
		
		playMenuItem.setPosition(resourcesManager.right - 60, resourcesManager.bottom + 60);
		exitMenuItem.setPosition(resourcesManager.left + 60, resourcesManager.bottom + 60);
		// adding items to scene
		this.attachChild(countdownText);
		this.attachChild(playerLeftName);
		this.attachChild(playerRightName);
		this.attachChild(checkMarkLeft);
		this.attachChild(checkMarkRight);
		this.attachChild(selectLeftPlayerRaceText);
		this.attachChild(selectRightPlayerRaceText);
		this.attachChild(raceText[0]);
		this.attachChild(raceText[1]);
		this.attachChild(selectCPText);
		this.attachChild(CPText);
		this.attachChild(selectMapText);
		this.attachChild(mapText);
		menuChildScene.setOnMenuItemClickListener(this);
		// The menu is set as child scene after all items are placed so it receives touches on top
		// of the texts.
		setChildScene(menuChildScene);
	}
	
	@Override
	public void onMenuKeyPressed()
	{

	}

	@Override
	public void onBackKeyPressed()
	{
		// Back closes an open dialog first; only with no dialog shown does it offer to leave.
		if (dialog != null && dialog.hasParent())
			destroyDialog();
		else
		{
			showDialog(2);
			// Codes 1 and 2 are the actions proceedDialogButton handles as cancel and leave.
			dialog.registerButton(0, activity.getString(R.string.dialog_button_back), 1, menuChildScene);
			dialog.registerButton(1, activity.getString(R.string.dialog_button_leave), 2, menuChildScene);
			dialog.setDescription(activity.getString(R.string.dialog_leavematch));
			menuChildScene.attachChild(dialog);
		}
	}

	@Override
	public SceneManager.SceneType getSceneType()
	{
		return SceneManager.SceneType.SCENE_MULTIPLAYER_ROOM;
	}

	@Override
	public void disposeScene()
	{

	}

	@Override
	public void onPause()
	{

	}

	@Override
	public void onResume()
	{

	}

	@Override
	public boolean onMenuItemClicked(final MenuScene pMenuScene, final IMenuItem pMenuItem,
			final float pMenuItemLocalX, final float pMenuItemLocalY)
	{
		// Buttons respond only with no dialog open, a ping measured and more than 4 s left, so
		// settings freeze before the game loads.
		if (!blockButtons && countdown > 4.0f && ping != 0)
		{
			switch (pMenuItem.getID())
			{
			case MENU_RACE_ARROWLEFT: // left arrow click
					// In matchmaking no setting can change until both sides are synced, so both
					// devices start from the same sides.
					if (MultiplayerUtil.getInstance().matchmaking && (!playersSynced[0] || !playersSynced[1]))
						return true;
					// There are only two races, so both arrows just toggle; the message direction
					// does not affect the receiver.
					if (race[playerSide] == PREHISTORIC)
					{
						race[playerSide] = ORCS;
						raceText[playerSide].setText("ORCS");
					}
					else
					{
						race[playerSide] = PREHISTORIC;
						raceText[playerSide].setText("PREHISTORIC");
					}
					// Broadcasts setting 0 (race) with direction 0; the receiver flips the race
					// for the sender's side.
					MultiplayerUtil.getInstance().messageRoomSetupChanged(0, 0);
				return true;
			case MENU_RACE_ARROWRIGHT: // right arrow click
					if (MultiplayerUtil.getInstance().matchmaking && (!playersSynced[0] || !playersSynced[1]))
						return true;
					if (race[playerSide] == PREHISTORIC)
					{
						race[playerSide] = ORCS;
						raceText[playerSide].setText("ORCS");
					}
					else
					{
						race[playerSide] = PREHISTORIC;
						raceText[playerSide].setText("PREHISTORIC");
					}
					MultiplayerUtil.getInstance().messageRoomSetupChanged(0, 1);
				return true;
			case MENU_CP_ARROWLEFT: // left arrow click
					if (MultiplayerUtil.getInstance().matchmaking && (!playersSynced[0] || !playersSynced[1]))
						return true;
					// Decrements and wraps 2 back to 5, e.g. 3 becomes 2 and then 2 becomes 5.
					if (cp > 2)
					{
						cp--;
						CPText.setText("" + cp);
					}
					else
					{
						cp = 5;
						CPText.setText("" + cp);
					}
					MultiplayerUtil.getInstance().messageRoomSetupChanged(1, 0);
				return true;
			case MENU_CP_ARROWRIGHT: // right arrow click
					if (MultiplayerUtil.getInstance().matchmaking && (!playersSynced[0] || !playersSynced[1]))
						return true;
					// Increments and wraps 5 back to 2, the mirror of the left arrow.
					if (cp < 5)
					{
						cp++;
						CPText.setText("" + cp);
					}
					else
					{
						cp = 2;
						CPText.setText("" + cp);
					}
					MultiplayerUtil.getInstance().messageRoomSetupChanged(1, 1);
				return true;
			case MENU_MAP_ARROWLEFT: // left arrow click
				if (MultiplayerUtil.getInstance().matchmaking && (!playersSynced[0] || !playersSynced[1]))
					return true;
				// With two maps, both arrows toggle backgroundType.
				if (backgroundType == 1)
				{
					backgroundType = 0;
					mapText.setText("HILLS");
				}
				else
				{
					backgroundType = 1;
					mapText.setText("DESERT");
				}
				// The old map sprite is detached before the new one is attached, so
				// backgroundLayer keeps the sky plus one map.
				background.detachSelf();
				background = new Sprite(400, 240, resourcesManager.backgroundTexture[backgroundType],vbom);
				backgroundLayer.attachChild(background);
				MultiplayerUtil.getInstance().messageRoomSetupChanged(2, 0);
				return true;
			case MENU_MAP_ARROWRIGHT: // right arrow click
					if (MultiplayerUtil.getInstance().matchmaking && (!playersSynced[0] || !playersSynced[1]))
						return true;
					if (backgroundType == 1)
					{
						backgroundType = 0;
						mapText.setText("HILLS");
					}
					else
					{
						backgroundType = 1;
						mapText.setText("DESERT");
					}
					background.detachSelf();
					background = new Sprite(400, 240, resourcesManager.backgroundTexture[backgroundType],vbom);
					backgroundLayer.attachChild(background);
					MultiplayerUtil.getInstance().messageRoomSetupChanged(2, 1);
				return true;
			case MENU_PLAY: // ready button
					if (MultiplayerUtil.getInstance().matchmaking && (!playersSynced[0] || !playersSynced[1]))
						return true;
					// Marks this side ready; the countdown also needs the other side's ready
					// message.
					playersReady[0] = true;
					if (playerSide == 1)
					{
						// A left-side player's checkmark goes after the name at about 8 px per
						// character, e.g. a 10-character name at x 100 puts it at 180.
						checkMarkLeft.setVisible(true);
						// set checkmarks beside player names
						checkMarkLeft.setX(playerLeftName.getX()+playerLeftName.getText().length()*8);
					}
					else
					{
						checkMarkRight.setVisible(true);
						// set checkmarks beside player names
						checkMarkRight.setX(playerRightName.getX()-playerRightName.getText().length()*8);
					}
					// Sends the local time with the ready message; an unready receiver echoes it
					// back so this side can measure ping.
					MultiplayerUtil.getInstance().broadcastPlayerReady(time);
				return true;
			case MENU_EXIT: // leave room
					showDialog(2);
					dialog.registerButton(0, activity.getString(R.string.dialog_button_back), 1, menuChildScene);
					dialog.registerButton(1, activity.getString(R.string.dialog_button_leave), 2, menuChildScene);
					dialog.setDescription(activity.getString(R.string.dialog_leavematch));
					menuChildScene.attachChild(dialog);
				return true;
			default:
				return false;
			}
		}
		else
			return false;
	}
	
	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) 
	{
        super.onManagedUpdate(pSecondsElapsed);
        // Adds each frame's elapsed seconds, so time is the scene's age and the reference for ping
        // timestamps.
        time += pSecondsElapsed;
    }
	
	// =========================================================
    // ==================== DIALOG =============================
    // =========================================================
	
	@Override
	public void showDialog(int buttonsNumber)
	{
		// Opening a dialog blocks menu clicks and prevents repeated disconnect dialogs until
		// destroyDialog clears the flag.
		dialog = new Dialog(this,buttonsNumber);
		blockButtons = true;
	}
	
	@Override
	public void destroyDialog()
	{
		// Safe to call with no dialog; it still unblocks the buttons.
		if (dialog!=null)
			dialog.destroy();
		blockButtons = false;
	}
	
	@Override
	public Scene getDialogTouchAreaScene()
	{
		return menuChildScene;
	}
	
	public void shuffleSettings()
	{
		shuffleOnce = false;
		// nextInt(5) >= 3 is true for 3 or 4, a 2-in-5 chance to flip the map.
		if (new Random().nextInt(5)>=3)
		{
			if (backgroundType == 1)
			{
				backgroundType = 0;
				mapText.setText("HILLS");
			}
			else
			{
				backgroundType = 1;
				mapText.setText("DESERT");
			}
			background.detachSelf();
			background = new Sprite(400, 240, resourcesManager.backgroundTexture[backgroundType],vbom);
			backgroundLayer.attachChild(background);
			MultiplayerUtil.getInstance().messageRoomSetupChanged(2, 1);
		}
		// Five more 2-in-5 trials each lower cp by one with wrap, each change broadcast as setting
		// 1 direction 0, e.g. from 4 two hits give 2 and three give 5.
		for (int i=0; i<5;i++)
		{
			if (new Random().nextInt(5)>=3)
			{
				if (cp > 2)
				{
					cp--;
					CPText.setText("" + cp);
				}
				else
				{
					cp = 5;
					CPText.setText("" + cp);
				}
				MultiplayerUtil.getInstance().messageRoomSetupChanged(1, 0);
			}
		}
	}
	
	public void messageReceived(RealTimeMessage rtm)
	{
		// The first byte selects the message type; the later bytes depend on it.
		byte[] buf = rtm.getMessageData();
		switch(buf[0])
		{
		//ready to play message
		case 0:
			// Shows the other player's checkmark on the side opposite this player.
			playersReady[1] = true;
			if (playerSide == 0)
			{
				checkMarkLeft.setVisible(true);
				checkMarkLeft.setX(playerLeftName.getX()+playerLeftName.getText().length()*8);
			}
			else
			{
				checkMarkRight.setVisible(true);
				checkMarkRight.setX(playerRightName.getX()-playerRightName.getText().length()*8);
			}
			// If this side is not ready yet, the embedded timestamp is echoed so the sender can
			// compute its ping.
			if (!playersReady[0])
			{
				float pingTime = MultiplayerUtil.getInstance().convertByteArrayToTime(buf, 1);
				MultiplayerUtil.getInstance().messagePingRespond(pingTime);
			}
			else
			{
				if (!MultiplayerUtil.getInstance().host)
				{
					// If this side was already ready, a non-host shortens its countdown by the
					// ping so both finish together.
					countdown -= ping;
				}
			}
			break;
		// ping respond message
		case 1:
			// Ping is recomputed while unmeasured, before sync is sent, or once this side is
			// ready.
			if (playersReady[0] || ping == 0 || !syncMessage)
			{
				// compute ping
				float pingTime = MultiplayerUtil.getInstance().convertByteArrayToTime(buf, 1);
				// Half the round trip: a ping sent at 3.0 s and answered at 3.4 s gives 0.2 s.
				ping = (time - pingTime) / 2;
			}
			break;
		// ping request message
		case 2:
			// Echoes the sender's own timestamp back so the sender measures the round trip on its
			// clock.
			float pingTime = MultiplayerUtil.getInstance().convertByteArrayToTime(buf, 1);
			MultiplayerUtil.getInstance().messagePingRespond(pingTime);
			break;
		// sync message, decides player sides by syncNumber
		case 3:
			// The other device's sync number.
			int pNumber = buf[1];
			// A device that has not picked a number yet picks one now and sends it, so both sides
			// compare a pair.
			if (syncNumber == 0)
			{
				syncNumber = new Random().nextInt(125)+1;
				MultiplayerUtil.getInstance().messageSync(syncNumber);
			}
			// The higher number takes the right side (0); the lower takes the left side (1) and
			// becomes host.
			if (pNumber > syncNumber)
			{
				playerSide = 0;
				// race select text
				selectLeftPlayerRaceText.setText(activity.getString(R.string.multiplayer_room_enemyrace));
				selectRightPlayerRaceText.setText(activity.getString(R.string.multiplayer_room_selectrace));
				// menu items
				menuChildScene.getMenuItem(MENU_RACE_ARROWLEFT).setPosition(raceText[playerSide].getX() - 100,
						raceText[playerSide].getY());
				menuChildScene.getMenuItem(MENU_RACE_ARROWRIGHT).setPosition(raceText[playerSide].getX() + 100,
						raceText[playerSide].getY());
				playerRightName.setText(MultiplayerUtil.getInstance().getPlayerName());
				playerLeftName.setText(MultiplayerUtil.getInstance().getEnemyName());
			}
			else if (pNumber < syncNumber)
			{
				// Lower number: left side and host; host is set only here, so the other device
				// keeps its existing value.
				playerSide = 1;
				MultiplayerUtil.getInstance().host = true;
				// race select text
				selectLeftPlayerRaceText.setText(activity.getString(R.string.multiplayer_room_selectrace));
				selectRightPlayerRaceText.setText(activity.getString(R.string.multiplayer_room_enemyrace));
				// menu items
				menuChildScene.getMenuItem(MENU_RACE_ARROWLEFT).setPosition(raceText[playerSide].getX() - 100,
						raceText[playerSide].getY());
				menuChildScene.getMenuItem(MENU_RACE_ARROWRIGHT).setPosition(raceText[playerSide].getX() + 100,
						raceText[playerSide].getY());
				playerLeftName.setText(MultiplayerUtil.getInstance().getPlayerName());
				playerRightName.setText(MultiplayerUtil.getInstance().getEnemyName());
			}
			// repeat sync
			if (!playersSynced[1] || pNumber == syncNumber)
			{
				// Equal numbers cannot decide sides, so this side rerolls and sends again; on the
				// first sync received it also replies with its number.
				if (pNumber == syncNumber)
					syncNumber = new Random().nextInt(125)+1;
				MultiplayerUtil.getInstance().messageSync(syncNumber);
			}
			else
			{
				// Only a repeated sync from an already-synced peer marks this side synced and
				// ready, starting the countdown.
				playersSynced[0] = true;
				playersReady[0] = true;
			}
			// Receiving any sync marks the other player synced and ready.
			playersSynced[1] = true;
			playersReady[1] = true;
			// Each sync resets the countdown to 15 s; the host then subtracts ping, e.g. 0.2 s
			// ping gives 14.8.
			countdown = 15.0f;
			if (MultiplayerUtil.getInstance().host)
				countdown -= ping;
			break;
		// setting changed
		case 4:
			// buf[1] packs the setting as the tens digit and the direction as the units digit,
			// e.g. 21 gives it 2 and dir 1.
			int it = buf[1]/10;
			int dir = buf[1] - (it*10);
			switch (it)
			{
			// race change
			case 0:
				// Race changes always concern the other player's side, the index opposite
				// playerSide.
				if (race[(playerSide == 0 ? 1 : 0)] == PREHISTORIC)
				{
					race[(playerSide == 0 ? 1 : 0)] = ORCS;
					raceText[(playerSide != 0 ? 0 : 1)].setText("ORCS");
				}
				else
				{
					race[(playerSide == 0 ? 1 : 0)] = PREHISTORIC;
					raceText[(playerSide != 0 ? 0 : 1)].setText("PREHISTORIC");
				}
				break;
			// control point change
			case 1:
				// Direction 0 means minus one and any other units digit adds itself, then cp wraps
				// into 2 to 5, e.g. 2 minus 1 becomes 5.
				if (dir == 0)
					dir = -1;
					cp += dir;
					if (cp < 2)
						cp = 5;
					if (cp > 5)
						cp = 2;
					CPText.setText("" + cp);
				break;
			// map change
			case 2:
				// Map changes toggle, so both devices stay equal as long as they started on the
				// same map.
				if (backgroundType == 1)
				{
					backgroundType = 0;
					mapText.setText("HILLS");
				}
				else
				{
					backgroundType = 1;
					mapText.setText("DESERT");
				}
				background.detachSelf();
				background = new Sprite(400, 240, resourcesManager.backgroundTexture[backgroundType],vbom);
				backgroundLayer.attachChild(background);
				break;
			}
			break;
		}
	}
	
	public void disconnected(boolean enemy)
	{
		// Clearing both ready flags stops the countdown from starting the game behind the dialog.
		playersReady[0] = false;
		playersReady[1] = false;
		// show dialog
		showDialog(1);
		// Action 0 leaves the room and returns to the menu, as for the leave button.
		dialog.registerButton(0, "OK", 0, getChildScene());
		if (enemy)
			dialog.setDescription(activity.getString(R.string.multiplayer_enemyleft));
		else
			dialog.setDescription(activity.getString(R.string.multiplayer_disconnected));
		getChildScene().attachChild(dialog);
	}
	
	@Override
	public void proceedDialogButton(int action)
	{
		// Actions 0 and 2 both leave the room and load the menu; 1 only closes the dialog.
		switch (action)
		{
		// ok button pressed, user is disconnected
		case 0:
			destroyDialog();
			MultiplayerUtil.getInstance().leaveRoom();
			SceneManager.getInstance().loadMenuScene(engine);
			break;
		// cancel dialog
		case 1:
			destroyDialog();
			break;
		// leave match button pressed
		case 2:
			destroyDialog();
			MultiplayerUtil.getInstance().leaveRoom();
			SceneManager.getInstance().loadMenuScene(engine);
			break;
		}
	}
	
	private void customRoomEvent()
	{
		// Sends an analytics event whose action is the left race, right race, control points and
		// map, separated by spaces.
		Tracker t = activity.getTracker(GameActivity.TrackerName.APP_TRACKER);
		t.send(new HitBuilders.EventBuilder().setCategory("CustomRoom").setAction(race[1] + " " + race[0] + " " + cp
				+ " " + backgroundType).build());
	}
}
