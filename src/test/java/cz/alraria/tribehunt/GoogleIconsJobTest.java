/*
 * Taps the google icons button and checks that the sixth main-menu target becomes the google
 * achievements button. The swap survives a trip to the play submenu, and a second tap restores the
 * plain menu.
 */
package cz.alraria.tribehunt;

import static org.junit.Assert.*;

import android.view.KeyEvent;

import cz.alraria.tribehunt.start.Player;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoogleIconsJobTest {
    @Test
    public void googleIconsSwapTheAchievementsButtonAndBack() {
        Player p = new Player();
        p.waitSeconds(2.1);
        p.tap("googleicons");
        // The clone is needed because Arrays.asList writes set calls through to its array, which
        // would otherwise change Screen.MAIN_MENU.
        List<String> google = Arrays.asList(Screen.MAIN_MENU.clone());
        google.set(5, "googleachievements@340,60");
        assertEquals(google, Screen.targets(p));

        p.tap("playbutton");
        // The play submenu also shows its google form of the multiplayer button.
        assertTrue(Screen.targets(p).contains("googlemultiplayer@400,288"));
        p.key(KeyEvent.KEYCODE_BACK);
        assertEquals(google, Screen.targets(p));

        p.tap("googleicons");
        assertEquals(Arrays.asList(Screen.MAIN_MENU), Screen.targets(p));
    }
}
