/*
 * Covers the ways a multiplayer room or battle ends. These are the room's leave dialog, opened by
 * the menu button or the back key, the opponent leaving, the connection dropping, 15 s without a
 * ping answer, leaving a quick-game battle from the pause menu, and a connection lost mid-battle.
 * Every case but the last returns to the menu with RealTimeMultiplayer.room null; the last is
 * scored as a win. The two helpers repeat the join and the dismiss-and-check steps between cases.
 */
package cz.alraria.tribehunt.multiplayer;

import static cz.alraria.tribehunt.multiplayer.Online.*;
import static org.junit.Assert.*;

import android.preference.PreferenceManager;
import android.view.KeyEvent;

import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;

import cz.alraria.tribehunt.SceneManager.SceneType;
import cz.alraria.tribehunt.start.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The room's leave dialog, the opponent leaving and the connection dropping, the pause menu's leave. */
@RunWith(RobolectricTestRunner.class)
public class LeaveJobTest {
    /**
     * Needs a signed-in player on a screen with the quick game button; 4.5 s is enough for the
     * room scene to open.
     */
    static void room(Player p) {
        p.tap("quickgame");
        p.waitSeconds(4.5);
        assertEquals(SceneType.SCENE_MULTIPLAYER_ROOM, p.sceneType());
    }

    /**
     * The 0.1 s wait lets the dialog appear before its text is checked, and the 0.5 s after OK
     * lets the scene switch to the menu.
     */
    static void dialogOkToMenu(Player p, String text) {
        p.waitSeconds(0.1);
        assertTrue(texts(p), texts(p).contains(text));
        p.tap(p.text("OK"));
        p.waitSeconds(0.5);
        assertEquals(SceneType.SCENE_MENU, p.sceneType());
        assertNull(RealTimeMultiplayer.room);
    }

    @Test
    public void leaving() {
        Player p = signedIn();
        room(p);
        // A known ping makes the room's buttons respond, so the menu button below opens the leave
        // dialog.
        answerPing(2, 1);
        p.tap("menu.png");
        assertTrue(texts(p).contains("Do you really want|to leave the match?"));
        p.tap(p.text("Back"));
        p.waitSeconds(0.1);
        assertFalse(texts(p).contains("Do you really want|to leave the match?"));
        // The back key opens the same leave dialog as the menu button.
        p.key(KeyEvent.KEYCODE_BACK);
        p.tap(p.text("Leave"));
        p.waitSeconds(0.5);
        assertEquals(SceneType.SCENE_MENU, p.sceneType());
        assertNull(RealTimeMultiplayer.room);

        room(p);
        RealTimeMultiplayer.opponentLeaves();
        dialogOkToMenu(p, "Your opponent has left the game.");
        room(p);
        // A lost connection in the room shows the same message as the opponent leaving.
        RealTimeMultiplayer.connectionLost();
        dialogOkToMenu(p, "Your opponent has left the game.");
        room(p);
        p.waitSeconds(15); // no ping answer for 15 s: one dialog
        // Splitting on the message gives one more piece than it has occurrences, so "a X b" split
        // on X gives 2 pieces, meaning exactly one dialog.
        assertEquals(texts(p), 1, texts(p).split("You have been disconnected").length - 1);
        dialogOkToMenu(p, "You have been disconnected.");

        quickGameRoom(p, 127);
        p.waitSeconds(16);
        assertEquals(SceneType.SCENE_MULTIPLAYER_GAME, p.sceneType());
        p.tap("pause.png");
        p.tap("menu.png"); // leaving a quick game costs 5 Elo
        p.waitSeconds(0.5);
        assertEquals(SceneType.SCENE_MENU, p.sceneType());
        assertNull(RealTimeMultiplayer.room);
        // 1495 after leaving, and the later win brings it back to 1500, so each change here is 5
        // points.
        assertEquals(1495, PreferenceManager.getDefaultSharedPreferences(p.activity).getInt("EloRating", 0));

        quickGameRoom(p, 127);
        p.waitSeconds(16);
        assertEquals(SceneType.SCENE_MULTIPLAYER_GAME, p.sceneType());
        // The battle ends as a win rather than a return to the menu: the score scene is second in
        // the scene list, Elo rises by 5 and the multiplayer-wins counter gets an increment of 1.
        RealTimeMultiplayer.connectionLost(); // the battle ends as a win, with its dialog
        p.waitSeconds(0.1);
        assertTrue(texts(p), texts(p).contains("Your opponent has left the game."));
        assertEquals("GameScoreScene", p.scenes().get(1).getClass().getSimpleName());
        assertEquals(1500, PreferenceManager.getDefaultSharedPreferences(p.activity).getInt("EloRating", 0));
        assertEquals(Integer.valueOf(1), Achievements.increments.get("achievement_win_10_multiplayer_games"));
        p.tap(p.text("OK"));
    }
}
