/*
 * Taps the contact button on the main menu and checks the mail intent it starts and the contact
 * achievement stored in the preferences. It then follows the achievement banner as it grows, stays
 * about four seconds, shrinks and leaves the plain main menu.
 */
package cz.alraria.tribehunt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cz.alraria.tribehunt.start.Player;

import java.util.Arrays;
import java.util.Collections;

import org.andengine.entity.Entity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactJobTest {
    @Test
    public void contactSendsAnEmailAndShowsTheContactAchievement() {
        Player p = new Player();
        // Waits 2.1 seconds of game time before the first tap, as every menu test here does.
        p.waitSeconds(2.1);
        p.tap("contact");

        Intent mail = shadowOf(p.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("plain/text", mail.getType());
        assertArrayEquals(new String[] {"support@gamestudio.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(p.activity.getString(R.string.app_name) + ": ", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(Screen.prefs().getBoolean("Achievements[14]", false));

        assertEquals(Arrays.asList("Achievement unlocked!|Contact"), Screen.texts(p));
        p.waitSeconds(0.45); // growing
        // The banner's scale is carried by the parent of its box sprite, and at 0.45 s it lies
        // between 0.3 and 0.7, mid-growth.
        float scale = ((Entity) p.target("box.png").entity.getParent()).getScaleX();
        assertTrue(scale > 0.3f && scale < 0.7f);
        p.waitSeconds(1);
        assertTrue(Screen.targets(p).contains("box@400,240"));
        p.waitSeconds(4); // stays
        assertTrue(Screen.targets(p).contains("box@400,240"));
        p.waitSeconds(1); // shrinking
        assertTrue(((Entity) p.target("box.png").entity.getParent()).getScaleX() < 0.7f);
        // In total 0.45 + 1 + 4 + 1 + 0.6 = 7.05 seconds after the tap the banner is gone.
        p.waitSeconds(0.6);
        assertEquals(Collections.emptyList(), Screen.texts(p));
        assertEquals(Arrays.asList(Screen.MAIN_MENU), Screen.targets(p));
    }
}
