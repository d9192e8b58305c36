// Stand-in for Google Play Games' Participant: a player in a room (or an invitation's inviter)
// with its participant id, display name and status (always joined here).
package com.google.android.gms.games.multiplayer;

public class Participant {

    public static final int STATUS_JOINED = 2;

    private final String participantId;
    private final String displayName;

    public Participant(String participantId, String displayName) {
        this.participantId = participantId;
        this.displayName = displayName;
    }

    public String getParticipantId() {
        return participantId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getStatus() {
        return STATUS_JOINED;
    }
}
