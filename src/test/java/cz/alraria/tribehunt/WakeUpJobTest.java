/*
 * Checks that roughly five minutes of unpaused menu time unlocks "Achievements[1]" in preferences
 * and shows its banner, which one tap removes so the play button underneath responds again.
 * Player.waitSeconds advances time, and pause and resume keep the 60 paused seconds out of the
 * count.
 */
package cz.alraria.tribehunt;

import static org.junit.Assert.*;

import cz.alraria.tribehunt.start.Player;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WakeUpJobTest {
    @Test
    public void fiveUnpausedMenuMinutesGiveWakeUp() {
        Player p = new Player();
        p.waitSeconds(2.1);
        p.waitSeconds(150);
        p.pause();
        p.waitSeconds(60); // paused time does not count
        p.resume();
        // After 2.1 + 150 + 148 = 300.1 unpaused seconds nothing is unlocked yet; the further 2.5
        // seconds below bring the total to 302.6, when the unlock and the banner appear.
        p.waitSeconds(148);
        assertFalse(Screen.prefs().getBoolean("Achievements[1]", false));
        assertEquals(Collections.emptyList(), Screen.texts(p));

        p.waitSeconds(2.5);
        assertTrue(Screen.prefs().getBoolean("Achievements[1]", false));
        assertEquals(Arrays.asList("Achievement unlocked!|Wake up"), Screen.texts(p));
        p.waitSeconds(1);
        p.tap("box.png"); // a tap takes it away at once
        assertEquals(Collections.emptyList(), Screen.texts(p));
        p.tap(400, 240); // where it was, the play button answers again
        assertTrue(Screen.targets(p).contains("singleplayer@400,384"));
    }
}
