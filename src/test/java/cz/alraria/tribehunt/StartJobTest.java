package cz.alraria.tribehunt;

import static org.junit.Assert.*;

import cz.alraria.tribehunt.multiplayer.MultiplayerUtil;
import cz.alraria.tribehunt.start.Player;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartJobTest {
    @Test
    public void splashGivesWayToTheMenuWhereUnitsWalkIn() {
        Screen.prefs().edit().putBoolean("Music", true).putInt("EloRating", 1620).commit();
        Player p = new Player();
        assertEquals(SceneManager.SceneType.SCENE_SPLASH, p.sceneType());
        assertTrue(((Sprite) p.scenes().get(0).getChildByIndex(0)).getTextureRegion().getAssetPath().endsWith("splash.png"));
        p.waitSeconds(1.9);
        assertEquals(SceneManager.SceneType.SCENE_SPLASH, p.sceneType());
        p.waitSeconds(0.2);

        assertEquals(SceneManager.SceneType.SCENE_MENU, p.sceneType());
        List<String> menu = new ArrayList<String>(Arrays.asList(Screen.MAIN_MENU));
        menu.set(1, "soundon@60,60");
        assertEquals(menu, Screen.targets(p));
        ResourcesManager r = ResourcesManager.getInstance();
        assertTrue(r.sound && r.musicMenu.isPlaying());
        assertEquals(1620, MultiplayerUtil.getInstance().eloRating);

        MainMenuScene scene = (MainMenuScene) p.scenes().get(0);
        p.waitSeconds(3);
        assertEquals(1, scene.squadsListLeftSide.size());
        assertEquals(1, scene.squadsListRightSide.size());
        float left = scene.squadsListLeftSide.get(0).getX(), right = scene.squadsListRightSide.get(0).getX();
        p.waitSeconds(3);
        assertEquals(2, scene.squadsListLeftSide.size());
        assertEquals(2, scene.squadsListRightSide.size());
        assertTrue(scene.squadsListLeftSide.get(0).getX() > left + 100);
        assertTrue(scene.squadsListRightSide.get(0).getX() < right - 100);
    }
}
