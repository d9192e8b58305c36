/*
 * Opens the play submenu from the main menu, checks its five targets in order with their
 * positions, and returns with its exit button.
 */
package cz.alraria.tribehunt;

import static org.junit.Assert.*;

import cz.alraria.tribehunt.start.Player;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayMenuJobTest {
    @Test
    public void playOpensTheSubmenuAndExitReturns() {
        Player p = new Player();
        p.waitSeconds(2.1);
        p.tap("playbutton");
        // Targets are listed as name@x,y in screen order.
        assertEquals(Arrays.asList("exit@740,60", "singleplayer@400,384", "multiplayer@400,288", "tutorial@400,192",
                "signin@700,420"), Screen.targets(p));
        p.tap("exit");
        assertEquals(Arrays.asList(Screen.MAIN_MENU), Screen.targets(p));
    }
}
