/*
 * Follows startup: the splash stays until about two seconds have passed, then the main menu
 * appears with the stored music and Elo settings applied. It then watches the menu's squads spawn
 * on both sides and move toward each other. Finally it rebuilds the splash and menu and reads the
 * ResourcesManager texture atlases by reflection before and after. Each atlas held before must be
 * off the GPU, and each held after must be loaded.
 */
package cz.alraria.tribehunt;

import static org.junit.Assert.*;

import cz.alraria.tribehunt.multiplayer.MultiplayerUtil;
import cz.alraria.tribehunt.start.Player;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.ITexture;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartJobTest {
    @Test
    public void splashGivesWayToTheMenuWhereUnitsWalkIn() throws ReflectiveOperationException {
        // Stored before the Player starts the activity so the menu reads them at startup.
        Screen.prefs().edit().putBoolean("Music", true).putInt("EloRating", 1620).commit();
        Player p = new Player();
        assertEquals(SceneManager.SceneType.SCENE_SPLASH, p.sceneType());
        assertTrue(((Sprite) p.scenes().get(0).getChildByIndex(0)).getTextureRegion().getAssetPath().endsWith("splash.png"));
        // At 1.9 s the splash is still up; 0.2 s more brings the menu.
        p.waitSeconds(1.9);
        assertEquals(SceneManager.SceneType.SCENE_SPLASH, p.sceneType());
        p.waitSeconds(0.2);

        assertEquals(SceneManager.SceneType.SCENE_MENU, p.sceneType());
        List<String> menu = new ArrayList<String>(Arrays.asList(Screen.MAIN_MENU));
        // With Music stored, slot 1 of the target list shows the sound-on image.
        menu.set(1, "soundon@60,60");
        assertEquals(menu, Screen.targets(p));
        ResourcesManager r = ResourcesManager.getInstance();
        assertTrue(r.sound && r.musicMenu.isPlaying());
        assertEquals(1620, MultiplayerUtil.getInstance().eloRating);

        MainMenuScene scene = (MainMenuScene) p.scenes().get(0);
        // After 3 s there is one squad per side; 3 s later there are two, and each first squad has
        // moved over 100 px inward.
        p.waitSeconds(3);
        assertEquals(1, scene.squadsListLeftSide.size());
        assertEquals(1, scene.squadsListRightSide.size());
        float left = scene.squadsListLeftSide.get(0).getX(), right = scene.squadsListRightSide.get(0).getX();
        p.waitSeconds(3);
        assertEquals(2, scene.squadsListLeftSide.size());
        assertEquals(2, scene.squadsListRightSide.size());
        assertTrue(scene.squadsListLeftSide.get(0).getX() > left + 100);
        assertTrue(scene.squadsListRightSide.get(0).getX() < right - 100);

        // the menu built again, as for a new activity: the textures loaded before leave the GPU
        List<ITexture> before = textures(r);
        SceneManager.getInstance().createSplashScene(c -> { });
        SceneManager.getInstance().createMenuScene();
        List<ITexture> after = textures(r);
        // Compared by index, so the name list in textures fixes the pairing of before and after.
        for (int i = 0; i < before.size(); i++) {
            assertFalse(before.get(i).isLoadedToHardware());
            assertTrue(after.get(i).isLoadedToHardware());
        }
    }

    /**
     * Reads the named atlas fields by reflection with setAccessible. A renamed field makes
     * getDeclaredField throw NoSuchFieldException, which fails the test.
     */
    private static List<ITexture> textures(ResourcesManager r) throws ReflectiveOperationException {
        List<ITexture> out = new ArrayList<ITexture>();
        for (String name : new String[] {"buttonsTextureAtlas", "achievementsTextureAtlas", "gameBackgroundTextureAtlas",
                "gameUnitTextureAtlas", "hudTextureAtlas", "backgroundsTextureAtlas", "pauseTextureAtlas", "endTextureAtlas",
                "tutorialTextureAtlas"}) {
            Field f = ResourcesManager.class.getDeclaredField(name);
            f.setAccessible(true);
            out.add((ITexture) f.get(r));
        }
        return out;
    }
}
