/*
 * Enters the tutorial from the main menu's tutorial button and reuses phase 1's play-through and
 * helpers. It then plays phase 2: a waiting squad, a new unit merging into it, two info dialogs,
 * and a free battle where all four units are tapped every second until the score screen appears.
 * It ends by checking achievement 0's message and the Tutorial, FirstStart and Achievements[0]
 * preferences the finished tutorial stores.
 */
package cz.alraria.tribehunt;

import static cz.alraria.tribehunt.TutorialPhase1JobTest.*;
import static org.junit.Assert.*;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cz.alraria.tribehunt.start.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** From the main menu's tutorial button through phase 2's script and free battle to the score screen. */
@RunWith(RobolectricTestRunner.class)
public class TutorialPhase2JobTest {
    @Test
    public void phase2() {
        Player p = new Player();
        p.waitSeconds(3);
        p.tap(400, 240); // play
        p.tap("tutorial");
        p.waitSeconds(0.5);
        playPhase1(p);

        until(p, R.string.tutorial_fading_squads2, 5);
        until(p, R.string.tutorial_squad, 5);
        // The squad's count label "1" stays at x 90 across 2 s, showing the squad waits.
        assertEquals("a squad waits", 90, text(p, "1").x, 1);
        p.waitSeconds(2);
        assertEquals(90, text(p, "1").x, 1);
        p.tap("hudunit11");
        until(p, R.string.tutorial_fading_squadcapturing, 2);
        p.waitSeconds(2);
        assertEquals("the new unit merged into it", 1, count(p, "arrowblue"));
        assertNotNull(text(p, "2"));
        p.tap("hudunit11"); // banned again until the script asks
        p.waitSeconds(0.5);
        assertEquals(1, count(p, "arrowblue"));
        until(p, R.string.tutorial_fading_nostack, 5);
        until(p, R.string.tutorial_squad2, 5);
        p.tap("hudunit11");
        assertEquals(2, count(p, "arrowblue"));
        until(p, R.string.tutorial_fading_praise3, 2);
        until(p, R.string.tutorial_fading_detail, 5);

        // Waits up to 30 quarter-seconds for a second scene to be attached.
        for (int i = 0; i < 30 && p.scenes().size() == 1; i++)
            p.waitSeconds(0.25);
        assertTrue(p.scenes().get(1) instanceof TutorialDialogScene);
        assertTrue(shows(p, R.string.tutorial_hud_price));
        p.tap("hudunit11"); // the dialog takes every touch
        assertEquals(2, count(p, "arrowblue"));
        p.tap("button.png");
        assertEquals(1, p.scenes().size());
        p.waitSeconds(1);
        assertTrue(shows(p, R.string.tutorial_icons_shield));
        p.tap("button.png");
        assertEquals(1, p.scenes().size());
        until(p, R.string.tutorial_fading_trial, 1);
        until(p, R.string.tutorial_fading_luck, 8);

        // From 2 squads to 6: each of the four taps adds one.
        for (int t = 1; t <= 4; t++)
            p.tap("hudunit1" + t); // every unit type may be trained now
        assertEquals(6, count(p, "arrowblue"));
        boolean aiTrained = false;
        // Up to 180 s, tapping all four units each second while the battle is the only scene;
        // aiTrained notes any red arrow seen.
        for (int i = 0; i < 180 && p.scenes().size() == 1; i++) {
            p.waitSeconds(1);
            aiTrained |= count(p, "arrowred") > 0;
            for (int t = 1; t <= 4 && p.scenes().size() == 1; t++)
                p.tap("hudunit1" + t);
        }
        assertTrue("the AI trains units", aiTrained);
        assertTrue(p.scenes().get(1) instanceof GameScoreScene);
        // The completed string and the first name in the achievements array, joined by '|' as
        // Player names a line break.
        String achievement = p.activity.getString(R.string.achievement_completed) + "|"
                + p.activity.getResources().getStringArray(R.array.achievements)[0];
        assertNotNull("achievement 0 is shown", text(p, achievement));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(p.activity);
        assertTrue(prefs.getBoolean("Tutorial", false));
        assertFalse(prefs.getBoolean("FirstStart", true));
        assertTrue(prefs.getBoolean("Achievements[0]", false));
    }
}
