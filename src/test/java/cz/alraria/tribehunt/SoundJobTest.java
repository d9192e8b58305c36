/*
 * Toggles the main menu's sound button twice and checks each time the swapped icon at 60,60, the
 * menu music and the stored Music preference.
 */
package cz.alraria.tribehunt;

import static org.junit.Assert.*;

import cz.alraria.tribehunt.start.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SoundJobTest {
    @Test
    public void soundButtonTogglesMusicAndStoresIt() {
        Player p = new Player();
        // Long enough to leave the splash for the menu.
        p.waitSeconds(2.1);
        ResourcesManager r = ResourcesManager.getInstance();
        // With no Music preference stored, the menu starts silent.
        assertFalse(r.musicMenu.isPlaying());

        p.tap("soundoff");
        assertTrue(Screen.targets(p).contains("soundon@60,60"));
        assertFalse(Screen.targets(p).contains("soundoff@60,60"));
        assertTrue(r.musicMenu.isPlaying());
        assertTrue(Screen.prefs().getBoolean("Music", false));

        p.tap("soundon");
        assertTrue(Screen.targets(p).contains("soundoff@60,60"));
        assertFalse(Screen.targets(p).contains("soundon@60,60"));
        assertFalse(r.musicMenu.isPlaying());
        assertFalse(Screen.prefs().getBoolean("Music", true));
    }
}
