package cz.alraria.tribehunt;

import static org.junit.Assert.*;

import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** AI.doST for each AI type, and AIProgressive's replay and stored sequence (prehistoric prices 110, 140, 160, 170). */
@RunWith(RobolectricTestRunner.class)
public class AIRulesTest {
    private final SharedPreferences prefs = Screen.prefs();
    private static final int[] NONE = {0, 0, 0, 0};

    private static int[] units(int... n) {
        return n;
    }

    @Test
    public void easyBuildsOneTypeAtATimeAndWaitsForItsPrice() {
        AI ai = new AI(1000, 0, 3, prefs);
        assertEquals(1, ai.doST(NONE, NONE, 0, 4));
        assertEquals(860, ai.getMoney());
        assertEquals(-1, ai.doST(units(0, 1, 0, 0), NONE, 0, 4)); // type 1 is cooling down for 8 calls
        for (int i = 0; i < 6; i++)
            ai.doST(units(0, 1, 0, 0), NONE, 0, 4);
        assertEquals(1, ai.doST(units(0, 1, 0, 0), NONE, 0, 4));
        assertEquals(0, ai.doST(units(0, 3, 0, 0), NONE, 0, 4));
        assertEquals(2, ai.doST(units(3, 3, 0, 0), NONE, 0, 4));
        assertEquals(3, ai.doST(units(3, 3, 3, 0), NONE, 0, 4));
        assertEquals(-5, ai.doST(units(3, 3, 3, 1), NONE, 0, 4));
        assertEquals(-5, new AI(139, 0, 3, prefs).doST(NONE, NONE, 0, 4)); // no cheaper unit instead
    }

    @Test
    public void mediumBuildsOnlyWhileNotOutnumbering() {
        AI ai = new AI(1000, 0, 4, prefs);
        assertEquals(2, ai.doST(NONE, NONE, 0, 4));
        assertEquals(-5, ai.doST(units(0, 0, 1, 0), NONE, 0, 4));
        assertEquals(3, ai.doST(units(0, 0, 4, 0), units(5, 0, 0, 0), 0, 4));
    }

    @Test
    public void hardAndUnfairOpenCheapThenAnswerTheEnemy() {
        AI hard = new AI(1000, 0, 5, prefs);
        hard.addUnit(0);
        assertEquals(0, hard.doST(NONE, NONE, 0, 4)); // early economy: eko 1, few units
        assertTrue(hard.counter.isEmpty()); // its leading 0 taken off the queue

        AI answer = new AI(1000, 0, 5, prefs);
        answer.addEko();
        assertEquals(-5, answer.doST(NONE, units(0, 1, 0, 0), 0, 4)); // sensor 0 before 7 builds: waits
        assertEquals(0, answer.doST(NONE, units(0, 1, 0, 0), 2, 4)); // answers enemy type 1 with weakness_s 0
        AI unfair = new AI(1000, 0, 7, prefs);
        unfair.addEko();
        answer.unitsFromStart = unfair.unitsFromStart = 15;
        assertEquals(2, answer.doST(units(0, 0, 0, 1), NONE, 2, 4)); // past 14 builds hard no longer holds back
        assertEquals(-1, unfair.doST(units(0, 0, 0, 1), NONE, 2, 4)); // unfair holds back until 19
    }

    @Test
    public void progressiveReplaysAndStoresSequences() {
        AIProgressive fresh = new AIProgressive(1000, 2, 0, prefs);
        assertEquals(0, fresh.doST(NONE, NONE, 0, 4)); // default "000"
        assertEquals(-5, fresh.doST(units(1, 0, 0, 0), NONE, 0, 4)); // cooling type 0
        for (int i = 0; i < 6; i++)
            fresh.doST(units(1, 0, 0, 0), NONE, 0, 4);
        assertEquals(0, fresh.doST(units(1, 0, 0, 0), NONE, 0, 4));
        assertEquals(-5, fresh.doST(units(2, 0, 0, 0), NONE, 0, 4)); // 2 straight builds with 4 points, then waits
        fresh.addUnit(3);
        fresh.addUnit(1);
        fresh.writeNewTables(0);
        assertEquals("31", prefs.getString("ProgressAI20", null));

        AIProgressive replay = new AIProgressive(1000, 2, 0, prefs);
        assertEquals(3, replay.doST(NONE, NONE, 0, 4));
        assertEquals(1, replay.doST(units(0, 0, 0, 1), NONE, 0, 4));
        assertTrue(replay.unitsSequence.isEmpty());
        // sequence used up, sensor 0: it holds back while ahead before 17 builds
        assertEquals(-1, replay.doST(units(0, 1, 0, 1), NONE, 0, 4));

        prefs.edit().putString("ProgressAI20", "").commit();
        AIProgressive empty = new AIProgressive(1000, 2, 0, prefs);
        // straight to the fallback: type 1 while it has fewer than the enemy's type 0 (its strength) + 1
        assertEquals(1, empty.doST(NONE, NONE, 1, 4));
        // with sensor 0 it builds while at most 4 units behind
        assertEquals(1, new AIProgressive(1000, 2, 0, prefs).doST(NONE, units(1, 0, 0, 0), 0, 4));
    }
}
