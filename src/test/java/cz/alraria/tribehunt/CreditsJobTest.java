/*
 * Opens the credits dialog from the main menu, checks that it blocks the play button while open,
 * and that its OK button closes it back to the plain menu.
 */
package cz.alraria.tribehunt;

import static org.junit.Assert.*;

import cz.alraria.tribehunt.start.Player;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CreditsJobTest {
    @Test
    public void creditsShowAnOkDialogThatOkCloses() {
        Player p = new Player();
        p.waitSeconds(2.1);
        p.tap("credits");
        // Screen.texts reports a text's lines joined by '|', so the newlines are replaced to
        // match.
        String credits = p.activity.getString(R.string.dialog_uselessbutton).replace('\n', '|');
        assertEquals(Arrays.asList(credits, "OK"), Screen.texts(p));
        assertTrue(Screen.targets(p).contains("button@400,140"));

        p.tap("playbutton"); // the open dialog blocks the menu
        assertEquals(Arrays.asList(credits, "OK"), Screen.texts(p));

        p.tap(p.text("OK"));
        assertEquals(Collections.emptyList(), Screen.texts(p));
        assertEquals(Arrays.asList(Screen.MAIN_MENU), Screen.targets(p));
    }
}
