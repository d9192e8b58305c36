package cz.alraria.tribehunt.multiplayer;

import static cz.alraria.tribehunt.multiplayer.Online.*;
import static org.junit.Assert.*;

import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;

import cz.alraria.tribehunt.SceneManager.SceneType;
import cz.alraria.tribehunt.start.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Quick game from the waiting dialog through ping, sync and the host's shuffle to the battle. */
@RunWith(RobolectricTestRunner.class)
public class QuickGameJobTest {
    @Test
    public void quickGame() {
        Player p = signedIn();
        p.tap("quickgame");
        assertTrue(texts(p).contains("Waiting for an opponent"));
        p.tap("button.png"); // cancel leaves the room before it connects
        p.waitSeconds(4);
        assertEquals(SceneType.SCENE_MENU, p.sceneType());
        assertNull(RealTimeMultiplayer.room);

        p.tap("quickgame");
        p.waitSeconds(3.5);
        assertEquals(SceneType.SCENE_MULTIPLAYER_ROOM, p.sceneType());
        p.waitSeconds(3);
        assertNull("no sync before a ping is measured", last(3));
        answerPing(2, 1);
        p.waitSeconds(0.2);
        byte n = last(3)[1];
        int syncs = RealTimeMultiplayer.sent.size();
        send(3, n); // equal numbers: a new number is sent
        assertEquals(syncs + 1, RealTimeMultiplayer.sent.size());
        byte m = last(3)[1];
        send(3, m - 1); // the opponent's lower number: this player is left and host
        assertTrue(MultiplayerUtil.getInstance().host);
        String t = texts(p);
        assertTrue(t, t.contains("Player @ 100,430") && t.contains("Opponent @ 700,430"));
        assertTrue(t, t.contains("Your race @ 250,340") && t.contains("Enemy race @ 550,340"));

        p.waitSeconds(0.2); // both ready: the host shuffles map and control points and tells the opponent
        int cp = 4, map = 0;
        for (RealTimeMultiplayer.Sent s : RealTimeMultiplayer.sent)
            if (s.data[0] == 4 && s.data[1] == 10)
                cp = cp == 2 ? 5 : cp - 1;
            else if (s.data[0] == 4 && s.data[1] == 21)
                map = 1 - map;
        t = texts(p);
        assertTrue(t, t.contains(", " + cp + " @ 400,220"));
        assertTrue(t, t.contains((map == 0 ? "HILLS" : "DESERT") + " @ 400,140"));
        assertTrue(t, t.contains("Game starts in 1"));

        p.waitSeconds(15.5);
        assertEquals(SceneType.SCENE_MULTIPLAYER_GAME, p.sceneType());
        Object game = p.activity.getEngine().getScene();
        assertEquals(cp, (int) field(game, "cpNumber"));
        assertEquals(map, (int) field(game, "backgroundType"));
        assertEquals(1, (int) field(game, "playerSide"));
    }
}
