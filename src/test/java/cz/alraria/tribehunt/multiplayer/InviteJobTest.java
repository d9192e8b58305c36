/*
 * Plays the creator's side of an invited match. The opponent-selection activity returns one
 * player, and the room opens with this player on the left. Setup taps send id-4 room-setup
 * messages, and an incoming race change from the friend updates the right side. Once both ready
 * messages are exchanged, the countdown leads to the multiplayer battle, whose private fields and
 * custom-room tracker event confirm the agreed settings.
 */
package cz.alraria.tribehunt.multiplayer;

import static cz.alraria.tribehunt.multiplayer.Online.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;

import cz.alraria.tribehunt.GameActivity;
import cz.alraria.tribehunt.SceneManager.SceneType;
import cz.alraria.tribehunt.start.Player;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Inviting a friend; the creator's settings are sent, the friend's race mirrored; both ready; the countdown. */
@RunWith(RobolectricTestRunner.class)
public class InviteJobTest {
    @Test
    public void invite() {
        Player p = signedIn();
        p.tap("invite");
        // The tap starts the opponent-selection activity for a result, and its intent is answered
        // with RESULT_OK and the friend under "players".
        Intent screen = shadowOf(p.activity).getNextStartedActivityForResult().intent;
        assertEquals("gms.SELECT_OPPONENTS", screen.getAction());
        shadowOf(p.activity).receiveResult(screen, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("players", new ArrayList<>(Arrays.asList("Friend"))));
        p.waitSeconds(3.5);
        assertEquals(SceneType.SCENE_MULTIPLAYER_ROOM, p.sceneType());
        String t = texts(p);
        assertTrue(t, t.contains("Player @ 100,430") && t.contains("Friend @ 700,430"));
        p.waitSeconds(1);
        answerPing(2, 1); // arrows work once a ping is known

        // tapAt taps screen coordinates, and last(4) returns the most recent id-4 message, so each
        // setup tap is checked by its two bytes.
        tapAt(p, 150, 300); // own race (left)
        assertArrayEquals(new byte[] {4, 0}, last(4));
        tapAt(p, 500, 220); // control points up
        assertArrayEquals(new byte[] {4, 11}, last(4));
        tapAt(p, 300, 140); // map
        assertArrayEquals(new byte[] {4, 20}, last(4));
        send(4, 1); // the friend's race arrow
        t = texts(p);
        assertTrue(t, t.contains("ORCS @ 250,300") && t.contains("ORCS @ 550,300"));
        // One control-points step from the default shows 5, and the map tap shows DESERT.
        assertTrue(t, t.contains("5 @ 400,220") && t.contains("DESERT @ 400,140"));

        p.tap("play.png"); // ready
        // The ready message is id 0 plus a four-byte time, five bytes in all.
        assertEquals(0, last(0)[0]);
        assertEquals(5, last(0).length);
        // Time bytes 0, 3, 0, 0 decode to 0 * 127 + 3 whole seconds and 0 hundredths, so 3.0 s.
        send(0, 0, 3, 0, 0); // the friend is ready
        p.waitSeconds(1);
        assertTrue(texts(p).contains("Game starts in"));
        // One second plus seven covers the countdown and the load of the battle scene.
        p.waitSeconds(7);
        assertEquals(SceneType.SCENE_MULTIPLAYER_GAME, p.sceneType());
        Object game = p.activity.getEngine().getScene();
        // The agreed setup reaches the battle: 5 control points, background type 1 after the map
        // change, and nation 2 on both sides, since both show ORCS.
        assertEquals(5, (int) field(game, "cpNumber"));
        assertEquals(1, (int) field(game, "backgroundType"));
        assertEquals(2, (int) field(game, "playerNation"));
        assertEquals(2, (int) field(game, "enemyNation"));
        // Keeps the last CustomRoom hit and skips other categories; if there is none, event stays
        // null and the next line fails with a NullPointerException.
        Map<String, String> event = null;
        for (Map<String, String> hit : p.activity.getTracker(GameActivity.TrackerName.APP_TRACKER).sent)
            if ("CustomRoom".equals(hit.get("category")))
                event = hit;
        // The action lists the two nations, the control points and the background type, 2 2 5 1,
        // matching the fields read above.
        assertEquals("2 2 5 1", event.get("action"));
        assertTrue(RealTimeMultiplayer.room != null);
    }
}
