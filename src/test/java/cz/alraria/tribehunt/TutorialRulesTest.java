package cz.alraria.tribehunt;

import static org.junit.Assert.*;

import cz.alraria.tribehunt.start.Player;

import java.util.function.BooleanSupplier;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the tutorial's script rests on: TextFading's fade and isFaded, the unit bans per step, and
 * TutorialGameScene's control point rules in phase 1 and 2. One activity per JVM, so one test runs the three groups
 * on scenes updated here directly.
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialRulesTest implements Constants {
    private ResourcesManager rm;

    @Test
    public void textFadingBansAndControlPoints() {
        new Player().waitSeconds(3);
        rm = ResourcesManager.getInstance();
        textFading();
        bansPerStep();
        controlPoints();
    }

    private void textFading() {
        TextFading f = new TextFading(new Text(400, 270, rm.tutorialFont, "Hello", rm.vbom), 2f);
        Entity text = f.getChildByIndex(0);
        run(f, 1.9);
        assertEquals(0.3f, f.getAlpha(), 0.001f);
        assertEquals(1f, text.getAlpha(), 0.001f);
        assertFalse(f.isFaded());
        run(f, 0.6); // half way through the 1 s fade after the 2 s delay
        assertEquals(0.5f, text.getAlpha(), 0.03f);
        assertEquals(0.15f, f.getAlpha(), 0.02f);
        assertFalse(f.isFaded());
        run(f, 0.6);
        assertEquals(0f, text.getAlpha(), 0.001f);
        assertEquals(0f, f.getAlpha(), 0.001f);
        assertTrue(f.isFaded());

        f.recreate("Two\nlines", 0f); // no fading time: shown for good
        assertFalse(f.isFaded());
        assertEquals(1f, text.getAlpha(), 0.001f);
        assertEquals(0.3f, f.getAlpha(), 0.001f);
        assertEquals(80, f.getHeight(), 0.001f);
        assertEquals(((Text) text).getLineWidthMaximum() + 40, f.getWidth(), 0.001f);
        run(f, 10);
        assertFalse(f.isFaded());
        assertEquals(1f, text.getAlpha(), 0.001f);
        f.recreate("Again", 1f);
        run(f, 2.1);
        assertTrue(f.isFaded());
    }

    private void bansPerStep() {
        TutorialGameScene s = new TutorialGameScene();
        s.setNation(0, 1);
        assertBans(s, true, true, true, true); // the welcome lines
        s.createUnit(0, 0, 1, 0);
        assertEquals(0, s.squadsListLeftSide.size());
        runUntil(s, () -> !s.banUnit[0], 15);
        assertBans(s, false, true, true, true); // step 0: the marked unit only
        s.createUnit(0, 1, 1, 0);
        assertEquals(0, s.squadsListLeftSide.size());
        s.createUnit(0, 0, 1, 0);
        assertEquals(1, s.squadsListLeftSide.size());
        assertEquals("phase 1 sends a matching enemy", 1, s.squadsListRightSide.size());
        assertBans(s, true, true, true, true);
        s.disposeScene();

        TutorialGameScene s2 = new TutorialGameScene();
        s2.setNation(0, 2);
        assertBans(s2, true, true, true, true); // step 4
        runUntil(s2, () -> !s2.banUnit[0], 12);
        assertBans(s2, false, true, true, true); // step 5: the waiting squad is there
        assertEquals(1, s2.squadsListLeftSide.size());
        s2.createUnit(0, 2, 1, 0); // no normal training in steps 5 and 7
        assertEquals(1, s2.squadsListLeftSide.size());
        s2.createUnit(0, 0, 1, 0);
        assertEquals(2, s2.squadsListLeftSide.size());
        assertEquals(0, s2.squadsListRightSide.size());
        assertBans(s2, true, true, true, true); // step 6
        runUntil(s2, () -> !s2.banUnit[0], 15);
        assertBans(s2, false, true, true, true); // step 7
        s2.disposeScene();
    }

    private void controlPoints() {
        // Phase 1: the enemy base is taken at 15 points a second.
        TutorialGameScene s = new TutorialGameScene();
        s.setNation(0, 1);
        Squad sq = squad(s, 1200);
        s.controlControlPoints(s.cp[1], sq, true, s.player, s.enemyPlayer);
        s.cp[1].onUpdate(1);
        assertEquals(15, s.cp[1].getCapturePoints(), 0.001f);
        assertTrue(sq.isStopped());

        // Step 1: a squad at the neutral point shows the flag hint; taking the point removes it and raises the income.
        runUntil(s, () -> !s.banUnit[0], 15);
        s.createUnit(0, 0, 1, 0);
        assertEquals(0, flagHint(s));
        s.controlControlPoints(s.cp[0], sq, false, s.player, s.enemyPlayer);
        assertEquals(1, flagHint(s));
        assertEquals(s.cp[0].getID(), sq.getCapturingID());
        for (int i = 0; i < 150 && s.cp[0].getSide() == 0; i++) {
            s.controlControlPoints(s.cp[0], sq, false, s.player, s.enemyPlayer);
            s.cp[0].onUpdate(0.1f);
        }
        assertEquals(1, s.cp[0].getSide());
        s.controlControlPoints(s.cp[0], sq, false, s.player, s.enemyPlayer);
        assertEquals(-1, flagHint(s));
        run(s, 1.1); // step 1's next tick, with the hint gone
        assertEquals(2, s.player.getEko());
        assertEquals("an owned point frees its squad", 0, sq.getCapturingID());
        assertFalse(s.cp[0].isSBHere());
        s.disposeScene();

        // Phase 2: the usual speed at the base; one squad at a time holds a neutral point.
        TutorialGameScene s2 = new TutorialGameScene();
        s2.setNation(0, 2);
        Squad a = squad(s2, 500), b = squad(s2, 500);
        s2.controlControlPoints(s2.cp[3], a, true, s2.player, s2.enemyPlayer);
        s2.cp[3].onUpdate(1);
        assertEquals(captureSpeed, s2.cp[3].getCapturePoints(), 0.001f);
        s2.controlControlPoints(s2.cp[1], a, false, s2.player, s2.enemyPlayer);
        s2.controlControlPoints(s2.cp[1], b, false, s2.player, s2.enemyPlayer);
        assertEquals(s2.cp[1].getID(), a.getCapturingID());
        assertEquals(0, b.getCapturingID());
        assertTrue(a.isStopped());
        assertFalse(b.isStopped());
        s2.disposeScene();
    }

    private Squad squad(TutorialGameScene s, float x) {
        Unit u = new Unit(x, rm.bottom + 80, rm.unitTexture[0][0], rm.vbom, 1, s, s.gameLayer, cooldown_s[0][0],
                range_s[0][0], health_s[0][0], strength_s[0][0], weakness_s[0][0], 0, 0);
        return new Squad(0, 0, rm.headUnitTexture[0][0], rm.arrowBlueTexture, s, rm.vbom, u);
    }

    private static void assertBans(BaseGameScene s, boolean... bans) {
        for (int i = 0; i < 4; i++)
            assertEquals("unit " + i, bans[i], s.banUnit[i]);
    }

    private static void run(Entity e, double seconds) {
        for (int i = 0; i < Math.round(seconds * 50); i++)
            e.onUpdate(0.02f);
    }

    private static void runUntil(Entity e, BooleanSupplier done, double seconds) {
        for (double t = 0; !done.getAsBoolean(); t += 0.02) {
            assertTrue("timed out", t < seconds);
            e.onUpdate(0.02f);
        }
    }

    /** The flag hint over the neutral point: 1 shown, 0 hidden, -1 not in the scene. */
    private static int flagHint(Entity scene) {
        for (int i = 0; i < scene.getChildCount(); i++)
            if (scene.getChildByIndex(i) instanceof Sprite
                    && ((Sprite) scene.getChildByIndex(i)).getTextureRegion().getAssetPath().contains("flagcp"))
                return scene.getChildByIndex(i).isVisible() ? 1 : 0;
        return -1;
    }
}
