/*
 * Drives a ControlPoint by hand in one-second steps. It walks the point from neutral to blue,
 * contests it back through neutral to red, and checks the eko flags at each side change. It then
 * steps an EffectManager through day, night and the next day by updating the scene that carries
 * the clock. The two parts share only the ResourcesManager loaded by Single.start.
 */
package cz.alraria.tribehunt;

import static org.junit.Assert.*;

import org.andengine.entity.Entity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ControlPoint capture, contest and neutral; the day and night cycle of EffectManager. */
@RunWith(RobolectricTestRunner.class)
public class ControlPointRulesTest {
    /**
     * Calls capturing before each one-second onUpdate, so every update sees a capturing side; 1
     * and -1 are the sides that getSide reports after a capture.
     */
    private static void hold(ControlPoint cp, int side, int seconds) {
        for (int i = 0; i < seconds; i++) {
            cp.capturing(side);
            cp.onUpdate(1f);
        }
    }

    @Test
    public void captureContestNeutralAndNight() {
        Single.start("Tutorial");
        ResourcesManager rm = ResourcesManager.getInstance();
        ControlPoint cp = new ControlPoint(200, 150, rm.mastTexture, rm.flagBlueTexture, rm.flagRedTexture, rm.vbom, 1);
        cp.onUpdate(1f);
        assertEquals(0f, cp.getCapturePoints(), 0f); // no progress without a squad
        // Worked: 14 seconds at 7.5 give 105 points, enough for the blue flag while the side is
        // still 0, and one more second makes the side 1.
        hold(cp, 1, 14); // 7.5 points a second
        assertTrue(cp.hasBlueFlag());
        assertEquals(0, cp.getSide());
        hold(cp, 1, 1);
        assertEquals(1, cp.getSide());
        assertTrue(cp.canAddEko());
        assertFalse(cp.canAddEko()); // once per capture
        assertFalse(cp.canDelEko());

        cp.setSquadSize(5); // +2 a second while this capture lasts
        hold(cp, -1, 11); // 105 - 11 * 9.5
        assertEquals(0.5f, cp.getCapturePoints(), 0.01f);
        assertEquals(1, cp.getSide());
        hold(cp, -1, 2); // empty, then neutral
        assertEquals(0, cp.getSide());
        assertTrue(cp.canDelEko());
        assertFalse(cp.hasBlueFlag() || cp.hasRedFlag());
        hold(cp, -1, 14);
        assertTrue(cp.hasRedFlag());
        hold(cp, -1, 1);
        assertEquals(-1, cp.getSide());
        assertTrue(cp.canAddEko());

        GameScoreScene host = new GameScoreScene(); // a bare scene that carries the clock
        Entity night = new Entity(), fires = new Entity();
        // Only night and fires are inspected; the other entities are placeholders the constructor
        // needs.
        EffectManager effects = new EffectManager(host, new Entity(), night, new Entity(), new Entity(), fires, 1, rm.vbom);
        // 249 one-second updates leave it still day, with the night overlay already fading in.
        for (int s = 1; s < 250; s++)
            host.onUpdate(1f);
        assertFalse(effects.isNight());
        assertTrue(((Entity) night.getChildByIndex(0)).getAlpha() > 0); // darkening since 180 s
        assertFalse(fires.getChildByIndex(0).isVisible());
        // The 250th second switches to night and shows the fires.
        host.onUpdate(1f);
        assertTrue(effects.isNight());
        assertTrue(fires.getChildByIndex(0).isVisible());
        // By the 470th update night is over, so here night lasts at most 220 seconds.
        for (int s = 250; s < 470; s++)
            host.onUpdate(1f);
        assertFalse(effects.isNight());
    }
}
