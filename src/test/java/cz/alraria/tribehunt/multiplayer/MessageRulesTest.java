/*
 * Pins MultiplayerUtil's wire format. A time takes four bytes: whole seconds are byte0 * 127 +
 * byte1, byte2 holds hundredths, and byte3 is 0 in every fixed example, so 3.5 gives {0, 3, 50,
 * 0}. Decoding round-trips within a tolerance that grows with the value. Each message is a
 * one-byte id followed by its fields, sent once to the opponent in the current room. Ping ids
 * change from 1 and 2 to 6 and 7 once a game scene is attached, and nothing is sent after leaving
 * the room.
 */
package cz.alraria.tribehunt.multiplayer;

import static cz.alraria.tribehunt.multiplayer.Online.*;
import static org.junit.Assert.*;

import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;

import cz.alraria.tribehunt.start.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** MultiplayerUtil's time encoding and the bytes each message puts on the wire. */
@RunWith(RobolectricTestRunner.class)
public class MessageRulesTest {
    /**
     * A shared singleton, so the room and the attached game scene set in messageBytes remain on
     * it.
     */
    final MultiplayerUtil mu = MultiplayerUtil.getInstance();

    @Test
    public void timeEncoding() {
        assertArrayEquals(new byte[] {0, 3, 50, 0}, mu.convertTimeToByteArray(3.5f));
        assertArrayEquals(new byte[] {0, 127, 0, 0}, mu.convertTimeToByteArray(127f)); // 127 stays whole
        // 130.25 gives 1 * 127 + 3 = 130 whole seconds and 25 hundredths.
        assertArrayEquals(new byte[] {1, 3, 25, 0}, mu.convertTimeToByteArray(130.25f));
        // The tolerance scales with size: at 16000.5 it is 0.0002 * 17.0005, about 0.0034.
        for (float t : new float[] {0f, 0.2567f, 59.99f, 300.1234f, 16000.5f})
            assertEquals(t, mu.convertByteArrayToTime(mu.convertTimeToByteArray(t), 0), 0.0002f * (1 + t / 1000));
        byte[] b = {9, 9, 2, 10, 50, 0};
        // Reading from offset 2 skips the leading 9s, and 2 * 127 + 10 = 264 plus 50 hundredths
        // gives 264.5.
        assertEquals(264.5f, mu.convertByteArrayToTime(b, 2), 0.0001f); // read from an offset
    }

    /**
     * Clears the recording, runs one send, checks that exactly one message went to the opponent in
     * the current room, and returns its bytes.
     */
    static byte[] sent(Runnable send) {
        RealTimeMultiplayer.sent.clear();
        send.run();
        assertEquals(1, RealTimeMultiplayer.sent.size());
        RealTimeMultiplayer.Sent s = RealTimeMultiplayer.sent.get(0);
        assertEquals("part_p_opponent", s.recipient); // to the joined opponent only, never to ourselves
        assertEquals(RealTimeMultiplayer.room.getRoomId(), s.roomId);
        return s.data;
    }

    @Test
    public void messageBytes() {
        // A signed-in quick game gives a room with the opponent p_opponent, the recipient that
        // sent expects.
        Player p = signedIn();
        p.tap("quickgame");
        p.waitSeconds(3.5);
        byte[] t = mu.convertTimeToByteArray(3.5f);
        // Ready is id 0 followed by the four time bytes.
        assertArrayEquals(new byte[] {0, t[0], t[1], t[2], t[3]}, sent(() -> mu.broadcastPlayerReady(3.5f)));
        assertArrayEquals(new byte[] {1, 0, 3, 50, 0}, sent(() -> mu.messagePingRespond(3.5f))); // room ids
        assertArrayEquals(new byte[] {2, 0, 3, 50, 0}, sent(() -> mu.messagePingRequest(3.5f)));
        assertArrayEquals(new byte[] {3, 77}, sent(() -> mu.messageSync(77)));
        // Setup change (2, 1) is sent as the single byte 21 after id 4.
        assertArrayEquals(new byte[] {4, 21}, sent(() -> mu.messageRoomSetupChanged(2, 1)));
        assertArrayEquals(new byte[] {5, 0, 3, 50, 0}, sent(() -> mu.messagePlayerLoaded(3.5f)));
        assertArrayEquals(new byte[] {8}, sent(mu::messageAvailabilityRespond));
        assertArrayEquals(new byte[] {9}, sent(mu::messageAvailabilityRequest));
        assertArrayEquals(new byte[] {10, 0, 3, 50, 0}, sent(() -> mu.messagePlayerLoadedGame(3.5f)));
        assertArrayEquals(new byte[] {11, 2, 0, 3, 50, 0}, sent(() -> mu.broadcastCreateUnit(2, 3.5f)));
        // The arguments go out reordered: squad 7, then 1, then the time 384.25, which is 3 * 127
        // + 3 = 384 whole seconds and 25 hundredths.
        assertArrayEquals(new byte[] {12, 7, 1, 3, 3, 25, 0}, sent(() -> mu.messageSquadStop(384.25f, 1, 7)));
        assertArrayEquals(new byte[] {13, 7, 0, 3}, sent(() -> mu.messageSquadDeadUnits(7, 0, 3)));
        assertArrayEquals(new byte[] {14, 4, 5, 1}, sent(() -> mu.messageSquadMerge(4, 5, 1)));
        assertArrayEquals(new byte[] {15, 6, 0, 2}, sent(() -> mu.messageSquadCapture(2, 0, 6))); // squad, side, point
        mu.attachGameScene(new MultiPlayerGameScene()); // in a match the pings use ids 6 and 7
        assertArrayEquals(new byte[] {6, 0, 3, 50, 0}, sent(() -> mu.messagePingRespond(3.5f)));
        assertArrayEquals(new byte[] {7, 0, 3, 50, 0}, sent(() -> mu.messagePingRequest(3.5f)));

        mu.leaveRoom(); // without a room nothing is sent
        // Cleared after leaveRoom so that any message sent while leaving does not count against
        // the empty check.
        RealTimeMultiplayer.sent.clear();
        mu.messageSync(5);
        assertTrue(RealTimeMultiplayer.sent.isEmpty());
    }
}
