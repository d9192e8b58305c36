/*
 * Manages one Google Play Games real-time multiplayer session for the game and packs game events
 * into small byte messages for the opponent. A room is created by quick auto-match or from the
 * select-players screen, or joined from an invitation. The room callbacks then record the room id,
 * the participants and the player's own participant id, and load the room scene. The currently
 * attached scene (menu, room or game) receives incoming messages and hears about disconnects. Each
 * send method builds a buffer whose first byte is a packet id and reliably sends it to every other
 * joined participant.
 */
package cz.alraria.tribehunt.multiplayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;

import cz.alraria.tribehunt.BaseScene;
import cz.alraria.tribehunt.ResourcesManager;
import cz.alraria.tribehunt.SceneManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A single shared instance is passed as the room, status and message listener to every room config
 * it builds, so all callbacks for the active room land here and share these fields.
 */
public class MultiplayerUtil implements RealTimeMessageReceivedListener,
		RoomStatusUpdateListener, RoomUpdateListener {

	// singleton instance
	private static final MultiplayerUtil INSTANCE = new MultiplayerUtil();
	// Room ID where the currently active game is taking place; null if we're
	// not playing.
	private String mRoomId = null;
	/**
	 * Stays null until onConnectedToRoom fills it; the name lookups and every send loop iterate
	 * it, so they must run only after the room has connected.
	 */
	public ArrayList<Participant> mParticipants = null;
	// My participant ID in the currently active game
	public String mMyId = null;
	public boolean host = false;
	public boolean roomCreator = false;
	public boolean customRoom = false;
	public boolean matchmaking = false;
	/**
	 * When true, playerDisconnected skips notifying the room or game scene; it is reset to false
	 * whenever a new room is started or joined.
	 */
	public boolean enemyLeft = false;
	
	/**
	 * Starts at 1500, and no method in this class changes it.
	 */
	public int eloRating = 1500;
	
	private BaseScene menuScene;
	private RoomScene roomScene;
	private MultiPlayerGameScene gameScene;
	
	public static MultiplayerUtil getInstance() {
		return INSTANCE;
	}
	
	 
	// Create a Room
	public void startQuickGame() {

		// Minimum and maximum of one opponent means quick games always pair exactly two players;
		// the exclusive bit mask is 0.
		final int MIN_OPPONENTS = 1, MAX_OPPONENTS = 1;
		Bundle autoMatchCriteria = RoomConfig.createAutoMatchCriteria(
				MIN_OPPONENTS, MAX_OPPONENTS, 0);

		RoomConfig.Builder rtmConfigBuilder = RoomConfig.builder(this);
		rtmConfigBuilder.setMessageReceivedListener(this);
		rtmConfigBuilder.setRoomStatusUpdateListener(this);
		rtmConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
		
		// The flags are reset before creating so values from a previous game do not carry over;
		// enemyLeft false re-enables disconnect notifications.
		matchmaking = true;
		roomCreator = false;
		customRoom = false;
		enemyLeft = false;
		
		// Creation is asynchronous: onRoomCreated and later onConnectedToRoom arrive on this
		// listener.
		Games.RealTimeMultiplayer.create(ResourcesManager
				.getInstance().activity.getGoogleClient(),
				rtmConfigBuilder.build());
	}
	
	public void acceptInviteToRoom(String invId) {
 
		// A joined invitation counts as a custom room that this player did not create.
		matchmaking = false;
		roomCreator = false;
		customRoom = true;
		enemyLeft = false;
		
		RoomConfig.Builder roomConfigBuilder = RoomConfig.builder(this);
		roomConfigBuilder.setInvitationIdToAccept(invId)
				.setMessageReceivedListener(this)
				.setRoomStatusUpdateListener(this);

		// The outcome arrives later in onJoinedRoom.
		Games.RealTimeMultiplayer.join(ResourcesManager
				.getInstance().activity.getGoogleClient(),
				roomConfigBuilder.build());
		 
	}
	public void dismissInviteToRoom(String invId) {
		Games.RealTimeMultiplayer.dismissInvitation(ResourcesManager
				.getInstance().activity.getGoogleClient(), invId);
	}
	
	public void handleInvitationInboxResult(int response, Intent data) {

		// Any other result code, such as the user backing out, leaves state untouched.
		if (response == Activity.RESULT_OK) {

			// The inbox result carries the chosen invitation under the "invitation" extra, and its
			// id is passed to acceptInviteToRoom.
			Invitation inv = data.getExtras().getParcelable(
					"invitation");

			acceptInviteToRoom(inv.getInvitationId());
			
		}
	}

	// Handle the result of the "Select players UI" by creating a room with
	// those players.
	public void handleSelectPlayersResult(int response, Intent data) {

		if (response != Activity.RESULT_OK)
			return;

		ArrayList<String> invitees = data
				.getStringArrayListExtra("players");

		// get auto-match criteria
		Bundle autoMatchCriteria = null;
		// Both extras default to 0, and auto-match criteria are built only when either is
		// positive, so a room of invited players alone gets no auto-match slots.
		int minAutoMatchPlayers = data.getIntExtra(
				"min_automatch_players", 0);
		int maxAutoMatchPlayers = data.getIntExtra(
				"max_automatch_players", 0);

		if (minAutoMatchPlayers > 0 || maxAutoMatchPlayers > 0) {
			autoMatchCriteria = RoomConfig.createAutoMatchCriteria(
					minAutoMatchPlayers, maxAutoMatchPlayers, 0);
		}

		RoomConfig.Builder rtmConfigBuilder = RoomConfig.builder(this);
		rtmConfigBuilder.addPlayersToInvite(invitees);
		rtmConfigBuilder.setMessageReceivedListener(this);
		rtmConfigBuilder.setRoomStatusUpdateListener(this);
		if (autoMatchCriteria != null) {
			rtmConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
		}

		matchmaking = false;
		// Only this path marks the player as the room creator.
		roomCreator = true;
		customRoom = true;
		enemyLeft = false;
		
		Games.RealTimeMultiplayer.create(ResourcesManager.getInstance().activity.getGoogleClient(),
				rtmConfigBuilder.build());
		
		
		
	}

	public void leaveRoom() {
		// Set before leaving so the disconnect callbacks that follow our own exit do not tell the
		// scene that the enemy left.
		enemyLeft = true;
		
		// The leave call is made, and mRoomId cleared, only while a room id is known and the
		// Google client is connected; otherwise the id is kept.
		if (isEverythingOK()) {
			Games.RealTimeMultiplayer.leave(ResourcesManager.getInstance().activity.getGoogleClient(), this, mRoomId);
			mRoomId = null;
		} 
		
	}

	@Override
	public void onJoinedRoom(int statusCode, Room room) {
		if (room != null) mRoomId = room.getRoomId(); // as on creation; a failed join has no room
	}

	@Override
	public void onLeftRoom(int statusCode, String roomId) {

	}

	@Override
	public void onRoomConnected(int statusCode, Room room) {

	}

	@Override
	public void onRoomCreated(int statusCode, Room room) {
		if (room != null) mRoomId = room.getRoomId(); // known from here, so cancelling the waiting dialog leaves the room
	}
	
	@Override
	public void onConnectedToRoom(Room room) {
 
		if(menuScene!=null) menuScene.destroyDialog();
		
		// Participants and the player's own id are captured here, before the room scene loads,
		// because the name lookups and send methods depend on them.
		mRoomId = room.getRoomId();
		mParticipants = room.getParticipants();
		// The player's own participant id is looked up from the signed-in player id.
		mMyId = room.getParticipantId(Games.Players
				.getCurrentPlayerId(ResourcesManager.getInstance().activity.getGoogleClient()));
		
		SceneManager.getInstance().loadMultiplayerRoomScene(ResourcesManager.getInstance().engine);

	}

	@Override
	public void onDisconnectedFromRoom(Room room) {

		// Clearing the id makes isEverythingOK fail, so any later send loop stops without sending.
		mRoomId = null;

		playerDisconnected();
		 
	}

	@Override
	public void onP2PConnected(String participantId) {

	}

	@Override
	public void onP2PDisconnected(String participantId) {
		// Several of these callbacks can fire for one drop; playerDisconnected reacts only once
		// because it sets enemyLeft.
		playerDisconnected();
	}

	@Override
	public void onPeerDeclined(Room room, List<String> participantIds) {

	}

	@Override
	public void onPeerInvitedToRoom(Room room, List<String> participantIds) {

	}

	@Override
	public void onPeerJoined(Room room, List<String> participantIds) {

	}

	@Override
	public void onPeerLeft(Room room, List<String> participantIds) {
		playerDisconnected();
	}

	@Override
	public void onPeersConnected(Room room, List<String> participantIds) {

	}

	@Override
	public void onPeersDisconnected(Room room, List<String> participantIds) {
		playerDisconnected();
	}

	@Override
	public void onRoomAutoMatching(Room room) {

	}

	@Override
	public void onRoomConnecting(Room room) {

	}

	@Override
	public void onRealTimeMessageReceived(RealTimeMessage rtm) {

		// Because the attach methods leave at most one scene set, each message reaches a single
		// scene.
		if(gameScene!=null) { gameScene.messageReceived(rtm); }
		if(roomScene!=null) { roomScene.messageReceived(rtm); }
		
	}
	

	/**
	 * Each attach method sets one scene and clears the other two, which keeps message routing and
	 * disconnect handling tied to the visible scene.
	 */
	public void attachRoomScene(RoomScene room) {
		roomScene = room;
		gameScene = null;
		menuScene = null;
		
	}

	public void attachGameScene(MultiPlayerGameScene game) {
		roomScene = null;
		gameScene = game;
		menuScene = null;
	}
	
	public void attachMenuScene(BaseScene menu) {
		roomScene = null;
		gameScene = null;
		menuScene = menu;
	}

	/**
	 * Returns the display name of the participant whose id equals mMyId, or an empty string if
	 * none matches.
	 */
	public String getPlayerName() {
		String ret ="";		
		for (Participant p : mParticipants) {
		 
			if (p.getParticipantId().equals(mMyId)) {
				ret = p.getDisplayName();
				break;
			} else if (p.getStatus() == Participant.STATUS_JOINED) {
			 	
			}
		}
		
		return ret;
	}
	
	public String getEnemyName() {
		String ret ="";		
		// Takes the first participant that is not this player and has joined; an empty string
		// means no such opponent.
		for (Participant p : mParticipants) {
		 
			if (!p.getParticipantId().equals(mMyId) && p.getStatus() == Participant.STATUS_JOINED) {
				ret = p.getDisplayName();
				break;
			}
		}
		
		return ret;
	}

	// Encodes a time as [multiples of 127, whole part, hundredths, ten-thousandths]
	public byte[] convertTimeToByteArray(float time) {
		int timeMarkSize = 0;
		byte begin = 0;
		byte tale = 0;
		// Subtracts 127 repeatedly so the whole part ends between 0 and 127 and fits a signed
		// byte; the count fits while it stays at most 127.
		while (time > 127) {
			time -= 127;
			timeMarkSize++;
		}
		// Example: 300.25 loses 127 twice, giving count 2 and 46.25; the fraction 0.25 gives begin
		// 25 and tale 0, so the result is [2, 46, 25, 0].
		float floatPart = time - (int) time;
		// The compound assignment casts back to byte, truncating 0.25 * 100 to 25 and leaving tale
		// to carry the next two decimal digits.
		begin += floatPart * 100;
		tale += (floatPart * 100 - begin) * 100;

		byte[] timeMark = new byte[4];
		timeMark[0] = (byte) timeMarkSize;
		timeMark[1] = (byte) time;
		timeMark[2] = begin;
		timeMark[3] = tale;

		return timeMark;
	}

	public float convertByteArrayToTime(byte[] b, int offset) {
		// Reverses the encoding starting at offset, which must leave four readable bytes; [2, 46,
		// 25, 0] gives 2*127 + 46 + 0.25 = 300.25.
		return (b[offset] * 127
				+ b[offset + 1]
				+ b[offset + 2] / 100f
				+ b[offset + 3] / 10000f);
	}
	
	public void disconnect() {
		leaveRoom();
	}

	public void playerDisconnected() {
 
		
		// The game scene takes precedence over the room scene, and setting enemyLeft first makes
		// repeated callbacks for the same drop do nothing here.
		if(!enemyLeft) {
			if(gameScene!=null) {
				enemyLeft = true;
				gameScene.enemyDisconnected();
			} else if(roomScene!=null) {
				enemyLeft = true; roomScene.disconnected(true);
			}
		}
		
		// With the menu attached, the player is still waiting in a dialog, so the dialog is closed
		// and the room left.
		if(menuScene!=null) {
			menuScene.destroyDialog();
			leaveRoom();
		}
	}
	
	
	 
	
	private boolean isEverythingOK() {
	 	
		// Sending needs a known room id and a connected Google client.
		return (mRoomId!=null && mRoomId!="" && ResourcesManager.getInstance().activity.getGoogleClient()!=null && ResourcesManager.getInstance().activity.getGoogleClient().isConnected());
	}

	
	public void broadcastPlayerReady(float time) {

	 
		byte[] timeMark = convertTimeToByteArray(time);
		
		// One byte longer than the time mark; only indices 1 to 4 are written, so index 0, the
		// packet id slot, keeps Java's default 0.
		byte[] mMsgBuf = new byte[timeMark.length +1];
		mMsgBuf[1] = timeMark[0];
		mMsgBuf[2] = timeMark[1];
		mMsgBuf[3] = timeMark[2];
		mMsgBuf[4] = timeMark[3];

		// The same send pattern recurs below: this player is skipped, only joined participants are
		// sent to, and the first failed connection check ends the loop for everyone after it.
		for (Participant p : mParticipants) {
			if (p.getParticipantId().equals(mMyId)) {
			 	
			
			} else if (p.getStatus() == Participant.STATUS_JOINED) {
			 	
				if(isEverythingOK()) {
					Games.RealTimeMultiplayer.sendReliableMessage(ResourcesManager.getInstance().activity.getGoogleClient(), null, mMsgBuf, mRoomId, p.getParticipantId());
				} else {
					break;
				}
				
			}
		}
	}
	
	public void messagePingRespond(float time) {
		// The same ping uses packet id 6 while a game scene is attached and 1 otherwise, so the
		// receiver can tell which phase it came from.
		byte packetID = (byte) (gameScene != null ? 6 : 1);
		byte[] timeMark = convertTimeToByteArray(time);
		byte[] mMsgBuf = { packetID, timeMark[0], timeMark[1], timeMark[2],
				timeMark[3] };

		for (Participant p : mParticipants) {
			if (p.getParticipantId().equals(mMyId)) {
			 	
			
			} else if (p.getStatus() == Participant.STATUS_JOINED ) {
			 	
				if(isEverythingOK()) {
				Games.RealTimeMultiplayer.sendReliableMessage(ResourcesManager.getInstance().activity.getGoogleClient(), null, mMsgBuf, mRoomId, p.getParticipantId());
				} else {
					break;
				}
				
			}
		}
	}

	public void messagePingRequest(float time) {
		// Ping requests likewise use 7 in the game scene and 2 otherwise.
		byte packetID = (byte) (gameScene != null ? 7 : 2);
		byte[] timeMark = convertTimeToByteArray(time);
		byte[] mMsgBuf = { packetID, timeMark[0], timeMark[1], timeMark[2],
				timeMark[3] };

		for (Participant p : mParticipants) {
			if (p.getParticipantId().equals(mMyId)) {
			 	
			
			} else if (p.getStatus() == Participant.STATUS_JOINED) {
			 	
				if(isEverythingOK()) {
				Games.RealTimeMultiplayer.sendReliableMessage(ResourcesManager.getInstance().activity.getGoogleClient(), null, mMsgBuf, mRoomId, p.getParticipantId());
				} else {
					break;
				}
				
			}
		}
	}


	public void messageSync(int pos) {

		// Packet 3 carries the position as a single byte, so only its low eight bits are sent.
		byte[] mMsgBuf = { 3, (byte) pos };

		for (Participant p : mParticipants) {
			if (p.getParticipantId().equals(mMyId)) {
			 	
			
			} else if (p.getStatus() == Participant.STATUS_JOINED) {
			 	
				if(isEverythingOK()) {
					Games.RealTimeMultiplayer.sendReliableMessage(ResourcesManager.getInstance().activity.getGoogleClient(), null, mMsgBuf, mRoomId, p.getParticipantId());
				} else {
					break;
				}
			}
		}
	}
	
	// nastaveni roomu
	public void messageRoomSetupChanged(int setup, int direction) {

		// Packs both values into one byte as setup*10 + direction. For example, setup 3 with
		// direction 1 sends 31. The receiver can split them only if direction is 0..9, and the sum
		// must stay within a signed byte.
		byte changingSet = (byte) (setup*10); 
		byte directionByte = (byte) (direction);

		// Packet 4 holds the combined setup and direction byte.
		byte[] mMsgBuf = { 4, (byte) (changingSet + directionByte) };

		for (Participant p : mParticipants) {
			if (p.getParticipantId().equals(mMyId)) {
			 	
			
			} else if (p.getStatus() == Participant.STATUS_JOINED) {
			 	
				if(isEverythingOK()) {
					
					
					Games.RealTimeMultiplayer.sendReliableMessage(ResourcesManager.getInstance().activity.getGoogleClient(), null, mMsgBuf, mRoomId, p.getParticipantId());
				} else {
					break;
				}
			}
		}
	}
	

	public void messagePlayerLoaded(float time) {

	 	byte[] timeMark = convertTimeToByteArray(time);

		// Packet 5 is followed by the four-byte time mark.
		byte[] mMsgBuf = { 5, timeMark[0], timeMark[1], timeMark[2], timeMark[3] };

		for (Participant p : mParticipants) {
			if (p.getParticipantId().equals(mMyId)) {
			 	
			
			} else if (p.getStatus() == Participant.STATUS_JOINED) {
			 	
				if(isEverythingOK()) {
					Games.RealTimeMultiplayer.sendReliableMessage(ResourcesManager.getInstance().activity.getGoogleClient(), null, mMsgBuf, mRoomId, p.getParticipantId());
				} else {
					break;
				}
			}
		}
	}

	public void messageAvailabilityRespond() {

	 	// Availability reply and request (packets 8 and 9) carry no payload beyond the id.
	 	byte[] mMsgBuf = { 8 };

		for (Participant p : mParticipants) {
			if (p.getParticipantId().equals(mMyId)) {
			 	
			
			} else if (p.getStatus() == Participant.STATUS_JOINED) {
			 	
				if(isEverythingOK()) {
					Games.RealTimeMultiplayer.sendReliableMessage(ResourcesManager.getInstance().activity.getGoogleClient(), null, mMsgBuf, mRoomId, p.getParticipantId());
				} else {
					break;
				}
			}
		}
	}

	public void messageAvailabilityRequest() {

	 	byte[] mMsgBuf = { 9 };

		for (Participant p : mParticipants) {
			if (p.getParticipantId().equals(mMyId)) {
			 	
			
			} else if (p.getStatus() == Participant.STATUS_JOINED) {
			 	
				if(isEverythingOK()) {
					Games.RealTimeMultiplayer.sendReliableMessage(ResourcesManager.getInstance().activity.getGoogleClient(), null, mMsgBuf, mRoomId, p.getParticipantId());
				} else {
					break;
				}
			}
		}
	}

	public void messagePlayerLoadedGame(float time) {

	 	byte[] timeMark = convertTimeToByteArray(time);

		// Packet 10 has the same layout as packet 5.
		byte[] mMsgBuf = { 10, timeMark[0], timeMark[1], timeMark[2], timeMark[3] };

		for (Participant p : mParticipants) {
			if (p.getParticipantId().equals(mMyId)) {
			 	
			
			} else if (p.getStatus() == Participant.STATUS_JOINED) {
			 	
				if(isEverythingOK()) {
					Games.RealTimeMultiplayer.sendReliableMessage(ResourcesManager.getInstance().activity.getGoogleClient(), null, mMsgBuf, mRoomId, p.getParticipantId());
				} else {
					break;
				}
			}
		}
	}

	public void broadcastCreateUnit(int id, float timeMark) {

		byte[] tm = convertTimeToByteArray(timeMark);
	 	// Packet 11: unit id as one byte, then the four-byte time mark.
	 	byte[] mMsgBuf = { 11, (byte) id, tm[0], tm[1], tm[2], tm[3] };

		for (Participant p : mParticipants) {
			if (p.getParticipantId().equals(mMyId)) {
			 	
			
			} else if (p.getStatus() == Participant.STATUS_JOINED) {
			 	
				if(isEverythingOK()) {
					Games.RealTimeMultiplayer.sendReliableMessage(ResourcesManager.getInstance().activity.getGoogleClient(), null, mMsgBuf, mRoomId, p.getParticipantId());
				} else {
					break;
				}
			}
		}
	}

	public void messageSquadStop(float xPosition, int side, int id) {

		byte[] tm = convertTimeToByteArray(xPosition);
	 	// Packet 12 reuses the time encoder for a position: id, side, then four bytes; the
	 	// encoder's range limits hold for xPosition too.
	 	byte[] mMsgBuf = { 12,(byte) id, (byte)side, tm[0], tm[1], tm[2], tm[3] };

		for (Participant p : mParticipants) {
			if (p.getParticipantId().equals(mMyId)) {
			 	
			
			} else if (p.getStatus() == Participant.STATUS_JOINED) {
			 	
				if(isEverythingOK()) {
					Games.RealTimeMultiplayer.sendReliableMessage(ResourcesManager.getInstance().activity.getGoogleClient(), null, mMsgBuf, mRoomId, p.getParticipantId());
				} else {
					break;
				}
			}
		}
	}
 
	
	public void messageSquadDeadUnits(int id, int side, int deadUnits) {
	 	// Packet 13 is id, side and dead-unit count, each cut to one byte.
	 	byte[] mMsgBuf = { 13,(byte) id, (byte)side, (byte)deadUnits };

		for (Participant p : mParticipants) {
			if (p.getParticipantId().equals(mMyId)) {
			 	
			
			} else if (p.getStatus() == Participant.STATUS_JOINED) {
			 	
				if(isEverythingOK()) {
					Games.RealTimeMultiplayer.sendReliableMessage(ResourcesManager.getInstance().activity.getGoogleClient(), null, mMsgBuf, mRoomId, p.getParticipantId());
				} else {
					break;
				}
			}
		}
	}


	public void messageSquadMerge(int mergedID, int destroyID, int side) {
 	// Packet 14: surviving squad id, removed squad id, side.
 	byte[] mMsgBuf = { 14, (byte) mergedID, (byte) destroyID, (byte) side };

		for (Participant p : mParticipants) {
			if (p.getParticipantId().equals(mMyId)) {
			 	
			
			} else if (p.getStatus() == Participant.STATUS_JOINED) {
			 	
				if(isEverythingOK()) {
					Games.RealTimeMultiplayer.sendReliableMessage(ResourcesManager.getInstance().activity.getGoogleClient(), null, mMsgBuf, mRoomId, p.getParticipantId());
				} else {
					break;
				}
			}
		}
	}

	public void messageSquadCapture(int cpID, int side, int sqid) {
		// Packet 15 orders squad id before side and capture point id, unlike the parameter order.
		byte[] mMsgBuf = { 15, (byte) sqid, (byte) side, (byte) cpID };

		for (Participant p : mParticipants) {
			if (p.getParticipantId().equals(mMyId)) {
			 	
			
			} else if (p.getStatus() == Participant.STATUS_JOINED) {
			 	
				if(isEverythingOK()) {
					Games.RealTimeMultiplayer.sendReliableMessage(ResourcesManager.getInstance().activity.getGoogleClient(), null, mMsgBuf, mRoomId, p.getParticipantId());
				} else {
					break;
				}
			}
		}
	}
	
	
}
