/*
 * Builds an overlay pause menu over a running match, with touch buttons to resume, quit to the
 * main menu, toggle music and restart. SceneManager.loadPauseScene creates it, calls the
 * six-argument createScene and attaches it as a child scene. The stored match settings are later
 * handed to SceneManager.restartGame by the restart button. Every button acts only when the touch
 * is released. Resume and restart close the overlay through back(), while quit also leaves any
 * online room, pauses game music and loads the menu. The music toggle saves its state under the
 * "Music" preference.
 */
package cz.alraria.tribehunt;

import android.content.SharedPreferences;

import cz.alraria.tribehunt.multiplayer.MultiplayerUtil;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;

public class PauseScene extends BaseScene implements Constants {
	private Sprite background, pauseMenuItem, pausePlayItem, pauseRestartItem;
	private AnimatedSprite pauseSoundItem;
	/**
	 * Match settings kept only so the restart button can rebuild the same match.
	 */
	private int selectedNation, AINation, backgroundType;
	private int AIType, CPNumber;

	public void createScene() {
		// This variant creates no sprites; only the six-argument overload builds the menu.
		setBackgroundEnabled(false);
	}

	public void createScene(float currentX, int pSelectedNation, int pAINation,
			int pAIType, int pCPNumber, int pBackgroundType) {
		setBackgroundEnabled(false);
		// The panel is centred at 400,240 shifted right by currentX, so it follows the caller's
		// horizontal position; with currentX 600 it sits at x 1000.
		background = new Sprite(400 + currentX,
				240, resourcesManager.pauseBackgroundTexture,
				vbom);
		this.attachChild(background);
		// Must come after the background is created, because every button is positioned from the
		// background's coordinates. The settings assigned below are read only when restart is
		// touched, so assigning them afterwards is enough.
		createMenuChildScene();
		selectedNation = pSelectedNation;
		AIType = pAIType;
		AINation = pAINation;
		CPNumber = pCPNumber;
		backgroundType = pBackgroundType;
	}

	@Override
	public void onBackKeyPressed() {
	}

	@Override
	public SceneManager.SceneType getSceneType() {
		return SceneManager.SceneType.SCENE_PAUSE;
	}

	@Override
	public void disposeScene() {
		// Teardown runs in order: child scene, touch areas, modifiers and update handlers are
		// cleared, then the scene is reset, detached from its parent and released.
		this.clearChildScene();
		this.clearTouchAreas();
		this.clearEntityModifiers();
		this.clearUpdateHandlers();
		this.reset();
		this.detachSelf();
		this.dispose();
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

	private void createMenuChildScene() {

		pausePlayItem = new Sprite(0, 0, resourcesManager.playTexture, vbom) {
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionUp()) {
					disposeScene();
					// back() returns control to the scene this overlay was attached to.
					back();
				}
				return true;
			};
		};

		pauseMenuItem = new Sprite(0, 0, resourcesManager.menuTexture, vbom) {

			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionUp()) {
					// Here this is the button sprite, not the pause scene.
					this.dispose();
					back();

					// Only when signed in is the room left. Quitting a matchmaking game costs 5
					// rating points, for example 1200 becomes 1195, saved under "EloRating". The
					// flag is then cleared, so a second quit is not charged again.
					if (activity.getGoogleClient().isConnected()) {
						MultiplayerUtil.getInstance().leaveRoom();
						if (MultiplayerUtil.getInstance().matchmaking) {
							MultiplayerUtil.getInstance().eloRating -= 5;
							SharedPreferences.Editor editor = prefs.edit();
							editor.putInt("EloRating",
									MultiplayerUtil.getInstance().eloRating);
							editor.commit();
							MultiplayerUtil.getInstance().matchmaking = false;
						}
					}

					// Either track may be playing, so both are checked and paused.
					if (resourcesManager.musicGameElves.isPlaying()) {
						resourcesManager.musicGameElves.pause();
					}
					if (resourcesManager.musicGameOrcs.isPlaying()) {
						resourcesManager.musicGameOrcs.pause();
					}
					// Re-centres the camera at half its width and height, undoing the match's
					// horizontal scroll before the menu loads.
					camera.setCenter(camera.getWidth() / 2,
							camera.getHeight() / 2);
					SceneManager.getInstance().loadMenuScene(engine);

				}

				return true;
			};
		};

		pauseSoundItem = new AnimatedSprite(0, 0, resourcesManager.soundTexture,
				vbom) {
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionUp()) {
					// Tile 1 shows muted and tile 0 shows unmuted. Muting pauses whichever track
					// is playing, checking the elves track first.
					if (resourcesManager.sound) {
						pauseSoundItem.setCurrentTileIndex(1);
						if (resourcesManager.musicGameElves.isPlaying()) {
							resourcesManager.musicGameElves.pause();
						} else if (resourcesManager.musicGameOrcs.isPlaying()) {
							resourcesManager.musicGameOrcs.pause();
						}
						resourcesManager.sound = false;
						SharedPreferences.Editor editor = prefs.edit();
						editor.putBoolean("Music", resourcesManager.sound);
						editor.commit();
					} else {
						pauseSoundItem.setCurrentTileIndex(0);
						resourcesManager.sound = true;
						(selectedNation < 2 ? resourcesManager.musicGameElves : resourcesManager.musicGameOrcs).play();
						SharedPreferences.Editor editor = prefs.edit();
						editor.putBoolean("Music", resourcesManager.sound);
						editor.commit();
					}
				}

				return true;
			};
		};

		// Makes the initial icon match the stored sound setting.
		if (!resourcesManager.sound) {
			pauseSoundItem.setCurrentTileIndex(1);
		}
		

		pauseRestartItem = new Sprite(0, 0, resourcesManager.restartTexture,
				vbom) {

			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionUp()) {
					this.dispose();
					back();
					camera.setCenter(camera.getWidth() / 2,
							camera.getHeight() / 2);
					// SceneManager picks the restart path from its current scene type, which is
					// still the game's type while this overlay is a child scene.
					SceneManager.getInstance().restartGame(engine,
							selectedNation, AINation, AIType, CPNumber,
							backgroundType);
				}

				return true;
			};
		};

		this.attachChild(pausePlayItem);
		this.attachChild(pauseMenuItem);
		this.attachChild(pauseSoundItem);
		//no restart button in custom room or matchmaking games
		if(!MultiplayerUtil.getInstance().customRoom && !MultiplayerUtil.getInstance().matchmaking)
			this.attachChild(pauseRestartItem);
		this.registerTouchArea(pausePlayItem);
		this.registerTouchArea(pauseMenuItem);
		this.registerTouchArea(pauseSoundItem);
		if(!MultiplayerUtil.getInstance().customRoom && !MultiplayerUtil.getInstance().matchmaking)
			this.registerTouchArea(pauseRestartItem);

		// Play sits 170 right of the panel centre and restart 170 left. Menu and sound sit 60
		// below, 80 to either side.
		pausePlayItem.setPosition(background.getX()+170, background.getY());
		pauseMenuItem.setPosition(background.getX()+80, background.getY()-60);
		// The restart button is positioned even when it was not attached or registered; in that
		// case it is neither drawn nor touchable.
		pauseRestartItem.setPosition(background.getX()-170, background.getY());
		pauseSoundItem.setPosition(background.getX()-80, background.getY()-60);

	}

	@Override
	public void showDialog(int type) {

	}

	@Override
	public void destroyDialog() {

	}

	@Override
	public Scene getDialogTouchAreaScene() {
		// Dialog touches are routed to this scene itself; the dialog callbacks above do nothing
		// here.
		return this;
	}

	@Override
	public void proceedDialogButton(int action) {

	}

}
