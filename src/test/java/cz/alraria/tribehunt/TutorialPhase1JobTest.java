/*
 * Plays the tutorial's phase 1 through the Player harness, starting from the single-player lock
 * dialog. It checks each scripted line in turn and what the player may do at each step. The
 * helpers are reused statically by the phase 2 test: they match texts by string resource and
 * visibility, wait in 0.25 s steps for a line, and walk the scene graph to count or find sprites
 * by image path. playPhase1 leaves the game at phase 2's first line, where phase 2 picks up.
 */
package cz.alraria.tribehunt;

import static org.junit.Assert.*;

import cz.alraria.tribehunt.SceneManager.SceneType;
import cz.alraria.tribehunt.start.Player;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The tutorial from the single-player lock dialog through phase 1 to phase 2's first line. */
@RunWith(RobolectricTestRunner.class)
public class TutorialPhase1JobTest {
    @Test
    public void phase1() {
        Player p = new Player();
        p.waitSeconds(3);
        p.tap(400, 240); // play
        p.tap("singleplayer");
        // Without the Tutorial flag, single player is locked and its dialog opens.
        assertTrue(shows(p, R.string.dialog_locked_singleplayer));
        p.tap("button.png"); // the dialog's "play tutorial"
        p.waitSeconds(0.5);
        playPhase1(p);
    }

    /** Plays phase 1 from its first line, as a player: by waiting, one tap and two drags. */
    static void playPhase1(Player p) {
        assertEquals(SceneType.SCENE_TUTORIAL, p.sceneType());
        assertTrue(shows(p, R.string.tutorial_fading_welcome));
        p.tap("hudunit11"); // every unit is banned while the welcome lines run
        // No blue arrow means the tap created no squad.
        assertEquals(0, count(p, "arrowblue"));
        until(p, R.string.tutorial_fading_teach, 5);
        assertFalse("the faded line gives way", shows(p, R.string.tutorial_fading_welcome));
        until(p, R.string.tutorial_fading_letsstart, 6);
        until(p, R.string.tutorial_train, 5);
        Player.Item button = p.target("hudunit11");
        IEntity hand = find(p.activity.getEngine().getScene(), "hand.png");
        // The hand hint's centre in scene coordinates must lie within 1 px of the marked button.
        assertArrayEquals(new float[] {button.x, button.y}, centre(hand), 1);
        p.tap("hudunit12"); // only the marked unit may be trained
        assertEquals(0, count(p, "arrowblue"));
        p.tap(button);
        assertTrue(shows(p, R.string.tutorial_fading_praise));
        assertEquals(1, count(p, "arrowblue"));
        assertEquals("an enemy unit comes to meet it", 1, count(p, "arrowred"));
        assertNull(find(p.activity.getEngine().getScene(), "hand.png"));

        until(p, R.string.tutorial_fading_capturing, 5);
        until(p, R.string.tutorial_fading_income, 12);
        // Positions are read now, so 5.5 s later a fresh lookup of the +10 can be compared with
        // income's place; it must have started over 100 px above it.
        Player.Item plus = text(p, " + 10");
        Player.Item income = text(p, "/s");
        p.waitSeconds(5.5);
        assertEquals("+10 flies to the income", income.x, text(p, " + 10").x, 1);
        assertEquals(income.y, text(p, " + 10").y, 1);
        assertTrue(plus.y < income.y - 100);
        assertEquals("the neutral point is taken", "20/s", text(p, "/s").name);
        assertEquals("the first enemy squad is removed", 0, count(p, "arrowred"));
        p.waitSeconds(2);
        // The +10 text is gone after a further 2 s.
        assertNull(text(p, " + 10"));

        until(p, R.string.tutorial_fading_baseincome, 4);
        until(p, R.string.tutorial_fading_somethingagain, 5);
        until(p, R.string.tutorial_move, 5);
        String money = moneyShown(p);
        p.waitSeconds(5);
        assertTrue("the script waits for the drag", shows(p, R.string.tutorial_move));
        assertEquals("the battle is paused", money, moneyShown(p));
        p.drag(700, 240, 100, 240);
        p.waitSeconds(1);
        assertTrue("not yet at the far end", shows(p, R.string.tutorial_move));
        // The second drag reaches the far end, and the script moves on.
        p.drag(700, 240, 100, 240);
        until(p, R.string.tutorial_fading_praise2, 2);
        assertEquals(SceneType.SCENE_TUTORIAL, p.sceneType());
        until(p, R.string.tutorial_fading_wait, 5);
        until(p, R.string.tutorial_fading_squads, 30); // the base falls: phase 2
        assertEquals(0, count(p, "arrowblue"));
        assertEquals("the camera is back at the start", 50, p.target("hudunit11").x, 1);
    }

    /** Waits up to the given seconds for the string to be shown (not faded out). */
    static void until(Player p, int id, double seconds) {
        // Checks before each wait and counts simulated time, so for 5 s the last wait ends at 5.25
        // s and a miss after it fails.
        for (double t = 0; !shows(p, id); t += 0.25) {
            if (t > seconds)
                fail("not shown: " + p.activity.getString(id) + "\n" + p.describe());
            p.waitSeconds(0.25);
        }
    }

    static boolean shows(Player p, int id) {
        // Newlines become '|' to match Player's text names. A match counts only if the text and
        // its parent both have alpha above 0, so a faded line, or one in a faded box, does not
        // count.
        String s = p.activity.getString(id).replace('\n', '|');
        for (Player.Item t : p.texts())
            if (t.name.equals(s) && ((Entity) t.entity).getAlpha() > 0 && ((Entity) t.entity).getParent().getAlpha() > 0)
                return true;
        return false;
    }

    /** The first visible text with the given content (or, for "/s", the income), or null. */
    static Player.Item text(Player p, String name) {
        // For "/s", any text ending with it matches, since the figure before it changes.
        for (Player.Item t : p.texts())
            if (t.name.equals(name) || name.equals("/s") && t.name.endsWith(name))
                return t;
        return null;
    }

    /**
     * Finds the money label by its y of 395, within 1 px; returns null if no text sits there.
     */
    private static String moneyShown(Player p) {
        for (Player.Item t : p.texts())
            if (Math.abs(t.y - 395) < 1)
                return t.name;
        return null;
    }

    /** Sprites in the scene whose image name contains the part (a squad's arrow hides when over its unit). */
    static int count(Player p, String image) {
        return count(p.activity.getEngine().getScene(), image);
    }

    private static int count(IEntity e, String image) {
        // Counts this entity if it is a sprite whose asset path contains the part, then adds its
        // children's counts recursively.
        int n = e instanceof Sprite && ((Sprite) e).getTextureRegion().getAssetPath().contains(image) ? 1 : 0;
        for (int i = 0; i < e.getChildCount(); i++)
            n += count(e.getChildByIndex(i), image);
        return n;
    }

    /**
     * Depth-first search that returns the first matching sprite in child order, or null.
     */
    static IEntity find(IEntity e, String image) {
        if (e instanceof Sprite && ((Sprite) e).getTextureRegion().getAssetPath().contains(image))
            return e;
        for (int i = 0; i < e.getChildCount(); i++)
            if (find(e.getChildByIndex(i), image) != null)
                return find(e.getChildByIndex(i), image);
        return null;
    }

    private static float[] centre(IEntity e) {
        // The local centre converted to scene coordinates, comparable with target positions.
        return e.convertLocalCoordinatesToSceneCoordinates(e.getWidth() / 2, e.getHeight() / 2);
    }
}
