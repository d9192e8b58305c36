/*
 * Runs a two-player real-time match on top of the shared game scene and keeps both devices in step
 * through messages sent via MultiplayerUtil. A repeating 0.1 s timer drives the start handshake
 * and liveness polling, shows the start countdown, and pays both players once it ends.
 * onManagedUpdate advances the local clock and a mirror of the remote one. messageReceived
 * dispatches packets by their first byte into ping, loading, unit creation and squad position,
 * loss, merge and capture updates. setNation builds the players, HUD, control points and the
 * countdown text that the timer later reads.
 */
package cz.alraria.tribehunt.multiplayer;

import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;

import cz.alraria.tribehunt.BaseGameScene;
import cz.alraria.tribehunt.EffectManager;
import cz.alraria.tribehunt.GameScoreScene;
import cz.alraria.tribehunt.PlayerEntity;
import cz.alraria.tribehunt.R;
import cz.alraria.tribehunt.SceneManager;
import cz.alraria.tribehunt.Squad;
import cz.alraria.tribehunt.Unit;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.text.Text;

public class MultiPlayerGameScene extends BaseGameScene{
	/**
	 * Estimated one-way latency in seconds, set from start and ping-reply messages.
	 */
	private float ping = 0;
	/**
	 * Seconds since this scene started on this device, advanced each frame.
	 */
	private float myTime = 0;
	/**
	 * Mirror of the opponent's myTime: overwritten by the value in its loaded message, then
	 * advanced locally each frame, so it approximates the remote clock.
	 */
	private float enemyTime = 0;
	/**
	 * Seconds before units unlock; starts at 5 and runs down only while both players are ready.
	 */
	private float countdown;
	/**
	 * Index 0 is this device and index 1 the opponent; both are always set together, by the host
	 * when it starts the countdown or by the guest on the host's start message.
	 */
	private boolean[] playersReady;
	/**
	 * Index 1 marks the opponent as loaded; index 0 becomes true only when the opponent's loaded
	 * message arrives.
	 */
	private boolean[] playersLoaded;
	private Text countdownText;
	/**
	 * True while the child scene is the pause scene opened by the back key, so enemyDisconnected
	 * can tell it apart from a dialog or score scene.
	 */
	private boolean pauseChild;
	/**
	 * Next squad ID per side; each wraps before 63, so IDs stay in 0–62 and fit the single byte
	 * that messages carry.
	 */
	private int leftIDCounter;
	private int rightIDCounter;
	/**
	 * Availability requests sent since the last reply.
	 */
	private int availability;
	/**
	 * Tick phase (0–9) on which income is paid, fixed when the countdown ends.
	 */
	private int earnTime;

	public MultiPlayerGameScene(){
		countdown = 5;
		playersReady = new boolean[2];
		playersLoaded = new boolean[2];
		pauseChild = false;
		leftIDCounter = 0;
		rightIDCounter = 0;
		availability = 0;
		earnTime = 0;
	}

	@Override
	public void createScene(){
		super.createScene();

		ping = 0;
		moneyMaker =  new TimerHandler(0.1f,true, new ITimerCallback()
		{
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler)
			{
				// time counts 0.1 s ticks, so at 20 ticks (2 s) this device announces it has
				// loaded and sends its clock.
				time++;
				if(time==20){
					MultiplayerUtil.getInstance().messagePlayerLoadedGame(myTime);
				}
				// Five unanswered requests at 4 s intervals (about 20 s) end the match. If this
				// device is still connected, the opponent is judged gone and the local player
				// wins. Otherwise the local player loses for lost connectivity.
				if(availability>4){
					if(activity.getGoogleClient() != null && activity.getGoogleClient().isConnected()){
						endGame(player.getSide());
					}
					else{
						endGame(enemyPlayer.getSide());
					}
					MultiplayerUtil.getInstance().leaveRoom();
					showDialog(1);
					dialog.setX(mCurrentX);
					dialog.registerButton(0, "OK",0, getChildScene());
					if(activity.getGoogleClient() != null && activity.getGoogleClient().isConnected()){
						dialog.setDescription(activity.getString(R.string.multiplayer_enemyleft));
					}
					else{
						dialog.setDescription(activity.getString(R.string.multiplayer_connectivity));
					}
					getChildScene().attachChild(dialog);
				}
				// Every 40 ticks (4 s) a request goes out and is counted until a reply resets it.
				if(time%40==0){
					availability++;
					MultiplayerUtil.getInstance().messageAvailabilityRequest();
				}
				updateMoneyHUD();

				if(playersReady[0] && playersReady[1]){
					if(countdownText.hasParent()){
						countdownText.setText(activity.getString(R.string.multiplayer_gamestart)+" "+(int)countdown);
					}
				}
				// Only the host starts the countdown: once both sides are loaded, it sends its
				// clock and marks both ready. The guest mirrors this on receipt.
				if(playersLoaded[0] && playersLoaded[1] && !playersReady[0] && MultiplayerUtil.getInstance().host){
					MultiplayerUtil.getInstance().messagePlayerLoaded(myTime);
					playersReady[0] = true;
					playersReady[1] = true;
				}
				if(countdown<=0){
					if(countdownText.hasParent()){
						// On the first tick after the countdown reaches zero, this records the
						// tick phase and unlocks all four unit types. Detaching the text makes it
						// run once. Income then falls on that phase every 10 ticks, once per
						// second. Example: ending at time 137 gives earnTime 7, with payments at
						// 147, 157 and so on.
						earnTime = time%10;
						countdownText.detachSelf();
						banUnit[0] = false;
						banUnit[1] = false;
						banUnit[2] = false;
						banUnit[3] = false;
					}
					if(time%10 == earnTime){
						player.earn();
						enemyPlayer.earn();
					}
				}
			}
		});

		registerUpdateHandler(moneyMaker);

		attachChild( backgroundLayer );
		attachChild( gameLayer );
		attachChild( upGameLayer );

		attachChild( nightLayer );
		attachChild( upNightLayer );
		attachChild( hudLayer );

		setOnAreaTouchListener(this);
		setOnSceneTouchListener(this);
	}

	@Override
	public void onBackKeyPressed(){
		// An open child scene is closed. Otherwise the pause scene opens and pauseChild records
		// it.
		if(hasChildScene()){
			getChildScene().dispose();
			getChildScene().back();
			pauseChild = false;
		}
		else{
			pauseChild = true;
			SceneManager.getInstance().loadPauseScene(mCurrentX, playerNation, enemyNation, AIType, cpNumber, backgroundType);
		}
	}

	@Override
	public SceneManager.SceneType getSceneType()
	{
		return SceneManager.SceneType.SCENE_MULTIPLAYER_GAME;
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		// Both clocks advance by the same frame time, so enemyTime keeps the offset the last
		// loaded message gave it.
		myTime += pSecondsElapsed;
		enemyTime += pSecondsElapsed;

		if(playersReady[0] && playersReady[1] && countdown>0){
			countdown-=pSecondsElapsed;
		}
		if(!(getChildScene() instanceof GameScoreScene)) // the match has ended: no further end each frame
			squadsUpdate(false);
		updateCooldown(pSecondsElapsed);
	}

	@Override
	public void disposeScene(){
		// Recentres the camera and empties the squad and bullet lists before detaching, so a later
		// match starts with no leftover entities.
		mCurrentX = 0;
		camera.setCenter(camera.getWidth()/2, camera.getHeight()/2);
		squadsListLeftSide.clear();
		squadsListRightSide.clear();
		bulletsListLeftSide.clear();
		bulletsListRightSide.clear();

		clearChildScene();
		clearTouchAreas();
		clearEntityModifiers();
		clearUpdateHandlers();
		reset();
		detachSelf();
		System.gc();
	}

	@Override
	public void initPlayers(){
		effectManager = new EffectManager(this,gameLayer,nightLayer,upNightLayer,backgroundLayer,upGameLayer,backgroundType,vbom);
		player = new PlayerEntity(startMoney, playerNation, playerSide);
		// The enemy takes whichever of sides 0 and 1 the local player does not.
		enemyPlayer = new PlayerEntity(startMoney, enemyNation, (playerSide==0)?1:0);
	}

	public void setNation(int leftRace, int rightRace, int _playerSide, int _cpNumber, int _backgroundType){
		playerSide = _playerSide;
		// Side 1 is the left side: a left player takes leftRace and a right player takes
		// rightRace.
		if(playerSide == 1){
			playerNation = leftRace;
			enemyNation = rightRace;
		}else{
			playerNation = rightRace;
			enemyNation = leftRace;
		}
		AIType = -1;
		cpNumber = _cpNumber;
		backgroundType = _backgroundType;
		initPlayers();
		createBackground(backgroundType);
		createHUD();
		createControlPoints();
		MultiplayerUtil.getInstance().attachGameScene(this);

		// In AndEngine the initial string sets the text's character capacity, so later messages up
		// to that length fit. It is replaced at once.
		countdownText = new Text(400, 240, resourcesManager.font, "1234567890ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmopqrstuvwxyz,.?! ", vbom);
		countdownText.setText(activity.getString(R.string.multiplayer_loaded));
		hudLayer.attachChild(countdownText);

		// All unit types stay locked until the timer sees the countdown finish.
		banUnit[0] = true;
		banUnit[1] = true;
		banUnit[2] = true;
		banUnit[3] = true;

		if(resourcesManager.sound){
			// Nations 0 and 1 share one track; nations 2 and 3 share the other.
			switch(playerNation){
			case 0: resourcesManager.musicGameElves.play();
			break;
			case 1: resourcesManager.musicGameElves.play();
			break;
			case 2: resourcesManager.musicGameOrcs.play();
			break;
			case 3: resourcesManager.musicGameOrcs.play();
			break;
			}
		}

		// A right-side player starts with the camera, HUD and night layer shifted to the right end
		// of the field.
		if(playerSide==0){
			mCurrentX = mMaxX + resourcesManager.left;
			camera.offsetCenter(mCurrentX, 0);
			hudLayer.setPosition(mCurrentX, 0);
			nightLayer.setPosition(mCurrentX,0);
		}
	}

	@Override
	public void onPause(){
		if(resourcesManager.musicGameElves.isPlaying()){
			resourcesManager.musicGameElves.pause();
		}
		if(resourcesManager.musicGameOrcs.isPlaying()){
			resourcesManager.musicGameOrcs.pause();
		}
		// Going to the background forfeits: the opponent's side wins and the room is left.
		endGame(enemyPlayer.getSide());
		showDialog(1);
		dialog.setX(mCurrentX);
		dialog.registerButton(0, "OK",0, getChildScene());
		dialog.setDescription(activity.getString(R.string.multiplayer_disconnected));
		getChildScene().attachChild(dialog);
		MultiplayerUtil.getInstance().leaveRoom();
	}

	@Override
	public void createUnit(int nation, int type, int side, float timeMark){
		updateMoneyHUD();
		// Only types 0–3 produce a unit; other types just refresh the money HUD.
		if(type>=0 && type<=3){
			//if action performed by player (me)
			if(playerSide==side && timeMark==0){
				unitsProduced++;
				MultiplayerUtil.getInstance().broadcastCreateUnit(type,(MultiplayerUtil.getInstance().host)?myTime:enemyTime);
				hudCooldown[type].setPosition(hudShading[type]);
				hudCooldown[type].setHeight(hudUnit[type].getHeight()*hudUnit[type].getScaleY());
			}

			// Side 1 spawns at the left edge and side 0 at the right edge of the two-screen field.
			// A remote unit is pushed inward 64 px per second elapsed since its stamp. For
			// example, a stamp 0.25 s behind the host clock moves a left unit from x=40 to x=56.
			if(side==1){
				Unit sold = new Unit(40+((playerSide!=side)?((MultiplayerUtil.getInstance().host)?myTime:enemyTime)-timeMark:0)*64, resourcesManager.bottom + unitCreateY, resourcesManager.unitTexture[nation][type], vbom, 1, this, gameLayer, cooldown_s[nation][type], range_s[nation][type],health_s[nation][type],strength_s[nation][type],weakness_s[nation][type],type,nation);

				Squad sq = new Squad(-80, 0, resourcesManager.headUnitTexture[nation][type],resourcesManager.arrowBlueTexture, this, vbom, sold);
				// IDs follow creation order per side, and incoming squad messages look squads up
				// by ID, so both devices must create each side's squads in the same order.
				sq.setID(leftIDCounter);
				leftIDCounter++;
				if(leftIDCounter>=63){
					leftIDCounter=0;
				}
				squadsListLeftSide.add(sq);
				unitsLeft[type]++;
				hudLayer.attachChild(sq);
				gameLayer.attachChild(sold);
			}
			else{
				Unit sold = new Unit(camera.getWidth()*2-40-((playerSide!=side)?((MultiplayerUtil.getInstance().host)?myTime:enemyTime)-timeMark:0)*64, resourcesManager.bottom + unitCreateY, resourcesManager.unitTexture[nation][type], vbom, 0, this,gameLayer, cooldown_s[nation][type], range_s[nation][type],health_s[nation][type],strength_s[nation][type],weakness_s[nation][type],type,nation);

				Squad sq = new Squad(-80, 0, resourcesManager.headUnitTexture[nation][type],resourcesManager.arrowRedTexture, this, vbom, sold);
				sq.setID(rightIDCounter);
				rightIDCounter++;
				if(rightIDCounter>=63){
					rightIDCounter=0;
				}
				squadsListRightSide.add(sq);
				unitsRight[type]++;
				hudLayer.attachChild(sq);
				gameLayer.attachChild(sold);
			}
		}
	}

	public void messageReceived(RealTimeMessage rtm){
		byte[] buf = rtm.getMessageData();
		if(buf == null || buf.length == 0){
			return;
		}
		float pingTime;
		float squadX;
		int squadID;
		int squadUnitsDead;
		int sqID;
		// first byte is the message type
		switch(buf[0]){
		// Ping request: echo the sender's time back so it can measure the round trip.
		case 7:pingTime = MultiplayerUtil.getInstance().convertByteArrayToTime(buf, 1);
		MultiplayerUtil.getInstance().messagePingRespond(pingTime);
		break;
		// Host's start message: latency is taken from the mirrored host clock, both players are
		// marked ready, and the countdown is shortened by the delay. With no break, execution
		// continues into case 6, which replaces ping.
		case 5:ping = enemyTime - MultiplayerUtil.getInstance().convertByteArrayToTime(buf, 1);
		playersReady[0] = true;
		playersReady[1] = true;
		countdown-=ping;
		// Ping reply: the echoed value is this device's own send time, so half the round trip is
		// one-way latency. For example, sent at 10.0 s and received at 10.3 s gives 0.15 s.
		case 6: ping = (myTime - MultiplayerUtil.getInstance().convertByteArrayToTime(buf, 1))/2;
		break;
		case 9: MultiplayerUtil.getInstance().messageAvailabilityRespond();
		break;
		// Availability reply clears the unanswered count.
		case 8: availability = 0;
		break;
		// Opponent loaded: adopt its clock as enemyTime. The first time, answer with our own
		// loaded message so the opponent learns we are loaded too.
		case 10: enemyTime = MultiplayerUtil.getInstance().convertByteArrayToTime(buf, 1);
		playersLoaded[1] = true;
		if(!playersLoaded[0]){
			MultiplayerUtil.getInstance().messagePlayerLoadedGame(myTime);
		}
		playersLoaded[0] = true;
		break;
		// Enemy unit: byte 1 is the type, and the host-clock stamp starts at byte 2.
		case 11: float unitTimeMark = MultiplayerUtil.getInstance().convertByteArrayToTime(buf,2);
		createUnit(enemyPlayer.getNation(),buf[1],enemyPlayer.getSide(),unitTimeMark);
		break;
		// Squad position: byte 1 is the ID and byte 2 the side (1 is left, anything else right);
		// the position starts at byte 3. Every squad with that ID is moved.
		case 12: squadX = MultiplayerUtil.getInstance().convertByteArrayToTime(buf,3);
		squadID = buf[1];
		if(buf[2]==1){
			for(Squad sqLeft:squadsListLeftSide){
				if(sqLeft.getID()==squadID){
					sqLeft.setUnitX(squadX);
				}
			}
		}else{
			for(Squad sqRight:squadsListRightSide){
				if(sqRight.getID()==squadID){
					sqRight.setUnitX(squadX);
				}
			}
		}
		break;
		// Casualties: byte 1 is the ID, byte 2 the side and byte 3 the units lost. Losses on the
		// opponent's side count as kills and on ours as losses; the search stops at the first
		// match.
		case 13: squadUnitsDead = buf[3];
		sqID = buf[1];
		if(buf[2] == 1){
			for(Squad sqLeft: squadsListLeftSide){
				if(sqLeft.getID() == sqID){
					sqLeft.destroyUnits(squadUnitsDead);
					unitsLeft[sqLeft.getType()] -= squadUnitsDead;
					if(playerSide==0){ unitsKilled += squadUnitsDead; }
					else{ unitsLost += squadUnitsDead; }
					break;
				}
			}
		}else{
			for(Squad sqRight: squadsListRightSide){
				if(sqRight.getID() == sqID){
					sqRight.destroyUnits(squadUnitsDead);
					unitsRight[sqRight.getType()] -= squadUnitsDead;
					if(playerSide==1){ unitsKilled += squadUnitsDead; }
					else{ unitsLost += squadUnitsDead; }
					break;
				}
			}
		}
		break;
		// Merge: byte 1 is the absorbing squad, byte 2 the absorbed one and byte 3 the side. The
		// absorbed squad is looked up first and emptied only when mergeSquad reports success.
		case 14: int sqMergeID = buf[1];
		int sqDestroyID = buf[2];
		Squad squadDestroy = null;
		if(buf[3] == 1){
			for(Squad sqLeft: squadsListLeftSide){
				if(sqLeft.getID() == sqDestroyID){
					squadDestroy = sqLeft;
					break;
				}
			}
			if(squadDestroy!=null){
				for(Squad sqLeft: squadsListLeftSide){
					if(sqLeft.getID() == sqMergeID){
						if(sqLeft.mergeSquad(squadDestroy,squadDestroy.getHP()))
							squadDestroy.destroyUnits(squadDestroy.getSize());
						break;
					}
				}
			}
		}else{
			for(Squad sqRight: squadsListRightSide){
				if(sqRight.getID() == sqDestroyID){
					squadDestroy = sqRight;
					break;
				}
			}
			if(squadDestroy!=null){
				for(Squad sqRight: squadsListRightSide){
					if(sqRight.getID() == sqMergeID){
						if(sqRight.mergeSquad(squadDestroy,squadDestroy.getHP()))
							squadDestroy.destroyUnits(squadDestroy.getSize());
						break;
					}
				}
			}
		}
		break;
		// Capture: byte 1 is the squad ID, byte 2 the side and byte 3 a 1-based control point ID.
		// Short packets and IDs outside 1..cp.length are dropped before cp is indexed.
		case 15: if(buf.length < 4){
			break;
		}
		int sqCaptureID = buf[1];
		int cpID = buf[3];
		if(cpID < 1 || cpID > cp.length){
			break;
		}
		if(buf[2] == 1){
			for(Squad sqLeft: squadsListLeftSide){
				if(sqLeft.getID() == sqCaptureID){
					sqLeft.setCapturingID(cpID);
					cp[cpID-1].setSomebodyHere(true);
					break;
				}
			}
		}else{
			for(Squad sqRight: squadsListRightSide){
				if(sqRight.getID() == sqCaptureID){
					sqRight.setCapturingID(cpID);
					cp[cpID-1].setSomebodyHere(true);
					break;
				}
			}
		}
		break;
		}
	}

	public void enemyDisconnected(){
		// endGame runs in the local player's favour only with no child scene or with the pause
		// scene up, so an open dialog or result scene is not ended again.
		if(!hasChildScene() || pauseChild){
			endGame(playerSide);
		}
		showDialog(1);
		dialog.setX(mCurrentX);
		dialog.registerButton(0, "OK", 0, getChildScene());
		dialog.setDescription(activity.getString(R.string.multiplayer_enemyleft));
		getChildScene().attachChild(dialog);
	}

	@Override
	public void proceedDialogButton(int action){
		switch (action) {
		// OK closes the dialog and leaves the room.
		case 0: destroyDialog();
		MultiplayerUtil.getInstance().leaveRoom();
		break;
		}
	}
}
