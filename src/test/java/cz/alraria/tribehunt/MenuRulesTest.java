package cz.alraria.tribehunt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import cz.alraria.tribehunt.start.Player;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Menu rules behind the jobs: an open dialog blocks the buttons, back closes it, swapped buttons survive submenus. */
@RunWith(RobolectricTestRunner.class)
public class MenuRulesTest {
    @Test
    public void dialogsBlockTheMenuAndSwappedButtonsSurviveSubmenus() {
        Screen.prefs().edit().putBoolean("Achievements[10]", true).putBoolean("Music", true).commit();
        Player p = new Player();
        p.waitSeconds(2.1);
        p.tap("soundon"); // blocked by the rate dialog
        assertTrue(ResourcesManager.getInstance().musicMenu.isPlaying());

        p.tap(p.text("No, thanks"));
        assertEquals(Arrays.asList(p.activity.getString(R.string.dialog_rate_no), "OK"), Screen.texts(p));
        assertTrue(Screen.prefs().getBoolean("Rate", false));
        assertNull(shadowOf(p.activity).getNextStartedActivity());
        p.key(KeyEvent.KEYCODE_BACK); // closes the dialog, does not ask to quit
        assertEquals(Collections.emptyList(), Screen.texts(p));

        p.tap("googleicons");
        List<String> swapped = Arrays.asList(Screen.MAIN_MENU.clone());
        swapped.set(1, "soundon@60,60");
        swapped.set(5, "googleachievements@340,60");
        assertEquals(swapped, Screen.targets(p));
        p.tap("playbutton");
        p.tap("exit");
        assertEquals(swapped, Screen.targets(p));
        p.tap("googleachievements"); // not signed in: the local list, not a closed dialog's button
        assertEquals(26, Screen.texts(p).size());
        p.tap("exit");
        assertEquals(swapped, Screen.targets(p));
        assertEquals(Collections.emptyList(), Screen.texts(p));
    }
}
