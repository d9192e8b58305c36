// Stand-in for Google Play Games' Room: a real-time room's id, its participants (all joined) and
// the participant id of each player in it.
package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;
import java.util.Map;

public final class Room {

    private final String roomId;
    private final ArrayList<Participant> participants;
    private final Map<String, String> participantIdByPlayerId;

    Room(String roomId, ArrayList<Participant> participants, Map<String, String> participantIdByPlayerId) {
        this.roomId = roomId;
        this.participants = participants;
        this.participantIdByPlayerId = participantIdByPlayerId;
    }

    public String getRoomId() {
        return roomId;
    }

    public ArrayList<Participant> getParticipants() {
        return participants;
    }

    public String getParticipantId(String playerId) {
        return participantIdByPlayerId.get(playerId);
    }
}
