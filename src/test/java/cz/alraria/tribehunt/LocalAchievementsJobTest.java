/*
 * Seeds the preferences with one achievement and 250 produced units, then opens the local
 * achievements list. It checks the list's titles, progress counts and bar widths, that dragging
 * scrolls it and stops at the top and bottom bounds, and that both the back key and the exit
 * button return to the main menu.
 */
package cz.alraria.tribehunt;

import static org.junit.Assert.*;

import android.view.KeyEvent;

import cz.alraria.tribehunt.start.Player;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.andengine.entity.IEntity;
import org.andengine.entity.primitive.Rectangle;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalAchievementsJobTest {
    @Test
    public void achievementListShowsProgressAndScrollsWithinBounds() {
        // Committed before the Player starts the game, so the list reads these values.
        Screen.prefs().edit().putBoolean("Achievements[0]", true).putInt("UnitsProduced", 250).commit();
        Player p = new Player();
        p.waitSeconds(2.1);
        p.tap("/achievements.png");

        // While the list is open the sign-in button is parked off screen at -300,-300.
        assertEquals(Arrays.asList("exit@740,60", "signin@-300,-300"), Screen.targets(p));
        List<String> texts = Screen.texts(p);
        assertEquals(17 + 9, texts.size()); // 17 titles, 9 progress counts
        assertTrue(texts.containsAll(Arrays.asList("TUTORIAL", "TRAIN 1000 UNITS", "250/1000", "0/10", "WIN 10 QUICK GAMES")));
        IEntity box = p.text("250/1000").entity.getParent();
        List<Float> bars = new ArrayList<Float>();
        for (int i = 0; i < box.getChildCount(); i++)
            if (box.getChildByIndex(i) instanceof Rectangle)
                bars.add(box.getChildByIndex(i).getWidth());
        // Worked: the fill is 250 / 1000 of a 200 wide track, so 50, inside a 202 wide outline.
        assertEquals(Arrays.asList(202f, 50f), bars); // outline, a quarter full

        assertEquals(440, p.text("TUTORIAL").y, 0.5);
        // The list follows the drag one to one: 440 + 200 = 640.
        p.drag(400, 300, 400, 100); // up by 200
        assertEquals(640, p.text("TUTORIAL").y, 0.5);
        // A 440 drag down would put the title at 200, so it is clamped to between 410 and 440.
        p.drag(400, 20, 400, 460); // down, stopped at the top bound
        float top = p.text("TUTORIAL").y;
        assertTrue(top >= 410 && top < 440);
        // Four drags of 440 up ask for 1760 more, past the range, so the title rests between 1300
        // and 1350.
        for (int i = 0; i < 4; i++)
            p.drag(400, 460, 400, 20); // up, stopped at the bottom bound
        float bottom = p.text("TUTORIAL").y;
        assertTrue(bottom <= 1350 && bottom > 1300);
        assertTrue(p.text("WIN 10 QUICK GAMES").y > 0); // the last box is on screen

        p.key(KeyEvent.KEYCODE_BACK);
        assertEquals(Collections.emptyList(), Screen.texts(p));
        assertEquals(Arrays.asList(Screen.MAIN_MENU), Screen.targets(p));
        p.tap("/achievements.png");
        // Reopening builds the same 26 texts again.
        assertEquals(26, Screen.texts(p).size());
        p.tap("exit");
        assertEquals(Collections.emptyList(), Screen.texts(p));
        assertEquals(Arrays.asList(Screen.MAIN_MENU), Screen.targets(p));
    }
}
