// Stand-in for Google Play Games' RoomConfig and its Builder: what a room is created or joined
// with (listeners, invited player ids, auto-match criteria, the invitation to accept).
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Holds what a room is created or joined with; unlike the library's RoomConfig, which exposes
 * getters such as getInvitedPlayerIds, this stub has none, and RealTimeMultiplayer reads these
 * package-private fields directly.
 */
public final class RoomConfig {

    final RoomUpdateListener updateListener;
    final RealTimeMessageReceivedListener messageListener;
    final RoomStatusUpdateListener statusListener;
    final ArrayList<String> invitees;
    final Bundle autoMatchCriteria;
    final String invitationId;

    private RoomConfig(Builder b) {
        updateListener = b.updateListener;
        messageListener = b.messageListener;
        statusListener = b.statusListener;
        invitees = b.invitees;
        autoMatchCriteria = b.autoMatchCriteria;
        invitationId = b.invitationId;
    }

    public static Bundle createAutoMatchCriteria(int minAutoMatchPlayers, int maxAutoMatchPlayers, long exclusiveBitMask) {
        Bundle b = new Bundle();
        b.putInt("min_automatch_players", minAutoMatchPlayers);
        b.putInt("max_automatch_players", maxAutoMatchPlayers);
        b.putLong("exclusive_bit_mask", exclusiveBitMask);
        return b;
    }

    public static Builder builder(RoomUpdateListener listener) {
        return new Builder(listener);
    }

    public static final class Builder {
        private final RoomUpdateListener updateListener;
        private RealTimeMessageReceivedListener messageListener;
        private RoomStatusUpdateListener statusListener;
        private final ArrayList<String> invitees = new ArrayList<String>();
        private Bundle autoMatchCriteria;
        private String invitationId;

        private Builder(RoomUpdateListener listener) {
            updateListener = listener;
        }

        public Builder setMessageReceivedListener(RealTimeMessageReceivedListener l) {
            messageListener = l;
            return this;
        }

        public Builder setRoomStatusUpdateListener(RoomStatusUpdateListener l) {
            statusListener = l;
            return this;
        }

        public Builder setAutoMatchCriteria(Bundle criteria) {
            autoMatchCriteria = criteria;
            return this;
        }

        public Builder setInvitationIdToAccept(String id) {
            invitationId = id;
            return this;
        }

        public Builder addPlayersToInvite(ArrayList<String> playerIds) {
            invitees.addAll(playerIds);
            return this;
        }

        public RoomConfig build() {
            return new RoomConfig(this);
        }
    }
}
