/*
 * Checks the exit dialog: its Back button closes it and releases its touch areas. The back key
 * leaves a submenu and then opens the dialog from the main menu. Quit finishes the activity and
 * calls System.exit with status 0, which a temporary SecurityManager catches so the test JVM
 * survives.
 */
package cz.alraria.tribehunt;

import static org.junit.Assert.*;

import android.view.KeyEvent;

import cz.alraria.tribehunt.start.Player;

import java.security.Permission;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.andengine.entity.scene.Scene;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExitJobTest {
    @Test
    public void exitDialogClosesOnBackAndQuitEndsTheProcess() {
        Player p = new Player();
        p.waitSeconds(2.1);
        List<String> dialog = Arrays.asList(p.activity.getString(R.string.dialog_exit), "Back", "Quit");
        // The touch-area count is taken before the dialog opens, so buttons left registered after
        // closing show up as a larger count.
        Scene menu = ((MainMenuScene) p.scenes().get(0)).getDialogTouchAreaScene();
        int areas = menu.getTouchAreas().size();
        p.tap("exit");
        assertEquals(dialog, Screen.texts(p));
        p.tap(p.text("Back"));
        assertEquals(Collections.emptyList(), Screen.texts(p));
        assertEquals("the closed dialog's buttons are released", areas, menu.getTouchAreas().size());
        assertEquals(Arrays.asList(Screen.MAIN_MENU), Screen.targets(p));

        p.tap("playbutton");
        p.key(KeyEvent.KEYCODE_BACK); // a submenu returns to the main menu
        assertEquals(Collections.emptyList(), Screen.texts(p));
        assertEquals(Arrays.asList(Screen.MAIN_MENU), Screen.targets(p));
        p.key(KeyEvent.KEYCODE_BACK); // the main menu asks
        assertEquals(dialog, Screen.texts(p));

        // status starts at -1, so if exit is never called the final assertion fails.
        final int[] status = {-1};
        SecurityManager before = System.getSecurityManager();
        // checkExit records the code and throws, which stops System.exit. checkPermission is
        // emptied so that every other permission check passes.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit " + code);
            }
        });
        try {
            p.tap(p.text("Quit"));
            fail("no exit");
        } catch (SecurityException expected) {
        } finally {
            // Restored in finally so later tests run without the interception, whether or not Quit
            // exits.
            System.setSecurityManager(before);
        }
        assertEquals(0, status[0]);
        assertTrue(p.activity.isFinishing());
    }
}
