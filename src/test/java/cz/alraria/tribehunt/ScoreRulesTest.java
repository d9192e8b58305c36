/*
 * Calls GameScoreScene.checkAchievements directly with preset preference counters, to pin down
 * which achievement index it puts into ResourcesManager.showAchievement. Each found index is then
 * marked as earned so the next one in priority shows. After that, the test builds a lost-battle
 * score scene with createScene and checks the result image, the stats text, the counters added to
 * preferences and the single achievement message shown.
 */
package cz.alraria.tribehunt;

import static org.junit.Assert.*;

import android.content.SharedPreferences;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** GameScoreScene: the order of checkAchievements and the counters the score screen stores. */
@RunWith(RobolectricTestRunner.class)
public class ScoreRulesTest {
    @Test
    public void achievementOrderAndCounters() {
        Single.start("Tutorial");
        ResourcesManager rm = ResourcesManager.getInstance();
        SharedPreferences prefs = Screen.prefs();
        GameScoreScene score = new GameScoreScene();
        // 10000 units produced and 10 progressive wins qualify several achievements at once, so
        // the calls below reveal the priority among them.
        prefs.edit().putInt("UnitsProduced", 10000).putInt("ProgressiveDefeated", 10).commit();
        score.checkAchievements(3, true);
        assertEquals(9, rm.showAchievement); // the easy AI first, milestones wait
        score.checkAchievements(4, false);
        assertEquals(13, rm.showAchievement); // a loss skips the AI branches
        prefs.edit().putBoolean("Achievements[13]", true).putInt("QuickgameWins", 10).commit();
        score.checkAchievements(7, true);
        assertEquals(12, rm.showAchievement);
        score.checkAchievements(8, true);
        assertEquals(16, rm.showAchievement);
        prefs.edit().putBoolean("Achievements[16]", true).commit();
        score.checkAchievements(8, true);
        assertEquals(2, rm.showAchievement); // 1000 units before 10000
        prefs.edit().putBoolean("Achievements[2]", true).commit();
        score.checkAchievements(8, true);
        assertEquals(3, rm.showAchievement);
        prefs.edit().putBoolean("Achievements[3]", true).putInt("GoldProduced", 1000000).commit();
        score.checkAchievements(8, true);
        assertEquals(6, rm.showAchievement);
        // Reset so the last assertion can show that createScene leaves showAchievement alone.
        rm.showAchievement = -1;

        // With 6 and 7 marked done, the gold milestone is what createScene is left to award.
        prefs.edit().putBoolean("Achievements[6]", true).putBoolean("Achievements[7]", true).commit();
        score = new GameScoreScene(); // a lost battle: player side 1, winner side 0
        score.createScene(1, 0, 0, 3725, 5, 7, 2, 1, 0, 4500, 0, 2, 5, 2, 1);
        assertEquals(1, ((AnimatedSprite) score.getChildByIndex(1)).getCurrentTileIndex());
        assertEquals("5\n7\n2\n4500\n1\n0\n01:02:05", ((Text) score.getChildByIndex(5)).getText().toString());
        // createScene adds to the stored totals: 10000 + 7 units produced, 5 kills, 1000000 + 4500
        // gold.
        assertEquals(10007, prefs.getInt("UnitsProduced", 0));
        assertEquals(5, prefs.getInt("UnitsKilled", 0));
        assertEquals(1004500, prefs.getInt("GoldProduced", 0));
        assertFalse(prefs.getBoolean("AI025", false)); // only a win marks the AI beaten
        assertTrue(score.getChildByIndex(6) instanceof AchievementMessage); // one message: the million of gold
        assertTrue(prefs.getBoolean("Achievements[8]", false));
        assertEquals(-1, rm.showAchievement);
    }
}
