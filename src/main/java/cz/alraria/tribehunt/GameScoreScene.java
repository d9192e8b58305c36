/*
 * Builds the end-of-match summary screen, showing victory or defeat, the match statistics and two
 * buttons, and on the way records the match in SharedPreferences, Google Play Games achievements
 * and analytics. The caller passes every statistic to the long createScene overload. That overload
 * adjusts Elo, adds running totals and commits them, then lays out sprites and text, and finally
 * lets checkAchievements pick at most one achievement banner. Continue leaves the multiplayer room
 * and returns to nation selection, while Restart replays with the same nations, AI type, CP number
 * and background. Elo, matchmaking and enemyLeft are shared through the MultiplayerUtil singleton.
 */
package cz.alraria.tribehunt;

import android.content.SharedPreferences;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.games.Games;

import cz.alraria.tribehunt.multiplayer.MultiplayerUtil;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.adt.align.HorizontalAlign;

public class GameScoreScene extends BaseScene implements Constants {
	
	private Sprite endContinue;
	private Sprite endRestart;
	private Sprite background;
	/**
	 * Two-frame sprite used as a switch: frame 0 is shown for a win, frame 1 for a loss.
	 */
	private AnimatedSprite texts;
	
	@Override
	public void createScene() {
		// The no-argument variant only disables the background; all content comes from the
		// overload below.
		setBackgroundEnabled(false);
	}

	public void createScene(final int playerSide, final int winner, final float cameraShiftX, final int gameTime, final int unitsKilled, final int unitsProduced, final int unitsLost, final int flagsCaptured, final int flagsLost, final int amountMoney, final int selectedNation, final int AINation, final int AIType, final int CPNumber, final int backgroundType) {

		setBackgroundEnabled(false);
		
		// Centred horizontally on the current camera view, because cameraShiftX is the camera's
		// horizontal offset when the match ended.
		background = new Sprite(cameraShiftX + 400, 240, resourcesManager.endBackgroundTexture, vbom);
		texts = new AnimatedSprite(background.getX(), background.getY() + 160, resourcesManager.endTextsTexture, vbom);
		
		// Continue sits 60 px right of the background centre, with Restart 60 px left. Both are
		// lifted from the background's bottom edge by three quarters of their own height.
		endContinue = new Sprite(background.getX() + 60, background.getY() - background.getHeight()/2 + 3* resourcesManager.continueTexture.getHeight()/4, resourcesManager.continueTexture, vbom) {

			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionUp()) {

					// Disconnect Multiplayer
					MultiplayerUtil.getInstance().enemyLeft = false;
					// enemyLeft is cleared before leaving the room, so the next match starts
					// without the Restart lock that the flag imposes.
					MultiplayerUtil.getInstance().leaveRoom();
					
					dispose();
					GameScoreScene.this.back();
					
					// Matchmaking is switched off only here, so a Restart keeps whatever
					// matchmaking state the finished match had.
					MultiplayerUtil.getInstance().matchmaking = false;
					
					// Stop game music
					if(resourcesManager.musicGameElves.isPlaying()) {
						resourcesManager.musicGameElves.pause();
					}
					if(resourcesManager.musicGameOrcs.isPlaying()) {
						resourcesManager.musicGameOrcs.pause();
					}

					// Center camera
					camera.setCenter(camera.getWidth() / 2, camera.getHeight() / 2);
					
					// Load game setup scene
					SceneManager.getInstance().loadSelectNationScene(engine);
				}
				// The touch is consumed for every action, not only the release, so nothing
				// underneath receives it.
				return true;
			};
		};
		
		endRestart = new Sprite(background.getX() - 60, background.getY() - background.getHeight()/2 + 3* resourcesManager.restartTexture.getHeight()/4, resourcesManager.restartTexture, vbom) {

			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				// Restart is ignored once the opponent has left, but the touch is still consumed.
				if(pSceneTouchEvent.isActionUp() && !MultiplayerUtil.getInstance().enemyLeft) {
					
					dispose();
					GameScoreScene.this.back();
					
					// Stop game music
					if(resourcesManager.musicGameElves.isPlaying()) {
						resourcesManager.musicGameElves.pause();
					}
					if(resourcesManager.musicGameOrcs.isPlaying()) {
						resourcesManager.musicGameOrcs.pause();
					}

					// Center camera
					camera.setCenter(camera.getWidth() / 2, camera.getHeight() / 2);
					
					// Load game
					SceneManager.getInstance().restartGame(engine, selectedNation, AINation, AIType, CPNumber, backgroundType);
				}
				return true;
			};
		};
		
		int currentTileIndex = 0;
		
		// In matchmaking, a win adds 5 to the shared Elo and a loss subtracts 5. Each change is
		// reported to analytics straight away, before it is saved below.
		if(playerSide == winner) {
			currentTileIndex = 0;
			
			if(MultiplayerUtil.getInstance().matchmaking) {
				MultiplayerUtil.getInstance().eloRating += 5;
				eloEvent(MultiplayerUtil.getInstance().eloRating);
			}
		}
		else {
			currentTileIndex = 1;
			
			if(MultiplayerUtil.getInstance().matchmaking) {
				MultiplayerUtil.getInstance().eloRating -= 5;
				eloEvent(MultiplayerUtil.getInstance().eloRating);
			}
		}
		texts.setCurrentTileIndex(currentTileIndex);
		
		// Time
		int hours 	= gameTime / 3600; // gameTime will be in seconds here
		// Splits seconds into h:m:s. For example, 3725 gives 1 h, 2 min and 5 s, shown as
		// 01:02:05. Hours of 100 or more simply print with more digits.
		int minutes = (gameTime - hours*3600) / 60;
		int seconds	= gameTime - hours*3600 - minutes * 60;
		String shodin = Integer.toString(hours);
		String sminut = Integer.toString(minutes);
		String ssekund = Integer.toString(seconds);
		if(hours < 10) {
			shodin = "0" + shodin;
		}
		if(minutes < 10) {
			sminut = "0" + sminut;
		}
		if(seconds < 10) {
			ssekund = "0" + ssekund;
		}
		
		// All preference writes go through one editor and are stored together by the single commit
		// further down.
		SharedPreferences.Editor editor = prefs.edit();
		
		// The *Google keys count only what was actually sent to Play Games while connected,
		// alongside the local totals written below.
		if(activity.getGoogleClient().isConnected()) {
			if(unitsProduced > 0) {
				editor.putInt("UnitsProducedGoogle", prefs.getInt("UnitsProducedGoogle", 0) + unitsProduced);
				Games.Achievements.increment(activity.getGoogleClient(), activity.getString(R.string.achievement_id_produce_units_1000), unitsProduced);
				Games.Achievements.increment(activity.getGoogleClient(), activity.getString(R.string.achievement_id_produce_units_10000), unitsProduced);
			}
			if(unitsKilled > 0) {
				editor.putInt("UnitsKilledGoogle", prefs.getInt("UnitsKilledGoogle", 0) + unitsKilled);
				Games.Achievements.increment(activity.getGoogleClient(), activity.getString(R.string.achievement_id_killed_units_1000), unitsKilled);
				Games.Achievements.increment(activity.getGoogleClient(), activity.getString(R.string.achievement_id_killed_units_10000), unitsKilled);
			}
			// Gold is reported in whole thousands and only from 2000 up. For example, 4500 gives 4
			// increments and moves the mirror by 4000, while 1999 reports nothing to Google but is
			// still added to GoldProduced below.
			if(amountMoney/1000 > 1) {
				editor.putInt("GoldProducedGoogle", prefs.getInt("GoldProducedGoogle", 0) + amountMoney/1000*1000);
				Games.Achievements.increment(activity.getGoogleClient(), activity.getString(R.string.achievement_id_produce_gold_100000), amountMoney/1000);
				Games.Achievements.increment(activity.getGoogleClient(), activity.getString(R.string.achievement_id_produce_gold_500000), amountMoney/1000);
				Games.Achievements.increment(activity.getGoogleClient(), activity.getString(R.string.achievement_id_produce_gold_1000000), amountMoney/1000);
			}
		}
		
		// Local totals grow on every match, whether or not Play Games is connected. They are the
		// values checkAchievements compares against its thresholds.
		editor.putInt("UnitsProduced", prefs.getInt("UnitsProduced", 0) + unitsProduced);
		editor.putInt("UnitsKilled", prefs.getInt("UnitsKilled", 0) + unitsKilled);
		editor.putInt("GoldProduced", prefs.getInt("GoldProduced", 0) + amountMoney);
		if(MultiplayerUtil.getInstance().matchmaking) {
			// A win is detected by the new rating exceeding the stored one, which defaults to
			// 1500. For example, stored 1500 and a win giving 1505 adds one QuickgameWins before
			// 1505 is saved.
			if(prefs.getInt("EloRating", 1500) < MultiplayerUtil.getInstance().eloRating) {
				editor.putInt("QuickgameWins", prefs.getInt("QuickgameWins", 0) + 1);
				
				if(activity.getGoogleClient().isConnected()) {
					Games.Achievements.increment(activity.getGoogleClient(), activity.getString(R.string.achievement_id_win_10_multiplayer_games), 1);
					editor.putInt("QuickgameWinsGoogle", prefs.getInt("QuickgameWinsGoogle", 0) + 1);
				}
			}
			editor.putInt("EloRating", MultiplayerUtil.getInstance().eloRating);
		}
		
		if(playerSide == winner) {
			// progressive AI
			if(AIType == AI_PROGRESSIVE) {
				
				//Google achievement
				if(activity.getGoogleClient().isConnected()) {
					Games.Achievements.increment(activity.getGoogleClient(), activity.getString(R.string.achievement_id_defeat_progressive_ai_10), 1);
					editor.putInt("ProgressiveDefeatedGoogle", prefs.getInt("ProgressiveDefeatedGoogle", 0) + 1);
				}
				
				editor.putInt("ProgressiveDefeated", prefs.getInt("ProgressiveDefeated", 0) + 1);
				
				progressiveEvent(AINation, selectedNation);
			}
			// Marks this nation/AI-nation/AI-type combination as beaten, keyed by concatenating
			// the three ints. For example, 1, 2 and 3 give "AI123".
			if(!prefs.getBoolean("AI" + selectedNation + AINation + AIType, false)) {
				editor.putBoolean("AI" + selectedNation + AINation + AIType, true);
			}
		}
		editor.commit();
		
		String samountMoney = Integer.toString(amountMoney);
		String sunitsLost = Integer.toString(unitsLost);
		String sunitsProduced = Integer.toString(unitsProduced);
		String sunitsKilled = Integer.toString(unitsKilled);
		String sflagsCaptured = Integer.toString(flagsCaptured);
		String sflagsLost = Integer.toString(flagsLost);
		
		attachChild(background);
		attachChild(texts);
		attachChild(endContinue);
		attachChild(endRestart);
		
		// Left column holds the labels and the column 160 px to the right holds the matching
		// values. The two strings must list their lines in the same order.
		attachChild(new Text(background.getX() - 50, background.getY(), resourcesManager.gameSetupFont, activity.getString(R.string.win_unitskilled) +"\n"+ activity.getString(R.string.win_unitsproduced) +"\n"+ activity.getString(R.string.win_unitslost) +"\n"+ activity.getString(R.string.win_goldproduced) +"\n"+ activity.getString(R.string.win_flagscap) +"\n"+ activity.getString(R.string.win_flagslost) +"\n"+ activity.getString(R.string.win_gametime), new TextOptions(HorizontalAlign.LEFT), vbom));
		attachChild(new Text(background.getX() + 110, background.getY(), resourcesManager.gameSetupFont, sunitsKilled +"\n"+ sunitsProduced +"\n"+ sunitsLost +"\n"+ samountMoney +"\n"+ sflagsCaptured +"\n"+ sflagsLost +"\n"+ shodin +":"+ sminut +":"+ ssekund, new TextOptions(HorizontalAlign.CENTER), vbom));
		
		registerTouchArea(endContinue);
		registerTouchArea(endRestart);
		
		// This runs after editor.commit() above, so the thresholds it checks already include this
		// match's units, gold and wins.
		checkAchievements(AIType, winner == playerSide);
		// -1 means no banner. It is reset after attaching, so the same achievement is not shown
		// again by a later scene.
		if(resourcesManager.showAchievement != -1) {
			AchievementMessage message = new AchievementMessage(cameraShiftX + resourcesManager.right / 2.0f, resourcesManager.top / 2.0f, resourcesManager.showAchievement, resourcesManager);
			message.attach(this);
			resourcesManager.showAchievement = -1;
		}
	}
	
	@Override
	public void onPause() {
		
	}
	
	@Override
	public void onBackKeyPressed() {
		
	}

	@Override
	public void onMenuKeyPressed() {
		
	}

	@Override
	public SceneManager.SceneType getSceneType() {
		return SceneManager.SceneType.SCENE_GAMESCORE;
	}

	@Override
	public void disposeScene() {
		// Detaches from the parent before releasing the scene's resources.
		detachSelf();
		dispose();
	}
	
	/**
	 * An else-if chain, so at most one achievement is chosen per call, and AI-difficulty wins take
	 * priority over the running totals. Only the four difficulty branches unlock on Play Games
	 * here. The threshold branches only pick the banner, since their Play Games progress is sent
	 * as increments in createScene. Each branch is skipped once its Achievements[n] flag is true.
	 */
	public void checkAchievements(int AIType, boolean win) {
		if(AIType == AI_EASY && win && !prefs.getBoolean("Achievements[9]", false)) {
			//easy
			resourcesManager.showAchievement = ACHIEVEMENT_AI_EASY;
			if(activity.getGoogleClient().isConnected()) {
				Games.Achievements.unlock(activity.getGoogleClient(), activity.getString(R.string.achievement_id_defeat_easy_ai));
			}
		}
		else if(AIType == AI_MEDIUM && win && !prefs.getBoolean("Achievements[10]", false)) {
			//medium
			resourcesManager.showAchievement = ACHIEVEMENT_AI_MEDIUM;
			if(activity.getGoogleClient().isConnected()) {
				Games.Achievements.unlock(activity.getGoogleClient(), activity.getString(R.string.achievement_id_defeat_medium_ai));
			}
		}
		else if(AIType == AI_HARD && win && !prefs.getBoolean("Achievements[11]", false)) {
			//hard
			resourcesManager.showAchievement = ACHIEVEMENT_AI_HARD;
			if(activity.getGoogleClient().isConnected()) {
				Games.Achievements.unlock(activity.getGoogleClient(), activity.getString(R.string.achievement_id_defeat_hard_ai));
			}
		}
		else if(AIType == AI_UNFAIR && win && !prefs.getBoolean("Achievements[12]", false)) {
			//unfair
			resourcesManager.showAchievement = ACHIEVEMENT_AI_UNFAIR;
			if(activity.getGoogleClient().isConnected()) {
				Games.Achievements.unlock(activity.getGoogleClient(), activity.getString(R.string.achievement_id_defeat_unfair_ai));
			}
		}
		else if(prefs.getInt("ProgressiveDefeated", 0) >= 10 && !prefs.getBoolean("Achievements[13]", false)) { //progressive ai 10
			resourcesManager.showAchievement = ACHIEVEMENT_AI_PROGRESSIVE;
		}
		else if(prefs.getInt("QuickgameWins", 0) >= 10 && !prefs.getBoolean("Achievements[16]", false)) { //multiplayer 10
			resourcesManager.showAchievement = ACHIEVEMENT_QUICKGAME;
		}
		else if(prefs.getInt("UnitsProduced", 0) >= 1000 && !prefs.getBoolean("Achievements[2]", false)){ //units produced 1000
			resourcesManager.showAchievement = ACHIEVEMENT_UNITS_PRODUCED_1000;
		}
		else if(prefs.getInt("UnitsProduced", 0) >= 10000 && !prefs.getBoolean("Achievements[3]", false)){ //units produced 10000
			resourcesManager.showAchievement = ACHIEVEMENT_UNITS_PRODUCED_10000;
		}
		else if(prefs.getInt("UnitsKilled", 0) >= 1000 && !prefs.getBoolean("Achievements[4]", false)) { //enemy killed 1000
			resourcesManager.showAchievement = ACHIEVEMENT_UNITS_KILLED_1000;
		}
		else if(prefs.getInt("UnitsKilled", 0) >= 10000 && !prefs.getBoolean("Achievements[5]", false)) { //enemy killed 10000
			resourcesManager.showAchievement = ACHIEVEMENT_UNITS_KILLED_10000;
		}
		else if(prefs.getInt("GoldProduced", 0) >= 100000 && !prefs.getBoolean("Achievements[6]", false)){ //gold
			resourcesManager.showAchievement = ACHIEVEMENT_GOLD_PRODUCED_100000;
		}
		else if(prefs.getInt("GoldProduced", 0) >= 500000 && !prefs.getBoolean("Achievements[7]", false)){
			resourcesManager.showAchievement = ACHIEVEMENT_GOLD_PRODUCED_500000;
		}
		else if(prefs.getInt("GoldProduced", 0) >= 1000000 && !prefs.getBoolean("Achievements[8]", false)){
			resourcesManager.showAchievement = ACHIEVEMENT_GOLD_PRODUCED_1000000;
		}
	}

	@Override
	public void onResume() {
		
	}

	@Override
	public void showDialog(int dialog) {
		
	}

	@Override
	public void destroyDialog() {
		
	}

	@Override
	public Scene getDialogTouchAreaScene() {
		// There are no dialogs on this screen, so dialog touches go to the scene itself.
		return this;
	}

	@Override
	public void proceedDialogButton(int button) {
		
	}
	
	private void eloEvent(int elo) {
		Tracker t = activity.getTracker(GameActivity.TrackerName.APP_TRACKER);
		// The rating is sent as the event action string, so each rating value appears as its own
		// action under EloRating.
		t.send(new HitBuilders.EventBuilder().setCategory("EloRating").setAction(""+elo).build());
	}

	private void progressiveEvent(int AINation, int playerNation) {
		Tracker t = activity.getTracker(GameActivity.TrackerName.APP_TRACKER);
		// Sends the stored progressive-AI progress string for this nation pair, or "000" if none
		// is stored. Note that the key puts the AI nation before the player nation.
		t.send(new HitBuilders.EventBuilder().setCategory("Progressive").setAction(prefs.getString("ProgressAI" + AINation + playerNation, "000")).build());
	}
}
