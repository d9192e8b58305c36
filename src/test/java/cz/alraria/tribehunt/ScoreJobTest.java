/*
 * Drives a whole single-player game through the Player harness against the progressive AI, then
 * checks the score screen. It checks the win image, the stats line, and the counters and flags
 * written to the default shared preferences. The test then taps restart, checks that the new
 * battle keeps the earlier setup and that the AI replays what it stored, and lets the AI win by
 * buying nothing. Finally it leaves the loss screen through continue and lands on nation
 * selection.
 */
package cz.alraria.tribehunt;

import static org.junit.Assert.*;

import cz.alraria.tribehunt.SceneManager.SceneType;
import cz.alraria.tribehunt.start.Player;

import java.util.Locale;

import org.andengine.entity.sprite.AnimatedSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The score screen after a win against the progressive AI, then restart, a loss and continue. */
@RunWith(RobolectricTestRunner.class)
public class ScoreJobTest {
    private static SinglePlayerGameScene battle() {
        return (SinglePlayerGameScene) SceneManager.getInstance().getCurrentScene();
    }

    @Test
    public void scoreAfterWinAndLoss() {
        // ProgressiveDefeated starts at 9 so the win raises it to 10, the value asserted after the
        // first game.
        Screen.prefs().edit().putInt("ProgressiveDefeated", 9).commit();
        Player p = Single.start("Tutorial", "Achievements[12]");
        Single.toSetup(p);
        Single.tap(p, Single.RACE_RIGHT); // orcs
        Single.tap(p, Single.CP_LEFT);
        Single.tap(p, Single.CP_LEFT); // 2 control points
        Single.tap(p, Single.AI_LEFT); // easy -> progressive
        Single.tap(p, Single.HILLS);
        SinglePlayerGameScene s = Single.play(p);
        assertTrue(s.enemyPlayer instanceof AIProgressive);

        // save up to 700, then spend it on spear throwers
        int hoard = 700;
        // Bounded at 400 simulated seconds, and the loop ends as soon as the score screen is
        // attached as a child scene.
        for (int i = 0; i < 400 && !s.hasChildScene(); i++) {
            // Saves money until it reaches the hoard, then taps every second until money falls
            // below 180, when saving toward 700 starts again. For example, with 700 gold the hoard
            // drops to 0 and buying goes on until 170 is left. Below 100 gold the hoard is also
            // cleared, so buying never stalls on a low balance.
            if (s.player.getMoney() >= hoard || s.player.getMoney() < 100)
                hoard = 0;
            if (hoard == 0)
                p.tap(350, 50);
            if (s.player.getMoney() < 180)
                hoard = 700;
            p.waitSeconds(1);
        }
        GameScoreScene score = (GameScoreScene) s.getChildScene();
        assertEquals(0, ((AnimatedSprite) score.getChildByIndex(1)).getCurrentTileIndex()); // win
        // Player's text names show the score text's line breaks as '|', so the values are joined
        // that way. Time is in seconds, so 3725 formats as 01:02:05.
        String stats = s.unitsKilled + "|" + s.unitsProduced + "|" + s.unitsLost + "|" + s.player.moneyAmount + "|"
                + s.player.flagsCaptured + "|" + s.player.flagsLost + "|"
                + String.format(Locale.ROOT, "%02d:%02d:%02d", s.time / 3600, s.time / 60 % 60, s.time % 60);
        assertTrue(p.texts().toString(), Single.shows(p, stats));
        assertEquals(s.unitsProduced, Screen.prefs().getInt("UnitsProduced", 0));
        assertEquals(s.unitsKilled, Screen.prefs().getInt("UnitsKilled", 0));
        assertEquals(s.player.moneyAmount, Screen.prefs().getInt("GoldProduced", 0));
        assertEquals(10, Screen.prefs().getInt("ProgressiveDefeated", 0));
        assertTrue(Screen.prefs().getBoolean("AI028", false));
        // new char[n] gives n NUL characters, each replaced by '3': one '3' per produced unit,
        // matching a game that only bought unit type 3.
        assertEquals(new String(new char[s.unitsProduced]).replace('\0', '3'), Screen.prefs().getString("ProgressAI20", ""));
        assertTrue(Single.shows(p, "Achievement unlocked"));
        assertTrue(Screen.prefs().getBoolean("Achievements[13]", false));

        p.tap("restart.png");
        p.waitSeconds(1);
        SinglePlayerGameScene again = battle();
        assertNotSame(s, again);
        // These values come from the first game's setup taps and are carried over by restart.
        assertEquals(8, again.AIType);
        assertEquals(2, again.enemyNation);
        assertEquals(2, again.cp.length);
        assertEquals(0, again.backgroundType);
        assertEquals(3, again.squadsListRightSide.get(0).getType()); // the AI replays the stored sequence

        // Up to 200 simulated seconds with no taps at all.
        for (int i = 0; i < 40 && !again.hasChildScene(); i++)
            p.waitSeconds(5); // nothing bought: the AI takes the base
        score = (GameScoreScene) again.getChildScene();
        assertEquals(1, ((AnimatedSprite) score.getChildByIndex(1)).getCurrentTileIndex()); // loss
        p.tap("continue.png");
        p.waitSeconds(1);
        assertEquals(SceneType.SCENE_SELECTNATION, p.sceneType());
    }
}
