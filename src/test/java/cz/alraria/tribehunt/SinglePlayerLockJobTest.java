/*
 * With no Tutorial flag stored, single player opens a lock dialog. Its play option enters the
 * tutorial without setting the flag, while its skip option stores Tutorial and goes on to nation
 * selection.
 */
package cz.alraria.tribehunt;

import static org.junit.Assert.*;

import android.view.KeyEvent;

import cz.alraria.tribehunt.SceneManager.SceneType;
import cz.alraria.tribehunt.start.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Single player before the tutorial is done. */
@RunWith(RobolectricTestRunner.class)
public class SinglePlayerLockJobTest {
    @Test
    public void lockedDialogPlaysOrSkipsTheTutorial() {
        Player p = Single.start();
        p.tap("playbutton");
        p.tap("singleplayer");
        assertTrue(Single.shows(p, "Single player is locked"));
        p.tap(260, 340); // play tutorial
        p.waitSeconds(1);
        assertEquals(SceneType.SCENE_TUTORIAL, p.sceneType());

        // Back, then menu.png, leaves the tutorial for the main menu.
        p.key(KeyEvent.KEYCODE_BACK);
        p.tap("menu.png");
        p.waitSeconds(1);
        assertEquals(SceneType.SCENE_MENU, p.sceneType());
        // Leaving the tutorial early does not count it as done.
        assertFalse(Screen.prefs().getBoolean("Tutorial", false));

        p.tap("singleplayer"); // the menu comes back on its play page
        assertTrue(Single.shows(p, "Single player is locked"));
        p.tap(540, 340); // skip
        assertTrue(Screen.prefs().getBoolean("Tutorial", false));
        p.waitSeconds(1);
        assertEquals(SceneType.SCENE_SELECTNATION, p.sceneType());
    }
}
