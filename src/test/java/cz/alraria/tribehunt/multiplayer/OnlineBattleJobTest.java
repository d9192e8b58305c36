package cz.alraria.tribehunt.multiplayer;

import static cz.alraria.tribehunt.multiplayer.Online.*;
import static org.junit.Assert.*;

import android.preference.PreferenceManager;

import cz.alraria.tribehunt.ControlPoint;
import cz.alraria.tribehunt.SceneManager.SceneType;
import cz.alraria.tribehunt.Squad;
import cz.alraria.tribehunt.start.Player;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The online battle as the non-host; the opponent plays the host's messages through the room service. */
@RunWith(RobolectricTestRunner.class)
public class OnlineBattleJobTest {
    @Test
    public void battle() {
        Player p = signedIn();
        quickGameRoom(p, 127); // the opponent's higher number: this player is right, not host
        p.waitSeconds(18);
        assertEquals(SceneType.SCENE_MULTIPLAYER_GAME, p.sceneType());
        Object game = p.activity.getEngine().getScene();
        assertNotNull("loaded", last(10));
        send(10, 0, 10, 0, 0); // the opponent loaded at its time 10
        send(5, 0, 10, 0, 0); // the host starts the countdown
        p.waitSeconds(1);
        assertTrue(texts(p).contains("Battle starts in"));
        p.waitSeconds(5);
        assertFalse(texts(p).contains("Battle starts in"));

        p.tap("hudunit11"); // bought here: broadcast with the host's clock
        float enemyTime = field(game, "enemyTime");
        assertEquals(enemyTime, MultiplayerUtil.getInstance().convertByteArrayToTime(last(11), 2), 0.1);
        List<Squad> left = field(game, "squadsListLeftSide"), right = field(game, "squadsListRightSide");
        assertEquals(1, right.size());
        send(11, 0, 0, 10, 0, 0); // the opponent's unit, bought at its time 10, walked since
        assertEquals(40 + (enemyTime - 10) * 64, left.get(0).getX(), 1);
        send(12, 0, 1, 0, 100, 0, 0); // squad stop at x 100
        assertEquals(100, left.get(0).getX(), 0.01);
        send(11, 0, 0, 16, 0, 0);
        send(14, 0, 1, 1); // merge squad 1 into squad 0
        p.waitSeconds(0.1);
        assertEquals(1, left.size());
        assertEquals(2, left.get(0).getSize());
        send(15, 0, 1, 2); // squad 0 captures point 2
        send(13, 0, 0, 1); // this player's squad lost its unit
        p.waitSeconds(0.1);
        assertTrue(right.isEmpty());
        send(9);
        assertArrayEquals(new byte[] {8}, last(8));
        send(7, 0, 1, 0, 0);
        assertArrayEquals(new byte[] {6, 0, 1, 0, 0}, last(6));
        assertNotNull("availability requests", last(9));

        ControlPoint[] cp = field(game, "cp");
        for (int i = 0; i < 70 && p.scenes().size() == 1; i++) {
            p.waitSeconds(1);
            send(8); // the opponent answers availability checks
        }
        assertEquals(1, cp[1].getSide());
        assertTrue(Arrays.toString(p.scenes().toArray()), p.scenes().get(1).getClass().getSimpleName().equals("GameScoreScene"));
        assertTrue(texts(p).contains("0|1|1|"));
        assertEquals(1495, PreferenceManager.getDefaultSharedPreferences(p.activity).getInt("EloRating", 0));
    }
}
