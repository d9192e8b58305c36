// Stand-in for Google Play Games' RealTimeMultiplayer service: an in-process room service.
// create() makes a room with the local player (first), the invited players (id = name) and, when
// auto-match criteria are set, one auto-matched opponent (system properties "gms.opponent.id" /
// "gms.opponent.name", defaults "p_opponent" / "Opponent"); join() makes one with the pending
// invitation's inviter (first) and the local player. Then, on the main looper, onRoomCreated (or
// onJoinedRoom) at once, and onConnectedToRoom and onRoomConnected after the time the others take
// to join (system property "gms.room.ms", default 3000), all with status 0. leave() ends the room
// and posts onLeftRoom. Sent messages are kept in `sent`. The other participants are played from
// outside through the static hooks below; nothing answers by itself.
package com.google.android.gms.games.multiplayer.realtime;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Invitations;
import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RealTimeMultiplayer {

    /** Never called here: the game always passes null. */
    public interface ReliableMessageSentCallback {
    }

    /** One message the local player sent. */
    public static final class Sent {
        public final String roomId;
        public final String recipient;
        public final byte[] data;

        Sent(String roomId, String recipient, byte[] data) {
            this.roomId = roomId;
            this.recipient = recipient;
            this.data = data;
        }
    }

    /** Every message sent by the local player, in order. */
    public static final List<Sent> sent = new ArrayList<Sent>();
    /** The room the local player is in, or null. */
    public static Room room;
    private static RoomConfig config;
    private static String myParticipantId;
    private static int roomCount;

    // ---- outside hooks: the other participants ----

    /** The opponent(s) send data to the local player. */
    public static void opponentSends(byte[] data) {
        requireRoom().messageListener.onRealTimeMessageReceived(new RealTimeMessage(data));
    }

    /** The opponent(s) leave the room (onPeerLeft). */
    public static void opponentLeaves() {
        requireRoom().statusListener.onPeerLeft(room, opponentIds());
    }

    /** The opponent(s) lose their connection (onPeersDisconnected). */
    public static void opponentDisconnects() {
        requireRoom().statusListener.onPeersDisconnected(room, opponentIds());
    }

    /** The local player loses the room (onDisconnectedFromRoom); the room ends. */
    public static void connectionLost() {
        RoomConfig c = requireRoom();
        Room r = room;
        room = null;
        c.statusListener.onDisconnectedFromRoom(r);
    }

    private static RoomConfig requireRoom() {
        if (room == null)
            throw new IllegalStateException("no room");
        return config;
    }

    private static List<String> opponentIds() {
        List<String> ids = new ArrayList<String>();
        for (Participant p : room.getParticipants())
            if (!p.getParticipantId().equals(myParticipantId))
                ids.add(p.getParticipantId());
        return ids;
    }

    // ---- the service the game calls ----

    public void create(GoogleApiClient client, RoomConfig cfg) {
        ArrayList<Participant> ps = new ArrayList<Participant>();
        Map<String, String> ids = new HashMap<String, String>();
        String me = Games.Players.getCurrentPlayerId(client);
        add(ps, ids, me, System.getProperty("gms.player.name", "Player"));
        for (String invitee : cfg.invitees)
            add(ps, ids, invitee, invitee);
        if (cfg.autoMatchCriteria != null)
            add(ps, ids, System.getProperty("gms.opponent.id", "p_opponent"), System.getProperty("gms.opponent.name", "Opponent"));
        open(cfg, ps, ids, ids.get(me), false);
    }

    public void join(GoogleApiClient client, final RoomConfig cfg) {
        Invitation inv = Invitations.pending.remove(cfg.invitationId);
        if (inv == null) {
            // No such invitation: the join fails (non-zero status, no room).
            post(new Runnable() {
                @Override
                public void run() {
                    cfg.updateListener.onJoinedRoom(1, null);
                }
            }, 0);
            return;
        }
        ArrayList<Participant> ps = new ArrayList<Participant>();
        Map<String, String> ids = new HashMap<String, String>();
        ps.add(inv.getInviter());
        String me = Games.Players.getCurrentPlayerId(client);
        add(ps, ids, me, System.getProperty("gms.player.name", "Player"));
        open(cfg, ps, ids, ids.get(me), true);
    }

    public void leave(GoogleApiClient client, final RoomUpdateListener listener, final String roomId) {
        if (room != null && room.getRoomId().equals(roomId))
            room = null;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onLeftRoom(0, roomId);
            }
        }, 0);
    }

    public void dismissInvitation(GoogleApiClient client, String invitationId) {
        Invitations.pending.remove(invitationId);
    }

    public int sendReliableMessage(GoogleApiClient client, ReliableMessageSentCallback callback, byte[] messageData,
            String roomId, String recipientParticipantId) {
        sent.add(new Sent(roomId, recipientParticipantId, messageData.clone()));
        return sent.size();
    }

    /** The select-players screen: a plain Intent; whoever plays that screen answers it. */
    public Intent getSelectOpponentsIntent(GoogleApiClient client, int minPlayers, int maxPlayers) {
        return new Intent("gms.SELECT_OPPONENTS");
    }

    private static void add(List<Participant> ps, Map<String, String> ids, String playerId, String name) {
        ids.put(playerId, "part_" + playerId);
        ps.add(new Participant("part_" + playerId, name));
    }

    private static void open(final RoomConfig cfg, ArrayList<Participant> ps, Map<String, String> ids, String me,
            final boolean joined) {
        final Room r = new Room("room_" + (++roomCount), ps, ids);
        room = r;
        config = cfg;
        myParticipantId = me;
        post(new Runnable() {
            @Override
            public void run() {
                if (joined)
                    cfg.updateListener.onJoinedRoom(0, r);
                else
                    cfg.updateListener.onRoomCreated(0, r);
            }
        }, 0);
        post(new Runnable() {
            @Override
            public void run() {
                if (room != r)
                    return; // the room was left or replaced meanwhile
                cfg.statusListener.onConnectedToRoom(r);
                cfg.updateListener.onRoomConnected(0, r);
            }
        }, Long.getLong("gms.room.ms", 3000));
    }

    private static void post(Runnable r, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(r, delayMs);
    }
}
