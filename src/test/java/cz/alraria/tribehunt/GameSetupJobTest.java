package cz.alraria.tribehunt;

import static org.junit.Assert.*;

import android.view.KeyEvent;

import cz.alraria.tribehunt.SceneManager.SceneType;
import cz.alraria.tribehunt.start.Player;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Game setup, its wraps, locks, the locked-AI dialog and the map choice. */
@RunWith(RobolectricTestRunner.class)
public class GameSetupJobTest {
    @Test
    public void choicesStartTheBattle() {
        Player p = Single.start("Tutorial");
        Single.toSetup(p);
        assertEquals(SceneType.SCENE_GAMESETUP, p.sceneType());
        assertTrue(Single.shows(p, "Prehistoric") && Single.shows(p, "Easy"));

        Single.tap(p, Single.RACE_RIGHT);
        assertTrue(Single.shows(p, "ORCS"));
        Single.tap(p, Single.CP_RIGHT);
        Single.tap(p, Single.CP_RIGHT); // 4 -> 5 -> 2
        assertTrue(Single.shows(p, "2"));
        Single.tap(p, Single.CP_LEFT); // 2 -> 5
        assertTrue(Single.shows(p, "5"));

        Single.tap(p, Single.AI_RIGHT); // medium, locked until the easy AI is beaten
        assertTrue(Single.shows(p, "Medium"));
        p.tap(200, 240); // the AI lock over the difficulty
        assertTrue(Single.shows(p, "Beat the Easy AI"));
        Single.tap(p, Single.AI_LEFT); // ignored while the dialog is open
        assertTrue(Single.shows(p, "Medium"));
        p.tap("button.png");
        p.tap("play.png"); // locked: the dialog again instead of the battle
        assertTrue(Single.shows(p, "Beat the Easy AI"));
        p.tap("button.png");
        Single.tap(p, Single.AI_LEFT);
        Single.tap(p, Single.AI_LEFT); // easy -> progressive, locked
        assertTrue(Single.shows(p, "Progressive"));
        Single.tap(p, Single.AI_RIGHT); // back to easy, unlocked
        assertTrue(Single.shows(p, "Easy"));
        Single.tap(p, Single.HILLS); // locked map: its lock explains why, desert stays
        assertTrue(Single.shows(p, "Hills map is locked"));
        p.tap("button.png");

        p.tap("back.png");
        p.waitSeconds(1);
        assertEquals(SceneType.SCENE_SELECTNATION, p.sceneType());
        p.tap("selectnation.png");
        p.waitSeconds(1);
        p.key(KeyEvent.KEYCODE_BACK);
        p.waitSeconds(1);
        assertEquals(SceneType.SCENE_MENU, p.sceneType());

        Screen.prefs().edit().putBoolean("Achievements[9]", true).putBoolean("Achievements[12]", true).commit();
        Single.toSetup(p);
        Single.tap(p, Single.RACE_RIGHT);
        Single.tap(p, Single.CP_RIGHT); // 5
        Single.tap(p, Single.AI_RIGHT); // medium, now unlocked
        Single.tap(p, Single.HILLS); // hills, now unlocked
        SinglePlayerGameScene battle = Single.play(p);
        assertEquals(SceneType.SCENE_SINGLEPLAYER_GAME, p.sceneType());
        assertEquals(2, battle.enemyNation);
        assertEquals(5, battle.cp.length);
        assertEquals(4, battle.AIType);
        assertEquals(0, battle.backgroundType);
        String action = null;
        for (Map<String, String> hit : p.activity.getTracker(GameActivity.TrackerName.APP_TRACKER).sent)
            if ("GameSetupScene".equals(hit.get("category")))
                action = hit.get("action");
        assertEquals("0 2 4 5 0", action);
    }
}
