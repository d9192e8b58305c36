/*
 * With the first-start flag cleared, the automatic sign-in completes within six seconds. Opening
 * the Google icons and tapping achievements then starts the achievements activity for a result
 * with request code 5001, and the menu button stays on screen.
 */
package cz.alraria.tribehunt.google;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;

import cz.alraria.tribehunt.start.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Signed in, the Google achievements button opens the achievements screen. */
@RunWith(RobolectricTestRunner.class)
public class GoogleAchievementsJobTest {
    @Test
    public void opensAchievementsScreen() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("FirstStart", false).commit();
        Player p = new Player();
        // Six seconds cover the automatic sign-in, which SignInJobTest sees connected at 4 s and
        // swapped in by the menu tick at 5 s.
        p.waitSeconds(6);
        p.tap("googleicons");
        p.tap("googleachievements");
        ShadowActivity.IntentForResult started = shadowOf(p.activity).getNextStartedActivityForResult();
        assertEquals("gms.ACHIEVEMENTS", started.intent.getAction());
        assertEquals(5001, started.requestCode);
        p.target("googleachievements");   // the menu stays
    }
}
