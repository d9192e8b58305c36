/*
 * Walks nation selection with the Player harness. The right arrow shows the locked orcs, and both
 * the select button and play raise a lock dialog that must be closed. It checks that the menu
 * button and the back key each return to the main menu. Then, with Achievements[11] stored, the
 * left arrow reaches the unlocked orcs, the game starts with playerNation 2, and the orcs' music
 * track plays.
 */
package cz.alraria.tribehunt;

import static org.junit.Assert.*;

import android.view.KeyEvent;

import cz.alraria.tribehunt.SceneManager.SceneType;
import cz.alraria.tribehunt.start.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Nation selection with the orcs lock. */
@RunWith(RobolectricTestRunner.class)
public class SelectNationJobTest {
    /**
     * Detects the lock by lock.png among the current touch targets.
     */
    private static boolean locked(Player p) {
        return p.targets().toString().contains("lock.png");
    }

    @Test
    public void arrowsLockPlayAndMenu() {
        Player p = Single.start("Tutorial");
        Single.toNations(p);
        assertEquals(SceneType.SCENE_SELECTNATION, p.sceneType());

        p.tap("arrowright"); // orcs, locked
        assertTrue(locked(p));
        p.tap("selectnation.png");
        assertTrue(Single.shows(p, "Orcs are locked"));
        p.tap("arrowleft"); // ignored while the dialog is open
        assertTrue(locked(p));
        p.tap("button.png");
        assertFalse(Single.shows(p, "Orcs are locked"));
        p.tap("play.png");
        assertTrue(Single.shows(p, "Orcs are locked"));
        p.tap("button.png");
        p.tap("arrowleft"); // back to prehistoric
        assertFalse(locked(p));

        p.tap("menu.png");
        p.waitSeconds(1);
        assertEquals(SceneType.SCENE_MENU, p.sceneType());
        Single.toNations(p);
        p.key(KeyEvent.KEYCODE_BACK);
        p.waitSeconds(1);
        assertEquals(SceneType.SCENE_MENU, p.sceneType());

        Screen.prefs().edit().putBoolean("Achievements[11]", true).commit(); // beat the hard AI
        Single.toNations(p);
        // Left from the first nation reaches the orcs, now unlocked.
        p.tap("arrowleft");
        assertFalse(locked(p));
        p.tap("selectnation.png");
        p.waitSeconds(1);
        assertEquals(SceneType.SCENE_GAMESETUP, p.sceneType());
        Single.play(p);
        assertEquals(2, ((SinglePlayerGameScene) SceneManager.getInstance().getCurrentScene()).playerNation);
        p.tap("pause.png");
        p.tap("sound.png"); // sound on in the pause menu: the orcs' track
        ResourcesManager r = ResourcesManager.getInstance();
        // The orcs' track must play and the elves' track must stay silent.
        assertTrue(r.musicGameOrcs.isPlaying() && !r.musicGameElves.isPlaying());
    }
}
