/*
 * Plays one single-player battle through the Player driver, with Single setting up a game on two
 * control points. HUD taps buy units every second until a child scene opens. Along the way it
 * checks the money bookkeeping, the cooldown and shading of the HUD buttons, squad movement,
 * camera scrolling and squad merging. It also checks losses on both sides and the income raised by
 * a captured point, and the battle ends on GameScoreScene with the easy-AI text shown.
 */
package cz.alraria.tribehunt;

import static org.junit.Assert.*;

import cz.alraria.tribehunt.start.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A battle against the easy AI on 2 control points, played with HUD purchases to the win. */
@RunWith(RobolectricTestRunner.class)
public class BattleJobTest {
    @Test
    public void boughtUnitsWinTheBattle() {
        Player p = Single.start("Tutorial");
        Single.toSetup(p);
        Single.tap(p, Single.CP_LEFT);
        Single.tap(p, Single.CP_LEFT); // 4 -> 2
        SinglePlayerGameScene s = Single.play(p);
        assertEquals(2, s.cp.length);
        assertTrue(Single.shows(p, "1000") && Single.shows(p, "10/s"));

        // t0 marks the first purchase, so the expected money counts income only from then on:
        // after 3 seconds it is 1000 - 110 + 30 = 920.
        int t0 = s.time;
        p.tap(50, 50); // unit 0 costs 110
        assertEquals(1, s.squadsListLeftSide.size());
        assertTrue(s.hudCooldown[0].getHeight() > 0);
        p.tap(50, 50); // still cooling down
        // Pushing unitsLeft[1] to the cap makes the tap on the second button buy nothing, and
        // resetting it to 0 keeps the cap from blocking the loop's purchases.
        s.unitsLeft[1] = 80;
        p.tap(150, 50); // 80 units of a type at most
        s.unitsLeft[1] = 0;
        p.waitSeconds(1);
        assertEquals(1000 - 110 + 10 * (s.time - t0), s.player.getMoney()); // one purchase, income each second
        assertFalse(s.squadsListRightSide.isEmpty()); // the AI builds too
        float walked = s.squadsListLeftSide.get(0).getX();
        p.waitSeconds(1);
        assertTrue(s.squadsListLeftSide.get(0).getX() > walked);

        // The drag moves left by 400; the camera centre must sit exactly mCurrentX past 400, the
        // centre of the unscrolled view.
        p.drag(600, 300, 200, 300); // scroll the battlefield
        assertTrue(s.mCurrentX > 0);
        assertEquals(400 + s.mCurrentX, s.camera.getCenterX(), 0.01f);

        // These are maxima sampled once a second, since a single sample could miss a merge or a
        // loss; eko starts at the base income 1.
        int biggest = 0, aiUnitsLost = 0, eko = 1;
        // The 300-second cap ends the loop even if no score scene ever opens.
        for (int i = 0; i < 300 && !s.hasChildScene(); i++) {
            // Taps x = 350, 250, 150 and 50, one for each HUD button, every second.
            for (int x = 350; x > 0; x -= 100)
                p.tap(x, 50);
            if (s.player.getMoney() < 110)
                assertEquals(0.6f, s.hudShading[0].getAlpha(), 0.001f);
            int right = 0;
            for (Squad q : s.squadsListLeftSide)
                biggest = Math.max(biggest, q.getSize());
            for (int n : s.unitsRight)
                right += n;
            p.waitSeconds(1);
            int after = 0;
            for (int n : s.unitsRight)
                after += n;
            // Only the net drop over one second is seen, because AI builds in that second offset
            // its losses, so the largest drop is kept.
            aiUnitsLost = Math.max(aiUnitsLost, right - after);
            eko = Math.max(eko, s.player.getEko());
        }
        assertTrue(s.getChildScene() instanceof GameScoreScene);
        assertTrue(biggest > 1); // squads merged
        assertTrue(aiUnitsLost > 0 && s.unitsKilled > 0);
        assertEquals(2, eko); // the captured point raised the income
        assertTrue(s.cp[1].hasBlueFlag());
        assertTrue(Single.shows(p, "Beat the Easy AI"));
    }
}
