/*
 * Starts a battle on five control points and pauses it three ways: the pause button, the back key
 * and the activity's own pause. While paused, the clock s.time and the first AI squad's x stand
 * still. The sound toggle flips both ResourcesManager.sound and the stored Music preference.
 * Restart builds a new scene with the same setup and a fresh clock, and menu returns to the main
 * menu.
 */
package cz.alraria.tribehunt;

import static org.junit.Assert.*;

import android.view.KeyEvent;

import cz.alraria.tribehunt.SceneManager.SceneType;
import cz.alraria.tribehunt.start.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Pause from the pause button, the back key and the activity; resume, sound, restart and menu. */
@RunWith(RobolectricTestRunner.class)
public class PauseJobTest {
    @Test
    public void pauseResumeSoundRestartMenu() {
        Player p = Single.start("Tutorial");
        Single.toSetup(p);
        Single.tap(p, Single.CP_RIGHT); // 5 control points
        SinglePlayerGameScene s = Single.play(p);
        assertEquals(5, s.cp.length);

        p.tap("pause.png");
        assertTrue(s.getChildScene() instanceof PauseScene);
        int time = s.time;
        float x = s.squadsListRightSide.get(0).getX();
        p.waitSeconds(3);
        assertEquals(time, s.time);
        assertEquals(x, s.squadsListRightSide.get(0).getX(), 0f);
        p.tap("play.png");
        assertFalse(s.hasChildScene());
        p.waitSeconds(2);
        assertTrue(s.time > time);

        p.key(KeyEvent.KEYCODE_BACK);
        assertTrue(s.getChildScene() instanceof PauseScene);
        // Read at run time, so the check holds whichever way the preference starts.
        boolean sound = ResourcesManager.getInstance().sound;
        p.tap("sound.png");
        assertEquals(!sound, ResourcesManager.getInstance().sound);
        // The default is the opposite of the expected value, so a missing key fails.
        assertEquals(!sound, Screen.prefs().getBoolean("Music", sound));
        p.tap("sound.png");
        assertEquals(sound, Screen.prefs().getBoolean("Music", !sound));
        p.key(KeyEvent.KEYCODE_BACK);
        assertFalse(s.hasChildScene());

        p.pause();
        assertTrue(s.getChildScene() instanceof PauseScene);
        time = s.time;
        // Resuming the activity keeps the PauseScene open, so two more seconds leave the clock
        // unchanged.
        p.resume();
        p.waitSeconds(2);
        assertEquals(time, s.time);

        p.tap("restart.png");
        p.waitSeconds(1);
        SinglePlayerGameScene again = (SinglePlayerGameScene) SceneManager.getInstance().getCurrentScene();
        assertNotSame(s, again);
        assertEquals(5, again.cp.length);
        // AIType 3, the type AIRulesTest treats as easy, carries over from the setup.
        assertEquals(3, again.AIType);
        // At most one second has passed on the new clock after the one waited second.
        assertTrue(again.time <= 1);

        p.tap("pause.png");
        p.tap("menu.png");
        p.waitSeconds(1);
        assertEquals(SceneType.SCENE_MENU, p.sceneType());
    }
}
