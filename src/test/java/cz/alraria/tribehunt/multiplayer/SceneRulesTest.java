package cz.alraria.tribehunt.multiplayer;

import static cz.alraria.tribehunt.multiplayer.Online.*;
import static org.junit.Assert.*;

import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;

import cz.alraria.tribehunt.ControlPoint;
import cz.alraria.tribehunt.Squad;
import cz.alraria.tribehunt.start.Player;

import java.util.List;

import org.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** RoomScene's setup decoding and sync side choice; MultiPlayerGameScene's handling of each message and its bounds. */
@RunWith(RobolectricTestRunner.class)
public class SceneRulesTest {
    final MultiplayerUtil mu = MultiplayerUtil.getInstance();

    static String text(Object scene, String name) {
        return ((Text) field(scene, name)).getText().toString();
    }

    static String[] races(RoomScene r) {
        Text[] t = field(r, "raceText");
        return new String[] {t[0].getText().toString(), t[1].getText().toString()};
    }

    /** A fresh room scene that picked its sync number. */
    static RoomScene synced(int mine) {
        RoomScene r = new RoomScene();
        set(r, "syncNumber", mine);
        return r;
    }

    @Test
    public void rules() {
        Player p = signedIn();
        p.tap("quickgame");
        p.waitSeconds(3.5);

        // setup messages: item*10 + direction; the race goes to the opponent's slot, points wrap in 2..5
        RoomScene r = new RoomScene();
        send(4, 0);
        assertArrayEquals(new String[] {"ORCS", "PREHISTORIC"}, races(r));
        send(4, 1); // either direction toggles the race
        assertEquals("PREHISTORIC", races(r)[0]);
        int[] cps = {3, 2, 5};
        for (int cp : cps) {
            send(4, 10);
            assertEquals("" + cp, text(r, "CPText"));
        }
        send(4, 11);
        assertEquals("2", text(r, "CPText"));
        send(4, 21);
        assertEquals("DESERT", text(r, "mapText"));
        send(4, 20);
        assertEquals("HILLS", text(r, "mapText"));

        // sync: the lower number takes the right side, the higher the left and the host
        mu.host = false;
        r = synced(50);
        send(3, 80);
        assertEquals(0, (int) field(r, "playerSide"));
        assertFalse(mu.host);
        assertEquals("Player", text(r, "playerRightName"));
        r = synced(50);
        send(3, 20);
        assertEquals(1, (int) field(r, "playerSide"));
        assertTrue(mu.host);
        assertEquals("Player", text(r, "playerLeftName"));
        mu.host = false;
        r = synced(50);
        RealTimeMultiplayer.sent.clear();
        send(3, 50); // equal: no side yet, a new number is sent
        assertFalse(mu.host);
        assertEquals(3, last(3)[0]);
        assertEquals((int) field(r, "syncNumber"), last(3)[1]);
        r = new RoomScene();
        send(3, 20); // no number yet: one is picked and sent first
        assertTrue((int) field(r, "syncNumber") != 0);

        // the battle's messages (this player left, not host)
        mu.host = false;
        MultiPlayerGameScene g = new MultiPlayerGameScene();
        g.setNation(0, 2, 1, 4, 0);
        g.messageReceived(new RealTimeMessage(null));
        g.messageReceived(new RealTimeMessage(new byte[0]));
        RealTimeMultiplayer.sent.clear();
        send(10, 0, 20, 0, 0); // loaded: the enemy clock, answered once
        send(10, 0, 20, 0, 0);
        assertEquals(20f, (float) field(g, "enemyTime"), 0.001);
        assertEquals(1, RealTimeMultiplayer.sent.size());
        set(g, "enemyTime", 21f);
        send(5, 0, 20, 50, 0); // ready: countdown less the delay
        assertEquals(4.5f, (float) field(g, "countdown"), 0.001);
        assertTrue(((boolean[]) field(g, "playersReady"))[1]);
        send(7, 0, 1, 0, 0);
        assertArrayEquals(new byte[] {6, 0, 1, 0, 0}, last(6));
        send(9);
        assertArrayEquals(new byte[] {8}, last(8));
        set(g, "availability", 3);
        send(8);
        assertEquals(0, (int) field(g, "availability"));

        List<Squad> right = field(g, "squadsListRightSide");
        send(11, 1, 0, 20, 0, 0); // the enemy's unit, one second late: 64 px further
        send(11, 4, 0, 20, 0, 0); // no such unit type
        assertEquals(1, right.size());
        assertEquals(1600 - 40 - 64, right.get(0).getX(), 0.5);
        g.createUnit(0, 2, 0, 0); // a second right squad of another type
        send(12, 0, 0, 1, 0, 0, 0); // stop at 127
        assertEquals(127, right.get(0).getX(), 0.01);
        send(12, 9, 0, 1, 0, 0, 0); // unknown squad: nothing
        send(14, 0, 1, 0); // different types do not merge
        assertEquals(1, right.get(0).getSize());
        send(15, 0, 0); // too short
        send(15, 0, 0, 0); // no point 0
        send(15, 0, 0, 5); // only 4 points
        assertEquals(0, right.get(0).getCapturingID());
        send(15, 0, 0, 3);
        assertEquals(3, right.get(0).getCapturingID());
        assertTrue(((ControlPoint[]) field(g, "cp"))[2].isSBHere());
        send(13, 0, 0, 1); // the enemy squad's unit died: a kill for this player
        assertEquals(0, right.get(0).getSize());
        assertEquals(1, (int) field(g, "unitsKilled"));
        assertEquals(0, ((int[]) field(g, "unitsRight"))[1]);
    }
}
