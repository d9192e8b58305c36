/*
 * With Achievements[10] stored, the main menu opens showing the rate dialog. Tapping Rate starts a
 * view intent for the game's store page, stores the Rate flag and closes the dialog.
 */
package cz.alraria.tribehunt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cz.alraria.tribehunt.start.Player;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RateDialogJobTest {
    @Test
    public void rateDialogOpensTheStoreAndStoresRate() {
        // Committed before the Player starts, so the menu sees it when first shown.
        Screen.prefs().edit().putBoolean("Achievements[10]", true).commit();
        Player p = new Player();
        p.waitSeconds(2.1);
        assertEquals(Arrays.asList(p.activity.getString(R.string.dialog_rate).replace('\n', '|'), "No, thanks", "Rate"),
                Screen.texts(p));

        p.tap(p.text("Rate"));
        Intent store = shadowOf(p.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store address ends with the app's package id.
        assertEquals("https://play.google.com/store/apps/details?id=cz.alraria.tribehunt", store.getDataString());
        // Rate is stored for this answer and, as MenuRulesTest checks, for No, thanks as well.
        assertTrue(Screen.prefs().getBoolean("Rate", false));
        assertEquals(Collections.emptyList(), Screen.texts(p));
        assertEquals(Arrays.asList(Screen.MAIN_MENU), Screen.targets(p));
    }
}
